/*
 * Lists the selectable status-bar icon styles, each holding a string resource ID whose text serves
 * as both display name and summary through AppContext. A constant is persisted as its name by
 * serialize, and deserialize maps a stored name back to a constant.
 */
package cn.galvito.andpodsop.entity;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.app.AppContext;

import java.io.Serializable;

public enum StatusBarIconEnum implements BaseChooseItem<StatusBarIconEnum>, GsonEnum<StatusBarIconEnum>, Serializable {
    CIRCLE(R.string.pref_status_icon_circle),

    ROBOT1(R.string.pref_status_icon_robot1),

    ROBOT2(R.string.pref_status_icon_robot2),

    HAIR(R.string.pref_status_icon_hair),

    EGG(R.string.pref_status_icon_egg),

    MUSIC(R.string.pref_status_icon_music),

    APPLE(R.string.pref_status_icon_apple),

    SPIDER(R.string.pref_status_icon_spider),
    ;

    private final int nameRes;


    StatusBarIconEnum(int nameRes) {
        this.nameRes = nameRes;
    }


    public int getNameRes() {
        return nameRes;
    }

    @Override
    public String getSummary() {
        return AppContext.getString(this.nameRes);
    }

    @Override
    public String getDisplayName() {
        return AppContext.getString(this.nameRes);
    }

    @Override
    public String serialize() {
        return this.name();
    }

    @Override
    public StatusBarIconEnum deserialize(String str) {
        // Unknown names fall back to the default icon
        StatusBarIconEnum defaultIcon = CIRCLE;
        // valueOf throws IllegalArgumentException for an unmatched name and NullPointerException
        // for null, and catching Exception routes both to CIRCLE; so deserialize("TRIANGLE") and
        // deserialize(null) both return CIRCLE, while deserialize("EGG") returns EGG.
        try {
            return valueOf(str);
        } catch (Exception e) {
        }
        return defaultIcon;
    }

    @Override
    public StatusBarIconEnum getValue() {
        return this;
    }
}
