/*
 * Lists how a popup is picked: the selected one, at random, or in order. Display name and summary
 * are both looked up from the same string resource on every call, so they follow the current
 * locale. serialize stores the constant name, and deserialize restores it with valueOf.
 */
package cn.galvito.andpodsop.entity;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.app.AppContext;

import java.io.Serializable;

public enum PopupModeEnum implements BaseChooseItem<PopupModeEnum>, GsonEnum<PopupModeEnum>, Serializable {
    POPUP_SELECTED(R.string.popup_selected),
    POPUP_RANDOM(R.string.popup_random),
    POPUP_IN_ORDER(R.string.popup_in_order);


    private final int nameRes;

    PopupModeEnum(int nameRes) {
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

    /**
     * Returns the constant itself as its choice value.
     */
    @Override
    public PopupModeEnum getValue() {
        return this;
    }

    @Override
    public String serialize() {
        return name();
    }

    @Override
    public PopupModeEnum deserialize(String value) {
        return valueOf(value);
    }
}
