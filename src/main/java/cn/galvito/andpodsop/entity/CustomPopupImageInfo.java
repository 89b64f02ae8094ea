/*
 * Describes a media file picked for the custom popup: its path, mime type, duration and whether it
 * is a video. isGif and isImage classify it from the mime type and the video flag, and an item
 * counts as an image only when it is neither a video nor a GIF.
 */
package cn.galvito.andpodsop.entity;

import java.io.Serializable;
import java.util.Locale;

public class CustomPopupImageInfo implements Serializable {
    private long duration;
    private String mimeType;
    private boolean isVideo;
    private String path;

    public CustomPopupImageInfo(long duration, String mimeType, boolean isVideo, String path, String name) {
        this.duration = duration;
        this.mimeType = mimeType;
        this.isVideo = isVideo;
        this.path = path;
    }


    public long getDuration() {
        return duration;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getPath() {
        return path;
    }

    public boolean isGif() {
        // Case-insensitive substring test using Locale.ROOT, so "image/GIF" counts as a GIF on any
        // device locale; mimeType must be set before this is called, because it is lowercased
        // directly.
        return mimeType.toLowerCase(Locale.ROOT).contains("gif");
    }

    public boolean isImage() {
        // Example: mimeType "image/png" with isVideo false gives true; "image/gif" gives false
        // because isGif is true.
        return !isVideo && !isGif();
    }

    public boolean isVideo() {
        return isVideo;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setVideo(boolean video) {
        isVideo = video;
    }
}
