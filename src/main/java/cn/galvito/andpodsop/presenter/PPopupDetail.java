/*
 * Drives the popup theme detail screen. It looks a theme up in the local database or fetches it
 * from the server, downloads and unpacks its resource archive, stores it, and applies or deletes
 * it. Database work starts with Single.fromCallable, passes through the same subscribeOn/observeOn
 * chain and ends in a
 * BasePresenter subscriber whose callback updates mView. A downloaded theme is written to the
 * database only after its archive has been checked and unpacked. Applying a theme clears the
 * selection flags first; deleting the selected theme resets the cached headset config.
 */
package cn.galvito.andpodsop.presenter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.app.AppContext;
import cn.galvito.andpodsop.db.AppDatabaseFactory;
import cn.galvito.andpodsop.db.entity.PopupThemeDO;
import cn.galvito.andpodsop.entity.HeadsetDataConfig;
import cn.galvito.andpodsop.entity.PopupEnum;
import cn.galvito.andpodsop.entity.event.PopupStyleChangeEvent;
import cn.galvito.andpodsop.network.manager.DataManager;
import cn.galvito.andpodsop.util.FileUtil;
import cn.galvito.andpodsop.util.HeadsetUtil;
import cn.galvito.andpodsop.util.ThemeHelper;
import cn.galvito.andpodsop.view.IPopupDetail;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ZipUtils;
import com.download.library.DownloadImpl;
import com.download.library.DownloadListenerAdapter;
import com.download.library.DownloadTask;
import com.download.library.Extra;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

public class PPopupDetail extends BasePresenter<IPopupDetail.IVPopupDetail> implements IPopupDetail.IPPopupDetail {
    public PPopupDetail(IPopupDetail.IVPopupDetail iVPersion) {
        super(iVPersion);
    }

    @Override
    public void queryById(int type, boolean preview) {
        // The type argument is used as the database id. When no local row exists, themePreview
        // fetches the theme from the server instead.
        Single.fromCallable(() -> AppDatabaseFactory.getInstance().getPopupThemeDao().queryById(type))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getSingleSubscriberNoToast(popupStyle -> {
                    if (popupStyle != null) {
                        // A local theme counts as selected only when a headset is selected, uses a
                        // CUSTOM popup, the new-theme flag is on and the stored style id equals
                        // this row's id.
                        HeadsetDataConfig config = HeadsetUtil.getsSelectHeadsetDataConfig();
                        if(config != null && config.getPopupEnum() == PopupEnum.CUSTOM && config.isNewTheme() && popupStyle.getId() == config.getPopupStyleId()){
                            popupStyle.setSelect(true);
                        }
                        popupStyle.localTheme = true;
                        // A theme that is already selected cannot be used again; any other local
                        // theme can.
                        popupStyle.canUse = !popupStyle.isSelect();
                        mView.queryByIdResult(popupStyle, preview);
                        // The local row reaches the view first, then themeDetail reloads the same
                        // id from the server, so a local theme produces two view callbacks.
                        themeDetail(type,preview);
                    } else
                        themePreview(type,preview);
                }));
    }

    /**
     * 获取详细数据
     */
    @Override
    public void themeDetail(int id ,boolean preView) {
        // Calls the same DataManager.themePreview endpoint as themePreview. It differs only in
        // using a subscriber without progress and in delivering the result to mView.themeDetail
        // instead of queryByIdResult.
        DataManager.themePreview(id)
                .subscribe(getSubscriberNoProgress(s -> {
                    String jsonStr = s;
                    PopupThemeDO result = com.blankj.utilcode.util.GsonUtils.fromJson(jsonStr, PopupThemeDO.class);
                    mView.themeDetail(result,preView);
                }));
    }

    @Override
    public void themDownload(int id ,boolean preView){
        // Fetches the download record for the theme and passes the parsed PopupThemeDO to
        // mView.themDownloadSuc, with the preview flag unchanged.
        DataManager.themDownload(id).subscribe(getSubscriber(s -> {
            String jsonStr = s;
            PopupThemeDO result = com.blankj.utilcode.util.GsonUtils.fromJson(jsonStr, PopupThemeDO.class);
            mView.themDownloadSuc(result,preView);
        }));
    }

    /**
     * 获取数据
     */
    @Override
    public void themePreview(int id, boolean preView) {
        DataManager.themePreview(id)
                .subscribe(getSubscriber(s -> {
                    String jsonStr = s;
                    PopupThemeDO result = com.blankj.utilcode.util.GsonUtils.fromJson(jsonStr, PopupThemeDO.class);
                    mView.queryByIdResult(result, preView);
                }));
    }

    /**
     * Builds the archive name from fileDirName plus .zip and resolves it with
     * FileUtil.getFilePath. It emits 1 when the FileUtils checks on that path succeed and 0
     * otherwise.
     * The subscriber ignores the value, so callers start the work but learn nothing of its
     * outcome.
     */
    private void delZip(PopupThemeDO styleDO) {
        Single<Integer> observable = Single
                .fromCallable(() -> {
                    String table_File_Name = styleDO.getFileDirName() + ".zip";
                    if ((FileUtils.isFile(FileUtil.getFilePath(table_File_Name)) ||
                            FileUtils.isDir(FileUtil.getFilePath(table_File_Name))) && FileUtils.delete(FileUtil.getFilePath(table_File_Name))
                    ) {
                        return 1;
                    }
                    return 0;
                });
        observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this.getSingleSubscriber(integer -> {
                }));
    }

    /**
     * Runs before extraction and throws IOException if any entry's canonical path lands outside
     * destDir; for example, ../x resolves to destDir's parent. Canonical paths collapse .. before
     * they are compared. Comparing against destPath plus the separator keeps a sibling folder such
     * as theme2 from passing for theme, while an entry that resolves to destDir itself is allowed.
     */
    private static void checkZipEntries(File zip, File destDir) throws IOException {
        String destPath = destDir.getCanonicalPath();
        String base = destPath + File.separator;
        try (ZipFile zipFile = new ZipFile(zip)) {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String target = new File(destDir, entry.getName()).getCanonicalPath();
                if (!target.equals(destPath) && !target.startsWith(base)) {
                    throw new IOException("Zip entry outside target directory: " + entry.getName());
                }
            }
        }
    }

    /**
     * Keeps the text after the last slash and drops everything from the last question mark, so a
     * url ending in /packs/theme.zip?v=2 gives theme.zip inside FileUtil.getZipDirectory(). A
     * string with no slash is used whole, because lastIndexOf returns -1.
     */
    private File generateFileFromUrl(String url) {
        String name = url.substring(url.lastIndexOf("/") + 1);
        if (name.lastIndexOf("?") != -1) {
            name = name.substring(0, name.lastIndexOf("?"));
        }
        return new File(FileUtil.getZipDirectory(), name);
    }

    @Override
    public void downloadMultipleFile(PopupThemeDO popupStyle, boolean preView) {
        // A null theme is ignored, and no loading indicator is shown.
        if (popupStyle == null) return;
        String url = popupStyle.getRsFile();
        mView.showLoading(AppContext.getString(R.string.theme_on_loading));
        // The target file is named before the timestamp is appended, so the added query never
        // reaches the local file name.
        File file = generateFileFromUrl(url);

        // The timestamp query is added only when the url has no query yet, which makes each
        // request url distinct. A url that already carries a query is used as is.
        if (!url.contains("?")) {
            url = (url + "?timestamp=" + System.currentTimeMillis());
        }

        // mView is cast to Context, so this presenter must be attached to a view that is a
        // Context.
        DownloadImpl.getInstance((Context) mView).url(url).target(file).enqueue(new DownloadListenerAdapter() {
            @Override
            public boolean onResult(Throwable throwable, Uri uri, String path, Extra result) {
                // Unpacking happens only when the result is a DownloadTask whose file exists. In
                // every other case, including a failure, the callback just hides the loading
                // indicator.
                if (result instanceof DownloadTask) {
                    File mf = ((DownloadTask) result).getFile();
                    if (FileUtils.isFileExists(mf)) {
                        try {
                            // String.replace removes every .zip in the name, not just the
                            // extension. The remaining name becomes both the folder beside the
                            // archive and the theme's fileDirName.
                            String name = mf.getName().replace(".zip", "");
                            String zipParent = mf.getParent() + File.separator + name;
                            // Entries are checked before ZipUtils.unzipFile unpacks them, so an archive with
                            // an entry outside zipParent throws here and nothing is extracted or
                            // saved.
                            checkZipEntries(mf, new File(zipParent));
                            ZipUtils.unzipFile(mf.getPath(), zipParent);
                            // Download, import and refresh times are each set from a separate
                            // TimeUtils.getNowString() call.
                            popupStyle.setDownTime(TimeUtils.getNowString());
                            popupStyle.setImportTime(TimeUtils.getNowString());
                            popupStyle.setRefreshTime(TimeUtils.getNowString());
                            popupStyle.setFileDirName(name);
                            popupStyle.setPreview(preView);

                            Single.fromCallable(() -> {
                                        // All theme selection flags are cleared before the write.
                                        // The row is then updated when a theme with the same code
                                        // already exists and inserted otherwise, so downloading
                                        // the same code twice goes through update rather than
                                        // insert.
                                        AppDatabaseFactory.getInstance().getPopupThemeDao().resetSelectItem();
                                        if (AppDatabaseFactory.getInstance().getPopupThemeDao().getByCode(popupStyle.getCode()) != null) {
                                            return AppDatabaseFactory.getInstance().getPopupThemeDao().update(popupStyle);
                                        } else {
                                            return AppDatabaseFactory.getInstance().getPopupThemeDao().insert(popupStyle);
                                        }
                                    })
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(getSingleSubscriber(aLong -> {
                                        mView.downLoadSuc(preView);
                                        // delZip runs only after the database write has succeeded.
                                        delZip(popupStyle);
                                        ThemeHelper.getThemeDataForRandom();
                                    }));
                        } catch (Exception e) {
                            // A failure while checking or unpacking is only printed: the view gets
                            // no downLoadSuc and nothing is written to the database.
                            e.printStackTrace();
                        }
                    }
                }
                // This runs for every result, so the loading indicator is hidden whenever this
                // callback fires.
                mView.hideLoading();
                return super.onResult(throwable, uri, path, result);
            }
        });
    }

    @Override
    public void delTheme(PopupThemeDO popupThemeDO, HeadsetDataConfig config) {
        // deletePopupStyleById returns the number of deleted rows; when that is zero, nothing else
        // happens.
        Single.fromCallable(() ->
                AppDatabaseFactory.getInstance().getPopupThemeDao().deletePopupStyleById(popupThemeDO.getId()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getSingleSubscriberNoToast(aInt -> {
                    if (aInt > 0) {
                        // Deleting the theme in use sends the headset back to the STATIC popup
                        // with style id -1 and the new-theme flag off. That config is cached so it
                        // no longer points at the deleted row.
                        if (popupThemeDO.isSelect()) {
                            config.setPopupStyleId(-1);
                            config.setNewTheme(false);
                            config.setPopupEnum(PopupEnum.STATIC);
                            HeadsetUtil.cacheConfig(config);
                        }
                        delZip(popupThemeDO);
                        // A PopupStyleChangeEvent is sent through EventBus.getDefault() only after the
                        // row is gone and the config has been reset.
                        EventBus.getDefault().post(new PopupStyleChangeEvent());
                        mView.delTheme();
                    }
                }));
    }

    @Override
    public void useTheme(PopupThemeDO popupThemeDO, HeadsetDataConfig config) {
        // Applying a theme needs a stored headset address. Without one, the user sees a toast and
        // the database is left untouched.
        if (TextUtils.isEmpty(config.getHeadsetAddress())) {
            showToast(AppContext.getString(R.string.text_without_headset_hint));
            return;
        }
        Single.fromCallable(() -> {
                    // Selection is cleared in both the theme and the style tables. The update then
                    // writes whatever selection flag popupThemeDO already carries, with preview
                    // turned off.
                    AppDatabaseFactory.getInstance().getPopupThemeDao().resetSelectItem();
                    AppDatabaseFactory.getInstance().getPopupStyleDao().resetSelectItem();
                    popupThemeDO.setPreview(false);
                    return AppDatabaseFactory.getInstance().getPopupThemeDao().update(popupThemeDO);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getSingleSubscriberNoToast(aLong -> {
                    mView.useTheme();
                }));
    }
}
