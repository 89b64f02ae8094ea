/*
 * Carries one sticker entry in the JSON form Gson reads and writes. Each @SerializedName gives the
 * JSON key, and several keys differ from the field name: caseImg to caseImage, headImgUrl to
 * userImg, style to headsetEnumStr, styleLabel to headsetName and pairImg to pairImage. Gson
 * builds instances through the no-arg constructor. The seven-argument constructor builds an entry
 * from images and a headset style and leaves the other fields unset. getHeadsetEnum turns the
 * stored style text into a HeadsetEnum, and toString prints every field.
 */
package cn.galvito.andpodsop.entity;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class StickInfo implements Serializable {
    @SerializedName("caseImg")
    private String caseImage;

    @SerializedName("headsetImg")
    private String headsetImg;

    @SerializedName("id")
    private int id;

    @SerializedName("leftImg")
    private String leftImg;

    @SerializedName("rightImg")
    private String rightImg;
    @SerializedName("headsetGif")
    private String headsetGif;
    @SerializedName("caseGif")
    private String caseGif;

    @SerializedName("title")
    private String title;

    @SerializedName("uid")
    private String uid;

    /**
     * The JSON key is headImgUrl, not the field name. Renaming the field leaves the stored data
     * readable, but changing the annotation stops existing JSON from filling it.
     */
    @SerializedName("headImgUrl")
    private String userImg;

    @SerializedName("author")
    private String author;

    /**
     * The style is kept as raw text rather than as the enum, so any style string in the JSON,
     * known or not, fills this field without error. getHeadsetEnum resolves it on read.
     */
    @SerializedName("style")
    private String headsetEnumStr;

    @SerializedName("styleLabel")
    private String headsetName;

    @SerializedName("type")
    private int type;

    @SerializedName("modelId")
    private int modelId;

    @SerializedName("pairImg")
    private String pairImage;

    public StickInfo() {
    }

    /**
     * Argument order differs from field order: leftImg and rightImg come first, and headsetEnum is
     * the style name stored into headsetEnumStr. id and modelId stay 0, and title, uid, author,
     * userImg, the GIFs and pairImage stay null.
     */
    public StickInfo(String leftImg, String rightImg,
                     String caseImage, String headsetImg, String headsetEnum,
                     String headsetName, int type) {
        this.caseImage = caseImage;
        this.headsetImg = headsetImg;
        this.leftImg = leftImg;
        this.rightImg = rightImg;
        this.headsetEnumStr = headsetEnum;
        this.headsetName = headsetName;
        this.type = type;
    }


    public String getAuthor() {
        return author;
    }

    public String getCaseGif() {
        return caseGif;
    }

    public String getCaseImage() {
        return caseImage;
    }

    /**
     * Resolves on every call with no caching. HeadsetEnum.valueOf throws for a null or unmatched
     * string, and any such exception yields HeadsetEnum.UNKNOWN, so both a missing style and a
     * misspelled one map to UNKNOWN rather than failing.
     */
    public HeadsetEnum getHeadsetEnum() {
        HeadsetEnum r;
        try {
            r = HeadsetEnum.valueOf(headsetEnumStr);
        } catch (Exception e) {
            r = HeadsetEnum.UNKNOWN;
        }
        return r;
    }

    /**
     * Returns the raw stored text, which may be null or match no HeadsetEnum constant;
     * getHeadsetEnum gives the checked value.
     */
    public String getHeadsetEnumStr() {
        return headsetEnumStr;
    }

    public String getHeadsetGif() {
        return headsetGif;
    }

    public String getHeadsetImg() {
        return headsetImg;
    }

    public String getHeadsetName() {
        return headsetName;
    }

    public int getId() {
        return id;
    }

    public String getLeftImg() {
        return leftImg;
    }

    public int getModelId() {
        return modelId;
    }

    public String getPairImage() {
        return pairImage;
    }

    public String getRightImg() {
        return rightImg;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public String getUid() {
        return uid;
    }

    public String getUserImg() {
        return userImg;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setCaseGif(String caseGif) {
        this.caseGif = caseGif;
    }

    public void setCaseImage(String caseImage) {
        this.caseImage = caseImage;
    }

    public void setHeadsetEnumStr(String headsetEnumStr) {
        this.headsetEnumStr = headsetEnumStr;
    }

    public void setHeadsetGif(String headsetGif) {
        this.headsetGif = headsetGif;
    }

    public void setHeadsetImg(String headsetImg) {
        this.headsetImg = headsetImg;
    }

    public void setHeadsetName(String headsetName) {
        this.headsetName = headsetName;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLeftImg(String leftImg) {
        this.leftImg = leftImg;
    }

    public void setModelId(int modelId) {
        this.modelId = modelId;
    }

    public void setPairImage(String pairImage) {
        this.pairImage = pairImage;
    }

    public void setRightImg(String rightImg) {
        this.rightImg = rightImg;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUserImg(String userImg) {
        this.userImg = userImg;
    }

    @Override
    public String toString() {
        // Prints all sixteen fields, including uid and author, and unset strings appear as null
        // inside the quotes.
        return "StickInfo{" +
                "caseImage='" + caseImage + '\'' +
                ", headsetImg='" + headsetImg + '\'' +
                ", id=" + id +
                ", leftImg='" + leftImg + '\'' +
                ", rightImg='" + rightImg + '\'' +
                ", headsetGif='" + headsetGif + '\'' +
                ", caseGif='" + caseGif + '\'' +
                ", title='" + title + '\'' +
                ", uid='" + uid + '\'' +
                ", userImg='" + userImg + '\'' +
                ", author='" + author + '\'' +
                ", headsetEnumStr='" + headsetEnumStr + '\'' +
                ", headsetName='" + headsetName + '\'' +
                ", type=" + type +
                ", modelId=" + modelId +
                ", pairImage='" + pairImage + '\'' +
                '}';
    }
}
