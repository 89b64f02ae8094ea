/*
 * Saves and updates custom popup styles in the local database. Saving marks a style as level 2
 * when it has a GIF or video background or a popup animation. One deferred task then resets the
 * selected item, stamps the down time and inserts the row. The Long returned by insert goes to the
 * view, and ThemeHelper.getThemeDataForRandom runs afterwards.
 */
package cn.galvito.andpodsop.presenter;

import android.text.TextUtils;

import cn.galvito.andpodsop.db.AppDatabaseFactory;
import cn.galvito.andpodsop.db.entity.PopupStyle;
import cn.galvito.andpodsop.util.ThemeHelper;
import cn.galvito.andpodsop.view.ICustomPopupListView;

import com.blankj.utilcode.util.TimeUtils;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class PopupStyleSettingPresenter extends BasePresenter<ICustomPopupListView> {
    public PopupStyleSettingPresenter(ICustomPopupListView iPopupStyleSettingView) {
        super(iPopupStyleSettingView);
    }


    /**
     * 保存自设定弹窗数据
     *
     * @param popupStyle 弹窗
     */
    public void savePopupStyle(PopupStyle popupStyle) {
        // A style with none of these keeps the level it already had; this method never lowers it.
        if (popupStyle.getBackgroundInfo().isGif()
                || popupStyle.getBackgroundInfo().isVideo()
                || !TextUtils.isEmpty(popupStyle.getPopupAnimationInfo().getPath())) {
            popupStyle.setStyleLevel(2);
        }
        Single.fromCallable(() -> {
            // The reset runs before the insert inside the same callable, so both happen together
            // in that order.
            AppDatabaseFactory.getInstance().getPopupStyleDao().resetSelectItem();
            popupStyle.setDownTime(TimeUtils.getNowString());
            return AppDatabaseFactory.getInstance().getPopupStyleDao().insert(popupStyle);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(getSingleSubscriber((Long r) -> {
            mView.onSavePopupStyleSuccess(r);
            ThemeHelper.getThemeDataForRandom();
        }));
    }

    /**
     * 更新自设定弹窗数据
     *
     * @param popupStyle 弹窗
     */
    public void updatePopupStyle(PopupStyle popupStyle) {
        // Passes the DAO's Integer result to the view. Unlike saving, it does not recompute the
        // level or reset the selection.
        Single.fromCallable(() -> AppDatabaseFactory.getInstance().getPopupStyleDao().update(popupStyle))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(getSingleSubscriber((Integer r) -> {
            mView.onUpdatePopupStyleSuccess(r);
        }));
    }
}
