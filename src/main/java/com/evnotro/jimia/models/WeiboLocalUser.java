package com.evnotro.jimia.models;

/**
 * Reply of the Weibo register: the new local user and its Weibo access token.
 */
public class WeiboLocalUser implements JimiType {

    private String token;
    private LocalUser localUser;

    public LocalUser getLocalUser() {
        return localUser;
    }

    public String getToken() {
        return token;
    }

    public void setLocalUser(LocalUser localUser) {
        this.localUser = localUser;
    }

    public void setToken(String token) {
        this.token = token;
    }

}
