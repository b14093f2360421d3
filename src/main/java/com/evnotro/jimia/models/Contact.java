/*
 * Holds one XMPP user's profile: the bare jid and the chosen resource, presence status, profile
 * fields and the distance from the device. Instances are built from a database cursor row, an
 * xmpp: URI, a parcel, a LocalUser, a JimiUser.Item, a UserInfo or a raw jid string. update()
 * merges a fresher copy into this one field by field, skipping values that count as unset.
 * Equality and hashing use only the jid. A static listener list lets screens hear of profile
 * changes through fireContactChanged.
 */
package com.evnotro.jimia.models;

import android.database.Cursor;
import android.location.Location;
import android.net.Uri;
import android.os.Parcel;
import android.os.ParcelFormatException;
import android.os.Parcelable;
import android.text.TextUtils;

import com.evnotro.jimi.utils.Logger;
import com.evnotro.jimia.utils.ParcelUtils;
import com.evnotro.jimia.utils.Status;
import com.evnotro.jimia.xmpp.packet.JimiUser;
import com.evnotro.jimia.xmpp.packet.UserInfo;

import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.util.StringUtils;

public class Contact implements Parcelable, JimiType, Cloneable {

    /**
     * RELATION_PRIV_CHAT and RELATION_NORMAL are values for relation; a new contact has 0, which
     * update() treats as no value and does not copy.
     */
    public static final int RELATION_PRIV_CHAT = 2;

    public static final int RELATION_NORMAL = 1;

    /**
     * Constructors that take a full address keep only the bare part here and put the resource in
     * selectedRes. equals and hashCode depend on this field, so it must be set before the contact
     * goes into a hash-based collection.
     */
    private String jid;

    /**
     * The Uri and String constructors set this to 100; update() treats 0 as unset.
     */
    private int status;

    private String nickName;

    private String email;

    private String gender;

    /**
     * Filled from the u_updatetime column; update() treats 0 as unset.
     */
    private long joinTime;

    private String portrait;

    private String signature;

    /**
     * Latitude and longitude are kept as decimal strings, which calDistance parses with
     * Double.parseDouble.
     */
    private String geoLat;

    private String geoLong;

    /**
     * Resource part of the address; getJIDWithRes appends it after a '/'.
     */
    private String selectedRes;

    /**
     * Float.MIN_VALUE is the smallest positive float, not a negative one. Here it marks a distance
     * that was never set, so update() can skip it. calDistance stores -1 instead when it fails.
     */
    private float distance = Float.MIN_VALUE;

    private int relation;

    // 1 blocked
    private int blocked = -1;

    /**
     * The profile's further fields: birthday, school, job, when the account was made (ms, 0 unknown)
     * and the Sina Weibo user it is bound to. The server's profile gives them; they are not stored.
     */
    private Date birthday;

    private String school;

    private String job;

    private long registerTime;

    private String weiboId;

    /** Screens told of a contact whose profile has changed; see fireContactChanged. */
    private static final List<ContactChangeListener> listeners = new CopyOnWriteArrayList<ContactChangeListener>();

    /**
     * Static factory that Android's parcel machinery looks up by this field name to rebuild
     * contacts.
     */
    public static final Parcelable.Creator CREATOR = new ContactCreator();

    public Contact() {
        super();
    }

    /**
     * Reads the cursor's current row. A null or closed cursor leaves every field at its default,
     * so distance stays Float.MIN_VALUE and blocked stays -1.
     */
    public Contact(Cursor c) {
        if (c != null && !c.isClosed()) {
            this.jid = c.getString(c.getColumnIndex("u_jid"));
            this.status = c.getInt(c.getColumnIndex("u_status"));
            this.joinTime = c.getLong(c.getColumnIndex("u_updatetime"));
            this.nickName = c.getString(c.getColumnIndex("u_nick"));
            this.email = c.getString(c.getColumnIndex("u_email"));
            this.gender = c.getString(c.getColumnIndex("u_gender"));
            this.portrait = c.getString(c.getColumnIndex("u_portrait"));
            this.signature = c.getString(c.getColumnIndex("u_signature"));
            this.selectedRes = c.getString(c.getColumnIndex("u_resource"));
            this.geoLat = c.getString(c.getColumnIndex("u_latitude"));
            this.geoLong = c.getString(c.getColumnIndex("u_longitude"));
            this.blocked = c.getInt(c.getColumnIndex("u_blocked"));
            this.relation = c.getInt(c.getColumnIndex("u_relation"));
            this.distance = c.getFloat(c.getColumnIndex("u_distance"));
        }
    }

    /**
     * Accepts only xmpp: URIs and throws IllegalArgumentException otherwise. For xmpp:bob@host/pc
     * the jid and nick become bob@host, the resource becomes pc, and status becomes 100.
     */
    public Contact(Uri uri) {
        if (!"xmpp".equals(uri.getScheme()))
            throw new IllegalArgumentException();
        String u = uri.getEncodedSchemeSpecificPart();
        this.jid = StringUtils.parseBareAddress(u);
        this.nickName = this.jid;
        this.status = 100;
        this.selectedRes = StringUtils.parseResource(u);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them.
     */
    Contact(Parcel in) {
        this.status = in.readInt();
        this.joinTime = in.readLong();
        this.jid = ParcelUtils.readStringFromParcel(in);
        this.nickName = ParcelUtils.readStringFromParcel(in);
        this.selectedRes = ParcelUtils.readStringFromParcel(in);
        this.email = ParcelUtils.readStringFromParcel(in);
        this.gender = ParcelUtils.readStringFromParcel(in);
        this.geoLong = ParcelUtils.readStringFromParcel(in);
        this.geoLat = ParcelUtils.readStringFromParcel(in);
        this.portrait = ParcelUtils.readStringFromParcel(in);
        this.signature = ParcelUtils.readStringFromParcel(in);
        this.distance = in.readFloat();
        this.relation = in.readInt();
        this.blocked = in.readInt();
    }

    /**
     * Copies only the jid and four profile fields; status stays 0, distance stays Float.MIN_VALUE,
     * blocked stays -1, and the jid is kept as given, without splitting off a resource.
     */
    public Contact(LocalUser localuser) {
        this.jid = localuser.getJId();
        this.gender = localuser.getGender();
        this.nickName = localuser.getNickName();
        this.signature = localuser.getSignature();
        this.portrait = localuser.getPortrait();
    }

    /**
     * Takes only the item's non-null fields. A missing jid leaves both jid and selectedRes null.
     */
    public Contact(JimiUser.Item item) {
        if (item.getJid() != null) {
            this.jid = StringUtils.parseBareAddress(item.getJid());
            this.selectedRes = StringUtils.parseResource(item.getJid());
        }
        if (item.getName() != null)
            this.nickName = item.getName();
        if (item.getPortraitid() != null)
            this.portrait = item.getPortraitid();
        if (item.getSignature() != null)
            this.signature = item.getSignature();
        if (item.getLatitude() != null)
            this.geoLat = item.getLatitude();
        if (item.getLongitude() != null)
            this.geoLong = item.getLongitude();
        if (item.getGender() != null)
            this.gender = item.getGender();
    }

    /**
     * Copies every field unconditionally, nulls included, and splits the jid into bare address and
     * resource.
     */
    public Contact(UserInfo vcard) {
        this.jid = StringUtils.parseBareAddress(vcard.getJId());
        this.selectedRes = StringUtils.parseResource(vcard.getJId());
        this.nickName = vcard.getName();
        this.portrait = vcard.getPortrait();
        this.signature = vcard.getSignature();
        this.geoLat = vcard.getLatitude();
        this.geoLong = vcard.getLongitude();
        this.gender = vcard.getGender();
    }

    /**
     * For a full address such as bob@host/pc, stores bob@host as the jid and pc as the resource,
     * and sets status to 100.
     */
    public Contact(String jid) {
        this.jid = StringUtils.parseBareAddress(jid);
        this.status = 100;
        this.selectedRes = StringUtils.parseResource(jid);
    }

    /**
     * Builds a bare jid on the fixed service domain; node bob gives bob, then '@', then that
     * domain.
     */
    public static final String getJidFromNode(String node) {
        return new StringBuilder(node).append('@').append("xmpp.messenger.example")
                .toString();
    }

    /**
     * Rebuilds an address as an xmpp: URI, so bob@host/pc becomes xmpp:bob@host/pc. Smack's
     * parseName gives an empty string when there is no '@', so a plain host gives xmpp:host, with
     * neither '@' nor '/'.
     */
    public static Uri makeXmppUri(String jid) {
        StringBuilder sb = new StringBuilder();
        sb.append("xmpp:");
        String name = StringUtils.parseName(jid);
        sb.append(name);
        if (!"".equals(name)) {
            sb.append('@');
        }
        String server = StringUtils.parseServer(jid);
        sb.append(server);
        String res = StringUtils.parseResource(jid);
        if (!"".equals(res)) {
            sb.append('/').append(res);
        }
        return Uri.parse(sb.toString());
    }

    /**
     * Stores the distance in metres from currLoc to this contact's coordinates. If either
     * coordinate is empty, distance is left unchanged. Any exception, such as an unparsable
     * coordinate or a null currLoc, is logged and sets distance to -1.
     */
    public void calDistance(Location currLoc) {
        if (!TextUtils.isEmpty(this.geoLat) && !TextUtils.isEmpty(this.geoLong)) {
            // distanceBetween puts the distance in result[0] and the bearings in the later slots;
            // only the distance is kept.
            float[] result = new float[3];
            try {
                Location.distanceBetween(currLoc.getLatitude(),
                        currLoc.getLongitude(), Double.parseDouble(this.geoLat),
                        Double.parseDouble(this.geoLong), result);
                this.distance = result[0];
            } catch (ParcelFormatException e) {
                Logger.http().e("Contact", e.getMessage(), e);
                // 计算结果错误
                this.distance = -1;
            } catch (Exception e) {
                Logger.http().e("Contact", e.getMessage(), e);
                // 计算结果错误
                this.distance = -1;
            }
        }
    }

    /**
     * Shallow copy made by Object.clone, so the birthday Date object is shared with the original.
     */
    @Override
    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
        return o;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        // Two contacts are equal when they are the same object or their jids match. All other
        // fields, the resource included, are ignored, which keeps equals consistent with hashCode.
        return (!(o instanceof Contact)) ? false : o == this
                || ((Contact) o).getJId().equals(this.getJId());
    }

    public int getBlocked() {
        return this.blocked;
    }

    public float getDistance() {
        return this.distance;
    }

    public String getEmail() {
        return this.email;
    }

    public String getGender() {
        return this.gender;
    }

    public String getGeoLat() {
        return this.geoLat;
    }

    public String getGeoLong() {
        return this.geoLong;
    }

    public String getJId() {
        return this.jid;
    }

    /**
     * Full address for sending: the jid plus '/' and the selected resource, so bob@host and pc
     * give bob@host/pc. With no resource chosen, it returns just the jid.
     */
    public String getJIDWithRes() {
        if (TextUtils.isEmpty(selectedRes)) {
            return this.jid;
        }
        StringBuilder sb = new StringBuilder(this.jid);
        String res = this.selectedRes;
        if (!"".equals(res))
            sb.append('/').append(res);
        return sb.toString();
    }

    public long getJoinTime() {
        return this.joinTime;
    }

    public String getNickName() {
        return this.nickName;
    }

    public String getPortrait() {
        return this.portrait;
    }

    public int getRelation() {
        return this.relation;
    }

    public String getSelectedRes() {
        return this.selectedRes;
    }

    public String getSignature() {
        return this.signature;
    }

    public int getStatus() {
        return this.status;
    }

    @Override
    public int hashCode() {
        return this.jid.hashCode();
    }

    /**
     * Only 1 counts; both 0 and the unknown -1 read as not blocked.
     */
    public boolean isBlocked() {
        return 1 == this.blocked;
    }

    public void setBlocked(boolean isBlock) {
        if (isBlock) {
            this.blocked = 1;
        } else {
            this.blocked = 0;
        }
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setGeoLat(String geoLat) {
        this.geoLat = geoLat;
    }

    public void setGeoLong(String geoLong) {
        this.geoLong = geoLong;
    }

    public void setJId(String id) {
        this.jid = id;
    }

    public void setJoinTime(long joinTime) {
        this.joinTime = joinTime;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * Replaces the jid with node@ the fixed domain; selectedRes is left as it was.
     */
    public void setNode(String node) {
        this.jid = Contact.getJidFromNode(node);
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public void setRelation(int relation) {
        this.relation = relation;
    }

    public void setSelectedRes(String selectedRes) {
        this.selectedRes = selectedRes;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Converts the presence to an int status through Status.getStatusFromPresence.
     */
    public void setStatus(Presence presence) {
        this.status = Status.getStatusFromPresence(presence);
    }

    @Override
    public String toString() {
        return new StringBuffer("User[JID:").append(jid).append(" Nick:")
                .append(nickName).append(" status:").append(status)
                .append(" portrait:").append(portrait).append(" signature")
                .append(signature).append(" GeoLat:").append(geoLat)
                .append(" GeoLong:").append(geoLong).append(" JoinTime:")
                .append(joinTime).append(" Email:").append(email)
                .append(" Gender:").append(gender).append(" Distance:")
                .append(distance).append(" Relation:").append(relation)
                .append(" Blocked:").append(blocked).append("]").toString();
    }

    /**
     * Builds the URI from jid alone, so selectedRes is not included.
     */
    public Uri toUri() {
        return makeXmppUri(this.jid);
    }

    /**
     * Like makeXmppUri, except the resource comes from res rather than the jid. Jid bob@host with
     * res pc gives xmpp:bob@host/pc, and an empty res adds no '/'.
     */
    public Uri toUri(String res) {
        StringBuilder sb = new StringBuilder();
        sb.append("xmpp:");
        String name = StringUtils.parseName(jid);
        sb.append(name);
        if (!"".equals(name)) {
            sb.append('@');
        }
        String server = StringUtils.parseServer(jid);
        sb.append(server);
        if (!"".equals(res)) {
            sb.append('/').append(res);
        }
        return Uri.parse(sb.toString());
    }

    /**
     * Each field is taken from c only when it holds a value. Null strings, a status, joinTime,
     * relation or registerTime of 0, a blocked of -1 and a distance of Float.MIN_VALUE all keep
     * the current value. Gender also skips the empty string, while the other strings are copied
     * even when empty. Email is never merged.
     */
    public void update(Contact c) {
        if (c.getJId() != null)
            this.jid = c.getJId();
        if (c.getNickName() != null)
            this.nickName = c.getNickName();
        if (c.getPortrait() != null)
            this.portrait = c.getPortrait();
        if (c.getSignature() != null)
            this.signature = c.getSignature();
        if (c.getGeoLat() != null)
            this.geoLat = c.getGeoLat();
        if (c.getGeoLong() != null)
            this.geoLong = c.getGeoLong();
        if (c.getSelectedRes() != null)
            this.selectedRes = c.getSelectedRes();
        if (!TextUtils.isEmpty(c.getGender()))
            this.gender = c.gender;
        if (c.getStatus() != 0)
            this.status = c.getStatus();
        if (c.getJoinTime() != 0)
            this.joinTime = c.getJoinTime();
        if (c.getRelation() != 0)
            this.relation = c.getRelation();
        if (c.getBlocked() != -1)
            this.blocked = c.getBlocked();
        // The comparison with the sentinel is exact, so a -1 from a failed calDistance is copied.
        if (c.getDistance() != Float.MIN_VALUE)
            this.distance = c.getDistance();
        if (c.getBirthday() != null)
            this.birthday = c.getBirthday();
        if (c.getSchool() != null)
            this.school = c.getSchool();
        if (c.getJob() != null)
            this.job = c.getJob();
        if (c.getRegisterTime() != 0)
            this.registerTime = c.getRegisterTime();
        if (c.getWeiboId() != null)
            this.weiboId = c.getWeiboId();
    }

    /**
     * The list is static and shared by all contacts, so a listener stays referenced until
     * removeListener is called.
     */
    public static void addListener(ContactChangeListener listener) {
        listeners.add(listener);
    }

    public static void removeListener(ContactChangeListener listener) {
        listeners.remove(listener);
    }

    /**
     * Tells the listening screens that this contact's profile has changed; they are called on the
     * caller's thread.
     */
    public static void fireContactChanged(Contact contact) {
        // The copy-on-write list lets listeners be added or removed during this loop. The loop
        // itself keeps going over the list as it was when the loop began.
        for (ContactChangeListener listener : listeners) {
            listener.onContactChanged(contact);
        }
    }

    public Date getBirthday() {
        return birthday;
    }

    public void setBirthday(Date birthday) {
        this.birthday = birthday;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public long getRegisterTime() {
        return registerTime;
    }

    public void setRegisterTime(long registerTime) {
        this.registerTime = registerTime;
    }

    public String getWeiboId() {
        return weiboId;
    }

    public void setWeiboId(String weiboId) {
        this.weiboId = weiboId;
    }

    /** True when no Sina Weibo user is bound to the account. */
    public boolean isWeiboUnbound() {
        return TextUtils.isEmpty(weiboId);
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The write order must match Contact(Parcel) exactly. Birthday, school, job, registerTime
        // and weiboId are not written, so they come back null or 0 from a parcel.
        out.writeInt(this.status);
        out.writeLong(this.joinTime);
        ParcelUtils.writeStringToParcel(out, this.jid);
        ParcelUtils.writeStringToParcel(out, this.nickName);
        ParcelUtils.writeStringToParcel(out, this.selectedRes);
        ParcelUtils.writeStringToParcel(out, this.email);
        ParcelUtils.writeStringToParcel(out, this.gender);
        ParcelUtils.writeStringToParcel(out, this.geoLong);
        ParcelUtils.writeStringToParcel(out, this.geoLat);
        ParcelUtils.writeStringToParcel(out, this.portrait);
        ParcelUtils.writeStringToParcel(out, this.signature);
        out.writeFloat(this.distance);
        out.writeInt(this.relation);
        out.writeInt(this.blocked);
    }

}
