/*
 * Shows a full-screen preview of one popup style, mocked with a simulated headset at full battery,
 * and lets the user apply, delete or share that style. onCreate only binds views and click
 * listeners; the real setup (initData, then initPopupPreview) waits until the background
 * TextureView reports its surface, because custom styles may start video playback on it right
 * away. Video playback goes through the single player owned by pvBackground: playAnimation creates
 * or reuses it, setUpImageItem chains the popup animation into the background, and the lifecycle
 * callbacks act on whatever player is attached. Network work (tags, share codes, delete, phone
 * binding) goes through the presenter, which reports back via the IPopupPreviewView callbacks.
 */
package cn.galvito.andpodsop.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.db.entity.PopupStyle;
import cn.galvito.andpodsop.dialog.BottomNameSettingFragment;
import cn.galvito.andpodsop.dialog.HintDialog;
import cn.galvito.andpodsop.dialog.PhoneVerifyDialog;
import cn.galvito.andpodsop.dialog.PopupNameSettingDialog;
import cn.galvito.andpodsop.dialog.ShareCodeDialog;
import cn.galvito.andpodsop.entity.CustomPopupImageInfo;
import cn.galvito.andpodsop.entity.DeviceInfoCreator;
import cn.galvito.andpodsop.entity.HeadsetAnimationImage;
import cn.galvito.andpodsop.entity.HeadsetDataConfig;
import cn.galvito.andpodsop.entity.HeadsetGifStick;
import cn.galvito.andpodsop.entity.HeadsetInfo;
import cn.galvito.andpodsop.entity.NamePositionEnum;
import cn.galvito.andpodsop.entity.PlazaTag;
import cn.galvito.andpodsop.entity.PlazaTagContainer;
import cn.galvito.andpodsop.entity.PopupEnum;
import cn.galvito.andpodsop.entity.SystemConfig;
import cn.galvito.andpodsop.entity.ThemeEnum;
import cn.galvito.andpodsop.entity.event.PopupStyleChangeEvent;
import cn.galvito.andpodsop.entity.net.AccountInfo;
import cn.galvito.andpodsop.network.manager.AccountManager;
import cn.galvito.andpodsop.presenter.PopupPreViewPresenter;
import cn.galvito.andpodsop.util.DisplayHelper;
import cn.galvito.andpodsop.util.HeadsetUtil;
import cn.galvito.andpodsop.util.ImageLoadUtil;
import cn.galvito.andpodsop.util.PopupAnimationDisplayHelper;
import cn.galvito.andpodsop.util.SPHelp;
import cn.galvito.andpodsop.util.SystemUtil;
import cn.galvito.andpodsop.util.ThemeHelper;
import cn.galvito.andpodsop.util.VideoPlayerUtil;
import cn.galvito.andpodsop.view.IPopupPreviewView;
import cn.galvito.andpodsop.widget.AnimationUtil;
import cn.galvito.andpodsop.widget.CustomPlayerView;
import cn.galvito.andpodsop.widget.RoundConstraintLayout;

import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import com.google.android.exoplayer2.source.MediaSource;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;

import com.google.android.exoplayer2.analytics.AnalyticsListener;

/**
 * Acts both as the presenter's view and as the TextureView surface listener, so preview setup is
 * driven by surface availability rather than by onCreate.
 */
public class PopupPreViewActivity extends BaseThemeActivity<PopupPreViewPresenter> implements IPopupPreviewView,
        TextureView.SurfaceTextureListener {

    private BottomNameSettingFragment dialogFragment;
    /**
     * Retry counter for video renderer errors, reset to 0 by playAnimation and read by every error
     * listener attached to the current player; a renderer error with the count at 0 raises it to 1
     * and calls prepare() instead of giving up.
     */
    private int decoderRetries;
    /**
     * Never null after initData: falls back to a fresh HeadsetDataConfig when no headset is
     * selected, and a missing headset address is what blocks the use button.
     */
    private HeadsetDataConfig headsetDataConfig;
    private HintDialog hintDialog;
    private ImageView ivBackground;
    /**
     * Starts empty so showInputNameDialog always has a list, even if the tag request has not
     * answered or returned null.
     */
    private List<PlazaTag> plazaTagList = new ArrayList<>();
    private LinearLayout llShare;
    private LinearLayout llUse;
    private PhoneVerifyDialog phoneVerifyDialog;
    /**
     * Wraps rlPopup, so it can only be built after initView has looked that view up.
     */
    private PopupAnimationDisplayHelper popupAnimationDisplayHelper;
    private PopupNameSettingDialog popupNameSettingDialog;
    /**
     * Null until the surface becomes available; everything that reads it assumes initData has
     * already run.
     */
    private PopupStyle popupStyle;
    private CustomPlayerView pvBackground;
    private RoundConstraintLayout rlPopup;
    private ShareCodeDialog shareCodeDialog;
    private SystemConfig systemConfig;
    private TextView tvDeviceName;
    private TextView tvSetting;
    private TextView tvUse;

    /**
     * Packs the extras for starting this screen; the "popupStyle" key must match the one initData
     * reads back with getSerializableExtra.
     */
    public static Bundle buildBundle(HeadsetDataConfig headsetDataConfig, PopupStyle popupStyle) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("HeadsetConfig", headsetDataConfig);
        bundle.putSerializable("popupStyle", popupStyle);
        return bundle;
    }

    /**
     * Returns false instead of throwing when the clipboard service cannot be reached or rejects
     * the clip; the toast is shown only when the clip was set.
     */
    private boolean copy(String content) {
        try {
            ((ClipboardManager) getSystemService("clipboard")).setPrimaryClip(ClipData.newPlainText("Label", content));
            showToast(getString(R.string.share_code_copy_hint));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private void initActionBar() {
        edgeAdapter(getCenterTitle(), getRightTitle(), getRightImage());
    }

    /**
     * Loads cached config, the selected headset and the style from the intent, then sets
     * visibility, theme and texts according to the style's kind. Must run before initPopupPreview,
     * which uses headsetDataConfig and popupStyle.
     */
    private void initData() {
        this.systemConfig = SystemUtil.getCacheConfig();
        this.popupAnimationDisplayHelper = new PopupAnimationDisplayHelper(this.rlPopup);
        HeadsetDataConfig sSelectHeadsetDataConfig = HeadsetUtil.getsSelectHeadsetDataConfig();
        this.headsetDataConfig = sSelectHeadsetDataConfig;
        if (sSelectHeadsetDataConfig == null) {
            this.headsetDataConfig = new HeadsetDataConfig();
        }
        // The style comes only from the launching intent; a missing extra leaves it null, and the
        // getPopupEnum calls below depend on it being present.
        this.popupStyle = (PopupStyle) getIntent().getSerializableExtra("popupStyle");
        this.rlPopup.setEnableSliding(false);
        // The radius is applied after the first layout pass and the listener removes itself first,
        // so it runs exactly once per listener registration.
        this.rlPopup.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                PopupPreViewActivity.this.rlPopup.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                PopupPreViewActivity.this.rlPopup.setRadius(SystemUtil.getCacheConfig().getPopupConfig().getRoundRadius());
            }
        });
        // Custom styles draw their own background media and theme and can be deleted (the
        // right-hand image button), but have no settings button; built-in styles follow the system
        // night mode and can be neither deleted nor shared.
        if (this.popupStyle.getPopupEnum() == PopupEnum.CUSTOM) {
            setUpImageItem(this.popupStyle);
            updateTheme(this.popupStyle.getTheme());
            this.ivBtnRight.setVisibility(View.VISIBLE);
            findViewById(R.id.btnSetting).setVisibility(View.GONE);
        } else {
            // Animated built-in styles are a paid feature: the crown badges appear when the cached
            // account is not active.
            if (this.popupStyle.getPopupEnum() == PopupEnum.ANIMATION && !AccountManager.getInstance().getAccountInfoFromCache().active) {
                findViewById(R.id.ivCrown).setVisibility(0);
                findViewById(R.id.ivCrownShare).setVisibility(0);
            }
            this.ivBtnRight.setVisibility(View.GONE);
            this.llShare.setVisibility(View.GONE);
            updateTheme(isNightMode() ? ThemeEnum.DARK : ThemeEnum.LIGHT);
            this.tvDeviceName.setVisibility(View.VISIBLE);
        }
        // An already applied style cannot be applied again, so the use row is disabled and
        // relabelled.
        if (this.popupStyle.isSelect()) {
            this.llUse.setEnabled(false);
            this.tvUse.setText(R.string.inUse);
        }
        this.tvTitle.setText(this.popupStyle.getDisplayName());
        // Fetches plaza tags in the background; the result arrives in onGetTagListSuccess and is
        // only needed later by the share naming dialog.
        this.presenter.getPopupTags();
        this.tvSetting.setText(this.systemConfig.getPopupConfig().getNameOne());
        this.popupAnimationDisplayHelper.setViewDynamic(false);
    }

    /**
     * Fills the mock popup with the demo device name and the simulated headset images; runs right
     * after initData in the same surface callback.
     */
    private void initPopupPreview() {
        this.tvDeviceName = findViewById(R.id.tvDeviceName);
        findViewById(R.id.rlDeviceName).setEnabled(false);
        this.tvDeviceName.setText(R.string.pref_dialog_dialog_demo);
        setUpDisplayView();
        // With the name centered the text gets Gravity.CENTER and the settings button is hidden in
        // that layout too.
        if (SystemUtil.getCacheConfig().getPopupConfig().getNamePosition() == NamePositionEnum.NAME_CENTER) {
            this.tvDeviceName.setGravity(Gravity.CENTER);
            findViewById(R.id.btnSetting).setVisibility(View.GONE);
        }
        findViewById(R.id.flCase).setVisibility(View.VISIBLE);
    }

    /**
     * Binds the views once in onCreate; the surface listener is registered last, and from that
     * moment onSurfaceTextureAvailable can trigger the rest of the setup.
     */
    private void initView() {
        this.llUse = findViewById(R.id.llUse);
        this.llShare = findViewById(R.id.llShare);
        this.tvUse = findViewById(R.id.tvUse);
        this.rlPopup = findViewById(R.id.rlPopup);
        this.tvDeviceName = findViewById(R.id.tvDeviceName);
        this.pvBackground = findViewById(R.id.pvBackground);
        this.ivBackground = findViewById(R.id.ivBackground);
        this.tvSetting = findViewById(R.id.tv_setting);
        this.pvBackground.setSurfaceTextureListener(this);
    }

    /**
     * Returns a player already attached to pvBackground and loaded with mediaSource. When the
     * attached player answers true to isPlaying() it is reused with setMediaSource(mediaSource) and prepare(); otherwise it
     * is released and a new one is built, with a listener that swaps the still image for the video
     * on the first frame and an error listener allowing one renderer retry.
     */
    private SimpleExoPlayer playAnimation(MediaSource mediaSource) {
        // Each new media source gets its own retry allowance, so an earlier error does not use up
        // the next video's retry.
        this.decoderRetries = 0;
        if (this.pvBackground.getPlayer() != null) {
            // Reuse the player that is still running
            if (this.pvBackground.getPlayer().isPlaying()) {
                this.pvBackground.setVisibility(View.VISIBLE);
                SimpleExoPlayer simpleExoPlayer = (SimpleExoPlayer) this.pvBackground.getPlayer();
                simpleExoPlayer.setMediaSource(mediaSource);
                simpleExoPlayer.prepare();
                return simpleExoPlayer;
            }
            // An attached player answering false to isPlaying() is released before it is replaced, so only
            // one player is ever owned by pvBackground.
            this.pvBackground.getPlayer().release();
        }
        SimpleExoPlayer buildSimpleExoPlayer = VideoPlayerUtil.buildSimpleExoPlayer(this, mediaSource, true);
        this.pvBackground.setPlayer(buildSimpleExoPlayer);
        // The still background stays visible until the first video frame is drawn, which avoids an
        // empty frame while the video loads.
        buildSimpleExoPlayer.addAnalyticsListener(new AnalyticsListener() {
            @Override
            public void onRenderedFirstFrame(AnalyticsListener.EventTime eventTime, Object output, long renderTimeMs) {
                PopupPreViewActivity.this.pvBackground.setVisibility(View.VISIBLE);
                PopupPreViewActivity.this.ivBackground.setVisibility(View.GONE);
            }
        });
        buildSimpleExoPlayer.addListener(new Player.EventListener() {
            @Override
            public void onIsPlayingChanged(boolean isPlaying) {
                // Once playback has started, this listener passes itself to removeListener so the check runs
                // only for the first start.
                if (isPlaying) {
                    buildSimpleExoPlayer.removeListener(this);
                }
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                // A video renderer error is retried once
                if (!error.toString().contains("MediaCodecVideoRenderer error") || PopupPreViewActivity.this.decoderRetries >= 1) {
                    buildSimpleExoPlayer.release();
                    return;
                }
                PopupPreViewActivity.this.decoderRetries++;
                buildSimpleExoPlayer.prepare();
            }
        });
        return buildSimpleExoPlayer;
    }

    private void setListener() {
        this.llUse.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                PopupPreViewActivity.this.onUseButtonClick(view);
            }
        });
        this.ivBtnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                PopupPreViewActivity.this.onDeleteButtonClick(view);
            }
        });
        this.llShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                PopupPreViewActivity.this.onShareButtonClick(view);
            }
        });
    }

    /**
     * Builds a simulated headset at battery 100 with the case also at 100 and picks how it is
     * drawn: animated super popup image, the device's GIF stick, or a static view. The style takes
     * the simulated device's config first, because DisplayHelper.isAllowAnimation receives that
     * style.
     */
    private void setUpDisplayView() {
        HeadsetInfo createBluetoothDevice = DeviceInfoCreator.createBluetoothDevice(100, this.headsetDataConfig);
        createBluetoothDevice.getCaseDevice().setBattery(100);
        this.popupStyle.setDeviceConfig(createBluetoothDevice.getDeviceType().getDeviceConfig());
        // When animation is allowed, the information and animation rows are hidden and one of the
        // animation views draws the battery instead.
        if (DisplayHelper.isAllowAnimation(this.popupStyle, createBluetoothDevice)) {
            findViewById(R.id.llInformation).setVisibility(View.GONE);
            findViewById(R.id.llAnimation).setVisibility(View.GONE);
            if (this.popupStyle.isSuperPopup()) {
                HeadsetAnimationImage headsetAnimationImage = this.popupStyle.getHeadsetAnimationImage();
                this.popupAnimationDisplayHelper.setBatteryToAnimationView(createBluetoothDevice, headsetAnimationImage);
                return;
            }
            HeadsetGifStick headsetGifStick = createBluetoothDevice.getDeviceType().getDeviceConfig().getHeadsetGifStick();
            // Devices whose config has no GIF stick fall back to the static view even though
            // animation is allowed.
            if (headsetGifStick == null) {
                this.popupAnimationDisplayHelper.setBatteryToStaticView(createBluetoothDevice);
            } else {
                this.popupAnimationDisplayHelper.setBatteryToAnimationView(createBluetoothDevice, headsetGifStick);
            }
        } else if (this.popupStyle.isSuperPopup()) {
            this.popupAnimationDisplayHelper.setBatteryToStaticView(createBluetoothDevice, this.popupStyle.getHeadsetImageItem());
        } else {
            this.popupAnimationDisplayHelper.setBatteryToStaticView(createBluetoothDevice);
        }
    }

    /**
     * Builds the confirmation dialog on first use only and shows the same instance on later calls.
     */
    private void showDeleteHintDialog() {
        if (this.hintDialog == null) {
            this.hintDialog = new HintDialog.Builder(this).setTitleText(getString(R.string.title_dialog_tips)).setSubmitText(getString(R.string.confirmDelete)).setCancelText(getString(R.string.dialog_cancel)).setContent(getString(R.string.popupDeleteContent)).setOnSubmitClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    PopupPreViewActivity.this.onDeleteConfirmed(view);
                }
            }).setOnCancelClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    PopupPreViewActivity.this.onDeleteCancelled(view);
                }
            }).create();
        }
        this.hintDialog.show();
    }

    /**
     * The dialog and its listeners are created once; only the displayed code is updated on each
     * call, so a newly generated code replaces the old one.
     */
    private void showShareCode(String shareCode) {
        if (this.shareCodeDialog == null) {
            this.shareCodeDialog = new ShareCodeDialog(this);
            this.shareCodeDialog.setOnCancelClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    PopupPreViewActivity.this.onShareCodeDialogCancel(view);
                }
            });
            this.shareCodeDialog.setOnSubmitClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    PopupPreViewActivity.this.onShareCodeDialogSubmit(view);
                }
            });
        }
        this.shareCodeDialog.setShareCode(shareCode);
        this.shareCodeDialog.show();
    }

    /**
     * Lazily creates the phone verification dialog; its two buttons hand the text stored in the
     * clicked view's tag to the presenter.
     */
    private void showTelInputDialog() {
        if (this.phoneVerifyDialog == null) {
            this.phoneVerifyDialog = new PhoneVerifyDialog(this);
            this.phoneVerifyDialog.setOnSendMessageClick(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    PopupPreViewActivity.this.onPhoneSendMessageClick(view);
                }
            });
            this.phoneVerifyDialog.setOnNextClick(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    PopupPreViewActivity.this.onPhoneNextClick(view);
                }
            });
        }
        this.phoneVerifyDialog.showPopupWindow();
    }

    /**
     * The popup body and the background colour both follow the theme, so custom styles without
     * background media still match their light or dark setting.
     */
    private void updateTheme(ThemeEnum theme) {
        this.popupAnimationDisplayHelper.updateTheme(this, theme, this.rlPopup);
        if (theme == ThemeEnum.DARK) {
            this.ivBackground.setBackgroundColor(getResources().getColor(R.color.backgroundColorPopupDark));
        } else {
            this.ivBackground.setBackgroundColor(getResources().getColor(R.color.backgroundColorPopupLight));
        }
    }

    /**
     * Shows a custom style's background as video, GIF or still image, then fades the headset in
     * one second later. Video backgrounds repeat on the player (REPEAT_MODE_ALL); GIF and image
     * backgrounds hide the headset group and make vLayer invisible first so the enter animation
     * can reveal them.
     */
    public void displayBackgroundSetting(CustomPopupImageInfo backgroundInfo) {
        SimpleExoPlayer playAnimation;
        if (backgroundInfo.isVideo()) {
            VideoPlayerUtil.adjustTextureViewMatrix(this.pvBackground, backgroundInfo.getPath());
            playAnimation = playAnimation(VideoPlayerUtil.buildMediaSourceAndSetFirstFrame(this, backgroundInfo.getPath(), this.ivBackground));
            playAnimation.setRepeatMode(Player.REPEAT_MODE_ALL);
        } else if (backgroundInfo.isGif()) {
            findViewById(R.id.rlHeadSet).setVisibility(View.GONE);
            findViewById(R.id.vLayer).setVisibility(View.INVISIBLE);
            ImageLoadUtil.loadGif(backgroundInfo.getPath(), this.ivBackground);
        } else {
            findViewById(R.id.rlHeadSet).setVisibility(View.GONE);
            findViewById(R.id.vLayer).setVisibility(View.INVISIBLE);
            ImageLoadUtil.loadImage(backgroundInfo.getPath(), this.ivBackground);
        }
        // An empty path means no background: the background image is hidden and the headset and
        // layer are shown at once, with no delayed animation.
        if (TextUtils.isEmpty(backgroundInfo.getPath())) {
            findViewById(R.id.ivBackground).setVisibility(View.GONE);
            findViewById(R.id.rlHeadSet).setVisibility(View.VISIBLE);
            findViewById(R.id.vLayer).setVisibility(View.VISIBLE);
            return;
        }
        // The delay gives the background media a moment to appear before the headset animates in
        // over it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public final void run() {
                PopupPreViewActivity.this.playHeadsetEnterAnimation();
            }
        }, 1000L);
    }

    @Override
    public void generateShareCodeSuccess(String shareCode) {
        showShareCode(shareCode);
        // Reported to the launching screen once a share code exists.
        setResult(RESULT_OK);
    }

    @Override
    public String getPageName() {
        return null;
    }

    @Override
    public int getRightImage() {
        return R.drawable.ic_garbage;
    }

    @Override
    public PopupPreViewPresenter initPresenter() {
        return new PopupPreViewPresenter(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Re-evaluates the crown badges after returning from another screen, since the account may
        // have been activated there; they hide unless the style is ANIMATION and the account is
        // still inactive.
        if (this.popupStyle.getPopupEnum() == PopupEnum.ANIMATION && !AccountManager.getInstance().getAccountInfoFromCache().active) {
            findViewById(R.id.ivCrown).setVisibility(0);
            findViewById(R.id.ivCrownShare).setVisibility(0);
            return;
        }
        findViewById(R.id.ivCrown).setVisibility(8);
        findViewById(R.id.ivCrownShare).setVisibility(8);
    }

    /**
     * Setup stops at binding views and listeners; style data is loaded later in
     * onSurfaceTextureAvailable.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_popup_preview);
        initActionBar();
        initView();
        setListener();
    }

    @Override
    public void onDeleteSuccess(Integer integer) {
        // A deleted style closes the screen with RESULT_OK.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // No player is attached unless a video was played, so this is null for static styles;
        // otherwise stop(), clearVideoSurface() and clearVideoTextureView(pvBackground) are called before release().
        SimpleExoPlayer simpleExoPlayer = (SimpleExoPlayer) this.pvBackground.getPlayer();
        if (simpleExoPlayer != null) {
            simpleExoPlayer.stop();
            simpleExoPlayer.clearVideoSurface();
            simpleExoPlayer.clearVideoTextureView(this.pvBackground);
            simpleExoPlayer.release();
        }
    }

    @Override
    public void onGetMessageSuccess() {
    }

    @Override
    public void onGetTagListSuccess(PlazaTagContainer plazaTagContainer) {
        // A null container keeps the previous list, which starts empty.
        if (plazaTagContainer != null) {
            this.plazaTagList = plazaTagContainer.getTags();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        SimpleExoPlayer simpleExoPlayer = (SimpleExoPlayer) this.pvBackground.getPlayer();
        // Only acts on an attached player that answers false to isPlaying(), calling play() on it.
        if (simpleExoPlayer != null && !simpleExoPlayer.isPlaying()) {
            simpleExoPlayer.play();
        }
    }

    @Override
    public void onSavePopupStyleSuccess(Long popupStyleId) {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onStop() {
        super.onStop();
        SimpleExoPlayer simpleExoPlayer = (SimpleExoPlayer) this.pvBackground.getPlayer();
        // Only acts on an attached player that answers true to isPlaying(), calling pause() on it.
        if (simpleExoPlayer != null && simpleExoPlayer.isPlaying()) {
            simpleExoPlayer.pause();
        }
    }

    @Override
    public void onSurfaceTextureAvailable(@NonNull SurfaceTexture surf, int width, int height) {
        // The real initialisation point: the surface must exist before custom styles hand video to
        // the player on pvBackground.
        initData();
        initPopupPreview();
    }

    @Override
    public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture surface) {
        // Returning true tells TextureView to release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture surf, int width, int height) {
    }

    @Override
    public void onSurfaceTextureUpdated(@NonNull SurfaceTexture surf) {
    }

    @Override
    public void onVerifySuccess() {
        // Phone binding succeeded, so user info is refreshed and the share code request that was
        // blocked by the missing phone number is issued.
        this.presenter.updateUserInfo();
        this.presenter.generateSharCode(this.popupStyle);
    }

    /**
     * Applies the style to the selected headset and closes, unless no headset is selected or an
     * inactive account picks an animated style, in which case the upgrade screen opens instead.
     */
    private void onUseButtonClick(View v) {
        if (TextUtils.isEmpty(this.headsetDataConfig.getHeadsetAddress())) {
            showToast(getString(R.string.text_without_headset_hint));
            return;
        }
        // The stored account JSON defaults to an inactive account, and an empty string also leaves
        // accountInfo inactive, so a missing login never unlocks paid styles.
        String accountJson = (String) SPHelp.getUserParam("key_account_info", "{\"active\":false}");
        AccountInfo accountInfo = new AccountInfo();
        accountInfo.active = false;
        Gson gson = new Gson();
        if (!TextUtils.isEmpty(accountJson)) {
            accountInfo = (AccountInfo) gson.fromJson(accountJson, AccountInfo.class);
        }
        // Non-animated styles are free; animated ones need an active account. The cached config is
        // saved before the change event is posted on EventBus, so listeners see the new style.
        if (accountInfo.active || this.popupStyle.getPopupEnum() != PopupEnum.ANIMATION) {
            this.headsetDataConfig.setPopupEnum(this.popupStyle.getPopupEnum());
            this.headsetDataConfig.setPopupStyleId(this.popupStyle.getStyleId());
            this.headsetDataConfig.setNewTheme(false);
            HeadsetUtil.cacheConfig(this.headsetDataConfig);
            EventBus.getDefault().post(new PopupStyleChangeEvent());
            finish();
            return;
        }
        // Request code 2 is passed to ProRightActivity.intentAct; on return onActivityResult
        // refreshes the crowns.
        ProRightActivity.intentAct(this, getClass().getSimpleName(), 2);
    }

    private void onDeleteButtonClick(View v) {
        showDeleteHintDialog();
    }

    /**
     * Picks the share step from the cached account: login, phone verification, code generation, or
     * showing an existing code.
     */
    private void onShareButtonClick(View v) {
        AccountInfo accountInfoFromCache = AccountManager.getInstance().getAccountInfoFromCache();
        // Sharing needs a logged-in account that is either of type "wx" or active; anything else
        // goes to login.
        if (TextUtils.isEmpty(accountInfoFromCache.getAccount()) || (!accountInfoFromCache.getAccountType().equals("wx") && !accountInfoFromCache.active)) {
            startActivity(new Intent(this, LoginActivity.class));
        } else if (TextUtils.isEmpty(this.popupStyle.getShareCode())) {
            if (TextUtils.isEmpty(accountInfoFromCache.getTel())) {
                showTelInputDialog();
            } else {
                this.presenter.generateSharCode(this.popupStyle);
            }
        } else {
            showShareCode(this.popupStyle.getShareCode());
        }
    }

    private void onDeleteConfirmed(View v) {
        this.hintDialog.dismiss();
        // Deletion is asynchronous; the screen closes only in onDeleteSuccess.
        this.presenter.deletePopupStyle(this.popupStyle);
        ThemeHelper.getThemeDataForRandom();
    }

    private void onDeleteCancelled(View v) {
        this.hintDialog.dismiss();
    }

    private void onShareCodeDialogCancel(View v) {
        this.shareCodeDialog.dismiss();
    }

    private void onShareCodeDialogSubmit(View v) {
        // The share code is read from the clicked view's tag and formatted with the style name
        // into the share_code_text string before copying.
        copy(getString(R.string.share_code_text, this.popupStyle.getName(), v.getTag().toString()));
        this.shareCodeDialog.dismiss();
    }

    private void onPhoneSendMessageClick(View v) {
        // The phone number comes from the clicked view's tag.
        this.presenter.getMessageCode((String) v.getTag());
    }

    private void onPhoneNextClick(View v) {
        this.presenter.bindPhone((String) v.getTag());
    }

    /**
     * Fades in the headset group and device name and runs the popup animation on the layer; it is
     * used after background media has been shown.
     */
    private void playHeadsetEnterAnimation() {
        AnimationUtil.alphaAnimation(findViewById(R.id.rlHeadSet));
        AnimationUtil.popupAnimation(findViewById(R.id.vLayer));
        AnimationUtil.alphaAnimation(this.tvDeviceName);
    }

    /**
     * Plays a custom style's popup animation video first and then its background. When both are
     * videos they run as one merged source and the headset appears on the move to the second item;
     * otherwise the animation video plays alone and the background is shown once it ends.
     */
    public void setUpImageItem(final PopupStyle model) {
        // The headset stays hidden until the popup animation or background reveals it.
        findViewById(R.id.rlHeadSet).setVisibility(View.GONE);
        findViewById(R.id.vLayer).setVisibility(View.INVISIBLE);
        if (model.getPopupAnimationInfo().isVideo()) {
            VideoPlayerUtil.adjustTextureViewMatrix(this.pvBackground, model.getPopupAnimationInfo().getPath());
            // Playing both videos as one merged source lets the background follow the animation
            // without building a second player.
            if (model.getBackgroundInfo().isVideo()) {
                final SimpleExoPlayer playAnimation = playAnimation(VideoPlayerUtil.buildMergeMediaSourceAndSetFirstFrame(this, model.getPopupAnimationInfo().getPath(), model.getBackgroundInfo().getPath(), this.ivBackground));
                playAnimation.addListener(new Player.EventListener() {
                    @Override
                    public void onMediaItemTransition(@Nullable MediaItem mediaItem, int reason) {
                        // The popup animation has finished and the background video starts
                        playAnimation.removeListener(this);
                        AnimationUtil.alphaAnimation(PopupPreViewActivity.this.findViewById(R.id.rlHeadSet));
                        AnimationUtil.popupAnimation(PopupPreViewActivity.this.findViewById(R.id.vLayer));
                        AnimationUtil.alphaAnimation(PopupPreViewActivity.this.tvDeviceName);
                    }

                    @Override
                    public void onPlayerError(ExoPlaybackException error) {
                        // After the allowed renderer retry is spent, or on any other error, the
                        // merged video is given up and the background is shown through
                        // displayBackgroundSetting.
                        if (!error.toString().contains("MediaCodecVideoRenderer error") || PopupPreViewActivity.this.decoderRetries >= 1) {
                            if (playAnimation.getPlaybackState() == Player.STATE_IDLE) {
                                PopupPreViewActivity.this.displayBackgroundSetting(model.getBackgroundInfo());
                            }
                            return;
                        }
                        PopupPreViewActivity.this.decoderRetries++;
                        playAnimation.prepare();
                    }
                });
                // REPEAT_MODE_OFF is set here, whereas displayBackgroundSetting sets REPEAT_MODE_ALL
                // for a video background played on its own.
                playAnimation.setRepeatMode(Player.REPEAT_MODE_OFF);
            } else {
                final SimpleExoPlayer playAnimation = playAnimation(VideoPlayerUtil.buildMediaSourceAndSetFirstFrame(this, model.getPopupAnimationInfo().getPath(), this.ivBackground));
                playAnimation.addListener(new Player.EventListener() {
                    @Override
                    public void onPlaybackStateChanged(int state) {
                        // When the popup animation ends, show the background instead
                        if (state == Player.STATE_ENDED) {
                            playAnimation.removeListener(this);
                            PopupPreViewActivity.this.pvBackground.setVisibility(View.GONE);
                            playAnimation.release();
                            // The animation player is released before displayBackgroundSetting
                            // runs, so playAnimation builds a new player for a video background
                            // instead of reusing this one.
                            PopupPreViewActivity.this.displayBackgroundSetting(model.getBackgroundInfo());
                        }
                    }

                    @Override
                    public void onPlayerError(ExoPlaybackException error) {
                        if (!error.toString().contains("MediaCodecVideoRenderer error") || PopupPreViewActivity.this.decoderRetries >= 1) {
                            if (playAnimation.getPlaybackState() == Player.STATE_IDLE) {
                                playAnimation.release();
                            }
                            return;
                        }
                        PopupPreViewActivity.this.decoderRetries++;
                        playAnimation.prepare();
                    }
                });
                playAnimation.setRepeatMode(Player.REPEAT_MODE_OFF);
            }
        } else {
            displayBackgroundSetting(model.getBackgroundInfo());
        }
    }

    @Override
    public void showInputNameDialog() {
        this.dialogFragment = BottomNameSettingFragment.newInstance(this.plazaTagList);
        this.dialogFragment.setOnSubmitClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty tag means nothing was entered, so the sheet stays open and nothing is
                // shared.
                if (TextUtils.isEmpty(v.getTag().toString())) {
                    return;
                }
                BottomNameSettingFragment.TempPopupConfigEntity tempPopupConfigEntity = (BottomNameSettingFragment.TempPopupConfigEntity) v.getTag();
                PopupPreViewActivity.this.popupStyle.setName(tempPopupConfigEntity.getTitle());
                PopupPreViewActivity.this.popupStyle.setDescribe(tempPopupConfigEntity.getContent());
                // The style is changed in memory before sharing, so the shared copy carries the
                // new name and description.
                PopupPreViewActivity.this.presenter.share(PopupPreViewActivity.this.popupStyle, tempPopupConfigEntity.getTag(), tempPopupConfigEntity.isPostToPlaza());
                PopupPreViewActivity.this.dialogFragment.dismiss();
            }
        });
        this.dialogFragment.show(getSupportFragmentManager(), "MyBottomNameSettingFragmentTag");
    }
}
