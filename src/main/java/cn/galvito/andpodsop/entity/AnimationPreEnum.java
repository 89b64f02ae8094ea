/*
 * Lists the two animation preference choices, each backed by a string resource. A choice can be
 * shown in a chooser and stored as text by its constant name.
 */
package cn.galvito.andpodsop.entity;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.app.AppContext;

import java.io.Serializable;

/**
 * Description 动画模式
 */

public enum AnimationPreEnum implements BaseChooseItem<AnimationPreEnum>, GsonEnum<AnimationPreEnum>, Serializable {
    PRE_BATTERY(R.string.pref_pre_battery),
    PRE_ANIMATION(R.string.pref_pre_animation);

    private final int nameRes;

    public static AnimationPreEnum[] iconStyleEnums = new AnimationPreEnum[]{PRE_BATTERY, PRE_ANIMATION};
    AnimationPreEnum(int nameRes) {
        this.nameRes = nameRes;
    }


    @Override
    public String getDisplayName() {
        // Display name and summary return the same string.
        return AppContext.getString(this.nameRes);
    }

    public int getNameRes() {
        return nameRes;
    }

    @Override
    public String getSummary() {
        return AppContext.getString(this.nameRes);
    }

    @Override
    public AnimationPreEnum getValue() {
        return this;
    }



    @Override
    public String serialize() {
        // name() gives the constant identifier, e.g. "PRE_ANIMATION", which deserialize accepts
        // back.
        return this.name();
    }

    @Override
    public AnimationPreEnum deserialize(String value) {
        // valueOf throws IllegalArgumentException for an unknown name and NullPointerException for
        // null. The constant this is called on plays no part.
        return valueOf(value);
    }
}
