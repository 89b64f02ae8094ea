/*
 * Clears cached media files. It reads every saved popup style from the local database on an io
 * thread and gathers the file paths each style references. Those paths are passed to
 * FileUtil.deleteAllExtraFile. The view is told once the single result arrives. addPath drops null
 * and empty strings, so the list only holds usable paths.
 */
package cn.galvito.andpodsop.presenter;

import android.text.TextUtils;

import cn.galvito.andpodsop.db.AppDatabaseFactory;
import cn.galvito.andpodsop.db.entity.PopupStyle;
import cn.galvito.andpodsop.util.FileUtil;
import cn.galvito.andpodsop.view.ISystemSettingView;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class SystemSettingPresenter extends BasePresenter<ISystemSettingView> {
    public SystemSettingPresenter(ISystemSettingView iView) {
        super(iView);
    }

    public void clearCache() {
        // The query runs off the main thread because the database must not be read on the UI
        // thread.
        Single.fromCallable(() -> AppDatabaseFactory.getInstance().getPopupStyleDao()
                        .queryAll())
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map((list) -> {
                    // A style missing any of its four parts just contributes fewer paths; an empty
                    // table yields an empty list.
                    List<String> pathList = new ArrayList<>();
                    for (PopupStyle popupStyle : list) {
                        if (popupStyle.getBackgroundInfo() != null) {
                            addPath(pathList, popupStyle.getBackgroundInfo().getPath());
                        }
                        if (popupStyle.getPopupAnimationInfo() != null) {
                            addPath(pathList, popupStyle.getPopupAnimationInfo().getPath());
                        }
                        if (popupStyle.getHeadsetAnimationImage() != null) {
                            // Both GIF fields of the animation image are collected.
                            addPath(pathList, popupStyle.getHeadsetAnimationImage().getRealCaseGif());
                            addPath(pathList, popupStyle.getHeadsetAnimationImage().getHeadsetGif());
                        }
                        if (popupStyle.getHeadsetImageItem() != null) {
                            addPath(pathList, popupStyle.getHeadsetImageItem().getRealLeftImage());
                            addPath(pathList, popupStyle.getHeadsetImageItem().getRealRightImage());
                            // Up to seven paths per style can be added: one background, one popup
                            // animation, two GIFs and three images.
                            addPath(pathList, popupStyle.getHeadsetImageItem().getRealCaseImage());
                        }
                    }
                    // The collected list is handed to the deletion helper, and its return value
                    // becomes the single's result.
                    return FileUtil.deleteAllExtraFile(pathList);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getSingleSubscriber((aLong) -> {
                    // The result value itself is not used; only its arrival triggers the view
                    // callback.
                    mView.onClearSuccess();
                }));
    }

    private void addPath(List<String> pathList, String path) {
        // TextUtils.isEmpty also treats null as empty, so together these checks reject both null
        // and "".
        if (path != null && !TextUtils.isEmpty(path)) {
            pathList.add(path);
        }
    }
}
