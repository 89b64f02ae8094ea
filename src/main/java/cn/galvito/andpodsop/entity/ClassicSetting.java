/*
 * Stores the classic style's settings, with transparency starting at 255 and icon type at FLAT, so
 * a new instance is usable without calling any setter.
 */
package cn.galvito.andpodsop.entity;

import java.io.Serializable;

public class ClassicSetting implements Serializable {
    private int backgroundTransparency = 255;
    private IconTypeEnum iconType = IconTypeEnum.FLAT;

    public int getBackgroundTransparency() {
        return backgroundTransparency;
    }

    public IconTypeEnum getIconType() {
        return iconType;
    }

    /**
     * No range check is done here; the int is stored and returned as given.
     */
    public void setBackgroundTransparency(int backgroundTransparency) {
        this.backgroundTransparency = backgroundTransparency;
    }

    public void setIconType(IconTypeEnum iconType) {
        this.iconType = iconType;
    }
}
