/*
 * The headset images of a shared popup: gifs when dynamic, else the static part images.
 */
package cn.galvito.andpodsop.entity.net;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * Gson fills these image URLs, and the class offers only getters. Which URLs a screen uses depends
 * on dynamic; nothing here checks that the matching URLs are present.
 */
public class HeadsetSticker implements Serializable {
    /**
     * False when the key is absent, as with any unset boolean field.
     */
    @SerializedName("dynamic")
    private boolean dynamic;
    @SerializedName("headsetUrl")
    private String headsetUrl;
    @SerializedName("caseUrl")
    private String caseUrl;
    @SerializedName("leftUrl")
    private String leftUrl;
    @SerializedName("rightUrl")
    private String rightUrl;

    public boolean isDynamic() {
        return dynamic;
    }

    public String getHeadsetUrl() {
        return headsetUrl;
    }

    public String getCaseUrl() {
        return caseUrl;
    }

    public String getLeftUrl() {
        return leftUrl;
    }

    public String getRightUrl() {
        return rightUrl;
    }
}
