package com.evnotro.jimi.error;

/**
 * No location could be had from any source.
 */
public class LocationUnavailabeException extends Exception {

    public LocationUnavailabeException() {
        super();
    }
}
