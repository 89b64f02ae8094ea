/*
 * Lists how the headset is drawn in a popup style: a static image or an animation. getValue is the
 * BaseChooseItem value; a value above 100000 marks a choice that needs an active membership, as
 * with TapControlEnum. A constant is persisted by its name.
 */
package cn.galvito.andpodsop.entity;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.app.AppContext;

import java.io.Serializable;

public enum HeadsetStyleEnum implements BaseChooseItem<Integer>, GsonEnum<HeadsetStyleEnum>, Serializable {
    STATIC(R.string.headset_style_static, 0),
    ANIMATION(R.string.headset_style_animation, 100001);

    private final int nameRes;
    private final int value;

    HeadsetStyleEnum(int nameRes, int value) {
        this.nameRes = nameRes;
        this.value = value;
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
    public Integer getValue() {
        return value;
    }

    @Override
    public String serialize() {
        return name();
    }

    @Override
    public HeadsetStyleEnum deserialize(String value) {
        return valueOf(value);
    }
}
