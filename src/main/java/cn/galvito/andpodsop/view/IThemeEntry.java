/*
 * Pairs the view and presenter contracts of the theme home tab, which declare no link to each
 * other. The presenter has three requests: home entry, tag list and user themes of a type. Each
 * maps by name to a view callback, with error() as a separate view call.
 */
package cn.galvito.andpodsop.view;

import cn.galvito.andpodsop.db.entity.PopupThemeDO;
import cn.galvito.andpodsop.entity.PlazaTag;
import cn.galvito.andpodsop.entity.ThemeHomeEntry;

import java.util.List;

/**
 * The theme home tab (PThemeEntry).
 */
public interface IThemeEntry {

    interface IVThemeEntry extends ILoadingView {
        void getThemeHomeSuc(ThemeHomeEntry entry);

        void error();

        void onGetTagListSuccess(List<PlazaTag> list);

        void getUserThemeSuc(List<PopupThemeDO> data);
    }

    interface IPThemeEntry {
        void getThemeHome();

        void getTagList();

        void getThemeUser(int type);
    }
}
