package cn.galvito.andpodsop.view;

import cn.galvito.andpodsop.db.entity.PopupStyle;

/**
 * The preview of a shared popup style (LoadPopupPreViewPresenter); the presenter also uses
 * the implementation as a Context.
 */
public interface ILoadPopupPreviewView extends ILoadingView {

    /**
     * @param popupStyle the local copy of the style, or null when it is not loaded yet
     */
    void popupAlreadyLoad(PopupStyle popupStyle);

    void onRequestStatusSuccess(boolean hadBuy);

    void onSearchPopupStyleSuccess(PopupStyle style, boolean isDefault);

    void onDownloadPopupStyleSuccess(PopupStyle popupStyle);

    void onReportSuccess();
}
