package cn.galvito.andpodsop.view;

import cn.galvito.andpodsop.db.entity.PopupStyle;
import cn.galvito.andpodsop.db.entity.PopupThemeDO;

/**
 * The popup window and the popup setting screens (MainPresenter).
 */
public interface IMainView extends ILoadingView {

    void onQueryPopupStyleSuccess(PopupStyle popupStyle);

    void onQueryPopupStyleFail();

    void queryThemeResult(PopupThemeDO popupThemeDO);
}
