/*
 * Extends ILoadingView with search callbacks; the paged result and onError both carry the page
 * number, and onError pairs it with the Throwable.
 */
package cn.galvito.andpodsop.view;

import cn.galvito.andpodsop.entity.ThemeItemEntity;
import cn.galvito.andpodsop.entity.net.ResourceInfo;

import java.util.List;

/**
 * The popup and theme search (PopupThemeSearchPresenter).
 */
public interface IPopupThemeSearchView extends ILoadingView {

    void onGetHotKeySuccess(List<String> keys);

    void onSearchResourceSuccess(int page, List<ResourceInfo> list, int count, String title);

    void onError(int page, Throwable throwable);

    void themeSearchResult(List<ThemeItemEntity> themeItemEntities);
}
