/*
 * Shows a shop popup style before the user downloads it, using the ResourceInfo passed in the
 * intent extras. onCreate binds the views, fills in the resource details and tags, and asks the
 * presenter for the local status by share code. popupAlreadyLoad gets the stored PopupStyle, or
 * null, in which case it builds a preview style from the resource; it then drives the battery
 * display, the background or video playback and the theme. onRequestStatusSuccess chooses which
 * action is visible: use, ad unlock or VIP. Using a style goes importPopupStyle, then
 * onDownloadPopupStyleSuccess, then searchPopupStyle, then onSearchPopupStyleSuccess. The video
 * player held by pvBackground and the retry counter decoderRetries are shared by
 * playAnimation, setUpImageItem and the lifecycle methods.
 */
package cn.galvito.andpodsop.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.adapter.PopupTagAdapter;
import cn.galvito.andpodsop.db.entity.PopupStyle;
import cn.galvito.andpodsop.dialog.HintDialog;
import cn.galvito.andpodsop.dialog.ReportDialog;
import cn.galvito.andpodsop.dialog.ShareCodeDialog;
import cn.galvito.andpodsop.dialog.popup.PopupMore;
import cn.galvito.andpodsop.entity.CustomPopupImageInfo;
import cn.galvito.andpodsop.entity.DeviceInfoCreator;
import cn.galvito.andpodsop.entity.HeadsetAnimationImage;
import cn.galvito.andpodsop.entity.HeadsetDataConfig;
import cn.galvito.andpodsop.entity.HeadsetImageItemImpl;
import cn.galvito.andpodsop.entity.HeadsetInfo;
import cn.galvito.andpodsop.entity.HeadsetStyleEnum;
import cn.galvito.andpodsop.entity.IAnimationInfo;
import cn.galvito.andpodsop.entity.NamePositionEnum;
import cn.galvito.andpodsop.entity.PlazaTag;
import cn.galvito.andpodsop.entity.PopupEnum;
import cn.galvito.andpodsop.entity.SystemConfig;
import cn.galvito.andpodsop.entity.ThemeEnum;
import cn.galvito.andpodsop.entity.event.PopupStyleChangeEvent;
import cn.galvito.andpodsop.entity.net.ResourceInfo;
import cn.galvito.andpodsop.network.manager.AccountManager;
import cn.galvito.andpodsop.presenter.LoadPopupPreViewPresenter;
import cn.galvito.andpodsop.util.AppUtil;
import cn.galvito.andpodsop.util.DisplayHelper;
import cn.galvito.andpodsop.util.HeadsetUtil;
import cn.galvito.andpodsop.util.IOnAdReward;
import cn.galvito.andpodsop.util.IRewardADState;
import cn.galvito.andpodsop.util.ImageLoadUtil;
import cn.galvito.andpodsop.util.LogUtil;
import cn.galvito.andpodsop.util.MatomoLogUtil;
import cn.galvito.andpodsop.util.PopupAnimationDisplayHelper;
import cn.galvito.andpodsop.util.SPHelp;
import cn.galvito.andpodsop.util.SystemUtil;
import cn.galvito.andpodsop.util.TCRewardStateImpl;
import cn.galvito.andpodsop.util.TimeUtil;
import cn.galvito.andpodsop.util.VideoPlayerUtil;
import cn.galvito.andpodsop.view.ILoadPopupPreviewView;
import cn.galvito.andpodsop.widget.AnimationUtil;
import cn.galvito.andpodsop.widget.CustomPlayerView;
import cn.galvito.andpodsop.widget.RoundConstraintLayout;

import com.google.android.flexbox.FlexboxLayoutManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import com.google.android.exoplayer2.source.MediaSource;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.MediaItem;

import com.google.android.exoplayer2.analytics.AnalyticsListener;

import org.greenrobot.eventbus.EventBus;

/**
 * 预览商店的弹窗
 */
public class LoadPopupPreViewActivity extends BaseThemeActivity<LoadPopupPreViewPresenter> implements ILoadPopupPreviewView {

    /**
     * Intent extra key for the serialized ResourceInfo. buildBundle writes it and initData reads
     * it back; if the extra is missing, resourceInfo is null and initData fails at getCode.
     */
    public final static String KEY_RESOURCE_INFO = "KEY_RESOURCE_INFO";

    /**
     * 设置style和出现动画
     */
    private RoundConstraintLayout rlPopup;
    /**
     * The currently selected headset config, or an empty default when none is cached. It feeds the
     * demo battery display and the device config of the previewed style. It is compared with the
     * style id to decide whether the style shows as in use, and it is changed and cached when the
     * style is applied.
     */
    private HeadsetDataConfig headsetDataConfig;
    /**
     * 动画背景
     */
    private CustomPlayerView pvBackground;
    /**
     * 可以显示动画背景，也可以显示图片背景
     */
    private ImageView ivBackground;
    /**
     * 创建出来的弹窗
     */
    private PopupStyle popupStyle;
    /**
     * 设置的弹窗展示名称
     */
    private TextView tvDeviceName;
    /**
     * The use button. setListener gives it a download listener, and onRequestStatusSuccess may
     * later replace that listener for free resources.
     */
    private FrameLayout llUse;
    private LinearLayout llShare;
    private TextView tvUse;
    /**
     * Read once in initData and never reassigned. Every later request uses its id, and the
     * share-code paths use its code.
     */
    private ResourceInfo resourceInfo;
    /**
     * Starts as the resource's own tag list, or a new list if that is null, and gets extra
     * background, animation, sticker and audio tags added in initData. The same list is later
     * passed to importPopupStyle.
     */
    private List<PlazaTag> plazaTagList;
    private TextView tvDescribe;
    private TextView tvADUnLock;
    private FrameLayout llUnLockBtn;
    private TextView tvVIPUnlock;
    private FrameLayout llVipFeather;
    /**
     * Plays the popup's show animation on rlPopup and holds the battery display and theme state
     * for the preview.
     */
    private PopupAnimationDisplayHelper popupAnimationDisplayHelper;
    private TextView tvSetting;
    private TextView tvPublishDate;
    private ImageView ivAuthor;
    private TextView tvAuthorName;
    private TextView tvCopyRight;
    private TextView tvDownloadNum;
    private RecyclerView rvTags;
    /**
     * Created only in the level 1 branch of onRequestStatusSuccess. The ad unlock button that uses
     * it sits inside llUnLockBtn, which is shown only in that branch.
     */
    private IRewardADState mIRewardADState;
    private HintDialog mHintDialog;
    private TextView tvPopupName;
    private ShareCodeDialog shareCodeDialog;
    private ReportDialog reportDialog;
    private PopupMore popupMore;
    /**
     * Retry counter for video decoder errors. playAnimation resets it to 0, and every error
     * listener shares it, so a playback request retries at most once.
     */
    private int decoderRetries;
    /**
     * Cached system config. Only its popup name text is used here, for tvSetting.
     */
    private SystemConfig systemConfig;

    /**
     * Order matters: initView must bind the views before initData writes to them, and
     * initPopupPreview then adjusts the demo name row. Listeners are attached last, after
     * resourceInfo and plazaTagList exist.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_load_popup_preview);
        initActionBar();
        initView();
        initData();
        initPopupPreview();
        setListener();
    }

    /**
     * The right action button gets the more icon; setListener makes it open popupMore.
     */
    private void initActionBar() {
        edgeAdapter(getCenterTitle(), getRightTitle(), getRightImage());
        ivBtnRight.setImageResource(R.drawable.ic_more);
    }

    /**
     * Fills the detail views from resourceInfo and builds the tag chips. Example: a pop type of
     * "GIF" lowercases to "gif", so the cover loads as a gif and the "动态背景" tag is added. A type
     * of "png" loads a still image and adds "静态背景". A "video" type loads a still cover but still
     * counts as a dynamic background.
     */
    private void initData() {
        /*顶端动画*/
        popupAnimationDisplayHelper = new PopupAnimationDisplayHelper(rlPopup);
        tvSetting.setVisibility(View.GONE);/*取消层顶*/
        headsetDataConfig = HeadsetUtil.getsSelectHeadsetDataConfig();
        if (headsetDataConfig == null) {
            headsetDataConfig = new HeadsetDataConfig();
        }
        resourceInfo = (ResourceInfo) getIntent().getSerializableExtra(KEY_RESOURCE_INFO);
        // Local status lookup is keyed by the share code, while the network checks elsewhere use
        // getId.
        presenter.checkPopupStatusLocal(resourceInfo.getCode());


        tvTitle.setText("");

        tvPopupName.setText(resourceInfo.getTitle());
        tvDescribe.setText(resourceInfo.getDes());
        tvDownloadNum.setText(resourceInfo.getShareCount());//分享量
        tvPublishDate.setText(TimeUtil.getDateByStamp(resourceInfo.getCreateTime()));//发布日期
        tvAuthorName.setText(resourceInfo.getAuthor());//作者
        ImageLoadUtil.loadCircleImage(resourceInfo.getHeadImgUrl(), ivAuthor);

        plazaTagList = (resourceInfo.getPlazaTag() != null) ? resourceInfo.getPlazaTag() : new ArrayList<>();
        // Locale.ROOT keeps the lowercase conversion independent of the device language, so the
        // equals checks below match the same way everywhere.
        String type = resourceInfo.getPop().getType().toLowerCase(Locale.ROOT);
        if (type.equals("gif")) {
            ImageLoadUtil.loadGifWithPlaceHolder(resourceInfo.getCoverImage(), ivBackground);
        } else {
            ImageLoadUtil.loadImageWithPlaceHolder(resourceInfo.getCoverImage(), ivBackground);
        }
        if (type.equals("gif") || type.equals("video")) {
            plazaTagList.add(new PlazaTag(0, "动态背景"));
        } else {
            plazaTagList.add(new PlazaTag(0, "静态背景"));
        }
        if (resourceInfo.hasOpenAnimation()) {
            plazaTagList.add(new PlazaTag(2, "开屏动画"));
        }
        // Only type 3 resources get a sticker tag, and whether it reads dynamic or static comes
        // from animationHeadsetImage.
        if (resourceInfo.getType() == 3) {
            if (resourceInfo.animationHeadsetImage()) {
                plazaTagList.add(new PlazaTag(3, "动态贴图"));
            } else {
                plazaTagList.add(new PlazaTag(3, "静态贴图"));
            }
        }
        if (resourceInfo.getPop().isHasAudio()) {
            plazaTagList.add(new PlazaTag(3, "弹窗音频"));
        }
        // FlexboxLayoutManager wraps the tag chips onto as many rows as needed.
        rvTags.setAdapter(new PopupTagAdapter(plazaTagList));
        rvTags.setLayoutManager(new FlexboxLayoutManager(this));

        systemConfig = SystemUtil.getCacheConfig();
        // tvSetting was hidden above, so this text is set but not shown.
        tvSetting.setText(systemConfig.getPopupConfig().getNameOne());
        popupAnimationDisplayHelper.setViewDynamic(false);
    }

    /**
     * Turns the popup's name row into a fixed demo label. rlDeviceName is disabled so it can't be
     * tapped, the settings button is hidden when the name is centred, and the case area is always
     * shown.
     */
    private void initPopupPreview() {
        tvDeviceName = findViewById(R.id.tvDeviceName);
        findViewById(R.id.rlDeviceName).setEnabled(false);
        tvDeviceName.setText(R.string.pref_dialog_dialog_demo);
        tvDeviceName.setGravity(Gravity.CENTER);
        if (SystemUtil.getCacheConfig().getPopupConfig().getNamePosition() == NamePositionEnum.NAME_CENTER) {
            findViewById(R.id.btnSetting).setVisibility(View.GONE);
        }
        findViewById(R.id.flCase).setVisibility(View.VISIBLE);
    }

    /**
     * Binds the views and prepares rlPopup for a static preview. Sliding is turned off so the
     * preview can't be swiped away.
     */
    private void initView() {
        llUse = findViewById(R.id.llUse);
        llShare = findViewById(R.id.llShare);
        tvUse = findViewById(R.id.tvUse);
        rlPopup = findViewById(R.id.rlPopup);
        tvDeviceName = findViewById(R.id.tvDeviceName);
        pvBackground = findViewById(R.id.pvBackground);
        ivBackground = findViewById(R.id.ivBackground);
        ivAuthor = findViewById(R.id.ivAuthor);
        tvAuthorName = findViewById(R.id.tvAuthorName);
        tvCopyRight = findViewById(R.id.tvCopyRight);
        tvDownloadNum = findViewById(R.id.tvDownloadNum);
        rvTags = findViewById(R.id.rvTags);
        tvDescribe = findViewById(R.id.tvPriceDescribe);
        tvADUnLock = findViewById(R.id.tvADUnLock);
        llUnLockBtn = findViewById(R.id.llUnLockBtn);
        tvVIPUnlock = findViewById(R.id.tvVipUnlock);
        llVipFeather = findViewById(R.id.llVipFeather);
        tvSetting = findViewById(R.id.tv_setting);
        tvPublishDate = findViewById(R.id.tv_publish_date);
        tvPopupName = findViewById(R.id.tv_popup_name);
        popupMore = new PopupMore(this);
        /*禁止滑动*/
        rlPopup.setEnableSliding(false);
        /*设置圆角*/
        ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so the corner radius is applied once, after
                // the first layout pass, and not on every later layout.
                rlPopup.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                rlPopup.setRadius(SystemUtil.getCacheConfig().getPopupConfig().getRoundRadius());
            }
        };
        rlPopup.getViewTreeObserver().addOnGlobalLayoutListener(listener);
    }

    /**
     * Three actions share one login rule: when no one is logged in they toast and start
     * LoginActivity with request code 2. onActivityResult then re-checks the purchase status when
     * the user comes back.
     */
    private void setListener() {
        llUse.setOnClickListener((view) -> {
            if (AccountManager.getInstance().checkIsLogin()) {
                presenter.importPopupStyle(resourceInfo.getId(), resourceInfo.getCode(), plazaTagList);
                MatomoLogUtil.download(resourceInfo.getId(), resourceInfo.getTitle());
            } else {
                showToast(getString(R.string.need_login));
                Intent intent = new Intent(this, LoginActivity.class);
                startActivityForResult(intent, 2);
            }
        });
        llShare.setOnClickListener(callback -> {
            // Sharing does nothing until a style with a non-empty share code has been loaded into
            // popupStyle.
            if (!TextUtils.isEmpty(popupStyle.getShareCode())) {
                showShareCode(popupStyle.getShareCode());
            }
        });
        llVipFeather.setOnClickListener((View view) -> ProRightActivity.intentAct(this, getClass().getSimpleName(), 2));
        tvVIPUnlock.setOnClickListener(view -> ProRightActivity.intentAct(this, getClass().getSimpleName(), 2));
        tvADUnLock.setOnClickListener(view -> {
            if (AccountManager.getInstance().checkIsLogin()) {
                // isFastClick filters repeated taps, so one tap asks for only one reward ad.
                if (!AppUtil.isFastClick()) {
                    mIRewardADState.loadAD(resourceInfo.getId());
                }
            } else {
                showToast(getString(R.string.need_login));
                Intent intent = new Intent(this, LoginActivity.class);
                startActivityForResult(intent, 2);
            }
        });
        // The overflow menu is shown with a horizontal offset of -100 and aligned to the end edge
        // of the button.
        ivBtnRight.setOnClickListener(v -> popupMore.showOrHideOverflow(v, -100, 0, Gravity.END));
        popupMore.setOnReportClickListener(v -> {
            if (AccountManager.getInstance().checkIsLogin()) {
                showReportDialog();
            } else {
                showToast(getString(R.string.need_login));
                Intent intent = new Intent(this, LoginActivity.class);
                startActivityForResult(intent, 2);
            }
        });
        tvCopyRight.setOnClickListener(v -> WebActivity.launch(this, getString(R.string.url_copyright), ""));
    }


    /**
     * Shows the background after any opening animation. A video goes through playAnimation, so an
     * existing player may be reused. A gif or still image hides the headset and layer views and
     * loads into ivBackground. For an empty path the background is hidden and the headset and
     * layer appear at once without animation. Otherwise they fade and pop in after 1000 ms.
     */
    public void displayBackgroundSetting(CustomPopupImageInfo info) {
        if (info.isVideo()) {
            VideoPlayerUtil.adjustTextureViewMatrix(pvBackground, info.getPath());
            SimpleExoPlayer player = playAnimation(VideoPlayerUtil.buildMediaSourceAndSetFirstFrame(this, info.getPath(), ivBackground));
            player.setRepeatMode(Player.REPEAT_MODE_ALL);
        } else {
            if (info.isGif()) {
                findViewById(R.id.rlHeadSet).setVisibility(View.GONE);
                findViewById(R.id.vLayer).setVisibility(View.INVISIBLE);
                ImageLoadUtil.loadGif(info.getPath(), ivBackground);
            } else {
                findViewById(R.id.rlHeadSet).setVisibility(View.GONE);
                findViewById(R.id.vLayer).setVisibility(View.INVISIBLE);
                ImageLoadUtil.loadImage(info.getPath(), ivBackground);
            }
        }
        // Checked after loading, so an empty path still passes through the loaders above before
        // the background view is hidden and the method returns before the delayed animations.
        if (TextUtils.isEmpty(info.getPath())) {
            findViewById(R.id.ivBackground).setVisibility(View.GONE);
            findViewById(R.id.rlHeadSet).setVisibility(View.VISIBLE);
            findViewById(R.id.vLayer).setVisibility(View.VISIBLE);
            return;
        }
        new Handler().postDelayed(() -> {
            AnimationUtil.alphaAnimation(findViewById(R.id.rlHeadSet));
            AnimationUtil.popupAnimation(findViewById(R.id.vLayer));
            AnimationUtil.alphaAnimation(tvDeviceName);
        }, 1000);
    }


    /**
     * Hands the theme to the display helper, which applies it to rlPopup.
     */
    private void updateTheme(ThemeEnum themeEnum) {
        popupAnimationDisplayHelper.updateTheme(this, themeEnum, rlPopup);
    }


    //设置弹窗中耳机的电量展示
    private void setUpDisplayView(PopupStyle style) {
        HeadsetInfo headsetInfo = DeviceInfoCreator.createBluetoothDevice(100, headsetDataConfig);
        headsetInfo.getCaseDevice().setBattery(100);
        if (DisplayHelper.isAllowAnimation(style, headsetInfo)) {
            findViewById(R.id.llInformation).setVisibility(View.GONE);
            IAnimationInfo animationInfo = style.isSuperPopup() ? style.getHeadsetAnimationImage() : headsetInfo.getDeviceType().getDeviceConfig().getHeadsetGifStick();
            //设置顶端的弹窗动画
            LogUtil.d("what");
            popupAnimationDisplayHelper.setBatteryToAnimationView(headsetInfo, animationInfo);
        } else {
            if (style.isSuperPopup()) {
                HeadsetImageItemImpl headsetImageItem = style.getHeadsetImageItem();
                //只显示耳机贴图
                popupAnimationDisplayHelper.setBatteryToStaticView(headsetInfo, headsetImageItem);
            } else {
                popupAnimationDisplayHelper.setBatteryToStaticView(headsetInfo);
            }
        }
    }

    /**
     * Returns false if anything throws, for example when the clipboard service is not there. The
     * success toast comes after setPrimaryClip inside the try, so it only shows when the copy
     * worked. The caller ignores the result.
     */
    private boolean copy(String str) {
        try {
            ClipboardManager mClipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            final ClipData mClipData = ClipData.newPlainText("Label", str);
            mClipboardManager.setPrimaryClip(mClipData);
            showToast(getString(R.string.share_code_copy_hint));
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for every request code and result, so returning from login with request code 2
        // refreshes the buttons even when login was cancelled.
        presenter.checkPopupStatusNet(resourceInfo.getId());
    }

    @Override
    public void onStop() {
        super.onStop();
        // The cast assumes the player was set by playAnimation, which always creates a SimpleExoPlayer.
        // onResume checks the opposite isPlaying() condition, so the two checks act as a pair.
        SimpleExoPlayer player = (SimpleExoPlayer) pvBackground.getPlayer();
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        SimpleExoPlayer player = (SimpleExoPlayer) pvBackground.getPlayer();
        if (player != null && !player.isPlaying()) {
            player.play();
        }
    }

    @Override
    public void onDestroy() {
        // The player is released after the base class finishes, and only if playAnimation ever set
        // one.
        super.onDestroy();
        SimpleExoPlayer player = (SimpleExoPlayer) pvBackground.getPlayer();
        if (player != null) {
            player.stop();
            player.clearVideoSurface();
            player.clearVideoTextureView(pvBackground);
            player.release();
        }
    }

    /**
     * A null style means this resource is not stored locally. In that case a CUSTOM preview style
     * is built from the resource: for type 3 the background is the pop path, for other types the
     * cover image. A network status check then runs, and only its answer shows an action button;
     * a stored style shows the use button at once. Either way the style is stored, given the
     * selected device config and rendered.
     * Example: style id 12 with a config holding popup style id 12 and PopupEnum.CUSTOM disables
     * the use button and shows the in-use text.
     */
    @Override
    public void popupAlreadyLoad(PopupStyle popupStyle) {
        if (popupStyle == null) {
            popupStyle = new PopupStyle(PopupEnum.CUSTOM);
            popupStyle.setHeadsetStyleEnum(HeadsetStyleEnum.STATIC);
            popupStyle.setTheme(resourceInfo.getPopupOtherConfig().getThemeEnum());
            // The opening animation info gets an empty type and path, so a preview built from the
            // resource never plays an opening video.
            popupStyle.setPopupAnimationInfo(new CustomPopupImageInfo(0, "", false, "", ""));
            popupStyle.setName(resourceInfo.getTitle());
            if (resourceInfo.getType() == 3) {
                popupStyle.setBackgroundInfo(new CustomPopupImageInfo(0, resourceInfo.getPop().getType().toLowerCase(Locale.ROOT), "video".equalsIgnoreCase(resourceInfo.getPop().getType()), resourceInfo.getPop().getPath(), ""));
            } else {
                popupStyle.setBackgroundInfo(new CustomPopupImageInfo(0, resourceInfo.getPop().getType().toLowerCase(Locale.ROOT), "video".equalsIgnoreCase(resourceInfo.getPop().getType()), resourceInfo.getCoverImage(), ""));
            }

            // A dynamic sticker fills the style's animation image with the case and headset gifs.
            // A static sticker fills the left, right, case and headset images.
            if (resourceInfo.getSticker() != null) {
                if (resourceInfo.getSticker().isDynamic()) {
                    HeadsetAnimationImage headsetAnimationImage = popupStyle.getHeadsetAnimationImage();
                    headsetAnimationImage.setCaseGif(resourceInfo.getSticker().getCaseUrl());
                    headsetAnimationImage.setHeadsetGif(resourceInfo.getSticker().getHeadsetUrl());
                    popupStyle.setHeadsetStyleEnum(HeadsetStyleEnum.ANIMATION);
                } else {
                    HeadsetImageItemImpl headsetImageItem = popupStyle.getHeadsetImageItem();
                    headsetImageItem.setLeftImage(resourceInfo.getSticker().getLeftUrl());
                    headsetImageItem.setRightImage(resourceInfo.getSticker().getRightUrl());
                    headsetImageItem.setCaseImage(resourceInfo.getSticker().getCaseUrl());
                    headsetImageItem.setHeadsetImage(resourceInfo.getSticker().getHeadsetUrl());
                    popupStyle.setHeadsetStyleEnum(HeadsetStyleEnum.STATIC);
                }
            }
            popupStyle.setHeadsetStyleEnum(resourceInfo.getPopupOtherConfig().getHeadsetStyleEnum());
            tvUse.setText(getString(R.string.download_and_use));
            popupStyle.setShareCode(resourceInfo.getCode());
            presenter.checkPopupStatusNet(resourceInfo.getId());
        } else {
            llUse.setVisibility(View.VISIBLE);
        }
        // The field is set only after the null case is filled in, so the share button and share
        // dialog always see a complete style.
        this.popupStyle = popupStyle;
        popupStyle.setDeviceConfig(headsetDataConfig.getDeviceConfig());
        setUpDisplayView(popupStyle);

        setUpImageItem(popupStyle);
        updateTheme(popupStyle.getTheme());
        if (popupStyle.getStyleId() == headsetDataConfig.getPopupStyleId()
                && headsetDataConfig.getPopupEnum() == PopupEnum.CUSTOM) {
            llUse.setEnabled(false);
            tvUse.setText(R.string.inUse);
        }
    }


    /**
     * Chooses how to play the opening animation and the background. rlHeadSet and vLayer are
     * hidden first so they can be animated in later. When both are videos they play from one
     * merged source, and the headset views animate in when the media item changes. When only the
     * opening animation is a video, it plays and then hands over to displayBackgroundSetting. In
     * all other cases, including a video background alone, displayBackgroundSetting does the work.
     */
    public void setUpImageItem(PopupStyle popupStyle) {
        findViewById(R.id.rlHeadSet).setVisibility(View.GONE);
        findViewById(R.id.vLayer).setVisibility(View.INVISIBLE);
        if (popupStyle.getPopupAnimationInfo().isVideo()) {
            // The texture matrix is adjusted from the opening video's path before any player is
            // built for it.
            VideoPlayerUtil.adjustTextureViewMatrix(pvBackground, popupStyle.getPopupAnimationInfo().getPath());
        }
        if (popupStyle.getPopupAnimationInfo().isVideo() && popupStyle.getBackgroundInfo().isVideo()) {
            SimpleExoPlayer player = playAnimation(VideoPlayerUtil.buildMergeMediaSourceAndSetFirstFrame(this, popupStyle.getPopupAnimationInfo().getPath(), popupStyle.getBackgroundInfo().getPath(), ivBackground));
            player.addListener(new Player.EventListener() {
                @Override
                public void onMediaItemTransition(@Nullable MediaItem mediaItem, int reason) {
                    player.removeListener(this);
                    AnimationUtil.alphaAnimation(findViewById(R.id.rlHeadSet));
                    AnimationUtil.popupAnimation(findViewById(R.id.vLayer));
                    AnimationUtil.alphaAnimation(tvDeviceName);
                }

                @Override
                public void onPlayerError(ExoPlaybackException error) {
                    // The first error whose text contains the decoder name gets one prepare retry while
                    // decoderRetries is still 0. Any later error, or a different error, falls back
                    // to showing the background on its own.
                    if (error.toString().contains("MediaCodecVideoRenderer error") && decoderRetries < 1) {
                        decoderRetries++;
                        player.prepare();
                    } else if (player.getPlaybackState() == Player.STATE_IDLE) {
                        displayBackgroundSetting(popupStyle.getBackgroundInfo());
                    }
                }
            });
            player.setRepeatMode(Player.REPEAT_MODE_OFF);
            return;
        } else if (popupStyle.getPopupAnimationInfo().isVideo() || popupStyle.getBackgroundInfo().isVideo()) {//只有动画弹窗
            if (popupStyle.getPopupAnimationInfo().isVideo()) {
                SimpleExoPlayer player = playAnimation(VideoPlayerUtil.buildMediaSourceAndSetFirstFrame(this, popupStyle.getPopupAnimationInfo().getPath(), ivBackground));
                player.addListener(new Player.EventListener() {
                    @Override
                    public void onPlaybackStateChanged(int state) {
                        // Once the state reaches STATE_ENDED, the listener detaches, hides the
                        // video view, releases the player and only then shows the background,
                        // which may build a new player.
                        if (state == Player.STATE_ENDED) {
                            player.removeListener(this);
                            pvBackground.setVisibility(View.GONE);
                            player.release();
                            displayBackgroundSetting(popupStyle.getBackgroundInfo());
                        }
                    }

                    @Override
                    public void onPlayerError(ExoPlaybackException error) {
                        // Same single retry as the merged case, but here a second failure just
                        // releases the player and shows no background.
                        if (error.toString().contains("MediaCodecVideoRenderer error") && decoderRetries < 1) {
                            decoderRetries++;
                            player.prepare();
                        } else if (player.getPlaybackState() == Player.STATE_IDLE) {
                            player.release();
                        }
                    }
                });
                player.setRepeatMode(Player.REPEAT_MODE_OFF);
                return;
            }
        }
        displayBackgroundSetting(popupStyle.getBackgroundInfo());
    }

    /**
     * 播放视频动画并且兼容报错情况
     *
     * @param mediaSource 资源
     */
    private SimpleExoPlayer playAnimation(MediaSource mediaSource) {
        decoderRetries = 0;
        //已有播放器且正在播放时直接复用
        if (pvBackground.getPlayer() != null) {
            if (pvBackground.getPlayer().isPlaying()) {
                pvBackground.setVisibility(View.VISIBLE);
                SimpleExoPlayer player = (SimpleExoPlayer) pvBackground.getPlayer();
                player.setMediaSource(mediaSource);
                player.prepare();
                return player;
            }
            pvBackground.getPlayer().release();
        }
        SimpleExoPlayer player = VideoPlayerUtil.buildSimpleExoPlayer(this, mediaSource, true);
        pvBackground.setPlayer(player);
        player.addAnalyticsListener(new AnalyticsListener() {
            @Override
            public void onRenderedFirstFrame(AnalyticsListener.EventTime eventTime, Object output, long renderTimeMs) {
                pvBackground.setVisibility(View.VISIBLE);
                ivBackground.setVisibility(View.GONE);
            }
        });
        player.addListener(new Player.EventListener() {
            @Override
            public void onPlayerError(ExoPlaybackException error) {
                // One retry on the first decoder error. After that the player is released, and
                // pvBackground keeps whatever it showed last.
                if (error.toString().contains("MediaCodecVideoRenderer error") && decoderRetries < 1) {
                    decoderRetries++;
                    player.prepare();
                } else {
                    player.release();
                }
            }

            @Override
            public void onIsPlayingChanged(boolean isPlaying) {
                if (isPlaying) {
                    player.removeListener(this);
                }
            }
        });
        return player;
    }

    @Override
    public LoadPopupPreViewPresenter initPresenter() {
        return new LoadPopupPreViewPresenter(this);
    }

    @Override
    public String getPageName() {
        return null;
    }

    /**
     * Builds the extras for starting this screen. KEY_RESOURCE_INFO is required by initData, and
     * the config is stored under "HeadsetConfig".
     */
    public static Bundle buildBundle(HeadsetDataConfig config, ResourceInfo resourceInfo) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("HeadsetConfig", config);
        bundle.putSerializable(KEY_RESOURCE_INFO, resourceInfo);
        return bundle;
    }

    /**
     * After an import succeeds, the new style is looked up by its share code with isDefault false,
     * which leads to the non-default branch of onSearchPopupStyleSuccess.
     */
    @Override
    public void onDownloadPopupStyleSuccess(PopupStyle popupStyle) {
        presenter.searchPopupStyle(popupStyle.getShareCode(), false);
    }

    /**
     * A purchased resource always shows the use button. Otherwise the level decides: 0 is free, 1
     * unlocks through a reward ad, and any other value needs VIP. A free resource first asks for a
     * rating until the "rate_us" flag is set. After that it gets a download listener that replaces
     * the one from setListener and does not call MatomoLogUtil.
     */
    @Override
    public void onRequestStatusSuccess(boolean hadBuy) {
        if (hadBuy) {
            llUnLockBtn.setVisibility(View.GONE);
            llVipFeather.setVisibility(View.GONE);
            llUse.setVisibility(View.VISIBLE);
        } else {
            if (resourceInfo.getLevel() == 0) {
                llUnLockBtn.setVisibility(View.GONE);
                llVipFeather.setVisibility(View.GONE);
                llUse.setVisibility(View.VISIBLE);
                boolean state = (boolean) SPHelp.getAppParam("rate_us", false);
                if (!state) {
                    tvUse.setText(R.string.rate_free);
                    llUse.setOnClickListener(view -> showRateUsDialog());
                } else {
                    tvUse.setText(getString(R.string.download_and_use));
                    llUse.setOnClickListener(view -> {
                        if (AccountManager.getInstance().checkIsLogin()) {
                            presenter.importPopupStyle(resourceInfo.getId(), resourceInfo.getCode(), plazaTagList);
                        } else {
                            showToast(getString(R.string.need_login));
                            Intent intent = new Intent(this, LoginActivity.class);
                            startActivityForResult(intent, 2);
                        }
                    });
                }
            } else if (resourceInfo.getLevel() == 1) {
                mIRewardADState = new TCRewardStateImpl(this, new IOnAdReward() {
                    @Override
                    public void onFail() {
                        showToast(getString(R.string.no_ad_now));
                    }

                    @Override
                    public void onSuccess() {
                        // Waits 500 ms after the ad reward before asking the network again, so the
                        // unlock can be seen and the button switches to use.
                        new Handler().postDelayed(() -> presenter.checkPopupStatusNet(resourceInfo.getId()), 500);
                    }
                });
                llUnLockBtn.setVisibility(View.VISIBLE);
                llVipFeather.setVisibility(View.GONE);
                llUse.setVisibility(View.GONE);
            } else {
                llUnLockBtn.setVisibility(View.GONE);
                llVipFeather.setVisibility(View.VISIBLE);
                llUse.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onSearchPopupStyleSuccess(PopupStyle style, boolean isDefault) {
        // isDefault true means the style should be applied now. Without a saved headset address
        // this only shows a hint. Otherwise the config switches to CUSTOM with this style id, is
        // cached, a PopupStyleChangeEvent is passed on, and the screen closes.
        if (isDefault) {
            //没有链接耳机时的操作
            if (TextUtils.isEmpty(headsetDataConfig.getHeadsetAddress())) {
                showToast(getString(R.string.text_without_headset_hint));
            } else {
                headsetDataConfig.setPopupEnum(PopupEnum.CUSTOM);
                headsetDataConfig.setPopupStyleId(style.getStyleId());
                HeadsetUtil.cacheConfig(headsetDataConfig);
                EventBus.getDefault().post(new PopupStyleChangeEvent());
                finish();
            }
        } else {
            // After a download, the user's theme list opens and this screen finishes. Then the
            // full preview of the new style is started, so it ends up on top of the list.
            showToast(getString(R.string.download_success));
            MineThemeListActivity.intent(this, MineThemeListActivity.buildBundle(headsetDataConfig));
            finish();
            Intent intent = new Intent(this, PopupPreViewActivity.class);
            intent.putExtras(PopupPreViewActivity.buildBundle(headsetDataConfig, style));
            startActivity(intent);
        }
    }

    @Override
    public void onReportSuccess() {
        showToast(getString(R.string.report_success));
    }

    /**
     * The dialog is built once and reused. Submitting opens the app market with REQUEST_CODE_RATE
     * and sets the "rate_us" flag, which switches the free button to download the next time
     * onRequestStatusSuccess runs. Submit doesn't dismiss the dialog.
     */
    private void showRateUsDialog() {
        if (mHintDialog == null) {
            mHintDialog = new HintDialog.Builder(this)
                    .setTitleText(getResources().getString(R.string.rate_us_free))
                    .setContent(getString(R.string.content_dialog_rate_us))
                    .setOnSubmitClickListener(v -> {
                        AppUtil.startAppMarket(this, REQUEST_CODE_RATE);
                        SPHelp.setAppParam("rate_us", true);
                    })
                    .setOnCancelClickListener(v -> mHintDialog.dismiss())
                    .create();
            mHintDialog.setButtonText(getString(R.string.late_dialog_rate_us), getString(R.string.u_good_good_rate_us));
        }
        mHintDialog.show();
    }

    /**
     * Request code passed to the app market launch from the rate dialog.
     */
    public static final int REQUEST_CODE_RATE = 17;


    /**
     * The dialog and its listeners are built once; the share code is set again on every show.
     * Submit copies formatted text built from the current style name and the clicked view's tag.
     */
    private void showShareCode(String shareCode) {
        if (shareCodeDialog == null) {
            shareCodeDialog = new ShareCodeDialog(this);
            shareCodeDialog.setOnCancelClickListener(v -> shareCodeDialog.dismiss());
            shareCodeDialog.setOnSubmitClickListener(v -> {
                copy(getString(R.string.share_code_text, popupStyle.getName(), v.getTag().toString()));
                shareCodeDialog.dismiss();
            });
        }
        shareCodeDialog.setShareCode(shareCode);
        shareCodeDialog.show();
    }

    /**
     * Built once and reused. The clicked view's tag is sent as the report reason with the resource
     * id.
     */
    private void showReportDialog() {
        if (reportDialog == null) {
            reportDialog = new ReportDialog(this);
            reportDialog.setOnCancelClickListener(v -> reportDialog.dismiss());
            reportDialog.setOnSubmitClickListener(v -> {
                presenter.report(resourceInfo.getId(), (String) v.getTag());
                reportDialog.dismiss();
            });
        }
        reportDialog.show();
    }
}
