package cn.galvito.andpodsop.view;

import cn.galvito.andpodsop.entity.net.ActiveInfo;

/**
 * The settings hub and the about screen (SettingPresenter).
 */
public interface ISettingView extends ILoadingView {

    void onGetActiveSuccess(ActiveInfo info);
}
