package com.evnotro.jimia.utils;

import org.jivesoftware.smack.packet.Presence;

/**
 * Status codes of a contact: 100 offline, 200 unavailable, 300 away, 400 busy, 500 available,
 * 600 free to chat.
 */
public class Status {

    public static int getStatusFromPresence(Presence presence) {
        if (presence.getType() == Presence.Type.unavailable) {
            return 200;
        }
        Presence.Mode mode = presence.getMode();
        if (mode == Presence.Mode.away || mode == Presence.Mode.xa) {
            return 300;
        }
        if (mode == Presence.Mode.dnd) {
            return 400;
        }
        if (mode == Presence.Mode.chat) {
            return 600;
        }
        return 500;
    }

    /**
     * Null for a code that has no presence mode.
     */
    public static Presence.Mode getPresenceModeFromStatus(int status) {
        switch (status) {
        case 300:
            return Presence.Mode.away;
        case 400:
            return Presence.Mode.dnd;
        case 500:
            return Presence.Mode.available;
        case 600:
            return Presence.Mode.chat;
        default:
            return null;
        }
    }

}
