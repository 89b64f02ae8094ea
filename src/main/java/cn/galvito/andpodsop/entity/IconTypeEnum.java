/*
 * Lists the icon sets of the classic widgets: FLAT takes the theme-specific flat images, REAL the
 * headset's own images. A constant is persisted by its name.
 */
package cn.galvito.andpodsop.entity;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.app.AppContext;

import java.io.Serializable;

public enum IconTypeEnum implements BaseChooseItem<IconTypeEnum>, GsonEnum<IconTypeEnum>, Serializable {
    FLAT(R.string.icon_type_flat),
    REAL(R.string.icon_type_real);

    private final int nameRes;

    IconTypeEnum(int nameRes) {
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
    public IconTypeEnum getValue() {
        return this;
    }

    @Override
    public String serialize() {
        return name();
    }

    @Override
    public IconTypeEnum deserialize(String value) {
        return valueOf(value);
    }
}
