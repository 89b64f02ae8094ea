/*
 * Collects the settings of a popup window: whether it shows on its own, the delay before it
 * closes, button and name texts, theme, corner radius, name position, lock-screen and landscape
 * flags, popup style, audio stream, and the app it belongs to. Some fields carry SerializedName annotations
 * with short keys and others carry none. Two getters return defaults instead of null: getNameOne
 * falls back to a string resource, and getPopupModeEnum falls back to POPUP_SELECTED. It is
 * Serializable, so every enum and field it holds must stay serializable.
 */
package cn.galvito.andpodsop.entity;

import android.text.TextUtils;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.app.AppContext;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class PopupConfig implements Serializable {
    @SerializedName("a")
    private boolean autoPopup;
    @SerializedName("b")
    private int popupDelayClose = 2;
    private boolean randomPopup;
    private boolean popupBtnOne;
    private boolean popupBtnTwo;
    private String nameOne;
    private String nameTwo;
    private HeadsetImageEnum headsetImageEnum;
    private ThemeEnum theme = ThemeEnum.FOLLOW_SYSTEM;
    @SerializedName("c")
    private int roundRadius = -1;
    @SerializedName("d")
    private NamePositionEnum namePosition = NamePositionEnum.NAME_CENTER;
    @SerializedName("e")
    private boolean popupLockScreen;
    @SerializedName("f")
    private boolean popupHorizontalScreen;
    private PopupModeEnum popupModeEnum;
    @SerializedName("popupEnum")
    private PopupEnum popupEnum = PopupEnum.STATIC;
    private String appName;
    private String appPackageName;
    @SerializedName("audioStream")
    private AudioStreamEnum audioStreamEnum = AudioStreamEnum.RING;

    public String getAppName() {
        return appName;
    }

    public String getAppPackageName() {
        return appPackageName;
    }

    public AudioStreamEnum getAudioStreamEnum() {
        return audioStreamEnum;
    }

    /**
     * TextUtils.isEmpty treats both null and "" as empty, so an unset or blanked name returns the
     * localized str_begin_use text from AppContext. nameTwo has no such fallback and can return
     * null.
     */
    public String getNameOne() {
        if (TextUtils.isEmpty(nameOne)) {
            return AppContext.getString(R.string.str_begin_use);
        }
        return nameOne;
    }

    public NamePositionEnum getNamePosition() {
        return namePosition;
    }

    public String getNameTwo() {
        return nameTwo;
    }

    public int getPopupDelayClose() {
        return popupDelayClose;
    }

    public PopupEnum getPopupEnum() {
        return popupEnum;
    }

    /**
     * A null mode, as on a new object, reads as POPUP_SELECTED, so callers never get null here.
     */
    public PopupModeEnum getPopupModeEnum() {
        return popupModeEnum == null ? PopupModeEnum.POPUP_SELECTED : popupModeEnum;
    }

    public int getRoundRadius() {
        return roundRadius;
    }

    public ThemeEnum getTheme() {
        return theme;
    }

    public boolean isAutoPopup() {
        return autoPopup;
    }

    public boolean isPopupBtnOne() {
        return popupBtnOne;
    }

    public boolean isPopupBtnTwo() {
        return popupBtnTwo;
    }

    public boolean isPopupHorizontalScreen() {
        return popupHorizontalScreen;
    }

    public boolean isPopupLockScreen() {
        return popupLockScreen;
    }

    /**
     * Returns true only for POPUP_RANDOM or POPUP_IN_ORDER. A null mode gives false, which matches
     * the POPUP_SELECTED default that getPopupModeEnum reports.
     */
    public boolean isRandomPopup() {
        if (popupModeEnum == null) {
            return false;
        }
        // Modes are matched by their localized display names, and each name is resolved through
        // AppContext on every call, not by enum identity.
        return PopupModeEnum.POPUP_RANDOM.getDisplayName().equals(popupModeEnum.getDisplayName())
                || PopupModeEnum.POPUP_IN_ORDER.getDisplayName().equals(popupModeEnum.getDisplayName());
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppPackageName(String appPackageName) {
        this.appPackageName = appPackageName;
    }

    public void setAudioStreamEnum(AudioStreamEnum audioStreamEnum) {
        this.audioStreamEnum = audioStreamEnum;
    }

    public void setAutoPopup(boolean autoPopup) {
        this.autoPopup = autoPopup;
    }

    public void setNameOne(String nameOne) {
        this.nameOne = nameOne;
    }

    public void setNamePosition(NamePositionEnum namePosition) {
        this.namePosition = namePosition;
    }

    public void setNameTwo(String nameTwo) {
        this.nameTwo = nameTwo;
    }

    public void setPopupBtnOne(boolean popupBtnOne) {
        this.popupBtnOne = popupBtnOne;
    }

    public void setPopupBtnTwo(boolean popupBtnTwo) {
        this.popupBtnTwo = popupBtnTwo;
    }

    public void setPopupDelayClose(int popupDelayClose) {
        this.popupDelayClose = popupDelayClose;
    }

    public void setPopupEnum(PopupEnum popupEnum) {
        this.popupEnum = popupEnum;
    }

    public void setPopupHorizontalScreen(boolean popupHorizontalScreen) {
        this.popupHorizontalScreen = popupHorizontalScreen;
    }

    public void setPopupLockScreen(boolean popupLockScreen) {
        this.popupLockScreen = popupLockScreen;
    }

    public void setPopupModeEnum(PopupModeEnum popupModeEnum) {
        this.popupModeEnum = popupModeEnum;
    }

    public void setRandomPopup(boolean randomPopup) {
        this.randomPopup = randomPopup;
    }

    public void setRoundRadius(int roundRadius) {
        this.roundRadius = roundRadius;
    }

    public void setTheme(ThemeEnum theme) {
        this.theme = theme;
    }
}
