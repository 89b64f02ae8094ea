/*
 * Nests a view-side interface, extending ILoadingView, and a presenter-side one whose calls take a
 * HeadsetDataConfig or a String code.
 */
package cn.galvito.andpodsop.view;

import cn.galvito.andpodsop.db.entity.PopupThemeDO;
import cn.galvito.andpodsop.entity.HeadsetDataConfig;
import cn.galvito.andpodsop.entity.ThemeMargeListEntry;
import cn.galvito.andpodsop.entity.net.ResourceInfo;

/**
 * The user's own themes (PMineThemeList).
 */
public interface IMineThemeList {

    interface IVMineThemeList extends ILoadingView {
        void queryThemSuc(ThemeMargeListEntry themeMargeListEntry, boolean changeTheme);

        void getResourceByCode(ResourceInfo info);

        /**
         * Overloads getResourceByCode by parameter type, so a bare null argument is ambiguous and
         * must be cast to ResourceInfo or PopupThemeDO.
         */
        void getResourceByCode(PopupThemeDO popupThemeDO);
    }

    interface IPMineThemeList {
        void queryTheme(HeadsetDataConfig config, boolean isFromH5);

        void importPopupStyle(String code);
    }
}
