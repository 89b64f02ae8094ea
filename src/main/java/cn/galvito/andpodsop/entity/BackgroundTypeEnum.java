/*
 * Defines the two background kinds, image or colour, as choosable options. Each label comes from a
 * string resource. Each option is written to JSON by its constant name, and deserialize reverses
 * serialize exactly, so a saved value reads back as the same constant.
 */
package cn.galvito.andpodsop.entity;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.app.AppContext;

import java.io.Serializable;

public enum BackgroundTypeEnum implements BaseChooseItem<BackgroundTypeEnum>, GsonEnum<BackgroundTypeEnum>, Serializable {
    IMAGE(R.string.background_image), COLOR(R.string.background_color);
    private final int nameRes;

    BackgroundTypeEnum(int nameRes) {
        this.nameRes = nameRes;
    }
    @Override
    public String getDisplayName() {
        return AppContext.getString(nameRes);
    }

    public int getNameRes() {
        return nameRes;
    }

    @Override
    public String getSummary() {
        return AppContext.getString(nameRes);
    }

    @Override
    public BackgroundTypeEnum getValue() {
        return this;
    }

    @Override
    public String serialize() {
        return this.name();
    }

    @Override
    public BackgroundTypeEnum deserialize(String s) {
        return BackgroundTypeEnum.valueOf(s);
    }
}
