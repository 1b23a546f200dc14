/*
 * Holds one playlist as read from the feed; when it is picked, MainActivity passes its idplaylist
 * to VideosFragment.
 */
package com.jalvelix.cipro.models;

/**
 * One of the channel's playlists. Every value is kept as the feed's string; videos is the
 * playlist's size.
 */
public class PlayList {

    private String title;
    private String datecreation;
    /**
     * The id that VideosFragment.create puts into the path of the feed request.
     */
    private String idplaylist;
    /**
     * A count held as a string; the tests expect a row to show it as Total de videos:25.
     */
    private String videos;
    private String description;
    private String thumbUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDatecreation(String datecreation) {
        this.datecreation = datecreation;
    }

    public String getIdplaylist() {
        return idplaylist;
    }

    public void setIdplaylist(String idplaylist) {
        this.idplaylist = idplaylist;
    }

    public String getVideos() {
        return videos;
    }

    public void setVideos(String videos) {
        this.videos = videos;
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
}
