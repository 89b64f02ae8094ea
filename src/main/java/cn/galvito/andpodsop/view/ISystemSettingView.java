package cn.galvito.andpodsop.view;

/**
 * The system settings screen (SystemSettingPresenter).
 */
public interface ISystemSettingView extends ILoadingView {

    void onClearSuccess();
}
