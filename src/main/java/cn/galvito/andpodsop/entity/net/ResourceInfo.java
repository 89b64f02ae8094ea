/*
 * Serializable entity describing one downloadable popup resource: its identity, author, cover,
 * tags, access level and audit state, plus optional sticker, open-animation and pop media parts.
 * Two derived checks combine fields. animationHeadsetImage asks the sticker whether it is dynamic.
 * hasOpenAnimation needs both a type of at least POPUP_OPEN and a non-empty open media path. Every
 * field except dataType and itemType carries a SerializedName key string; those two change only through their
 * setters.
 */
package cn.galvito.andpodsop.entity.net;

import android.text.TextUtils;

import cn.galvito.andpodsop.entity.PlazaTag;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * 代表取得资源文件信息
 */
public class ResourceInfo implements Serializable {
    //"level":0  //-- 免费   0 - 广告   1    vip   2
    public final static int RESOURCE_LEVEL_FREE = 0;
    public final static int RESOURCE_LEVEL_AD = 1;
    public final static int RESOURCE_LEVEL_VIP = 2;

    //audit 0: 提交审核中   1: 已发布  2： 未通过   -1 拒绝
    public final static int RESOURCE_AUDIT_REJECT = -1;
    public final static int RESOURCE_AUDIT_TODO = 0;
    public final static int RESOURCE_AUDIT_PASS = 1;
    public final static int RESOURCE_AUDIT_FAILED = 2;

    //type  0. 有static图片 1.有动画数据  2.有open也有animation
    public final static int POPUP_STATIC = 0;
    public final static int POPUP_ANIMATION = 1;
    /**
     * POPUP_OPEN and POPUP_SUPER are the two types hasOpenAnimation accepts, because it tests type
     * >= POPUP_OPEN.
     */
    public final static int POPUP_OPEN = 2;
    public final static int POPUP_SUPER = 3;

    /**
     * Unlike the other fields it has no SerializedName key; only setDataType assigns it, so it stays null
     * until then.
     */
    private String dataType;

    @SerializedName("type")
    private int type;

    @SerializedName("id")
    private long id;
    @SerializedName("title")
    private String title;
    @SerializedName("des")
    private String des;

    //"level": 1,    //广告 还是 免费 vip
    @SerializedName("level")
    private int level;

    @SerializedName("headImgUrl")
    private String headImgUrl;

    //分享额度
    @SerializedName("shareCount")
    private String shareCount;

    @SerializedName("createTime")
    private long createTime;

    /**
     * Keyed as tags but exposed as getPlazaTag/setPlazaTag; null until assigned.
     */
    @SerializedName("tags")
    private List<PlazaTag> plazaTag;

    //作者
    @SerializedName("author")
    private String author;

    @SerializedName("code")
    private String code;

    // 封面图
    @SerializedName("coverImage")
    private String coverImage;

    /**静态图信息*/
    @SerializedName("sticker")
    private HeadsetSticker sticker;

    /**打开动画信息*/
    @SerializedName("open")
    private SourceInfo open;

    /**静态图动画信息*/
    @SerializedName("pop")
    private SourceInfo pop;

    @SerializedName("audit")
    private int audit;

    @SerializedName("config")
    private PopupOtherConfig popupOtherConfig;

    /**
     * Not keyed and separate from the popup type field; it starts at 0 and changes only through
     * setItemType.
     */
    private int itemType;

    /**
     * The only constructor sets just the cover image, so every other field keeps its default
     * (null, 0 or false) until a setter runs.
     */
    public ResourceInfo(String coverImage) {
        this.coverImage = coverImage;
    }

    /**
     * True only when a sticker is present and reports itself dynamic; a null sticker gives false
     * instead of throwing.
     */
    public boolean animationHeadsetImage() {
        return sticker != null && sticker.isDynamic();
    }

    public int getAudit() {
        return audit;
    }

    public String getAuthor() {
        return author;
    }

    public String getCode() {
        return code;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getDataType() {
        return dataType;
    }

    public String getDes() {
        return des;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public long getId() {
        return id;
    }

    public int getItemType() {
        return itemType;
    }

    public int getLevel() {
        return level;
    }

    public SourceInfo getOpen() {
        return open;
    }

    public List<PlazaTag> getPlazaTag() {
        return plazaTag;
    }

    public SourceInfo getPop() {
        return pop;
    }

    public PopupOtherConfig getPopupOtherConfig() {
        return popupOtherConfig;
    }

    public String getShareCount() {
        return shareCount;
    }

    public HeadsetSticker getSticker() {
        return sticker;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    /**
     * Both parts must hold: type must be POPUP_OPEN or above (2 or 3), and the open media must
     * exist with a non-empty path. Example: type 1 with a valid open path gives false, type 3 with
     * an empty open path gives false, and type 2 with a path gives true.
     */
    public boolean hasOpenAnimation() {
        return type >= POPUP_OPEN && (open != null && !TextUtils.isEmpty(open.getPath()));
    }

    public void setAudit(int audit) {
        this.audit = audit;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setOpen(SourceInfo open) {
        this.open = open;
    }

    public void setPlazaTag(List<PlazaTag> plazaTag) {
        this.plazaTag = plazaTag;
    }

    public void setPop(SourceInfo pop) {
        this.pop = pop;
    }

    public void setPopupOtherConfig(PopupOtherConfig popupOtherConfig) {
        this.popupOtherConfig = popupOtherConfig;
    }

    public void setShareCount(String shareCount) {
        this.shareCount = shareCount;
    }

    public void setSticker(HeadsetSticker sticker) {
        this.sticker = sticker;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

}
