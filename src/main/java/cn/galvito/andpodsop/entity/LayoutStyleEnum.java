/*
 * Lists the layouts of the battery notification: icons, one line of text, or text with a battery
 * row per part. A constant is persisted by its name.
 */
package cn.galvito.andpodsop.entity;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.app.AppContext;

import java.io.Serializable;

public enum LayoutStyleEnum implements BaseChooseItem<LayoutStyleEnum>, GsonEnum<LayoutStyleEnum>, Serializable {
    ICON(R.string.layout_style_icon),
    TEXT(R.string.layout_style_text),
    TEXT_WITH_BATTERY(R.string.layout_style_text_with_battery);

    private final int nameRes;

    LayoutStyleEnum(int nameRes) {
        this.nameRes = nameRes;
    }

    @Override
    public String getDisplayName() {
        return AppContext.getString(nameRes);
    }

    @Override
    public String getSummary() {
        return AppContext.getString(nameRes);
    }

    @Override
    public LayoutStyleEnum getValue() {
        return this;
    }

    @Override
    public String serialize() {
        return name();
    }

    @Override
    public LayoutStyleEnum deserialize(String value) {
        return valueOf(value);
    }
}
