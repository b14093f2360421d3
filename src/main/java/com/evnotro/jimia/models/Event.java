/*
 * Public-field event record whose id starts at -2, apart from SUCCESS 0 and ERROR -1.
 */
package com.evnotro.jimia.models;

public class Event {

    public static final int SUCCESS = 0;

    public static final int ERROR = -1;

    public int id = -2;

    public String msg;

    public Object obj;
}
