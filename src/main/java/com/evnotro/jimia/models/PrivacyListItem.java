package com.evnotro.jimia.models;

/**
 * An item of a privacy list as the app hands it to the XMPP layer: the item type (e.g. "jid") and
 * the value it matches.
 */
public class PrivacyListItem {

    private String type;
    private String value;

    public PrivacyListItem(String type, String value) {
        this.type = type;
        this.value = value;
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

}
