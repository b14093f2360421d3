package com.evnotro.jimia.models;

import android.database.Cursor;

/**
 * One private-chat thread as the conversation list shows it: the other party, the last message
 * with its time, and how many messages are unread. Built from a row of the sessions query
 * (columns m_body, m_time, s_unread).
 */
public class Conversation {

    private final Contact contact;
    private final String lastMessage;
    private final long lastTime;
    private final int unreadCount;

    public Conversation(Contact contact, Cursor c) {
        this.contact = contact;
        this.lastMessage = c.getString(c.getColumnIndex("m_body"));
        this.lastTime = c.getLong(c.getColumnIndex("m_time"));
        this.unreadCount = c.getInt(c.getColumnIndex("s_unread"));
    }

    public Contact getContact() {
        return contact;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public long getLastTime() {
        return lastTime;
    }

    public int getUnreadCount() {
        return unreadCount;
    }
}
