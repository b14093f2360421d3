/*
 * A Response carrying a Group of nearby contacts. It starts with an empty Group, which setContacts
 * replaces whole; getContacts returns that same Group, not a copy.
 */
package com.evnotro.jimia.models;

import java.util.List;

public class DiscoverNearbyResult extends Response {

    private Group contacts;

    public DiscoverNearbyResult() {
        this.contacts = new Group();
    }

    public List getContacts() {
        return contacts;
    }

    public void setContacts(Group contacts) {
        this.contacts = contacts;
    }

}
