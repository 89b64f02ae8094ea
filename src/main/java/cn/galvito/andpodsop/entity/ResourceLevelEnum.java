/*
 * Lists the resource level filters: all, free and VIP. Each pairs a display string resource with
 * an id string, and getValue returns that id, so FREE gives "1", VIP gives "2" and ALL gives its
 * empty id. The display name is looked up on every call through AppContext.
 */
package cn.galvito.andpodsop.entity;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.app.AppContext;

public enum ResourceLevelEnum implements BaseChooseItem<String> {
    ALL(R.string.text_all, ""),
    FREE(R.string.text_free, "1"),
    VIP(R.string.text_vip, "2");
    private final int nameRes;
    private String id;

    ResourceLevelEnum(int nameRes, String id) {
        this.nameRes = nameRes;
        this.id = id;
    }

    @Override
    public String getDisplayName() {
        return AppContext.getString(nameRes);
    }

    @Override
    public String getValue() {
        return id;
    }

    @Override
    public String getSummary() {
        return null;
    }
}
