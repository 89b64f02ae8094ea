package cn.galvito.andpodsop.view;

import cn.galvito.andpodsop.entity.VersionInfo;

/**
 * The callbacks every presenter may call on its screen: loading indicator, errors, toasts and the
 * result of the version check.
 */
public interface ILoadingView {

    void showLoading();

    void showLoading(String msg);

    void hideLoading();

    void showError(Throwable throwable);

    void showToast(String msg);

    void versionCheck(VersionInfo versionInfo);
}
