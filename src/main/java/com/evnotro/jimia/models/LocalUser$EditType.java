package com.evnotro.jimia.models;

/**
 * Which field of the local user is edited.
 */
public enum LocalUser$EditType {
    /**
     * Edit nickname
     */
    NICK,
    /**
     * Edit signature
     */
    SIGNATURE,
    /**
     * Change password
     */
    PASSWORD
}
