package com.evnotro.jimia.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.evnotro.jimia.utils.ParcelUtils;

import java.util.Date;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.packet.DelayInformation;

/**
 * A chat message. jid is the bare JID of the other party; action is 10 for a message the local
 * user sent and 11 for one received.
 */
public class Message implements Parcelable, JimiType {

    /**
     * Type of a one-to-one chat message.
     */
    public static final int MSG_TYPE_CHAT = 200;

    private String id;
    private String from;
    private String to;
    private String jid;
    private String body;
    private String thread;
    private int type;
    private int action;
    private Date timestamp;

    public static final Parcelable.Creator CREATOR = new MessageCreator();

    /**
     * A new message to send to the given JID.
     */
    public Message(String to, int type) {
        this.to = to;
        this.type = type;
        this.jid = StringUtils.parseBareAddress(to);
        this.timestamp = new Date();
    }

    /**
     * A received stanza. The timestamp is its delay stamp, or now when it has none.
     */
    public Message(org.jivesoftware.smack.packet.Message message) {
        this.id = message.getPacketID();
        this.from = message.getFrom();
        this.to = message.getTo();
        this.jid = StringUtils.parseBareAddress(message.getFrom());
        this.body = message.getBody();
        this.thread = message.getThread();
        if (message.getType() == org.jivesoftware.smack.packet.Message.Type.chat) {
            this.type = MSG_TYPE_CHAT;
        }
        PacketExtension delay = message.getExtension("x", "jabber:x:delay");
        if (delay instanceof DelayInformation) {
            this.timestamp = ((DelayInformation) delay).getStamp();
        } else {
            this.timestamp = new Date();
        }
    }

    /**
     * Reads in the order writeToParcel writes.
     */
    Message(Parcel in) {
        this.id = ParcelUtils.readStringFromParcel(in);
        this.from = ParcelUtils.readStringFromParcel(in);
        this.to = ParcelUtils.readStringFromParcel(in);
        this.jid = ParcelUtils.readStringFromParcel(in);
        this.body = ParcelUtils.readStringFromParcel(in);
        this.thread = ParcelUtils.readStringFromParcel(in);
        this.type = in.readInt();
        this.action = in.readInt();
        this.timestamp = new Date(in.readLong());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getAction() {
        return action;
    }

    public String getBody() {
        return body;
    }

    public String getId() {
        return id;
    }

    public String getJId() {
        return jid;
    }

    public String getThread() {
        return thread;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public String getTo() {
        return to;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public void setBody(String body) {
        this.body = body;
    }

    /**
     * The other party, given by its node: "bob" gives the JID of bob on the fixed server domain.
     */
    public void setNode(String node) {
        this.jid = Contact.getJidFromNode(node);
    }

    @Override
    public String toString() {
        return "Message[id:" + id + " jid:" + jid + " from:" + from + " to:" + to
                + " action:" + action + " body:" + body + " time:" + timestamp + "]";
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        ParcelUtils.writeStringToParcel(out, this.id);
        ParcelUtils.writeStringToParcel(out, this.from);
        ParcelUtils.writeStringToParcel(out, this.to);
        ParcelUtils.writeStringToParcel(out, this.jid);
        ParcelUtils.writeStringToParcel(out, this.body);
        ParcelUtils.writeStringToParcel(out, this.thread);
        out.writeInt(this.type);
        out.writeInt(this.action);
        out.writeLong(this.timestamp.getTime());
    }

}
