package com.evnotro.jimia.models;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a Weibo user's posts, newest first, with the user when the reply names one.
 */
public class WeiboPage implements JimiType {

    private WeiboUser user;
    private List<Weibo> weibos = new ArrayList<Weibo>();

    /** Null when the reply carries no user apart from the posts' authors. */
    public WeiboUser getUser() {
        return user;
    }

    public List getWeibos() {
        return weibos;
    }

    public void setUser(WeiboUser user) {
        this.user = user;
    }
}
