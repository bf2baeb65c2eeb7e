/*
 * Keeps a string id with a private and a public review text in one mutable holder; all three start
 * null.
 */
package com.veltadex.mentor.model;

/**
 * 文件描述：我的评价缓存
 */
public class ReviewCache {

    /**
     * A String, unlike the int ids in sibling classes, so compare ids with equals() rather than
     * ==.
     */
    private String id;
    private String privateReview;
    private String publicReview;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPrivateReview() {
        return privateReview;
    }

    public void setPrivateReview(String privateReview) {
        this.privateReview = privateReview;
    }

    public String getPublicReview() {
        return publicReview;
    }

    public void setPublicReview(String publicReview) {
        this.publicReview = publicReview;
    }
}
