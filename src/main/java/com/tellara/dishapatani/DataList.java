/*
 * Holds one feed post's fields as strings, all set together by the constructor. Only fav_id can
 * change afterwards, through setFav_id; category, views, downloads and shares have no getter in
 * this class.
 */
package com.tellara.dishapatani;

import java.io.Serializable;

/**
 * One post of the feed. Serializable, as it travels to CommentActivity as an intent extra.
 */
public class DataList implements Serializable {

    /**
     * Counts such as likes are kept as strings, so callers must parse them before any arithmetic.
     */
    private String post_id, image, category, likes, views, downloads, shares, fav_id;

    public DataList(String post_id, String image, String category, String likes, String views,
                    String downloads, String shares, String fav_id) {
        this.post_id = post_id;
        this.image = image;
        this.category = category;
        this.likes = likes;
        this.views = views;
        this.downloads = downloads;
        this.shares = shares;
        this.fav_id = fav_id;
    }

    public String getPost_id() {
        return post_id;
    }

    public String getImage() {
        return image;
    }

    public String getLikes() {
        return likes;
    }

    public String getFav_id() {
        return fav_id;
    }

    public void setFav_id(String fav_id) {
        this.fav_id = fav_id;
    }
}
