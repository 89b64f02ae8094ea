/*
 * Room row for one headset popup look: background and popup animation images, headset still images
 * or a headset animation, theme, text colour, corner radius, and creator and share details. Beyond
 * storage it answers display questions: getItemType picks a TYPE_ constant from the in-memory
 * HeadsetInfo and getPopupEnum, isFree weighs styleLevel against any paid content, and
 * getDisplayName adds the id to default-named custom styles. setDeviceConfig pushes one device
 * config into both headset image holders, creating empty holders first when either is null.
 */
package cn.galvito.andpodsop.db.entity;

import android.text.TextUtils;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.app.AppContext;
import cn.galvito.andpodsop.entity.CustomPopupImageInfo;
import cn.galvito.andpodsop.entity.DeviceConfig;
import cn.galvito.andpodsop.entity.HeadsetAnimationImage;
import cn.galvito.andpodsop.entity.HeadsetImageItemImpl;
import cn.galvito.andpodsop.entity.HeadsetInfo;
import cn.galvito.andpodsop.entity.HeadsetStyleEnum;
import cn.galvito.andpodsop.entity.PopupEnum;
import cn.galvito.andpodsop.entity.ThemeEnum;

import java.io.Serializable;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 弹窗实体类
 */
@Entity
public class PopupStyle implements Serializable, MultiItemEntity {

    /**
     * styleLevel values. isFree accepts only 0 or 1, so for a style with paid content both
     * LEVEL_VIP and the default -1 mean not free.
     */
    public static final int LEVEL_FREE = 0;
    public static final int LEVEL_AD = 1;
    public static final int LEVEL_VIP = 2;

    /**
     * 本地自定义
     */
    public static final int STATE_LOCAL_CUSTOM = 0;
    public static final int STATE_COLLECT = 1;

    /**
     * Values returned by getItemType; TYPE_TWS is also the fallback when no device config is
     * known.
     */
    public static final int TYPE_TWS = 1;
    public static final int TYPE_ANIMATION = 2;
    public static final int TYPE_BEATS = 3;

    /**
     * Starts as STATIC, and setHeadsetStyleEnum ignores null, so a null argument keeps the current
     * value.
     */
    @ColumnInfo
    private HeadsetStyleEnum headsetStyleEnum = HeadsetStyleEnum.STATIC;

    /**
     * Neither stored by Room nor serialized, so after a load or deserialization it is null and
     * getItemType answers TYPE_TWS until setHeadsetInfo is called.
     */
    @Ignore
    private transient HeadsetInfo headsetInfo;

    @ColumnInfo
    private int styleLevel = -1;
    @ColumnInfo
    private CustomPopupImageInfo backgroundInfo;
    @ColumnInfo
    private CustomPopupImageInfo popupAnimationInfo;
    @ColumnInfo
    private boolean select;
    @ColumnInfo
    private String tags;
    @ColumnInfo
    private String describe;
    @ColumnInfo
    private String name;
    @ColumnInfo
    private int roundRadius;
    /**
     * These start as empty holders so isSuperPopup and setDeviceConfig have objects to use; both
     * methods also cope if a setter stored null.
     */
    @ColumnInfo
    private HeadsetAnimationImage headsetAnimationImage = new HeadsetAnimationImage("", "");
    @ColumnInfo
    private HeadsetImageItemImpl headsetImageItem = new HeadsetImageItemImpl("", "", "", "");
    /**
     * 0：表示自定义
     * 1: 表示收藏
     */
    @ColumnInfo
    private int popupState;
    @ColumnInfo
    private String creator;
    @ColumnInfo
    private String creatorId;
    @ColumnInfo
    private ThemeEnum theme;
    @ColumnInfo
    private String shareCode;
    @ColumnInfo
    private String downTime;
    @ColumnInfo
    private int textColor;
    /**
     * 主键ID
     */
    @PrimaryKey(autoGenerate = true)
    private int styleId;

    /**
     * 已经过时了
     */
    @Deprecated
    @ColumnInfo
    private PopupEnum popupEnum;

    public CustomPopupImageInfo getBackgroundInfo() {
        return backgroundInfo;
    }

    public String getCreator() {
        return creator;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public String getDescribe() {
        return describe;
    }


    /**
     * Compares against the customTheme string of the current locale, so name must be non-null. On
     * a match, "#" and the id are appended: that string with styleId 7 shows as the string
     * followed by "#7", which tells several default-named custom styles apart.
     */
    public String getDisplayName() {
        if (name.equals(AppContext.getContext().getString(R.string.customTheme))) {
            return name + "#" + styleId;
        }
        return name;
    }

    public String getDownTime() {
        return downTime;
    }

    public HeadsetAnimationImage getHeadsetAnimationImage() {
        return headsetAnimationImage;
    }

    public HeadsetImageItemImpl getHeadsetImageItem() {
        return headsetImageItem;
    }

    @Ignore
    public HeadsetInfo getHeadsetInfo() {
        return headsetInfo;
    }

    public HeadsetStyleEnum getHeadsetStyleEnum() {
        return headsetStyleEnum;
    }

    @Override
    @Ignore
    public int getItemType() {
        // Returns TYPE_TWS (1) when the headset info, device type or device config is missing.
        // With a config, a non-TWS device gives TYPE_BEATS (3). A TWS device gives TYPE_ANIMATION
        // (2) only if getPopupEnum is ANIMATION, which needs styleId -1; otherwise it gives
        // TYPE_TWS.
        if (this.getHeadsetInfo() != null && this.getHeadsetInfo().getDeviceType() != null && this.getHeadsetInfo().getDeviceType().getDeviceConfig() != null) {
            if (this.getHeadsetInfo().getDeviceType().getDeviceConfig().isTWS()) {
                if (getPopupEnum() == PopupEnum.ANIMATION) {
                    return TYPE_ANIMATION;
                }
                return TYPE_TWS;

            } else {
                return TYPE_BEATS;
            }
        } else {
            return TYPE_TWS;
        }
    }

    public String getName() {
        return name;
    }


    public CustomPopupImageInfo getPopupAnimationInfo() {
        return popupAnimationInfo;
    }

    public PopupEnum getPopupEnum() {
        // Any styleId except -1 reports CUSTOM whatever popupEnum holds. A stored row, or
        // PopupStyle(PopupEnum.ANIMATION) whose styleId stays 0, gives CUSTOM;
        // PopupStyle(PopupEnum.ANIMATION, name) sets -1 and gives ANIMATION.
        if (styleId != -1) {
            return PopupEnum.CUSTOM;
        }
        return popupEnum;
    }

    public int getPopupState() {
        return popupState;
    }

    public int getRoundRadius() {
        return roundRadius;
    }

    public String getShareCode() {
        return shareCode;
    }

    public int getStyleId() {
        return styleId;
    }

    public int getStyleLevel() {
        return styleLevel;
    }

    public String getTags() {
        return tags;
    }

    public int getTextColor() {
        return textColor;
    }

    public ThemeEnum getTheme() {
        return theme;
    }

    public void initHeadsetImageItem(DeviceConfig deviceConfig) {
        setDeviceConfig(deviceConfig);
    }

    /**
     * 收费样式
     */
    public boolean isFree() {
        // Paid content means a super popup, a non-empty popup animation path, a background that is
        // not an image, or a headset animation; popupAnimationInfo and backgroundInfo must be
        // non-null here. Without paid content the style is free. With it, only levels 0 and 1
        // pass, so level 2 or the default -1 gives false.
        if (isSuperPopup() || !TextUtils.isEmpty(popupAnimationInfo.getPath()) || !backgroundInfo.isImage() || isHeadsetAnimation()) {
            if (styleLevel >= 0 && styleLevel < LEVEL_VIP) {
                return true;
            }
            return false;
        } else {
            return true;
        }
    }

    public boolean isHeadsetAnimation() {
        return headsetStyleEnum == HeadsetStyleEnum.ANIMATION;
    }

    public boolean isSelect() {
        return select;
    }

    public boolean isSuperPopup() {
        // True when either the headset animation's real case GIF or the headset image's real case
        // image is non-empty. A null holder counts as empty, so the default empty holders give
        // false.
        if (headsetAnimationImage == null || TextUtils.isEmpty(headsetAnimationImage.getRealCaseGif())) {
            if (headsetImageItem == null || TextUtils.isEmpty(headsetImageItem.getRealCaseImage())) {
                return false;
            }
        }
        return true;
    }

    public void setBackgroundInfo(CustomPopupImageInfo backgroundInfo) {
        this.backgroundInfo = backgroundInfo;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public void setDeviceConfig(DeviceConfig deviceConfig) {
        // Null holders are replaced with empty ones first so both calls below have a target; the
        // same config goes to the image item and to the animation image.
        if (headsetImageItem == null) {
            headsetImageItem = new HeadsetImageItemImpl("", "", "", "");
        }
        if (headsetAnimationImage == null) {
            headsetAnimationImage = new HeadsetAnimationImage("", "");
        }
        this.headsetImageItem.setDeviceConfig(deviceConfig);
        this.headsetAnimationImage.setHeadsetEnum(deviceConfig);
    }

    public void setDownTime(String downTime) {
        this.downTime = downTime;
    }

    public void setHeadsetAnimationImage(HeadsetAnimationImage headsetAnimationImage) {
        this.headsetAnimationImage = headsetAnimationImage;
    }

    public void setHeadsetImageItem(HeadsetImageItemImpl headsetImageItem) {
        this.headsetImageItem = headsetImageItem;
    }

    @Ignore
    public void setHeadsetInfo(HeadsetInfo headsetInfo) {
        this.headsetInfo = headsetInfo;
    }

    public void setHeadsetStyleEnum(HeadsetStyleEnum headsetStyleEnum) {
        if (headsetStyleEnum == null) {
            return;
        }
        this.headsetStyleEnum = headsetStyleEnum;
    }

    public void setName(String name) {
        this.name = name;
    }


    public void setPopupAnimationInfo(CustomPopupImageInfo popupAnimationInfo) {
        this.popupAnimationInfo = popupAnimationInfo;
    }

    public void setPopupEnum(PopupEnum popupEnum) {
        this.popupEnum = popupEnum;
    }

    public void setPopupState(int popupState) {
        this.popupState = popupState;
    }

    public void setRoundRadius(int roundRadius) {
        this.roundRadius = roundRadius;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public void setShareCode(String shareCode) {
        this.shareCode = shareCode;
    }

    /**
     * Setting -1 makes getPopupEnum report the stored popupEnum instead of CUSTOM.
     */
    public void setStyleId(int styleId) {
        this.styleId = styleId;
    }

    public void setStyleLevel(int styleLevel) {
        this.styleLevel = styleLevel;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setTheme(ThemeEnum theme) {
        this.theme = theme;
    }

    @Ignore
    public PopupStyle(PopupEnum popupEnum) {
        this.popupEnum = popupEnum;
    }

    @Ignore
    public PopupStyle(PopupEnum popupEnum, String name) {
        this.popupEnum = popupEnum;
        this.name = name;
        this.styleId = -1;
    }

    /**
     * No-argument constructor that Room uses to build loaded rows; Room skips the Ignore
     * constructors.
     */
    public PopupStyle() {
    }
}
