/*
 * Serializable description of one media part of a resource: type, thumbnail URL, source path, a
 * video marker kept as a string, and an audio flag.
 */
package cn.galvito.andpodsop.entity.net;

import android.text.TextUtils;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class SourceInfo implements Serializable {

    @SerializedName("type")
    private String type;

    @SerializedName("imgUrl")
    private String thumbnailImage;

    /**
     * The sourceUrl key maps to path, which ResourceInfo.hasOpenAnimation checks for emptiness.
     */
    @SerializedName("sourceUrl")
    private String path;

    //isVideo  meida 类型 ，VIDEO,
    @SerializedName("isVideo")
    private String isVideo;

    @SerializedName("hasAudio")
    private boolean hasAudio;

    public String getIsVideo() {
        return isVideo;
    }

    public String getPath() {
        return path;
    }

    public String getThumbnailImage() {
        return thumbnailImage;
    }

    /**
     * A null or empty type both come back as "", so callers can compare the result without a null
     * check.
     */
    public String getType() {
        return TextUtils.isEmpty(type) ? "" : type;
    }

    public boolean isHasAudio() {
        return hasAudio;
    }

    public void setHasAudio(boolean hasAudio) {
        this.hasAudio = hasAudio;
    }

    public void setIsVideo(String isVideo) {
        this.isVideo = isVideo;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setThumbnailImage(String thumbnailImage) {
        this.thumbnailImage = thumbnailImage;
    }

    public void setType(String type) {
        this.type = type;
    }

}
