/*
 * Groups one HeadsetGifStick per headset family under fields that each carry a SerializedName annotation with
 * its own key string. The class only stores and returns these objects, and any field never set
 * stays null.
 */
package cn.galvito.andpodsop.entity;

import com.google.gson.annotations.SerializedName;

public class HeadsetGifMerge {
    @SerializedName("ap1")
    private HeadsetGifStick ap1;
    @SerializedName("ap3")
    private HeadsetGifStick ap3;
    /**
     * The key strings are lowercase and can differ from the field names, so renaming apMax or
     * apPro2 leaves the keys "apmax" and "appro2" as they are.
     */
    @SerializedName("apmax")
    private HeadsetGifStick apMax;
    @SerializedName("appro")
    private HeadsetGifStick apPro;
    @SerializedName("appro2")
    private HeadsetGifStick apPro2;
    @SerializedName("pbpro")
    private HeadsetGifStick pbPro;

    public HeadsetGifStick getAp1() {
        return ap1;
    }

    public HeadsetGifStick getAp3() {
        return ap3;
    }

    public HeadsetGifStick getApMax() {
        return apMax;
    }

    public HeadsetGifStick getApPro() {
        return apPro;
    }

    public HeadsetGifStick getApPro2() {
        return apPro2;
    }

    public HeadsetGifStick getPbPro() {
        return pbPro;
    }

    public void setAp1(HeadsetGifStick ap1) {
        this.ap1 = ap1;
    }

    public void setAp3(HeadsetGifStick ap3) {
        this.ap3 = ap3;
    }

    public void setApMax(HeadsetGifStick apMax) {
        this.apMax = apMax;
    }

    public void setApPro(HeadsetGifStick apPro) {
        this.apPro = apPro;
    }

    public void setApPro2(HeadsetGifStick apPro2) {
        this.apPro2 = apPro2;
    }

    public void setPbPro(HeadsetGifStick pbPro) {
        this.pbPro = pbPro;
    }
}
