package cn.galvito.andpodsop.view;

import cn.galvito.andpodsop.db.entity.PopupThemeDO;

/**
 * The theme preview (ThemePreviewPresenter); the presenter uses the implementation as an
 * Activity.
 */
public interface IThemePreviewView extends ILoadingView {

    interface IPMain {
        void initData();

        void initView();

        void initListener();

        void useTheme(PopupThemeDO themeDO);
    }
}
