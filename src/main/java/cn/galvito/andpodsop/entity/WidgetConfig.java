/*
 * Widget appearance settings saved under the single-letter JSON keys a to d: theme, background and
 * font transparency, and icon style.
 */
package cn.galvito.andpodsop.entity;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class WidgetConfig implements Serializable {
    @SerializedName("a")
    private ThemeEnum theme;
    /**
     * Both transparency rates are plain ints with no range check in their setters and default to
     * 0. theme and iconStyle stay null until set.
     */
    @SerializedName("b")
    private int bgTransRate;
    @SerializedName("c")
    private int fontTransRate;
    @SerializedName("d")
    private IconTypeEnum iconStyle;


    public int getBgTransRate() {
        return bgTransRate;
    }

    public int getFontTransRate() {
        return fontTransRate;
    }

    public IconTypeEnum getIconStyle() {
        return iconStyle;
    }

    public ThemeEnum getTheme() {
        return theme;
    }

    public void setBgTransRate(int bgTransRate) {
        this.bgTransRate = bgTransRate;
    }

    public void setFontTransRate(int fontTransRate) {
        this.fontTransRate = fontTransRate;
    }

    public void setIconStyle(IconTypeEnum iconStyle) {
        this.iconStyle = iconStyle;
    }

    public void setTheme(ThemeEnum theme) {
        this.theme = theme;
    }
}
