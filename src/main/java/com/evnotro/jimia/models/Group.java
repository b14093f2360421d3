/*
 * An untyped ArrayList with a free-form type string attached; the type stays null until setType is
 * called. DiscoverNearbyResult uses it to hold contacts.
 */
package com.evnotro.jimia.models;

import java.util.ArrayList;
import java.util.Collection;

public class Group extends ArrayList implements JimiType {

    private String type;

    public Group() {
        super();
    }

    public Group(Collection c) {
        super(c);
    }

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

}
