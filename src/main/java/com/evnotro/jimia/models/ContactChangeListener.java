package com.evnotro.jimia.models;

/**
 * A screen that shows contacts: told when one of them has a new profile (Contact.addListener).
 */
public interface ContactChangeListener {

    void onContactChanged(Contact contact);
}
