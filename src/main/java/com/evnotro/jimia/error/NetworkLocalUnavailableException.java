/*
 * Plain checked exception, outside the JimiaException hierarchy, with an optional detail message.
 */
package com.evnotro.jimia.error;

public class NetworkLocalUnavailableException extends Exception {

    public NetworkLocalUnavailableException() {
    }

    public NetworkLocalUnavailableException(String detailMessage) {
        super(detailMessage);
    }
}
