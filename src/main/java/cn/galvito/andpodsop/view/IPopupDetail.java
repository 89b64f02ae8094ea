/*
 * Nests a view-side interface extending ILoadingView and a presenter-side one; many of their
 * methods carry a boolean flag, named intent, preview or preView, next to the theme or id.
 */
package cn.galvito.andpodsop.view;

import cn.galvito.andpodsop.db.entity.PopupThemeDO;
import cn.galvito.andpodsop.entity.HeadsetDataConfig;

/**
 * The theme detail screen (PPopupDetail).
 */
public interface IPopupDetail {

    interface IVPopupDetail extends ILoadingView {
        void queryByIdResult(PopupThemeDO result, boolean intent);

        void themeDetail(PopupThemeDO popupThemeDO, boolean intent);

        void themDownloadSuc(PopupThemeDO popupThemeDO, boolean intent);

        void downLoadSuc(boolean intent);

        void showDetail(PopupThemeDO popupThemeDO);

        void showDeleteHintDialog();

        void useTheme();

        void delTheme();
    }

    interface IPPopupDetail {
        void queryById(int type, boolean preview);

        void themeDetail(int id, boolean preView);

        void themDownload(int id, boolean preView);

        void themePreview(int id, boolean preView);

        void downloadMultipleFile(PopupThemeDO popupStyle, boolean preView);

        /**
         * The presenter's delTheme and useTheme take the theme together with a HeadsetDataConfig,
         * whereas the view's methods of the same names take no arguments.
         */
        void delTheme(PopupThemeDO popupThemeDO, HeadsetDataConfig config);

        void useTheme(PopupThemeDO popupThemeDO, HeadsetDataConfig config);
    }
}
