package com.evnotro.jimi.error;

/**
 * An error of the app itself; its message is shown to the user.
 */
public class JimiException extends Exception {

    public JimiException(String message) {
        super(message);
    }
}
