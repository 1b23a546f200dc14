/*
 * Holds one video as parsed from a feed page; no equals is defined here, so MainActivity finds a
 * picked video in the fragments' lists by identity.
 */
package com.jalvelix.cipro.models;

/**
 * One video of the channel's feeds. Every value is kept as the feed's string.
 */
public class Video {

    private String title;
    private String idvideo;
    private String description;
    private String thumbUrl;
    /**
     * The player's default link taken from the feed.
     */
    private String url;
    private String likeCount;
    /**
     * VideosFragment fills every field except rating and viewcounter, which stay null on its
     * videos.
     */
    private String rating;
    private String viewcounter;
    /**
     * The feed's uploaded value as received; the tests expect a row to show 03/02/2013 for a feed
     * value and No disponible for 2013-02-01.
     */
    private String datecreation;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIdvideo() {
        return idvideo;
    }

    public void setIdvideo(String idvideo) {
        this.idvideo = idvideo;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(String likeCount) {
        this.likeCount = likeCount;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getViewcounter() {
        return viewcounter;
    }

    public void setViewcounter(String viewcounter) {
        this.viewcounter = viewcounter;
    }

    public String getDatecreation() {
        return datecreation;
    }

    public void setDatecreation(String datecreation) {
        this.datecreation = datecreation;
    }
}
