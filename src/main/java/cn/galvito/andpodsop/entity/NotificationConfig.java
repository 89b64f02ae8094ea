/*
 * Battery notification settings: the layout, the icon set and the status-bar icon. A new instance
 * shows icons with the circle status-bar icon.
 */
package cn.galvito.andpodsop.entity;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class NotificationConfig implements Serializable {
    @SerializedName("layoutStyleEnum")
    private LayoutStyleEnum layoutStyleEnum = LayoutStyleEnum.ICON;
    @SerializedName("iconStyle")
    private IconTypeEnum iconStyle;
    @SerializedName("statusBarIcon")
    private StatusBarIconEnum statusBarIcon = StatusBarIconEnum.CIRCLE;

    public NotificationConfig() {
    }

    public LayoutStyleEnum getLayoutStyleEnum() {
        return layoutStyleEnum;
    }

    public void setLayoutStyleEnum(LayoutStyleEnum layoutStyleEnum) {
        this.layoutStyleEnum = layoutStyleEnum;
    }

    public IconTypeEnum getIconStyle() {
        return iconStyle;
    }

    public StatusBarIconEnum getStatusBarIcon() {
        return statusBarIcon;
    }

    public void setStatusBarIcon(StatusBarIconEnum statusBarIcon) {
        this.statusBarIcon = statusBarIcon;
    }
}
