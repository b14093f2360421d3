package com.evnotro.jimi.error;

/**
 * Neither the GPS nor the network location provider is enabled.
 */
public class LocationNotSetException extends Exception {

    public LocationNotSetException(String message) {
        super(message);
    }
}
