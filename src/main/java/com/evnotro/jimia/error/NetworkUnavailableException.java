/*
 * Plain checked exception that the XML request path throws when the host cannot be resolved.
 */
package com.evnotro.jimia.error;

public class NetworkUnavailableException extends Exception {

    public NetworkUnavailableException() {
    }

    public NetworkUnavailableException(String detailMessage) {
        super(detailMessage);
    }
}
