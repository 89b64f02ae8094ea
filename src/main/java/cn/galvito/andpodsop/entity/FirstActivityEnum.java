/*
 * Lists the screens the app can open first as choosable items whose value is the constant itself.
 * The display name and the summary both resolve the same string resource.
 */
package cn.galvito.andpodsop.entity;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.app.AppContext;

import java.io.Serializable;

public enum FirstActivityEnum implements BaseChooseItem<FirstActivityEnum>, GsonEnum<FirstActivityEnum>, Serializable {
    SETTINGS(R.string.pref_app_first_page_settings), POPUP(R.string.pref_app_first_page_popup);

    private final int nameRes;

    FirstActivityEnum(int nameRes) {
        this.nameRes = nameRes;
    }

    public int getNameRes() {
        return nameRes;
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
    public FirstActivityEnum getValue() {
        return this;
    }

    @Override
    public String serialize() {
        // Stored as the constant name, so renaming a constant makes earlier saved values fail in
        // deserialize, where valueOf throws IllegalArgumentException.
        return name();
    }

    @Override
    public FirstActivityEnum deserialize(String value) {
        return FirstActivityEnum.valueOf(value);
    }
}
