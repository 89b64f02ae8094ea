/*
 * Lists where the popup shows the headset name: at the left beside the settings button, or
 * centred with the button hidden. A constant is persisted by its name.
 */
package cn.galvito.andpodsop.entity;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.app.AppContext;

import java.io.Serializable;

public enum NamePositionEnum implements BaseChooseItem<NamePositionEnum>, GsonEnum<NamePositionEnum>, Serializable {
    NAME_LEFT(R.string.name_position_left),
    NAME_CENTER(R.string.name_position_center);

    private final int nameRes;

    NamePositionEnum(int nameRes) {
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
    public NamePositionEnum getValue() {
        return this;
    }

    @Override
    public String serialize() {
        return name();
    }

    @Override
    public NamePositionEnum deserialize(String value) {
        return valueOf(value);
    }
}
