/*
 * Holds the Weibo sign-in reply as plain fields with getters and setters, on top of Response's
 * type, result and object. JimiApi.getAuthoriseInfo reads getJID, and when it is non-null it
 * becomes the node that later calls send. JimiApi.weiboregister sends getAccess_token and getEmail
 * to the register call. Only the fields declared here are serialized: Response is not
 * Serializable, so its type, result and object come back as its no-argument constructor leaves
 * them.
 */
package com.evnotro.jimia.models;

import java.io.Serializable;

/**
 * Reply of the Weibo sign-in. A new user gets the token and need_email / need_photo; a user whose
 * Weibo account is already linked gets the token and the profile, with JID holding the node.
 */
public class SinaWeiboAuthoriseInfo extends Response implements Serializable {

    /**
     * The Weibo token that weiboregister passes on as the access_token form field.
     */
    private String access_token;
    /**
     * Boxed, so null means the reply said nothing, unlike false.
     */
    private Boolean need_email;
    private Boolean need_photo;
    /**
     * The linked account's node; null for a new Weibo user, and getAuthoriseInfo then keeps the
     * node it already had.
     */
    private String jid;
    private String email;
    private String nickname;
    private String portraitBaseUrl;
    private String portraitID;
    private String sex;
    private String signature;

    public String getAccess_token() {
        return access_token;
    }

    public Boolean getNeed_email() {
        return need_email;
    }

    public Boolean getNeed_photo() {
        return need_photo;
    }

    public String getJID() {
        return jid;
    }

    public String getEmail() {
        return email;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPortraitBaseUrl() {
        return portraitBaseUrl;
    }

    public String getPortraitID() {
        return portraitID;
    }

    public String getSex() {
        return sex;
    }

    public String getSignature() {
        return signature;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setNeed_email(Boolean need_email) {
        this.need_email = need_email;
    }

    public void setNeed_photo(Boolean need_photo) {
        this.need_photo = need_photo;
    }

    public void setJID(String jid) {
        this.jid = jid;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPortraitBaseUrl(String portraitBaseUrl) {
        this.portraitBaseUrl = portraitBaseUrl;
    }

    public void setPortraitID(String portraitID) {
        this.portraitID = portraitID;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }
}
