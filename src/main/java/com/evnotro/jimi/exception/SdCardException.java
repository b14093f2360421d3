package com.evnotro.jimi.exception;

/**
 * The external storage can't be read or written.
 */
public class SdCardException extends Exception {

    public SdCardException(String message) {
        super(message);
    }
}
