package com.evnotro.jimia.utils;

import org.jivesoftware.smack.packet.Presence;

/**
 * Status code of a presence, as Status gives it: 200 when the sender left.
 */
public class PresenceType {

    public static int getPresenceType(Presence presence) {
        return Status.getStatusFromPresence(presence);
    }

}
