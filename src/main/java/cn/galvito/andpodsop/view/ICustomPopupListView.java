/*
 * Adds three result callbacks to ILoadingView, taking a Long id, an Integer id and a list of
 * PopupStyle.
 */
package cn.galvito.andpodsop.view;

import cn.galvito.andpodsop.db.entity.PopupStyle;

import java.util.List;

/**
 * The custom popup style editor (PopupStyleSettingPresenter).
 */
public interface ICustomPopupListView extends ILoadingView {

    void onSavePopupStyleSuccess(Long id);

    void onUpdatePopupStyleSuccess(Integer id);

    void onQueryAllPopupStyleSuccess(List<PopupStyle> popupStyles);
}
