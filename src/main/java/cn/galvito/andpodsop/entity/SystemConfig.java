/*
 * Groups the app's persisted settings into one Gson-serializable object. The nested popup,
 * notification, widget, EQ and TTS configs are created by field initializers, so a newly
 * constructed instance hands out non-null sub-configs. The first five fields use the one-letter
 * JSON keys a to e and the rest use readable keys, so the keys, not the field names, define the
 * stored format. Most accessors are plain, but isShowListenTab also consults AppUtil.showListen
 * before the stored flag.
 */
package cn.galvito.andpodsop.entity;

import cn.galvito.andpodsop.util.AppUtil;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class SystemConfig implements Serializable {
    /**
     * 主题显示
     */
    @SerializedName("d")
    private ThemeEnum themeEnum;

    /**
     * 是否隐藏最近任务
     */
    @SerializedName("e")
    private boolean hideFromRecent;


    /**
     * The implicit no-arg constructor runs this initializer, so JSON with no a key keeps a fresh
     * PopupConfig. A value passed to setPopupConfig, null included, replaces it as given.
     */
    @SerializedName("a")
    private PopupConfig popupConfig = new PopupConfig();

    @SerializedName("b")
    private NotificationConfig notificationConfig = new NotificationConfig();

    @SerializedName("c")
    private WidgetConfig widgetConfig = new WidgetConfig();

    /**
     * 是否总是显示耳机仓
     */
    @SerializedName("caseAlwaysShow")
    private boolean caseAlwaysShow;
    /**
     * 静默模式
     */
    @SerializedName("keepSilence")
    private boolean keepSilence;
    /**
     * 默认启动页
     */
    @SerializedName("firstActivity")
    private FirstActivityEnum firstActivity;
    /**
     * 禁止弹窗提示
     */
    @SerializedName("noRemindPopup")
    private boolean noRemindPopup;
    /**
     * 禁止弹窗的code
     */
    @SerializedName("noRemindCode")
    private int noRemindCode;
    /**
     * 耳机缓存版本
     */
    @SerializedName("cacheHeadsetVersion")
    private int cacheHeadsetVersion;
    /**
     * 是否有权限提示
     */
    @SerializedName("permissionTip")
    private boolean permissionTip = true;
    /**
     * 音乐音量
     */
    @SerializedName("musicVolume")
    private int musicVolume;
    /**
     * Defaults to false. Like the other flags it is written to JSON under its own name,
     * superPopupCustom.
     */
    @SerializedName("superPopupCustom")
    private boolean superPopupCustom = false;

    /**
     * EQ配置存放在这里
     */
    @SerializedName("eqConfig")
    private EQConfig eqConfig = new EQConfig();
    //日志状态

    @SerializedName("logStatus")
    private Integer logStatus = 0;


    /**
     * Created eagerly like the other sub-configs, so a fresh instance starts with TTSConfig's
     * defaults.
     */
    @SerializedName("ttsConfig")
    private TTSConfig ttsConfig = new TTSConfig();

    /**
     * 是否显示主题的 tab
     */
    @SerializedName("showThemeTab")
    private boolean showThemeTab = true;

    /**
     * 是否显示监听的 tab
     */
    @SerializedName("showListenTab")
    private boolean showListenTab = true;

    public int getCacheHeadsetVersion() {
        return cacheHeadsetVersion;
    }

    public EQConfig getEqConfig() {
        return eqConfig;
    }

    /**
     * firstActivity has no initializer, so it is null on a fresh instance or when the JSON lacks
     * the key. Callers need their own default for that case.
     */
    public FirstActivityEnum getFirstActivity() {
        return firstActivity;
    }

    /**
     * logStatus is a boxed Integer that starts at 0. A JSON null stored under logStatus makes it
     * null, and unboxing that null throws.
     */
    public Integer getLogStatus() {
        return logStatus;
    }

    public int getMusicVolume() {
        return musicVolume;
    }

    public int getNoRemindCode() {
        return noRemindCode;
    }

    /**
     * Returns the same field as isNoRemindPopup, so both accessors always agree.
     */
    public boolean getNoRemindPopup() {
        return this.noRemindPopup;
    }

    public NotificationConfig getNotificationConfig() {
        return notificationConfig;
    }

    public PopupConfig getPopupConfig() {
        return popupConfig;
    }

    /**
     * themeEnum has no initializer and is null until set or read from key d.
     */
    public ThemeEnum getThemeEnum() {
        return themeEnum;
    }

    public TTSConfig getTtsConfig() {
        return ttsConfig;
    }

    public WidgetConfig getWidgetConfig() {
        return widgetConfig;
    }

    public boolean isCaseAlwaysShow() {
        return caseAlwaysShow;
    }

    public boolean isHideFromRecent() {
        return hideFromRecent;
    }

    public boolean isKeepSilence() {
        return keepSilence;
    }

    public boolean isNoRemindPopup() {
        return noRemindPopup;
    }

    public boolean isPermissionTip() {
        return permissionTip;
    }

    /**
     * The listen tab shows only when both AppUtil.showListen() and the stored flag are true. For
     * example, showListen false with showListenTab true returns false, while showListen true with
     * the flag true returns true.
     */
    public boolean isShowListenTab() {
        if (!AppUtil.showListen()) {
            return false;
        }
        return showListenTab;
    }

    public boolean isShowThemeTab() {
        return showThemeTab;
    }

    public boolean isSuperPopupCustom() {
        return superPopupCustom;
    }

    public void setCacheHeadsetVersion(int cacheHeadsetVersion) {
        this.cacheHeadsetVersion = cacheHeadsetVersion;
    }

    public void setCaseAlwaysShow(boolean caseAlwaysShow) {
        this.caseAlwaysShow = caseAlwaysShow;
    }

    public void setEqConfig(EQConfig eqConfig) {
        this.eqConfig = eqConfig;
    }

    public void setFirstActivity(FirstActivityEnum firstActivity) {
        this.firstActivity = firstActivity;
    }

    public void setHideFromRecent(boolean hideFromRecent) {
        this.hideFromRecent = hideFromRecent;
    }

    public void setKeepSilence(boolean keepSilence) {
        this.keepSilence = keepSilence;
    }

    public void setLogStatus(Integer logStatus) {
        this.logStatus = logStatus;
    }

    public void setMusicVolume(int musicVolume) {
        this.musicVolume = musicVolume;
    }

    public void setNoRemindCode(int noRemindCode) {
        this.noRemindCode = noRemindCode;
    }

    public void setNoRemindPopup(boolean noRemindPopup) {
        this.noRemindPopup = noRemindPopup;
    }

    public void setNotificationConfig(NotificationConfig notificationConfig) {
        this.notificationConfig = notificationConfig;
    }

    public void setPermissionTip(boolean permissionTip) {
        this.permissionTip = permissionTip;
    }

    public void setPopupConfig(PopupConfig popupConfig) {
        this.popupConfig = popupConfig;
    }

    /**
     * Stores the flag unconditionally. The AppUtil gate applies only when isShowListenTab reads
     * it, so the saved choice survives while the tab is gated off.
     */
    public void setShowListenTab(boolean showListenTab) {
        this.showListenTab = showListenTab;
    }

    public void setShowThemeTab(boolean showThemeTab) {
        this.showThemeTab = showThemeTab;
    }

    public void setSuperPopupCustom(boolean superPopupCustom) {
        this.superPopupCustom = superPopupCustom;
    }

    public void setThemeEnum(ThemeEnum themeEnum) {
        this.themeEnum = themeEnum;
    }

    public void setTtsConfig(TTSConfig ttsConfig) {
        this.ttsConfig = ttsConfig;
    }

    public void setWidgetConfig(WidgetConfig widgetConfig) {
        this.widgetConfig = widgetConfig;
    }
}
