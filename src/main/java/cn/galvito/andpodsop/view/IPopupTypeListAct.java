/*
 * Nests a view-side interface extending ILoadingView, with three result callbacks, and a
 * presenter-side one with three requests.
 */
package cn.galvito.andpodsop.view;

import cn.galvito.andpodsop.db.entity.PopupThemeDO;
import cn.galvito.andpodsop.entity.ThemeRootEntry;

import java.util.List;

/**
 * The theme list of one type, tag or board (PopupTypeListPresenter).
 */
public interface IPopupTypeListAct {

    interface IVPopupTypeListAct extends ILoadingView {
        void getThemeRecentlySuc(ThemeRootEntry themeRootEntry);

        void getThemeListSuc(List<PopupThemeDO> list, int pageCount);

        void themeRank(List<PopupThemeDO> result, int pageNum);
    }

    interface IPPopupTypeListAct {
        void getRecentlyList();

        void themeList(Integer typeId, String uuid, int requestPage);

        /**
         * The presenter's themeRank takes a String topic id and a page, while the view's themeRank
         * of the same name receives the result list and page number.
         */
        void themeRank(String topicId, int requestPage);
    }
}
