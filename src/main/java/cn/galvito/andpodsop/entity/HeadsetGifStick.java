/*
 * Pairs a headset animation string with a case animation string, and reports through caseEncrypt
 * and headsetEncrypt whether each one is present.
 */
package cn.galvito.andpodsop.entity;

import android.text.TextUtils;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class HeadsetGifStick implements IAnimationInfo, Serializable {
    @SerializedName("headset")
    private String headsetGif;
    @SerializedName("case")
    private String caseGif;

    public HeadsetGifStick(String headsetGif, String caseGif) {
        this.headsetGif = headsetGif;
        this.caseGif = caseGif;
    }

    @Override
    public boolean caseEncrypt() {
        // TextUtils.isEmpty treats both null and "" as empty, so either value makes this false.
        return !TextUtils.isEmpty(caseGif);
    }

    @Override
    public String getCaseGif() {
        return caseGif;
    }

    @Override
    public String getHeadsetGif() {
        return headsetGif;
    }

    @Override
    public String getRealHeadsetGif() {
        // Applies no change and returns the same string as getHeadsetGif.
        return getHeadsetGif();
    }

    @Override
    public boolean headsetEncrypt() {
        return !TextUtils.isEmpty(headsetGif);
    }

    public void setCaseGif(String caseGif) {
        this.caseGif = caseGif;
    }

    public void setHeadsetGif(String headsetGif) {
        this.headsetGif = headsetGif;
    }
}
