/*
 * Holds one account's jid, password, profile fields, city, blocked flag, Weibo binding and last
 * location, on top of the Response base. It is passed around as a Parcelable, but only jid, email,
 * nick, password, portrait, signature, gender, city and location are written. update() merges in a
 * fresher LocalUser, taking most values only when they are present. AllInOneResult.setLocalUser
 * copies the current city into it.
 */
package com.evnotro.jimia.models;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.evnotro.jimia.utils.ParcelUtils;

import org.jivesoftware.smack.util.StringUtils;

public class LocalUser extends Response implements Parcelable {

    /**
     * Bare address such as bob@host; getNode and getJidWithRes both derive from it.
     */
    private String jId;
    private String email;
    private String nickName;
    private String password;
    private String portrait;
    private String signature;
    private String gender;
    /**
     * Prefix for portrait image URLs; see getPortraitUrl.
     */
    private String baseUrl;
    /**
     * -1 means unset; update() copies a login type only when it is not -1.
     */
    private int loginType = -1;
    private String city;
    private boolean blocked;
    /** The Sina Weibo user id the account is bound to; null or "" while it is bound to none. */
    private String weiboId;

    /**
     * Written to a parcel after a 1/0 flag and read back only when the flag is 1.
     */
    private Location location;

    public static final Parcelable.Creator CREATOR = new LocalUserCreator();

    public LocalUser() {
    }

    /**
     * Reads in writeToParcel's order. baseUrl, loginType, blocked and weiboId are not in the
     * parcel, so they come back as null, -1, false and null.
     */
    public LocalUser(Parcel in) {
        this.jId = ParcelUtils.readStringFromParcel(in);
        this.email = ParcelUtils.readStringFromParcel(in);
        this.nickName = ParcelUtils.readStringFromParcel(in);
        this.password = ParcelUtils.readStringFromParcel(in);
        this.portrait = ParcelUtils.readStringFromParcel(in);
        this.signature = ParcelUtils.readStringFromParcel(in);
        this.gender = ParcelUtils.readStringFromParcel(in);
        this.city = ParcelUtils.readStringFromParcel(in);
        // Flag 1 means a Location follows. This class's loader is passed so that readParcelable
        // can load it.
        if (1 == in.readInt()) {
            this.location = in.readParcelable(LocalUser.class
                    .getClassLoader());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getBaseUrl() {
        return this.baseUrl;
    }

    public String getCity() {
        return city;
    }

    public String getEmail() {
        return email;
    }

    public String getGender() {
        return gender;
    }

    public String getJId() {
        return jId;
    }

    /**
     * Appends the fixed resource android, so bob@host becomes bob@host/android.
     */
    public String getJidWithRes() {
        return new StringBuilder(this.jId).append('/').append("android")
                .toString();
    }

    public Location getLocation() {
        return location;
    }

    public int getLoginType() {
        return loginType;
    }

    public String getNickName() {
        return nickName;
    }

    /**
     * Returns the part before '@', so bob@host gives bob; Smack returns an empty string when there
     * is no '@'.
     */
    public String getNode() {
        return StringUtils.parseName(this.jId);
    }

    public String getPassword() {
        return password;
    }

    public String getPortrait() {
        return portrait;
    }

    /**
     * Joins baseUrl, portrait and .jpg with no separator, so baseUrl must end with one; pics/ and
     * 42 give pics/42.jpg. Without a baseUrl the result is null.
     */
    public String getPortraitUrl() {
        if (null != this.baseUrl) {
            StringBuffer sb = new StringBuffer(this.baseUrl);
            sb.append(this.portrait).append(".jpg");
            return sb.toString();
        } else {
            return null;
        }
    }

    public String getSignature() {
        return signature;
    }

    public String getWeiboId() {
        return weiboId;
    }

    public boolean isBlocked() {
        return blocked;
    }

    public void setBaseUrl(String url) {
        this.baseUrl = url;
    }

    /**
     * Only 1 sets blocked; any other int, such as 0, -1 or 2, clears it.
     */
    public void setBlocked(int isBlocked) {
        this.blocked = (1 == isBlocked);
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setJId(String jId) {
        this.jId = jId;
    }

    public void setLocation(Location loc) {
        this.location = loc;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * Builds the jid on the same fixed service domain that Contact.getJidFromNode uses.
     */
    public void setNode(String node) {
        this.jId = node + "@xmpp.messenger.example";
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setWeiboId(String weiboId) {
        this.weiboId = weiboId;
    }

    @Override
    public String toString() {
        return "LocalUser [jId=" + jId + ", email=" + email + ", nickName="
                + nickName + ", password=" + password + ", portrait="
                + portrait + ", signature=" + signature + ", gender=" + gender
                + ", baseUrl=" + baseUrl + ", loginType=" + loginType
                + ", city=" + city + ", blocked=" + blocked + ", location="
                + location + "]";
    }

    /**
     * Most strings are taken only when non-empty, loginType only when not -1, and location only
     * when non-null. weiboId is left untouched.
     */
    public void update(LocalUser user) {
        if (!TextUtils.isEmpty(user.getBaseUrl())) {
            this.baseUrl = user.getBaseUrl();
        }
        if (!TextUtils.isEmpty(user.getCity())) {
            this.city = user.getCity();
        }
        if (!TextUtils.isEmpty(user.getEmail())) {
            this.email = user.getEmail();
        }
        if (!TextUtils.isEmpty(user.getGender())) {
            this.gender = user.getGender();
        }
        if (!TextUtils.isEmpty(user.getJId())) {
            this.jId = user.getJId();
        }
        if (!TextUtils.isEmpty(user.getNickName())) {
            this.nickName = user.getNickName();
        }
        if (!TextUtils.isEmpty(user.getPortrait())) {
            this.portrait = user.getPortrait();
        }
        if (!TextUtils.isEmpty(user.getPassword())) {
            this.password = user.getPassword();
        }
        // The signature is always replaced, even by null or an empty string, and the literal text
        // null becomes an empty signature.
        if ("null".equals(user.getSignature())) {
            this.signature = "";
        } else {
            this.signature = user.getSignature();
        }
        if (user.getLoginType() != -1) {
            this.loginType = user.getLoginType();
        }
        // blocked has no unset value, so it is always copied.
        this.blocked = user.blocked;
        if (user.getLocation() != null) {
            this.location = user.getLocation();
        }
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The order must match LocalUser(Parcel). The int written before the location tells the
        // reader whether a Location follows.
        ParcelUtils.writeStringToParcel(out, this.jId);
        ParcelUtils.writeStringToParcel(out, this.email);
        ParcelUtils.writeStringToParcel(out, this.nickName);
        ParcelUtils.writeStringToParcel(out, this.password);
        ParcelUtils.writeStringToParcel(out, this.portrait);
        ParcelUtils.writeStringToParcel(out, this.signature);
        ParcelUtils.writeStringToParcel(out, this.gender);
        ParcelUtils.writeStringToParcel(out, this.city);
        if (this.location != null) {
            out.writeInt(1);
            out.writeParcelable(this.location, flags);
        } else {
            out.writeInt(0);
        }
    }

    /**
     * Which field of the local user is edited.
     */
    public enum EditType {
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
}
