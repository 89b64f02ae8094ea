/*
 * Carries a search result split into two paged lists, shared resources and theme records, each
 * wrapped in ListData.
 */
package cn.galvito.andpodsop.entity;

import cn.galvito.andpodsop.db.entity.PopupThemeDO;
import cn.galvito.andpodsop.entity.net.ListData;
import cn.galvito.andpodsop.entity.net.ResourceInfo;

/**
 * Both fields remain null until set, so callers check them before reading.
 */
public class ThemeSearchEntry {
    private ListData<ResourceInfo> share;
    private ListData<PopupThemeDO> theme;

    public ListData<ResourceInfo> getShare() {
        return share;
    }

    public ListData<PopupThemeDO> getTheme() {
        return theme;
    }

    public void setShare(ListData<ResourceInfo> share) {
        this.share = share;
    }

    public void setTheme(ListData<PopupThemeDO> theme) {
        this.theme = theme;
    }
}
