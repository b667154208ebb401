/*
 * Carries one video's server fields as plain strings between the parsing code, the list adapters
 * and the screens. Because it is Serializable, a screen can receive it as an Intent extra, as the
 * tests do under the "array" key.
 */
package com.raldefen.romanticvideostatus.model;

import java.io.Serializable;

/** One video status as listed by the server. */
public class ModelVideoList implements Serializable {
    /**
     * Counts such as downloads, view and share stay strings. ManagerDW parses id to an int for the
     * notification id, so id must hold decimal digits when a download starts.
     */
    private String id, name, imgurl, videourl, tag, downloads, view, share, status, datetime;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getImgurl() { return imgurl; }
    public void setImgurl(String imgurl) { this.imgurl = imgurl; }
    public String getVideourl() { return videourl; }
    public void setVideourl(String videourl) { this.videourl = videourl; }
    public String getTag() { return tag; }
    public void setTag(String tag) { this.tag = tag; }
    public String getDownloads() { return downloads; }
    public void setDownloads(String downloads) { this.downloads = downloads; }
    public String getView() { return view; }
    public void setView(String view) { this.view = view; }
    public String getShare() { return share; }
    public void setShare(String share) { this.share = share; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public String getDatetime() { return datetime; }
    public void setDatetime(String datetime) { this.datetime = datetime; }
}
