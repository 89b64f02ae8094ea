/*
 * Drives the theme preview screen. It reads the selected headset config and renders the theme
 * passed in the launching intent into the popup layout. The bottom action's label and click
 * handling are then set from the theme's selection state, its level and the local account.
 * Applying a theme resets the selected flags in the theme and style tables and saves the theme on
 * an io thread. It then records the theme as the custom popup in the cached headset config, posts
 * a refresh event and closes the activity a second later. initView must run before initData and
 * useTheme, since both read headsetDataConfig.
 */
package cn.galvito.andpodsop.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.activity.MemberActivity;
import cn.galvito.andpodsop.app.AppContext;
import cn.galvito.andpodsop.db.AppDatabaseFactory;
import cn.galvito.andpodsop.db.entity.PopupThemeDO;
import cn.galvito.andpodsop.entity.HeadsetDataConfig;
import cn.galvito.andpodsop.entity.PopupEnum;
import cn.galvito.andpodsop.entity.ThemeDetailRefresh;
import cn.galvito.andpodsop.entity.net.AccountInfo;
import cn.galvito.andpodsop.util.HeadsetUtil;
import cn.galvito.andpodsop.util.ThemeInflateUtil;
import cn.galvito.andpodsop.view.IThemePreviewView;
import cn.galvito.andpodsop.widget.RoundConstraintLayout;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

public class ThemePreviewPresenter extends BasePresenter<IThemePreviewView> implements IThemePreviewView.IPMain {
    /**
     * Set in initView and never null afterwards, since it falls back to an empty config when no
     * headset is selected.
     */
    private HeadsetDataConfig headsetDataConfig;
    private ThemeInflateUtil themeInflateUtil;

    public ThemePreviewPresenter(IThemePreviewView view) {
        super(view);
    }

    @Override
    public void initData() {
        RoundConstraintLayout rlPopup = ((Activity) mView).findViewById(R.id.rlPopup);
        // The theme arrives as a Serializable extra; without it nothing is rendered and no
        // listeners are attached.
        PopupThemeDO themeDO = (PopupThemeDO) ((Activity) mView).getIntent().getSerializableExtra("ThemePreviewActivity");
        if (themeDO == null) {
            return;
        }
        // Inflation reads headsetDataConfig, so initView must already have run.
        themeInflateUtil = new ThemeInflateUtil((Activity) mView, null, headsetDataConfig);
        themeInflateUtil.setPopupWH(1.0F, rlPopup);
        themeInflateUtil.setStyleTheme(themeDO);
        // This block is queued on the content view, so it runs on the UI thread after the themed
        // layout has been set up.
        themeInflateUtil.getClContent().post(new Runnable() {
            @Override
            public void run() {
                themeInflateUtil.setHeadInfo();
                // The account is read once; the label and the click listener both use this same
                // snapshot.
                AccountInfo info = localAccountInfo();

                // Label rules: a selected theme shows close; level 0 can always be applied; higher
                // levels can be applied only by an active, logged-in account, otherwise the VIP
                // upgrade label shows. Example: a level 2 theme with an inactive account shows the
                // upgrade label.
                if (themeDO.isSelect()) {
                    themeInflateUtil.getTvAction().setText("关闭");
                } else {
                    if (themeDO.getLevel() == 0) {
                        themeInflateUtil.getTvAction().setText("应用主题");
                    } else {
                        if (info.active && info.isLogin()) {
                            themeInflateUtil.getTvAction().setText("应用主题");
                        } else {
                            themeInflateUtil.getTvAction().setText("升级VIP应用主题");
                        }
                    }
                }

                themeInflateUtil.getLLBottom().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Mirrors the label rules above, so the action always matches the text
                        // shown.
                        if (themeDO.isSelect()) {
                            ((Activity) mView).finish();
                        } else {
                            if (themeDO.getLevel() == 0) {
                                useTheme(themeDO);
                            } else {
                                if (info.active && info.isLogin()) {
                                    useTheme(themeDO);
                                } else {
                                    // Locked themes open MemberActivity, passing the preview
                                    // page's string resource.
                                    MemberActivity.intentAct((Activity) mView, AppContext.getString(R.string.page_popup_preview));
                                }
                            }
                        }
                    }
                });
                // Finishing the popup finishes the activity; the null check skips this when there
                // is no view.
                themeInflateUtil.getRlPopup().setOnFinishListener(() -> {
                    if (null != mView)
                        ((Activity) mView).finish();
                });
            }
        });
    }

    @Override
    public void initView() {
        // Takes the selected headset's config, or a fresh one when nothing is selected.
        headsetDataConfig = HeadsetUtil.getsSelectHeadsetDataConfig();
        if (headsetDataConfig == null) {
            headsetDataConfig = new HeadsetDataConfig();
        }
    }

    @Override
    public void initListener() {

    }

    @Override
    public void useTheme(PopupThemeDO themeDO) {
        // A theme can only be applied once a headset address is known; otherwise a long toast
        // explains why and nothing is written.
        if (TextUtils.isEmpty(headsetDataConfig.getHeadsetAddress())) {
            Toast.makeText((Context) mView, AppContext.getString(R.string.text_without_headset_hint), Toast.LENGTH_LONG).show();
            return;
        }
        Single.fromCallable(() -> {
                    // Both tables' selected markers are reset before the theme row is written
                    // back.
                    AppDatabaseFactory.getInstance().getPopupThemeDao().resetSelectItem();
                    AppDatabaseFactory.getInstance().getPopupStyleDao().resetSelectItem();

                    // The cleared preview flag is persisted by the update below.
                    themeDO.setPreview(false);
                    return AppDatabaseFactory.getInstance().getPopupThemeDao().update(themeDO);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getSingleSubscriberNoToast(number -> {
                    // Any non-negative count, including 0, counts as success and updates the
                    // cached config.
                    if (number >= 0) {
                        headsetDataConfig.setNewTheme(true);
                        headsetDataConfig.setPopupEnum(PopupEnum.CUSTOM);
                        headsetDataConfig.setPopupStyleId(themeDO.getId());
                        // The new theme id and custom popup mode take effect only once the config
                        // is cached.
                        HeadsetUtil.cacheConfig(headsetDataConfig);

                        Toast.makeText((Context) mView, "已使用", Toast.LENGTH_LONG).show();
                        EventBus.getDefault().post(new ThemeDetailRefresh("useTheme"));
                        // The activity finishes 1000 ms after the toast and refresh event are
                        // issued.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ((Activity) mView).finish();
                            }
                        }, 1000);

                    }
                }));

    }
}
