/*
 * Extends ILoadingView with seven callbacks; the ids they pass differ in type, Integer for
 * onDeleteSuccess and Long for onSavePopupStyleSuccess.
 */
package cn.galvito.andpodsop.view;

import cn.galvito.andpodsop.entity.PlazaTagContainer;

/**
 * The preview of an own popup style (PopupPreViewPresenter).
 */
public interface IPopupPreviewView extends ILoadingView {

    void generateShareCodeSuccess(String shareCode);

    void onGetTagListSuccess(PlazaTagContainer plazaTagContainer);

    void showInputNameDialog();

    void onDeleteSuccess(Integer integer);

    void onGetMessageSuccess();

    void onVerifySuccess();

    void onSavePopupStyleSuccess(Long popupStyleId);
}
