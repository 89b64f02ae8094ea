/*
 * Offers two choices, image or animation, each tied to a string resource id. Display name and
 * summary both resolve that same id through AppContext.getString. getValue returns the constant
 * itself, and stored values round-trip through the constant name.
 */
package cn.galvito.andpodsop.entity;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.app.AppContext;

import java.io.Serializable;

public enum HeadsetImageEnum implements BaseChooseItem<HeadsetImageEnum>, GsonEnum<HeadsetImageEnum>, Serializable {

    IMAGE(R.string.pref_image),
    ANIMATION(R.string.pref_animation);


    private final int nameRes;

    HeadsetImageEnum(int nameRes) {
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
        return AppContext.getString(this.nameRes);
    }

    @Override
    public HeadsetImageEnum getValue() {
        return this;
    }

    @Override
    public String serialize() {
        return name();
    }


    @Override
    public HeadsetImageEnum deserialize(String value) {
        // A name that matches neither constant throws IllegalArgumentException.
        return HeadsetImageEnum.valueOf(value);
    }
}
