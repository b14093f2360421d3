/*
 * Models a topic and fills it from one of three sources: a row of the local topic query, a Parcel,
 * or setters called while a server reply is parsed. The two static base URLs are shared by every
 * Topic, so setSmallImageBaseUrl and setLargeImageBaseUrl must run before setResourcePath for the
 * URLs to use the new bases. calDistance overwrites distance from the stored lat/lng strings.
 * writeToParcel and the Parcel constructor must keep one field order, and owner, circle,
 * messageCount and soundEnabled are not parcelled.
 */
package com.evnotro.jimia.models;

import android.database.Cursor;
import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.evnotro.jimi.utils.Logger;
import com.evnotro.jimia.utils.ParcelUtils;

/**
 * A topic: its chat room, founder, text, images and place. The image URLs are the shared base URL
 * of the latest topic list followed by the topic's resource path. Float.MIN_VALUE marks the
 * distance as unset, and -1 the counts.
 */
public class Topic implements Parcelable, JimiType {

    /**
     * Shared by all instances; setResourcePath reads them at the moment it runs, so a topic
     * already built keeps the URLs it got.
     */
    private static String smallImageBaseUrl;
    private static String largeImageBaseUrl;

    private int rowId;
    private String roomId;
    private String creatorJid;
    private String creatorName;
    private long createTime;
    private String smallImage;
    private String largeImage;
    private String lat;
    private String lng;
    private String intro;
    private String property;
    /**
     * Float.MIN_VALUE is the smallest positive float, not a negative one, so test for unset with
     * == Float.MIN_VALUE; a check for below zero only finds the -1 of a failed calDistance.
     */
    private float distance = Float.MIN_VALUE;
    /**
     * Both counts stay -1 until a cursor column, a Parcel or a setter gives them a value.
     */
    private int recentUserCount = -1;
    private int unread = -1;
    /** For the topic lists only: the creator's contact, the topic's circle, its message count. */
    private Contact owner;
    private Circle circle;
    private int messageCount;
    private boolean soundEnabled = true;

    public static final Parcelable.Creator CREATOR = new TopicCreator();

    public Topic() {
    }

    /**
     * Reads a row of the topic query ("t_id AS _id" joined with the creator's u_nick). Columns
     * the query leaves out keep their defaults.
     */
    public Topic(Cursor c) {
        // getColumnIndex gives -1 for a column the query did not select, so each field is read
        // only when its column is present.
        int i;
        if ((i = c.getColumnIndex("_id")) >= 0)
            this.rowId = c.getInt(i);
        if ((i = c.getColumnIndex("u_nick")) >= 0)
            this.creatorName = c.getString(i);
        if ((i = c.getColumnIndex("t_roomid")) >= 0)
            this.roomId = c.getString(i);
        if ((i = c.getColumnIndex("t_createtime")) >= 0)
            this.createTime = c.getLong(i);
        if ((i = c.getColumnIndex("t_intro")) >= 0)
            this.intro = c.getString(i);
        // A NULL distance keeps the Float.MIN_VALUE default instead of reading as 0.
        if ((i = c.getColumnIndex("t_distance")) >= 0 && !c.isNull(i))
            this.distance = c.getFloat(i);
        if ((i = c.getColumnIndex("t_smallimage")) >= 0)
            this.smallImage = c.getString(i);
        if ((i = c.getColumnIndex("t_largeimage")) >= 0)
            this.largeImage = c.getString(i);
        if ((i = c.getColumnIndex("t_creatorjid")) >= 0)
            this.creatorJid = c.getString(i);
        if ((i = c.getColumnIndex("t_lat")) >= 0)
            this.lat = c.getString(i);
        if ((i = c.getColumnIndex("t_lng")) >= 0)
            this.lng = c.getString(i);
        if ((i = c.getColumnIndex("t_usercount")) >= 0)
            this.recentUserCount = c.getInt(i);
        if ((i = c.getColumnIndex("t_unread")) >= 0)
            this.unread = c.getInt(i);
        if ((i = c.getColumnIndex("t_property")) >= 0)
            this.property = c.getString(i);
    }

    /**
     * Reads in the order writeToParcel writes.
     */
    Topic(Parcel in) {
        // A copy read here has owner and circle null, messageCount 0 and soundEnabled true,
        // whatever the sending object held.
        this.rowId = in.readInt();
        this.roomId = ParcelUtils.readStringFromParcel(in);
        this.creatorJid = ParcelUtils.readStringFromParcel(in);
        this.creatorName = ParcelUtils.readStringFromParcel(in);
        this.createTime = in.readLong();
        this.smallImage = ParcelUtils.readStringFromParcel(in);
        this.largeImage = ParcelUtils.readStringFromParcel(in);
        this.lat = ParcelUtils.readStringFromParcel(in);
        this.lng = ParcelUtils.readStringFromParcel(in);
        this.intro = ParcelUtils.readStringFromParcel(in);
        this.property = ParcelUtils.readStringFromParcel(in);
        this.distance = in.readFloat();
        this.recentUserCount = in.readInt();
        this.unread = in.readInt();
    }

    public static void setLargeImageBaseUrl(String url) {
        largeImageBaseUrl = url;
    }

    public static void setSmallImageBaseUrl(String url) {
        smallImageBaseUrl = url;
    }

    /**
     * Distance in metres from currLoc, as Contact.calDistance: kept when a coordinate is empty,
     * -1 when it can't be worked out.
     */
    public void calDistance(Location currLoc) {
        // A null or empty coordinate leaves distance as it was, e.g. the Float.MIN_VALUE default.
        if (!TextUtils.isEmpty(this.lat) && !TextUtils.isEmpty(this.lng)) {
            // distanceBetween puts the distance in metres in result[0] and bearings in the later
            // slots; only result[0] is kept.
            float[] result = new float[3];
            // A lat such as "abc" makes parseDouble throw NumberFormatException, and a null
            // currLoc throws NullPointerException; both reach the catch, which logs and sets
            // distance to -1.
            try {
                Location.distanceBetween(currLoc.getLatitude(),
                        currLoc.getLongitude(), Double.parseDouble(this.lat),
                        Double.parseDouble(this.lng), result);
                this.distance = result[0];
            } catch (Exception e) {
                Logger.http().e("Topic", e.getMessage(), e);
                this.distance = -1;
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getCreatorJid() {
        return creatorJid;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public float getDistance() {
        return distance;
    }

    public String getIntro() {
        return intro;
    }

    public String getLargeImage() {
        return largeImage;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public String getProperty() {
        return property;
    }

    public int getRecentUserCount() {
        return recentUserCount;
    }

    public String getRoomId() {
        return roomId;
    }

    public int getRowId() {
        return rowId;
    }

    public String getSmallImage() {
        return smallImage;
    }

    public int getUnread() {
        return unread;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    /**
     * Stores the JID that Contact.getJidFromNode builds from the node, so getCreatorJid gives that
     * JID, not the bare node.
     */
    public void setCreatorNode(String node) {
        this.creatorJid = Contact.getJidFromNode(node);
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public void setRecentUserCount(int recentUserCount) {
        this.recentUserCount = recentUserCount;
    }

    /**
     * The small and large image URLs are the current base URLs followed by path.
     */
    public void setResourcePath(String path) {
        // Example: with base URLs "/s/" and "/l/" and path "t.jpg", smallImage is "/s/t.jpg" and
        // largeImage "/l/t.jpg"; a base never set puts the text "null" before the path.
        this.smallImage = smallImageBaseUrl + path;
        this.largeImage = largeImageBaseUrl + path;
    }

    public Contact getOwner() {
        return owner;
    }

    public void setOwner(Contact owner) {
        this.owner = owner;
    }

    public Circle getCircle() {
        return circle;
    }

    public void setCircle(Circle circle) {
        this.circle = circle;
    }

    public int getMessageCount() {
        return messageCount;
    }

    public void setMessageCount(int messageCount) {
        this.messageCount = messageCount;
    }

    /** Whether the topic's new messages sound; always true, nothing turns it off. */
    public boolean isSoundEnabled() {
        return soundEnabled;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }

    @Override
    public String toString() {
        // Leaves out rowId, creatorName, distance and the list-only fields.
        return "Topic[room:" + roomId + " creator:" + creatorJid + " time:" + createTime
                + " intro:" + intro + " small:" + smallImage + " large:" + largeImage
                + " lat:" + lat + " lng:" + lng + " users:" + recentUserCount
                + " unread:" + unread + " property:" + property + "]";
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The write order must match the Parcel constructor field for field; a new field has to go
        // in at the same place in both, or every later read shifts.
        out.writeInt(this.rowId);
        ParcelUtils.writeStringToParcel(out, this.roomId);
        ParcelUtils.writeStringToParcel(out, this.creatorJid);
        ParcelUtils.writeStringToParcel(out, this.creatorName);
        out.writeLong(this.createTime);
        ParcelUtils.writeStringToParcel(out, this.smallImage);
        ParcelUtils.writeStringToParcel(out, this.largeImage);
        ParcelUtils.writeStringToParcel(out, this.lat);
        ParcelUtils.writeStringToParcel(out, this.lng);
        ParcelUtils.writeStringToParcel(out, this.intro);
        ParcelUtils.writeStringToParcel(out, this.property);
        // Written as is, so an unset Float.MIN_VALUE or a failed -1 survives the trip.
        out.writeFloat(this.distance);
        out.writeInt(this.recentUserCount);
        out.writeInt(this.unread);
    }

}
