/*
 * Signals a cancellation; it carries no message and its error code stays zero.
 */
package com.evnotro.jimia.error;

/**
 * cancel exception
 */
public class JimiaCancelException extends JimiaException {

    public JimiaCancelException() {
        super();
    }
}
