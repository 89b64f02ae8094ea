/*
 * Lists the app theme choices, each with a string resource for its name and summary and a drawable
 * for its icon; FOLLOW_SYSTEM reuses LIGHT's drawable. widgetTheme narrows the choice to LIGHT and
 * DARK. A constant is persisted as its name.
 */
package cn.galvito.andpodsop.entity;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.app.AppContext;

import java.io.Serializable;

public enum ThemeEnum implements BaseChooseItem<ThemeEnum>, GsonEnum<ThemeEnum>, Serializable {
    /**
     * 浅色主题
     */
    LIGHT(R.string.pref_theme_light, R.drawable.ic_theme_light),
    /**
     * 深色主题
     */
    DARK(R.string.pref_theme_dark, R.drawable.ic_theme_dark),
    /**
     * 跟随系统
     */
    FOLLOW_SYSTEM(R.string.pref_theme_system, R.drawable.ic_theme_light),
    ;
    /**
     * widgetTheme holds LIGHT and DARK only, so FOLLOW_SYSTEM is not in it, though values() still
     * includes it.
     */
    public static ThemeEnum[] widgetTheme =new ThemeEnum[]{LIGHT, DARK};
    private final int nameRes;
    private final int imageRes;

    ThemeEnum(int nameRes, int imageRes) {
        this.nameRes = nameRes;
        this.imageRes = imageRes;
    }


    @Override
    public String getDisplayName() {
        return AppContext.getString(nameRes);
    }

    public int getImageRes() {
        return imageRes;
    }

    public int getNameRes() {
        return nameRes;
    }

    @Override
    public String getSummary() {
        return AppContext.getString(nameRes);
    }

    @Override
    public ThemeEnum getValue() {
        return this;
    }

    @Override
    public String serialize() {
        return name();
    }

    @Override
    public ThemeEnum deserialize(String str) {
        // valueOf throws for an unknown or null name with no fallback, so a stored name must
        // exactly match LIGHT, DARK or FOLLOW_SYSTEM.
        ThemeEnum theme = valueOf(str);
        return theme;
    }
}
