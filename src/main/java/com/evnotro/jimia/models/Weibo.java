package com.evnotro.jimia.models;

/**
 * A post on Sina Weibo: its text, time, source and counts, its picture (thumbnail and original),
 * the post it passes on, and its author.
 */
public class Weibo {

    private long id;
    private long createTime;
    private String content;
    private String source;
    private String thumbnailUrl;
    private String originalUrl;
    private int commentCount;
    private int redirectCount;
    private Weibo retweet;
    private WeiboUser user;

    public long getId() {
        return id;
    }

    /** Milliseconds since the epoch. */
    public long getCreateTime() {
        return createTime;
    }

    public String getContent() {
        return content;
    }

    /** The client it was sent from, as an HTML link. */
    public String getSource() {
        return source;
    }

    /** Null when the post has no picture of its own. */
    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getOriginalUrl() {
        return originalUrl;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public int getRedirectCount() {
        return redirectCount;
    }

    /** The post this one passes on, or null for an original post. */
    public Weibo getRetweet() {
        return retweet;
    }

    public WeiboUser getUser() {
        return user;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public void setOriginalUrl(String originalUrl) {
        this.originalUrl = originalUrl;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public void setRedirectCount(int redirectCount) {
        this.redirectCount = redirectCount;
    }

    public void setRetweet(Weibo retweet) {
        this.retweet = retweet;
    }

    public void setUser(WeiboUser user) {
        this.user = user;
    }
}
