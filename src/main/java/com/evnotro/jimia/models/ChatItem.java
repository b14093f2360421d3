/*
 * Plain public-field record of one chat message; it has no behaviour of its own.
 */
package com.evnotro.jimia.models;

public class ChatItem {
    public String jid;
    public String nick;
    public String portrait;
    public String msg;
    public String mId;
    public long time;
    public boolean isMe;
}
