/*
 * Holds a Weibo user's profile as plain fields with getters and setters and no checks.
 * WeiboPageParser fills one for a page's owner and one for each post's author, and Weibo and
 * WeiboPage carry them on.
 */
package com.evnotro.jimia.models;

/**
 * A Sina Weibo user's profile: uid, name, gender "m"/"f", picture, location, description, the
 * counts of the users followed (attention) and following (fans), and the verified mark.
 */
public class WeiboUser {

    private String uid;
    private String name;
    private String gender;
    /**
     * Null when the reply's profile_image_url is absent or null, as WeiboPageParser maps it.
     */
    private String portraitUrl;
    /**
     * Taken from the reply's location, and the signature from description; either is an empty
     * string rather than null when its key is missing.
     */
    private String address;
    private String signature;
    /**
     * Set from friends_count, and fansCount from followers_count; both stay 0 when the reply
     * leaves them out, and verified stays false.
     */
    private int attentionCount;
    private int fansCount;
    private boolean verified;

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getGender() {
        return gender;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public String getAddress() {
        return address;
    }

    public String getSignature() {
        return signature;
    }

    public int getAttentionCount() {
        return attentionCount;
    }

    public int getFansCount() {
        return fansCount;
    }

    public boolean isVerified() {
        return verified;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setAttentionCount(int attentionCount) {
        this.attentionCount = attentionCount;
    }

    public void setFansCount(int fansCount) {
        this.fansCount = fansCount;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }
}
