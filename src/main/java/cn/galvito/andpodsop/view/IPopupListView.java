/*
 * Extends ILoadingView with a callback taking a list of PopupStyle and one taking a single
 * ResourceInfo.
 */
package cn.galvito.andpodsop.view;

import cn.galvito.andpodsop.db.entity.PopupStyle;
import cn.galvito.andpodsop.entity.net.ResourceInfo;

import java.util.List;

/**
 * The list of local popup styles (LocalPopupListPresenter).
 */
public interface IPopupListView extends ILoadingView {

    void onQueryPopupListSuccess(List<PopupStyle> list);

    void getResourceByCode(ResourceInfo resourceInfo);
}
