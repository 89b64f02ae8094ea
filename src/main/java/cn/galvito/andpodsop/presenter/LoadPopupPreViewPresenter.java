/*
 * Imports shared custom popup styles: it looks a share code up in the local popup table, asks the
 * server whether a popup can be loaded, fetches the popup's resource JSON, downloads every image
 * it names and stores the result as a new PopupStyle. importPopupStyle drives this path. A local
 * hit goes to searchPopupStyle; otherwise the JSON is parsed and its image URLs are put into
 * urlMap under the IMG_INDEX keys. downloadMultipleFile then fetches them into the share download
 * directory, and onDownloadSuccess builds the style from the local files before savePopupStyle
 * inserts it. Results and loading state go back through mView.
 */
package cn.galvito.andpodsop.presenter;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.app.AppContext;
import cn.galvito.andpodsop.db.AppDatabaseFactory;
import cn.galvito.andpodsop.db.entity.PopupStyle;
import cn.galvito.andpodsop.entity.CustomPopupImageInfo;
import cn.galvito.andpodsop.entity.HeadsetAnimationImage;
import cn.galvito.andpodsop.entity.HeadsetImageItemImpl;
import cn.galvito.andpodsop.entity.HeadsetStyleEnum;
import cn.galvito.andpodsop.entity.PlazaTag;
import cn.galvito.andpodsop.entity.PopupEnum;
import cn.galvito.andpodsop.entity.ThemeEnum;
import cn.galvito.andpodsop.entity.net.ResourceInfo;
import cn.galvito.andpodsop.network.manager.DataManager;
import cn.galvito.andpodsop.util.FileUtil;
import cn.galvito.andpodsop.util.GsonEnumTypeAdapter;
import cn.galvito.andpodsop.util.MultipleDownloadAdapter;
import cn.galvito.andpodsop.util.ThemeHelper;
import cn.galvito.andpodsop.view.ILoadPopupPreviewView;

import com.blankj.utilcode.util.TimeUtils;
import com.download.library.DownloadImpl;
import com.download.library.DownloadListenerAdapter;
import com.download.library.Extra;
import com.google.gson.GsonBuilder;
import com.ypx.imagepicker.bean.MimeType;
import com.ypx.imagepicker.utils.PBitmapUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 加载弹窗预览
 */
public class LoadPopupPreViewPresenter extends BasePresenter<ILoadPopupPreviewView> {
    /**
     * Fixed keys shared by urlMap and the downloaded-file map; the import fills and reads both
     * maps with these values, so each value must stay distinct.
     */
    public static final int IMG_INDEX_LEFT = 0;//耳机左
    public static final int IMG_INDEX_RIGHT = 1;//耳机右
    public static final int IMG_INDEX_CASE = 2;//耳机盒
    public static final int IMG_INDEX_HEADSET = 3;//动态耳机
    public static final int IMG_INDEX_ANCASE = 4;//动态耳机盒
    public static final int IMG_INDEX_POPUP = 5;
    public static final int IMG_INDEX_BACKGROUND = 6;//背景
    /**
     * Filled by importPopupStyle from the parsed resource and read by downloadMultipleFile; it is
     * cleared at the start of each import so that URLs from an earlier import are not downloaded
     * again.
     */
    private Map<Integer, String> urlMap = new HashMap<>();

    public LoadPopupPreViewPresenter(ILoadPopupPreviewView view) {
        super(view);
    }

    /**
     * 本地查询弹窗是否已下载
     *
     * @param code
     */
    public void checkPopupStatusLocal(String code) {
        Single.fromCallable(() -> {
            return AppDatabaseFactory.getInstance().getPopupStyleDao().queryPopupStyleByShareCode(code);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(getSingleSubscriber((PopupStyle[] popupStyles) -> {
            // A null or empty result means the share code is not stored locally, and in that case
            // the view receives null instead of a style.
            if (popupStyles != null && popupStyles.length > 0) {
                mView.popupAlreadyLoad(popupStyles[0]);
            } else {
                mView.popupAlreadyLoad(null);
            }
        }));
    }

    /**
     * 网络查询弹窗是否可下载
     *
     * @param id
     */
    public void checkPopupStatusNet(long id) {
        DataManager.isPopupCanLoad(id).subscribe(getSubscriber((String result) -> {
            // Any response whose text contains true counts as loadable; the string is not parsed
            // in any other way.
            mView.onRequestStatusSuccess(result.contains("true"));
        }));
    }

    /**
     * 导入弹窗
     *
     * @param id    弹窗id
     * @param code  分享码
     * @param tags  弹窗标签
     */
    public void importPopupStyle(long id, String code, List<PlazaTag> tags) {
        // Tags become one comma-joined string, or stay null when the list is null or empty.
        String tagsStr = null;
        if (tags != null && !tags.isEmpty()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                tagsStr = tags.stream().map(PlazaTag::getName).collect(Collectors.joining(","));
            } else {
                // Before API level N streams are unavailable, so each name is appended with a
                // trailing comma; null tags and empty names are skipped.
                StringBuffer buffer = new StringBuffer();
                for (PlazaTag tag : tags) {
                    if (tag != null && !TextUtils.isEmpty(tag.getName())) {
                        buffer.append(tag.getName());
                        buffer.append(",");
                    }
                }
                // Drops the last comma, so A,B, becomes A,B; if no tag had a name the buffer is
                // empty and tagsStr stays null.
                if (buffer.length() > 0) {
                    buffer.deleteCharAt(buffer.length() - 1);
                    tagsStr = buffer.toString();
                }
            }
        }
        urlMap.clear();

        // These are copied into effectively final locals so that the lambdas and anonymous classes
        // below can capture them.
        String finalTagsStr = tagsStr;
        String finalId = String.valueOf(id);
        Single.fromCallable(() -> {
            return AppDatabaseFactory.getInstance().getPopupStyleDao().queryPopupStyleByShareCode(code);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(getSingleSubscriber((PopupStyle[] popupStyles) -> {
            // The popup is already stored under this code, so the network is skipped and the
            // stored style is shown, with jumpDefault set to true.
            if (popupStyles != null && popupStyles.length > 0) {
                searchPopupStyle(code, true);
            } else {
                DataManager.getSourceInfo(finalId).subscribe(new Observer<String>() {
                    @Override
                    public void onError(Throwable e) {
                        // A failed request both reports the error and removes the loading
                        // indicator that onSubscribe showed.
                        mView.showError(e);
                        mView.hideLoading();
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        //无网络时不发起请求
                        if (!AppContext.isNetworkAvailable()) {
                            if (mView != null) {
                                mView.showToast(AppContext.getString(R.string.load_no_network));
                            }
                            // The subscription is disposed before showLoading is reached, so
                            // without a network the toast is the only feedback.
                            disposable.dispose();
                            return;
                        }
                        mView.showLoading(((Context) mView).getString(R.string.on_request_popup));
                        // Registration with addSubscribe happens only on the network path, after
                        // loading is shown.
                        addSubscribe(disposable);
                    }

                    @Override
                    public void onNext(String info) {
                        // The server text carries nested JSON as quoted, escaped strings. String
                        // values that hold JSON objects are parsed in place: a value written as
                        // "{\"a\":1}" becomes {"a":1}. Other text is kept as it is.
                        ResourceInfo resourceInfo = new GsonBuilder()
                                .serializeNulls()
                                .registerTypeAdapter(ThemeEnum.class, new GsonEnumTypeAdapter<>(ThemeEnum.DARK))
                                .registerTypeAdapter(HeadsetStyleEnum.class,
                                        new GsonEnumTypeAdapter<>(HeadsetStyleEnum.ANIMATION))
                                .create()
                                .fromJson(PopupPlazaPagerPresenter.parseNested(info), ResourceInfo.class);

                        // The new style is always CUSTOM, and its headset style and theme come
                        // from the parsed popup config.
                        PopupStyle popupStyle = new PopupStyle();
                        popupStyle.setName(resourceInfo.getTitle());
                        popupStyle.setPopupEnum(PopupEnum.CUSTOM);
                        popupStyle.setHeadsetStyleEnum(resourceInfo.getPopupOtherConfig().getHeadsetStyleEnum());
                        popupStyle.setShareCode(resourceInfo.getCode());
                        popupStyle.setTheme(resourceInfo.getPopupOtherConfig().getThemeEnum());
                        popupStyle.setDescribe(resourceInfo.getDes());
                        popupStyle.setStyleLevel(resourceInfo.getLevel());

                        // Only non-empty paths are queued; a missing image is never downloaded and
                        // later yields an empty path.
                        if (!TextUtils.isEmpty(resourceInfo.getPop().getPath()))
                            urlMap.put(IMG_INDEX_BACKGROUND, resourceInfo.getPop().getPath());

                        if (!TextUtils.isEmpty(resourceInfo.getOpen().getPath()))
                            urlMap.put(IMG_INDEX_POPUP, resourceInfo.getOpen().getPath());

                        if (resourceInfo.getSticker() != null) {
                            if (!TextUtils.isEmpty(resourceInfo.getSticker().getHeadsetUrl()))
                                urlMap.put(IMG_INDEX_HEADSET, resourceInfo.getSticker().getHeadsetUrl());


                            if (!TextUtils.isEmpty(resourceInfo.getSticker().getCaseUrl())) {
                                // The case image goes under IMG_INDEX_ANCASE for dynamic stickers
                                // and under IMG_INDEX_CASE otherwise, matching the key that
                                // onDownloadSuccess reads for that sticker type.
                                if (resourceInfo.getSticker().isDynamic()) {
                                    urlMap.put(IMG_INDEX_ANCASE, resourceInfo.getSticker().getCaseUrl());
                                } else {
                                    urlMap.put(IMG_INDEX_CASE, resourceInfo.getSticker().getCaseUrl());
                                }

                            }


                            if (!TextUtils.isEmpty(resourceInfo.getSticker().getLeftUrl()))
                                urlMap.put(IMG_INDEX_LEFT, resourceInfo.getSticker().getLeftUrl());

                            if (!TextUtils.isEmpty(resourceInfo.getSticker().getRightUrl()))
                                urlMap.put(IMG_INDEX_RIGHT, resourceInfo.getSticker().getRightUrl());
                        }

                        // Saving continues inside these callbacks, so the PopupStyle built above
                        // is stored only once the downloads report success.
                        downloadMultipleFile(urlMap, new IMultiDownLoadResult() {
                            @Override
                            public void onDownloadResult() {
                                // Clears the loading indicator that downloadMultipleFile showed.
                                mView.hideLoading();
                            }

                            @Override
                            public void onDownloadSuccess(Map<Integer, File> fileList) {
                                // When the background was not downloaded, these values stay empty
                                // or false, and the image info is still built from them.
                                String bgPath = "";
                                String bgName = "";
                                boolean bgThemeDark = false;
                                if (fileList.get(IMG_INDEX_BACKGROUND) != null) {
                                    bgPath = fileList.get(IMG_INDEX_BACKGROUND).getAbsolutePath();
                                    bgName = PBitmapUtils.getMimeTypeFromPath(bgPath);
                                    bgThemeDark = MimeType.isVideo(bgName);
                                }
                                CustomPopupImageInfo bgImgInfo = new CustomPopupImageInfo(PBitmapUtils.getVideoDuration(bgPath), bgName, bgThemeDark, bgPath, "");
                                popupStyle.setBackgroundInfo(bgImgInfo);

                                String popPath = "";
                                String popName = "";
                                boolean popThemeDark = false;
                                if (fileList.get(IMG_INDEX_POPUP) != null) {
                                    popPath = fileList.get(IMG_INDEX_POPUP).getAbsolutePath();
                                    popName = PBitmapUtils.getMimeTypeFromPath(popPath);
                                    popThemeDark = MimeType.isVideo(popName);
                                }
                                CustomPopupImageInfo popImgInfo = new CustomPopupImageInfo(PBitmapUtils.getVideoDuration(popPath), popName, popThemeDark, popPath, "");
                                popupStyle.setPopupAnimationInfo(popImgInfo);

                                // Without a sticker section the style gets no headset images at
                                // all.
                                if (resourceInfo.getSticker() != null) {
                                    // Dynamic stickers store the animated headset and case paths;
                                    // static stickers store the left, right and case paths.
                                    if (resourceInfo.getSticker().isDynamic()) {
                                        String imageUrl = "";
                                        String imageUrlPlus = "";
                                        if (fileList.get(IMG_INDEX_HEADSET) != null) {
                                            imageUrl = fileList.get(IMG_INDEX_HEADSET).getAbsolutePath();
                                        }

                                        if (fileList.get(IMG_INDEX_ANCASE) != null) {
                                            imageUrlPlus = fileList.get(IMG_INDEX_ANCASE).getAbsolutePath();
                                        }
                                        HeadsetAnimationImage headsetAnimationImage = new HeadsetAnimationImage(imageUrl, imageUrlPlus);
                                        popupStyle.setHeadsetAnimationImage(headsetAnimationImage);
                                    } else {
                                        String imageLeftUrl = "";
                                        String imageRightUrl = "";
                                        String imageUrlPlus = "";
                                        if (fileList.get(IMG_INDEX_LEFT) != null) {
                                            imageLeftUrl = fileList.get(IMG_INDEX_LEFT).getAbsolutePath();
                                        }

                                        if (fileList.get(IMG_INDEX_RIGHT) != null) {
                                            imageRightUrl = fileList.get(IMG_INDEX_RIGHT).getAbsolutePath();
                                        }

                                        if (fileList.get(IMG_INDEX_CASE) != null) {
                                            imageUrlPlus = fileList.get(IMG_INDEX_CASE).getAbsolutePath();
                                        }
                                        // The case path fills both of the last two constructor
                                        // arguments.
                                        HeadsetImageItemImpl headsetImageItem = new HeadsetImageItemImpl(imageLeftUrl, imageRightUrl, imageUrlPlus, imageUrlPlus);
                                        popupStyle.setHeadsetImageItem(headsetImageItem);
                                    }
                                }

                                // Tags are set last, and the finished style is then inserted by
                                // savePopupStyle.
                                popupStyle.setTags(finalTagsStr);
                                savePopupStyle(popupStyle);
                            }

                        });
                    }

                    @Override
                    public void onComplete() {

                    }
                });
            }
        }));
    }


    /**
     * Callback for downloadMultipleFile: onDownloadSuccess receives the local files keyed by the
     * same IMG_INDEX values as the URL map.
     */
    public interface IMultiDownLoadResult {
        void onDownloadResult();

        void onDownloadSuccess(Map<Integer, File> fileList);
    }

    /**
     * Starts one download per entry of multipleUrl into the share download directory. Each target
     * File is recorded in fileList under its index before its download begins.
     * MultipleDownloadAdapter receives the count of distinct URLs, the callback and fileList.
     */
    private void downloadMultipleFile(Map<Integer, String> multipleUrl, IMultiDownLoadResult result) {
        mView.showLoading(((Context) mView).getString(R.string.on_download_popup));

        final Map<Integer, File> fileList = new HashMap<>();
        //去重
        Map<Integer, String> mapNoRepeat = new HashMap<>();
        // Keeps the first index seen for each URL, so indices 2 and 4 with the same URL leave one
        // entry.
        for (Map.Entry<Integer, String> entry : multipleUrl.entrySet()) {
            if (!mapNoRepeat.containsValue(entry.getValue())) {
                mapNoRepeat.put(entry.getKey(), entry.getValue());
            }
        }

        MultipleDownloadAdapter listener = new MultipleDownloadAdapter(mapNoRepeat.size(), result, fileList);

        for (Integer index : multipleUrl.keySet()) {
            String url = multipleUrl.get(index);
            // Files are named from the URL, so two indices with the same URL share one target
            // File.
            final File file = generateFileFromUrl(multipleUrl.get(index));

            fileList.put(index, file);
            // one download per URL, as the adapter counts them
            if (!mapNoRepeat.containsKey(index)) {
                continue;
            }
            DownloadImpl
                    .getInstance((Context) mView)
                    .url(url)
                    .target(file)
                    .enqueue(listener);
        }

    }


    private void downloadFile(String urlStr, IDownloadResult result) {
        final File file = generateFileFromUrl(urlStr);
        mView.showLoading(((Context) mView).getString(R.string.on_import_popup));
        DownloadImpl
                .getInstance((Context) mView)
                .url(urlStr)
                .target(file)
                .enqueue(new DownloadListenerAdapter() {
                    @Override
                    public void onDownloadStatusChanged(Extra downloadTask, int status) {
                        super.onDownloadStatusChanged(downloadTask, status);
                        Observable.just(status)
                                .subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread())
                                .subscribe(status1 -> {
                                    if (status1 == 1005) {
                                        hideLoading();
                                        result.onDownloadSuccess(file);
                                    }
                                });

                    }

                    @Override
                    public void onProgress(String url, long downloadedBytes, long totalBytes, long bytesPerSecond) {
                        super.onProgress(url, downloadedBytes, totalBytes, bytesPerSecond);

                    }

                    @Override
                    public boolean onResult(Throwable throwable, Uri path, String url, Extra downloadTask) {
                        hideLoading();
                        return super.onResult(throwable, path, url, downloadTask);
                    }

                    @Override
                    public void onStart(String url, String downloadFileName, String downloadFilePath, String downloadFileType, long downloadId, Extra task) {
                        super.onStart(url, downloadFileName, downloadFilePath, downloadFileType, downloadId, task);
                    }
                });
    }

    /**
     * Takes the text after the last slash and cuts off any query, so a/b/img.png?v=2 gives
     * img.png. A string with no slash is used whole, and the file is placed in the share download
     * directory.
     */
    private File generateFileFromUrl(String urlStr) {
        String name = urlStr.substring(urlStr.lastIndexOf("/") + 1);
        if (name.lastIndexOf("?") != -1) {
            name = name.substring(0, name.lastIndexOf("?"));
        }
        return new File(FileUtil.getShareDownloadDirectory(), name);
    }

    /**
     * 按分享码查询缓存的自定义弹窗
     *
     * @param code
     * @param jumpDefault 是否切换成本地的弹窗
     */
    public void searchPopupStyle(String code, boolean jumpDefault) {
        // Nothing reaches the view when the code is not found.
        Single.fromCallable(() -> {
            return AppDatabaseFactory.getInstance().getPopupStyleDao().queryPopupStyleByShareCode(code);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(getSingleSubscriber((PopupStyle[] popupStyles) -> {
            if (popupStyles != null && popupStyles.length > 0) {
                mView.onSearchPopupStyleSuccess(popupStyles[0], jumpDefault);
            }
        }));
    }

    /**
     * 保存弹窗
     *
     * @param popupStyle 弹窗数据
     */
    public void savePopupStyle(PopupStyle popupStyle) {
        showLoading(AppContext.getContext().getString(R.string.on_import_popup));

        // The reset runs before the insert in the same step, so it can never touch the new row.
        Single.fromCallable(() -> {
            //清除选中弹窗数据
            AppDatabaseFactory.getInstance().getPopupStyleDao().resetSelectItem();
            //下载时间
            popupStyle.setDownTime(TimeUtils.getNowString());
            return AppDatabaseFactory.getInstance().getPopupStyleDao().insert(popupStyle);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(getSingleSubscriber((Long aLong) -> {
            // This runs only after the insert has returned its id.
            mView.onDownloadPopupStyleSuccess(popupStyle);

            //更新主题色
            ThemeHelper.getThemeDataForRandom();
        }));
    }

    /**
     * 上报功能
     *
     * @param id
     * @param content
     */
    public void report(long id, String content) {
        // The response text is ignored; any success calls onReportSuccess.
        DataManager.report(id, content)
                .subscribe(getSubscriberNoProgress((String s) -> {
                    mView.onReportSuccess();
                }));
    }

}
