/*
 * Shows either an app update prompt or a feature-notes note, built from a VersionInfo.
 * setVersionInfo may come before or after initView: setData does nothing while tvContent is still
 * null, and initView replays it once the views exist. In feature-note mode the button either
 * dismisses or opens the jump link in WebActivity. In update mode it looks for a cached APK named
 * after the version, asks for MANAGE_EXTERNAL_STORAGE on click, then installs a file whose check
 * value equals getFileMD5 or downloads a fresh one. Download progress drives the button's text and
 * bar, and reaching 100% runs the same check before installing.
 */
package cn.galvito.andpodsop.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.activity.WebActivity;
import cn.galvito.andpodsop.entity.SystemConfig;
import cn.galvito.andpodsop.entity.VersionInfo;
import cn.galvito.andpodsop.util.FileUtil;
import cn.galvito.andpodsop.util.SystemUtil;
import cn.galvito.andpodsop.widget.ProgressTextView;

import com.download.library.DownloadImpl;
import com.download.library.DownloadListenerAdapter;
import com.download.library.Extra;
import com.download.library.Runtime;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.io.File;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class UpgradeDialog extends BaseAnimDialog {
    private static final String TAG = "UpgradeDialog";
    ProgressTextView ptvSubmit;
    private TextView tvContent;
    private TextView tvCancel;
    private TextView tvTitle;
    /**
     * Held so the cancel handler can read the version code and download can read the URL and
     * expected check value.
     */
    private VersionInfo versionInfo;
    private CheckBox cbDoNotMind;
    private TextView tvVersion;

    public UpgradeDialog(Context context) {
        super(context);
    }

    public void setVersionInfo(VersionInfo versionInfo) {
        this.versionInfo = versionInfo;
        setData(versionInfo);
    }

    private void setData(VersionInfo versionInfo) {
        // A null tvContent means initView has not run yet; the other views are bound in the same
        // step, so they are assumed present with it.
        if (tvContent != null) {
            tvContent.setText(versionInfo.getDesc());
            tvVersion.setText("v" + versionInfo.getVersionName());
            // The skip checkbox only appears when the version allows it, so a hidden box cannot be
            // ticked by the user.
            if (versionInfo.isShowNoRemind()) {
                cbDoNotMind.setVisibility(View.VISIBLE);
            } else {
                cbDoNotMind.setVisibility(View.GONE);
            }
            if (versionInfo.isJustFeatherDescribe()) {
                tvTitle.setText("新版本特性");
                // The link is trimmed first, so a link of only spaces counts as empty and the
                // button just dismisses.
                if (TextUtils.isEmpty(versionInfo.getJumpLink().trim())) {
                    ptvSubmit.setText("知道了");
                    ptvSubmit.setOnClickListener(v -> {
                        this.dismiss();
                    });
                } else {
                    ptvSubmit.setText("了解更多");
                    ptvSubmit.setOnClickListener(v -> {
                        WebActivity.launch(mContext, versionInfo.getJumpLink(), "");
                    });
                }
            } else {
                tvTitle.setText("发现新版本");
                // new File(...).getName() keeps only the last path segment, so the APK always
                // lands directly in the APK directory; for example version name 1.2.0 gives
                // 1.2.0.apk there.
                File apkFile = new File(FileUtil.getApkFileDirectory(), new File(versionInfo.getVersionName() + ".apk").getName());
                // A cached file counts as ready only if it exists and its Runtime MD5 equals
                // getFileMD5; otherwise the whole APK directory is emptied so stale or partial
                // files are dropped before a new download.
                if (apkFile.exists() && Runtime.getInstance().md5(apkFile).equals(versionInfo.getFileMD5())) {
                    ptvSubmit.setText("立即安装");
                } else {
                    //清理缓存
                    FileUtil.deleteDirWithFile(FileUtil.getApkFileDirectory());
                }
                ptvSubmit.setOnClickListener(v -> {
                    XXPermissions.with(getContext()).permission("android.permission.MANAGE_EXTERNAL_STORAGE").request(new OnPermissionCallback() {
                        @Override
                        public void onGranted(@NonNull List<String> permissions, boolean all) {
                            // The check is repeated here because the file may have changed since
                            // setData ran, for example after an earlier download finished.
                            if (apkFile.exists() && Runtime.getInstance().md5(apkFile).equals(versionInfo.getFileMD5())) {
                                install(apkFile);
                                // Only the install path closes the dialog; on the download path it
                                // stays open to show progress.
                                UpgradeDialog.this.dismiss();
                            } else {
                                download(apkFile);
                            }
                        }
                    });
                });
            }
        }
    }

    private void download(File saveFile) {
        // Downloads versionInfo's URL into saveFile; only onProgress adds work, while onStart just
        // calls the base class.
        DownloadImpl.getInstance(mContext).url(versionInfo.getDownloadUrl())
                .target(saveFile)
                .quickProgress()
                .enqueue(new DownloadListenerAdapter() {
                    @Override
                    public void onStart(String url, String filePath, String fileName, String downloadDir, long length, Extra completedListener) {
                        super.onStart(url, filePath, fileName, downloadDir, length, completedListener);
                    }

                    @Override
                    public void onProgress(String filePath, long current, long total, long speed) {
                        super.onProgress(filePath, current, total, speed);
                        // The percent is computed in long before the cast, so large byte counts do
                        // not overflow int; 3,000,000 of 12,000,000 bytes gives 25.
                        int progress = (int) (current * 100 / total);
                        Observable.just(progress).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(p -> {
                            // The button stays disabled while downloading so repeated taps do
                            // nothing, and is enabled again at 100.
                            ptvSubmit.setEnabled(false);
                            ptvSubmit.setText("下载中（"+p+"%）");
                            ptvSubmit.setProgress(p);
                            if(p == 100){
                                ptvSubmit.setText("立即安装");
                                ptvSubmit.setEnabled(true);
                                // A finished file that fails the check is deleted, so the next tap
                                // downloads again instead of installing it.
                                if (saveFile.exists() && Runtime.getInstance().md5(saveFile).equals(versionInfo.getFileMD5())) {
                                    UpgradeDialog.this.install(saveFile);
                                } else {
                                    saveFile.delete();
                                }
                            }
                        });
                    }
                });
    }

    /**
     * Opens the package installer for file; from Android 7.0 the file is shared through the
     * FileProvider whose authority is the package name plus ".fileProvider", with read permission
     * granted on the intent.
     */
    final void install(File file) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("android.intent.action.VIEW");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //判读版本是否在7.0以上
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri apkUri =
                    FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileProvider", file);//在AndroidManifest中的android:authorities值
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            // Older versions accept a plain file URI.
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(intent);
    }

    @Override
    public View getContentView(LayoutInflater mInflater) {
        return LayoutInflater.from(mContext).inflate(R.layout.dialog_upgrade, null);
    }

    @Override
    public void initView(View view) {
        // Touches outside the dialog do not close it.
        setCanceledOnTouchOutside(false);
        ptvSubmit = view.findViewById(R.id.ptvSubmit);
        tvContent = view.findViewById(R.id.tvContent);
        tvCancel = view.findViewById(R.id.tvCancel);
        tvTitle = view.findViewById(R.id.tvTitle);
        tvVersion = view.findViewById(R.id.tvVersion);
        cbDoNotMind = view.findViewById(R.id.cbDoNotMind);
        tvCancel.setOnClickListener(v -> {
            // When the box is ticked, this version's code is stored as the no-remind code in the
            // cached SystemConfig and written back through SystemUtil.cacheConfig before closing.
            if (cbDoNotMind.isChecked()) {
                //保存配置信息，忽略
                SystemConfig cacheConfig = SystemUtil.getCacheConfig();
                cacheConfig.setNoRemindCode(versionInfo.getVersionCode());
                SystemUtil.cacheConfig(cacheConfig);
            }
            this.dismiss();
        });
        // Replays data that was set before the views existed, since setData skipped it then.
        if (versionInfo != null) {
            setData(versionInfo);
        }
    }
}
