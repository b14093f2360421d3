package com.evnotro.jimia.models;

/**
 * Marker interface.
 */
public interface JimiType {

}
