/*
 * Base checked exception for the library, with an optional message and an optional integer error
 * code.
 */
package com.evnotro.jimia.error;

public class JimiaException extends Exception {
    /**
     * Stays 0 unless a constructor sets it; the HTTP layer stores the failing status here, e.g.
     * 404.
     */
    private int errorCode;
    public JimiaException() {
    }
    public JimiaException(int errorCode) {
        this.errorCode = errorCode;
    }
    public JimiaException(String message) {
        super(message);
    }
    public JimiaException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }
    public int getErrorCode() {
        return errorCode;
    }
}
