/*
 * Describes an app update offered to the user, mapped from JSON through the SerializedName keys. It is
 * Serializable so the whole object can be passed between components. hint holds one of the TIP
 * constants, ranging from silent through prompt to forced update. The two booleans carry no
 * SerializedName annotation, unlike every other field.
 */
package cn.galvito.andpodsop.entity;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class VersionInfo implements Serializable {
    /**
     * Values for hint are 0 silent, 1 prompt and 2 forced update. setHint does no range check, so
     * any other int passes through unchanged.
     */
    public static final int TIP_SLIENCE = 0; // 静默
    public static final int TIP_WEAK = 1;    // 提示
    public static final int TIP_STRONGER = 2; // 强更

    private boolean justFeatherDescribe;
    private boolean showNoRemind;
    @SerializedName("versionCode")
    private int versionCode;
    /**
     * These field names differ from their JSON keys: versionName is read from version, downloadUrl
     * from download, jumpLink from link and fileMD5 from md5.
     */
    @SerializedName("version")
    private String versionName;
    @SerializedName("desc")
    private String desc;
    @SerializedName("download")
    private String downloadUrl;
    @SerializedName("link")
    private String jumpLink;
    /**
     * Holds the download's MD5 as given in the payload; nothing in this type checks it against a
     * file.
     */
    @SerializedName("md5")
    private String fileMD5;
    @SerializedName("createTime")
    private String createTime;
    @SerializedName("hint")
    private int hint;

    public String getCreateTime() {
        return createTime;
    }

    public String getDesc() {
        return desc;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getFileMD5() {
        return fileMD5;
    }

    public int getHint() {
        return hint;
    }

    public String getJumpLink() {
        return jumpLink;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public boolean isJustFeatherDescribe() {
        return justFeatherDescribe;
    }

    public boolean isShowNoRemind() {
        return showNoRemind;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setFileMD5(String fileMD5) {
        this.fileMD5 = fileMD5;
    }

    public void setHint(int hint) {
        this.hint = hint;
    }

    public void setJumpLink(String jumpLink) {
        this.jumpLink = jumpLink;
    }

    public void setJustFeatherDescribe(boolean justFeatherDescribe) {
        this.justFeatherDescribe = justFeatherDescribe;
    }

    public void setShowNoRemind(boolean showNoRemind) {
        this.showNoRemind = showNoRemind;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
