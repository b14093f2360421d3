/*
 * An android.location.Address whose no-argument constructor uses the China locale.
 */
package com.evnotro.jimia.models;

import android.location.Address;

import java.util.Locale;

public class JimiAddress extends Address implements JimiType {

    public JimiAddress() {
        super(Locale.CHINA);
    }

    public JimiAddress(Locale locale) {
        super(locale);
    }

}
