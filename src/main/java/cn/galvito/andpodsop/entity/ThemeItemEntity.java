/*
 * Turns stored popup styles or downloaded theme records into flat list items. Each item carries
 * display text, image paths, a background and a view-type code exposed through MultiItemEntity.
 * The first getList works out light or dark mode from the cached config and reads default images
 * from a device built from the headset config. It then fills one item per style, falling back to
 * those defaults wherever a style's image path is empty. The second getList maps theme records and
 * sets far fewer fields. Each item keeps a reference to its source object, popupStyle or
 * popupThemeDO, so callers can reach data the flat fields do not copy.
 */
package cn.galvito.andpodsop.entity;

import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.app.AppContext;
import cn.galvito.andpodsop.db.entity.PopupStyle;
import cn.galvito.andpodsop.db.entity.PopupThemeDO;
import cn.galvito.andpodsop.entity.net.ResourceInfo;
import cn.galvito.andpodsop.util.SystemUtil;

import java.util.ArrayList;
import java.util.List;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 弹窗主题Item
 */
public class ThemeItemEntity implements MultiItemEntity {
    /**
     * 标题布局
     */
    public static final int TITLE = 0;

    /**
     * 内容布局
     */
    public static final int CONTENT = 1;
    /**
     * 设备类型 TWS
     */
    public static final int TYPE_TWS = CONTENT;
    /**
     * 设备类型 动画
     */
    public static final int TYPE_ANIMATION = TITLE + 2;
    /**
     * 设备类型 非TWS
     */
    public static final int TYPE_BEATS = TITLE + 3;
    private boolean selected;

    /**
     * Public and not assigned by either getList here; it stays null unless a caller sets it.
     */
    public ResourceInfo resourceInfo;
    private boolean video;

    /**
     * Set only when a style has no background info, and then to a transparent drawable; null
     * otherwise, including for theme-record items.
     */
    private Drawable bgDrawable;
    private String popupType;
    /**
     * Holds one of the constants above. TYPE_TWS and CONTENT share the value 1, so this number
     * alone cannot tell the two apart.
     */
    private int itemType;
    private String headsetStyle;
    private String title;
    private String themeType;
    private String videoPath;
    private boolean animationDevice;
    private String picPath;
    /**
     * Set only by the PopupStyle getList, while popupThemeDO is set only by the PopupThemeDO
     * getList, so one of the two is null on every item they build.
     */
    public PopupStyle popupStyle;
    private String bgPic;
    private String downTime;
    /**
     * id and code are filled only from theme records; style-based items keep 0 and null.
     */
    private int id;
    private String code;
    /**
     * True for items built from PopupStyle, false for those built from PopupThemeDO.
     */
    private boolean userTheme;
    /**
     * Common key across both item kinds: the style id as text for styles, and the theme code for
     * records.
     */
    private String commonCode;
    private String caseImage;
    private String leftImage;
    private String rightImage;
    private String caseGif;
    private String headsetImage;
    private String headsetGif;
    public PopupThemeDO popupThemeDO;


    /**
     * Returns a new list, empty when popupStyles is null. deviceInfo and each style's headset
     * image item are dereferenced without a check, so neither may be null.
     */
    public static List<ThemeItemEntity> getList(List<PopupStyle> popupStyles, HeadsetDataConfig deviceInfo) {
        List<ThemeItemEntity> entities = new ArrayList<>();
        if (popupStyles == null) {
            return entities;
        }
        // For dark mode, FOLLOW_SYSTEM reads the night bits of the current uiMode, DARK forces
        // true, and any other value, null included, leaves it false. The result is used only for
        // items with no background info.
        ThemeEnum themeEnum=SystemUtil.getCacheConfig().getThemeEnum();
        boolean isDarkTheme=false;
        if (ThemeEnum.FOLLOW_SYSTEM==themeEnum){
            int nightMode =AppContext.getContext().getResources().getConfiguration().uiMode
                    & Configuration.UI_MODE_NIGHT_MASK;
            isDarkTheme= nightMode==Configuration.UI_MODE_NIGHT_YES;
        }else if (themeEnum==ThemeEnum.DARK){
            isDarkTheme=true;
        }


        // A device built from deviceInfo supplies the default images and GIFs. When its type or
        // config is missing, all defaults stay null and every item keeps item type CONTENT.
        HeadsetInfo headsetInfo = DeviceInfoCreator.createBluetoothDevice(100, deviceInfo);
        String originCaseImage = null;
        String originLeftImage = null;
        String originRightImage = null;
        String originCaseGif = null;
        String originHeadsetImage = null;
        String originHeadsetGif = null;
        if (headsetInfo.getDeviceType() != null && headsetInfo.getDeviceType().getDeviceConfig() != null) {
            HeadsetImageItemImpl headsetImageItem = headsetInfo.getDeviceType().getDeviceConfig().getHeadsetImageItem();
            HeadsetGifStick headsetGifStick = headsetInfo.getDeviceType().getDeviceConfig().getHeadsetGifStick();
            if (headsetImageItem != null) {
                originHeadsetImage = headsetImageItem.getHeadsetImage();
                originCaseImage = headsetImageItem.getCaseImage();
                originLeftImage = headsetImageItem.getLeftImage();
                originRightImage = headsetImageItem.getRightImage();
            }
            if (headsetGifStick != null) {
                originHeadsetGif = headsetGifStick.getHeadsetGif();
                originCaseGif = headsetGifStick.getCaseGif();
            }
        }
        // Builds one item per style, in input order; nothing is filtered out.
        for (PopupStyle style : popupStyles) {
            HeadsetImageItemImpl headsetImageItem = style.getHeadsetImageItem();
            String caseImage = headsetImageItem.getCaseImage();
            String leftImage = headsetImageItem.getLeftImage();
            String rightImage = headsetImageItem.getRightImage();
            ThemeItemEntity entity = new ThemeItemEntity();
            entity.setDownTime(style.getDownTime());

            entity.popupStyle = style;
            // An empty display name falls back to the custom-theme string followed by the style
            // id, so id 7 gives that string with 7 appended.
            entity.setTitle(TextUtils.isEmpty(style.getDisplayName()) ? AppContext.getString(R.string.customTheme) + style.getStyleId() : style.getDisplayName());
            entity.setSelected(style.isSelect());
            // May be overwritten below with a light or dark label when the style has no background
            // info.
            entity.setThemeType(style.getTheme() != null ? style.getTheme().getDisplayName() : "");
            entity.setHeadsetStyle(style.getHeadsetStyleEnum().getDisplayName());
            entity.setPopupType(style.getPopupEnum().getDisplayName());
            entity.setAnimationDevice(deviceInfo.isAnimationDevice());
            entity.setItemType(CONTENT);
            // A TWS config with an ANIMATION popup gives TYPE_ANIMATION (2), other TWS styles give
            // CONTENT (1), and non-TWS gives TYPE_BEATS (3). Without a config, the CONTENT set
            // just above remains.
            if (headsetInfo.getDeviceType() != null && headsetInfo.getDeviceType().getDeviceConfig() != null) {
                if (headsetInfo.getDeviceType().getDeviceConfig().isTWS()) {
                    if (style.getPopupEnum() == PopupEnum.ANIMATION) {
                        entity.setItemType(TYPE_ANIMATION);
                    } else {
                        entity.setItemType(CONTENT);
                    }
                } else {
                    entity.setItemType(TYPE_BEATS);
                }
            }
            // Empty or null style paths fall back to the device defaults read before the loop. A
            // style that sets only a left image therefore still shows the default case and right
            // images.
            entity.setCaseImage(TextUtils.isEmpty(caseImage) ? originCaseImage : caseImage);
            entity.setHeadsetImage(TextUtils.isEmpty(headsetImageItem.getHeadsetImage()) ? originHeadsetImage : headsetImageItem.getHeadsetImage());
            entity.setLeftImage(TextUtils.isEmpty(leftImage) ? originLeftImage : leftImage);
            entity.setRightImage(TextUtils.isEmpty(rightImage) ? originRightImage : rightImage);
            // The GIFs always come from the device defaults; the style's own values are not
            // consulted.
            entity.setHeadsetGif(originHeadsetGif);
            entity.setCaseGif(originCaseGif);
            // With background info, the video and picture paths are exclusive: one holds the path
            // and the other is null, while bgPic always holds it.
            if (style.getBackgroundInfo() != null) {
                entity.setVideo(style.getBackgroundInfo().isVideo());
                entity.setVideoPath(style.getBackgroundInfo().isVideo() ? style.getBackgroundInfo().getPath() : null);
                entity.setPicPath(!style.getBackgroundInfo().isVideo() ? style.getBackgroundInfo().getPath() : null);
                entity.setBgPic(style.getBackgroundInfo().getPath());
            } else {
                entity.setVideo(false);
                entity.setBgDrawable(AppContext.getContext().getDrawable(R.drawable.soild_transparent));
                entity.setThemeType(AppContext.getString(isDarkTheme ? R.string.pref_theme_dark:R.string.pref_theme_light));
            }
            entity.setUserTheme(true);
            // The numeric style id becomes text here, so id 12 gives "12".
            entity.setCommonCode(String.valueOf(style.getStyleId()));
            entities.add(entity);
        }

        return entities;
    }

    public Drawable getBgDrawable() {
        return bgDrawable;
    }

    public String getBgPic() {
        return bgPic;
    }

    public String getCaseGif() {
        return caseGif;
    }

    public String getCaseImage() {
        return caseImage;
    }

    public String getCode() {
        return code;
    }

    public String getCommonCode() {
        return commonCode;
    }

    public String getDownTime() {
        return downTime;
    }

    public String getHeadsetGif() {
        return headsetGif;
    }

    public String getHeadsetImage() {
        return headsetImage;
    }

    public String getHeadsetStyle() {
        return headsetStyle;
    }

    public int getId() {
        return id;
    }

    /**
     * Exposes itemType through MultiItemEntity.
     */
    @Override
    public int getItemType() {
        return itemType;
    }

    public String getLeftImage() {
        return leftImage;
    }

    public String getPicPath() {
        return picPath;
    }

    public String getPopupType() {
        return popupType;
    }

    public String getRightImage() {
        return rightImage;
    }

    public String getThemeType() {
        return themeType;
    }

    public String getTitle() {
        return title;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public boolean isAnimationDevice() {
        return animationDevice;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isUserTheme() {
        return userTheme;
    }

    public boolean isVideo() {
        return video;
    }

    public void setAnimationDevice(boolean animationDevice) {
        this.animationDevice = animationDevice;
    }

    public void setBgDrawable(Drawable bgDrawable) {
        this.bgDrawable = bgDrawable;
    }

    public void setBgPic(String bgPic) {
        this.bgPic = bgPic;
    }

    public void setCaseGif(String caseGif) {
        this.caseGif = caseGif;
    }

    public void setCaseImage(String caseImage) {
        this.caseImage = caseImage;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCommonCode(String commonCode) {
        this.commonCode = commonCode;
    }

    public void setDownTime(String downTime) {
        this.downTime = downTime;
    }

    public void setHeadsetGif(String headsetGif) {
        this.headsetGif = headsetGif;
    }

    public void setHeadsetImage(String headsetImage) {
        this.headsetImage = headsetImage;
    }

    public void setHeadsetStyle(String headsetStyle) {
        this.headsetStyle = headsetStyle;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setLeftImage(String leftImage) {
        this.leftImage = leftImage;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }

    public void setPopupType(String popupType) {
        this.popupType = popupType;
    }

    public void setRightImage(String rightImage) {
        this.rightImage = rightImage;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setThemeType(String themeType) {
        this.themeType = themeType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUserTheme(boolean userTheme) {
        this.userTheme = userTheme;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    /**
     * Builds a log string in which each path has a fixed host prefix stripped and empty or null
     * paths print as empty. id, code, title and downTime are left out.
     */
    @Override
    public String toString() {
        return "{" +
                "selected=" + selected +
                ", video=" + video +
                ", popupType='" + popupType + '\'' +
                ", themeType='" + themeType + '\'' +
                ", itemType=" + itemType +
                ", headsetStyle='" + headsetStyle + '\'' +
                ", videoPath='" + (!TextUtils.isEmpty(videoPath) ? videoPath.replace("https://file.cdn.example", "") : "") + '\'' +
                ", picPath='" + (!TextUtils.isEmpty(picPath) ? picPath.replace("https://file.cdn.example", "") : "") + '\'' +
                ", bgPic='" + (!TextUtils.isEmpty(bgPic) ? bgPic.replace("https://file.cdn.example", "") : "") + '\'' +
                ", caseImage='" + (!TextUtils.isEmpty(caseImage) ? caseImage.replace("https://file.cdn.example", "") : "") + '\'' +
                ", leftImage='" + (!TextUtils.isEmpty(leftImage) ? leftImage.replace("https://file.cdn.example", "") : "") + '\'' +
                ", rightImage='" + (!TextUtils.isEmpty(rightImage) ? rightImage.replace("https://file.cdn.example", "") : "") + '\'' +
                ", headsetGif='" + (!TextUtils.isEmpty(headsetGif) ? headsetGif.replace("https://file.cdn.example", "") : "") + '\'' +

                ", headsetImage='" + (!TextUtils.isEmpty(headsetImage) ? headsetImage.replace("https://file.cdn.example", "") : "") + '\'' +
                ", caseGif='" + (!TextUtils.isEmpty(caseGif) ? caseGif.replace("https://file.cdn.example", "") : "") + '\'' +
                '}';
    }

    /**
     * Maps theme records one to one, and a null list gives an empty one. Only id, code, selection,
     * cover, download time and the source record are set; titles, images and paths stay null.
     */
    public static List<ThemeItemEntity> getList(List<PopupThemeDO> noMy) {
        List<ThemeItemEntity> entities = new ArrayList<>();
        if (noMy == null) {
            return entities;
        }

        for (PopupThemeDO ptdo : noMy) {
            ThemeItemEntity entity = new ThemeItemEntity();
            entity.setId(ptdo.getId());
            entity.setCode(ptdo.getCode());
            // Always TYPE_TWS, which equals CONTENT, whatever the device.
            entity.setItemType(TYPE_TWS);
            entity.setSelected(ptdo.isSelect());
            // The record's cover becomes bgPic, while video, videoPath and picPath stay unset.
            entity.setBgPic(ptdo.getRsCover());
            entity.setUserTheme(false);
            entity.setDownTime(ptdo.getDownTime());
            entity.setCommonCode(ptdo.getCode());
            entity.popupThemeDO=ptdo;

            entities.add(entity);
        }

        return entities;
    }
}
