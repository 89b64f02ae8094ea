/*
 * Drives the popup preview screen: sharing a custom popup, deleting and updating it in the local
 * database, reading plaza tags, and a phone-binding flow. Sharing takes two steps that both use
 * fileMap. generateSharCode clears and refills fileMap with the popup's existing files under the
 * IMG_INDEX_ keys, rejecting any over 15 MB, and asks the view for a name. share then fetches
 * temporary COS credentials, uploads every file in fileMap and posts the resulting URLs with the
 * style's settings to get a share code. It saves that code back to the database. Calling share
 * without a prior generateSharCode uploads whatever the map last held.
 */
package cn.galvito.andpodsop.presenter;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.app.AppContext;
import cn.galvito.andpodsop.db.AppDatabaseFactory;
import cn.galvito.andpodsop.db.entity.PopupStyle;
import cn.galvito.andpodsop.entity.PlazaTagContainer;
import cn.galvito.andpodsop.entity.PopupEnum;
import cn.galvito.andpodsop.entity.net.AccountInfo;
import cn.galvito.andpodsop.entity.net.COSSecret;
import cn.galvito.andpodsop.entity.net.PopupOtherConfig;
import cn.galvito.andpodsop.network.manager.DataManager;
import cn.galvito.andpodsop.network.manager.PlazaTagManager;
import cn.galvito.andpodsop.util.LogUtil;
import cn.galvito.andpodsop.util.cloud.CloudManager;
import cn.galvito.andpodsop.util.cloud.CosXmlResultListenerImpl;
import cn.galvito.andpodsop.view.IPopupPreviewView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.tencent.cos.xml.CosXmlSimpleService;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class PopupPreViewPresenter extends BasePresenter<IPopupPreviewView> {

    /**
     * Keys of fileMap and of the uploaded URL map; each one says which popup asset a file or URL
     * belongs to when uploadResource is called.
     */
    public static final int IMG_INDEX_LEFT = 0;
    public static final int IMG_INDEX_RIGHT = 1;
    public static final int IMG_INDEX_CASE = 2;
    public static final int IMG_INDEX_HEADSET = 3;
    public static final int IMG_INDEX_ANCASE = 4;
    public static final int IMG_INDEX_POPUP = 5;
    public static final int IMG_INDEX_BACKGROUND = 6;
    /**
     * Filled by generateSharCode and read by share; it holds only files that exist and passed the
     * size check.
     */
    private Map<Integer, File> fileMap = new HashMap<>();


    public PopupPreViewPresenter(IPopupPreviewView iPopupPreviewView) {
        super(iPopupPreviewView);
    }

    public void share(PopupStyle popupStyle, String tags, boolean postToPlaza) {
        // An empty description falls back to the style name, so uploadResource receives the name
        // as its description.
        if (TextUtils.isEmpty(popupStyle.getDescribe())) {
            popupStyle.setDescribe(popupStyle.getName());
        }
        DataManager.getCOSSecret().subscribe(new Observer<String>() {
            @Override
            public void onNext(String s) {
                Gson gson = new Gson();
                COSSecret cosSecret = gson.fromJson(s, COSSecret.class);
                // The theme and headset style are packed into one JSON string, sent as the other
                // argument of uploadResource.
                String other = gson.toJson(new PopupOtherConfig(popupStyle.getTheme(), popupStyle.getHeadsetStyleEnum()), PopupOtherConfig.class);
                // The upload service is built from the temporary id, key and session token, plus
                // the start and expiry times parsed from the secret response.
                CosXmlSimpleService cosXmlSimpleService = CloudManager.generateCosXmlService(((Context) mView), new CloudManager.MySessionCredentialProvider(cosSecret.getCredentials().getTmpSecretId(), cosSecret.getCredentials().getTmpSecretKey(), cosSecret.getCredentials().getSessionToken(), cosSecret.getExpiredTime(), cosSecret.getStartTime()));
                uploadMultipleFile(cosXmlSimpleService, new IUploadMultiResult() {
                    @Override
                    public void onUpLoadSuccess(Map<Integer, String> map) {
                        mView.hideLoading();
                        // postToPlaza selects "0" or "-1" for that argument. The case URL comes
                        // from the static case image and falls back to the animated case when no
                        // static one was uploaded, because generateSharCode puts only one of the
                        // two sets into fileMap.
                        Observable uploadObservable = DataManager.uploadResource(
                                map.get(IMG_INDEX_HEADSET), postToPlaza ? "0" : "-1", TextUtils.isEmpty(map.get(IMG_INDEX_CASE)) ? map.get(IMG_INDEX_ANCASE) : map.get(IMG_INDEX_CASE),
                                other, popupStyle.getDescribe()
                                , map.get(IMG_INDEX_LEFT), map.get(IMG_INDEX_POPUP),
                                map.get(IMG_INDEX_BACKGROUND),
                                map.get(IMG_INDEX_RIGHT), tags,
                                popupStyle.getName(), 2);
                        uploadObservable.subscribe(getSubscriber((OnSubscribeSuccess<String>) code -> {
                            // The returned code is stored on the style and written to the database
                            // through updatePopupStyle.
                            popupStyle.setShareCode(code);
                            mView.generateShareCodeSuccess(code);
                            updatePopupStyle(popupStyle);
                        }));

                    }

                    @Override
                    public void onUploadFail() {
                        mView.hideLoading();
                        mView.showToast("获取分享码失败");
                    }
                }, fileMap);
            }

            @Override
            public void onSubscribe(Disposable d) {
                // Without a network, the subscription is disposed at once, before loading is shown
                // and without being registered through addSubscribe.
                if (!AppContext.isNetworkAvailable()) {
                    if (mView != null) {
                        mView.showToast(AppContext.getString(R.string.load_no_network));
                    }
                    d.dispose();
                    return;
                }
                mView.showLoading(((Context) mView).getString(R.string.on_uploading_popup));
                addSubscribe(d);
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable e) {
                // Any failure of the secret request shows the error and clears the uploading
                // indicator shown in onSubscribe.
                mView.showError(e);
                mView.hideLoading();
            }
        });


    }

    public void getPopupTags() {

        // Tags come from PlazaTagManager's cache, not the network, and are shown without a
        // progress indicator.
        PlazaTagManager.getInstance().getPlazaTagFromCache().subscribe(getSubscriberNoProgress((String s) -> {
            PlazaTagContainer plazaTagContainer = new GsonBuilder()
                    .create().fromJson(s, PlazaTagContainer.class);
            mView.onGetTagListSuccess(plazaTagContainer);
        }));
    }


    public void generateSharCode(PopupStyle popupStyle) {
        // Clearing first keeps files from an earlier style or attempt out of this share.
        fileMap.clear();
        boolean hasFalse = false;
        // The background file is required: if it is missing, the share is refused below even when
        // other files exist.
        File leftFile = getFile(popupStyle.getBackgroundInfo().getPath());
        // The |= operator evaluates every check, so each oversized file shows its own toast
        // instead of stopping at the first one.
        hasFalse |= checkAndAddFileToMap(leftFile, IMG_INDEX_BACKGROUND, "背景资源文件过大，建议压缩后再分享");
        hasFalse |= checkAndAddFileToMap(getFile(popupStyle.getPopupAnimationInfo().getPath()), IMG_INDEX_POPUP, "开屏资源文件过大，建议压缩后再分享");
        // Only one asset set is collected: the left, right and case images for a static headset,
        // or the headset and case animations otherwise.
        if (!popupStyle.isHeadsetAnimation()) {
            hasFalse |= checkAndAddFileToMap(getFile(popupStyle.getHeadsetImageItem().getLeftImage()), IMG_INDEX_LEFT, "左耳机贴图文件过大，建议压缩后再分享");
            hasFalse |= checkAndAddFileToMap(getFile(popupStyle.getHeadsetImageItem().getRightImage()), IMG_INDEX_RIGHT, "右耳机贴图文件过大，建议压缩后再分享");
            hasFalse |= checkAndAddFileToMap(getFile(popupStyle.getHeadsetImageItem().getCaseImage()), IMG_INDEX_CASE, "充电仓耳机贴图文件过大，建议压缩后再分享");
        }
        if (popupStyle.isHeadsetAnimation()) {
            hasFalse |= checkAndAddFileToMap(getFile(popupStyle.getHeadsetAnimationImage().getHeadsetGif()), IMG_INDEX_HEADSET, "耳机贴图过大，建议压缩后再分享");
            hasFalse |= checkAndAddFileToMap(getFile(popupStyle.getHeadsetAnimationImage().getCaseGif()), IMG_INDEX_ANCASE, "充电仓贴图文件过大，建议压缩后再分享");
        }

        // Any oversized file stops here. fileMap keeps the files that passed, but the name dialog
        // is not shown.
        if (hasFalse) {
            return;
        }
        // leftFile holds the background file; without it, the user is told the popup resources are
        // unset or were cleared.
        if (leftFile != null) {
            mView.showInputNameDialog();
        } else {
            mView.showToast("弹窗资源未设置或已被清理无法分享");
        }


    }


    public void deletePopupStyle(PopupStyle popupStyle) {
        // Only CUSTOM styles are deleted; any other style only gets a failure toast.
        if (popupStyle.getPopupEnum() == PopupEnum.CUSTOM) {
            // The background and popup animation files are removed from disk only after the DAO's
            // Integer result reaches the subscriber.
            Single.fromCallable(() -> AppDatabaseFactory.getInstance().getPopupStyleDao().delete(popupStyle))
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(getSingleSubscriber((Integer r) -> {
                mView.onDeleteSuccess(r);
                deleteFile(popupStyle.getBackgroundInfo().getPath());
                deleteFile(popupStyle.getPopupAnimationInfo().getPath());
            }));
        } else {
            mView.showToast(((Context) mView).getString(R.string.deleteBaseFail));
        }

    }

    private void deleteFile(String path) {
        if (path == null) {
            return;
        }
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }


    public void getMessageCode(String phone) {
        DataManager.getMessageCode(phone).subscribe(getSubscriberNoProgress((String r) -> {
            mView.onGetMessageSuccess();
        }));
    }

    public void bindPhone(String phone) {
        DataManager.bindPhone(phone).subscribe(getSubscriberNoProgress((String r) -> {
            mView.onVerifySuccess();
        }));
    }


    public void updatePopupStyle(PopupStyle popupStyle) {
        Single.fromCallable(() -> AppDatabaseFactory.getInstance().getPopupStyleDao().update(popupStyle))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(getSingleSubscriber((Integer r) -> {
            LogUtil.d("更新成功");
        }));
    }

    public void updateUserInfo() {
        DataManager.getUserInfo().subscribe(getSubscriberNoProgress((AccountInfo accountInfo) -> {
        }));
    }


    /**
     * Returns true only when the file exists and exceeds the size limit; otherwise the file, if
     * any, is put under key and false is returned.
     */
    private boolean checkAndAddFileToMap(File file, int key, String msg) {
        // A null file, meaning no path or nothing on disk, is not an error and is simply skipped.
        if (file != null) {
            // The limit is 15 * 1024 * 1024 = 15,728,640 bytes; a 16 MB GIF shows msg, is not
            // added and returns true.
            if (file.length() > 15 * 1024 * 1024) {
                mView.showToast(msg);
                return true;
            }
            fileMap.put(key, file);

        }
        return false;

    }

    private File getFile(String path) {
        // Returns null both for a null or empty path and for a path with no file, so callers treat
        // unset and deleted resources alike.
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists()) {
                return file;
            }
        }
        return null;
    }

    private void uploadFile(File path, CosXmlSimpleService simpleService, IUploadResult listener) {
        showLoading(((Context) mView).getString(R.string.on_uploading_popup));
        // On failure, loading is hidden; a client exception also shows the failure toast, while a
        // service exception is only printed. On success, the listener gets the file's access URL.
        CloudManager.uploadFile(path, simpleService, new CosXmlResultListener() {
                    @Override
                    public void onFail(CosXmlRequest cosXmlRequest, @Nullable CosXmlClientException e, @Nullable CosXmlServiceException e1) {
                        hideLoading();
                        if (e != null) {
                            mView.showToast("获取分享码失败");
                            e.printStackTrace();
                        } else {
                            e1.printStackTrace();
                        }
                    }

                    @Override
                    public void onSuccess(CosXmlRequest cosXmlRequest, CosXmlResult cosXmlResult) {
                        hideLoading();
                        listener.onUpLoadSuccess(cosXmlResult.accessUrl);
                    }
                }, state -> LogUtil.d(state.name()),
                (complete, target) -> LogUtil.d(complete + "___" + target));
    }

    private void uploadMultipleFile(CosXmlSimpleService simpleService, IUploadMultiResult listener, Map<Integer, File> map) {
        // result is shared by every per-file listener, each of which receives its file's index and
        // the total file count. With an empty map, no upload starts and listener is never called.
        Map<Integer, String> result = new HashMap<>();
        showLoading(((Context) mView).getString(R.string.on_uploading_popup));
        for (Integer index : map.keySet()) {
            CloudManager.uploadFile(map.get(index), simpleService,
                    new CosXmlResultListenerImpl(index, map.size(), result, listener), state -> LogUtil.d(state.name()),
                    (complete, target) -> LogUtil.d(complete + "___" + target));

        }
    }

    /**
     * Single-file callback used by uploadFile, receiving one access URL.
     */
    public interface IUploadResult {
        void onUpLoadSuccess(String accessUrl);
    }

    /**
     * Callback for uploadMultipleFile; share implements it to post the URLs on success and to show
     * a toast on failure.
     */
    public interface IUploadMultiResult {
        /**
         * 上传成功
         *
         * @param accessUrl 文件序号对应的访问地址
         */
        void onUpLoadSuccess(Map<Integer, String> accessUrl);

        void onUploadFail();
    }

}
