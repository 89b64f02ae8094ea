/*
 * The popup settings shared along with a popup: its theme and headset style.
 */
package cn.galvito.andpodsop.entity.net;

import cn.galvito.andpodsop.entity.HeadsetStyleEnum;
import cn.galvito.andpodsop.entity.ThemeEnum;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * Pairs a theme with a headset style so both are stored or sent together under these two JSON
 * keys.
 */
public class PopupOtherConfig implements Serializable {
    @SerializedName("themeEnum")
    private ThemeEnum themeEnum;
    @SerializedName("headsetStyleEnum")
    private HeadsetStyleEnum headsetStyleEnum;

    /**
     * Neither argument is checked, so either may be null. The getters return what was passed in or
     * deserialised.
     */
    public PopupOtherConfig(ThemeEnum themeEnum, HeadsetStyleEnum headsetStyleEnum) {
        this.themeEnum = themeEnum;
        this.headsetStyleEnum = headsetStyleEnum;
    }

    public ThemeEnum getThemeEnum() {
        return themeEnum;
    }

    public HeadsetStyleEnum getHeadsetStyleEnum() {
        return headsetStyleEnum;
    }
}
