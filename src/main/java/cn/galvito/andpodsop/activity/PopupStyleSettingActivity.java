/*
 * Lets the user build or edit a custom popup style (theme, text colour, background and
 * popup-animation media, and custom static or animated headset images) while a sample popup
 * previews each choice. onCreate loads a headset config and either the passed PopupStyle (edit
 * mode) or a freshly generated one, then wires views, adapters and listeners. Every choice writes
 * straight into the single popupStyle field and redraws the affected part of the preview. Media
 * pickers return asynchronously, so the click that opens one records currentChooseType, and
 * onImageSelect later uses it to decide which part of popupStyle the result fills. The save button
 * checks the image set, fills in a default background file if none is set, and hands the style to
 * the presenter, whose success callbacks leave the page.
 */
package cn.galvito.andpodsop.activity;

import android.animation.Animator;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.adapter.HChooseItemAdapter;
import cn.galvito.andpodsop.adapter.ImageThemeAdapter;
import cn.galvito.andpodsop.adapter.TextColorAdapter;
import cn.galvito.andpodsop.app.AppContext;
import cn.galvito.andpodsop.db.entity.PopupStyle;
import cn.galvito.andpodsop.dialog.PermissionTipDialog;
import cn.galvito.andpodsop.dialog.PopupBackgroundChooseDialog;
import cn.galvito.andpodsop.entity.CustomPopupImageInfo;
import cn.galvito.andpodsop.entity.DeviceInfoCreator;
import cn.galvito.andpodsop.entity.HeadsetDataConfig;
import cn.galvito.andpodsop.entity.HeadsetEnum;
import cn.galvito.andpodsop.entity.HeadsetImageItemImpl;
import cn.galvito.andpodsop.entity.HeadsetInfo;
import cn.galvito.andpodsop.entity.HeadsetStyleEnum;
import cn.galvito.andpodsop.entity.NamePositionEnum;
import cn.galvito.andpodsop.entity.TextColorEntity;
import cn.galvito.andpodsop.entity.ThemeEnum;
import cn.galvito.andpodsop.entity.event.PopupStyleChangeEvent;
import cn.galvito.andpodsop.entity.net.AccountInfo;
import cn.galvito.andpodsop.presenter.PopupStyleSettingPresenter;
import cn.galvito.andpodsop.util.DataGenerateUtil;
import cn.galvito.andpodsop.util.FileUtil;
import cn.galvito.andpodsop.util.GlideEngine;
import cn.galvito.andpodsop.util.ImageCropEngine;
import cn.galvito.andpodsop.util.ImageFileCropEngine;
import cn.galvito.andpodsop.util.ImageLoadUtil;
import cn.galvito.andpodsop.util.PermissionUtil;
import cn.galvito.andpodsop.util.PictureSelectorConfig;
import cn.galvito.andpodsop.util.PopupAnimationDisplayHelper;
import cn.galvito.andpodsop.util.SPHelp;
import cn.galvito.andpodsop.util.SystemUtil;
import cn.galvito.andpodsop.util.UmEventUtil;
import cn.galvito.andpodsop.util.VideoPlayerUtil;
import cn.galvito.andpodsop.util.ViewTooltip;
import cn.galvito.andpodsop.view.ICustomPopupListView;
import cn.galvito.andpodsop.widget.AnimationUtil;
import cn.galvito.andpodsop.widget.CustomPlayerView;

import com.google.gson.Gson;
import com.luck.picture.lib.entity.LocalMedia;
import com.ypx.imagepicker.bean.ImageItem;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.luck.picture.lib.basic.PictureSelector;

import com.ypx.imagepicker.utils.PDateUtil;

import com.luck.picture.lib.config.SelectMimeType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.luck.picture.lib.interfaces.OnQueryFilterListener;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

import me.jessyan.autosize.utils.AutoSizeUtils;

import org.greenrobot.eventbus.ThreadMode;

import com.google.android.exoplayer2.source.MediaSource;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;

import com.ypx.imagepicker.bean.MimeType;

/**
 * Serves as the presenter's view: the presenter built in initPresenter reports results back
 * through onSavePopupStyleSuccess and onUpdatePopupStyleSuccess.
 */
public class PopupStyleSettingActivity extends BaseThemeActivity<PopupStyleSettingPresenter> implements ICustomPopupListView {
    /**
     * Extra key for the style being edited; buildBundle writes the same literal "popupStyle"
     * directly, so the two must stay in sync.
     */
    public static final String KEY_POPUP_STYLE = "popupStyle";
    /**
     * Values 17 to 21 tag headset-image picks in currentChooseType; they must stay distinct from 1
     * and 2, which the same field uses for popup-animation and background picks.
     */
    public static final int IMAGE_TYPE_STATIC_LEFT = 17;
    public static final int IMAGE_TYPE_STATIC_RIGHT = 18;
    public static final int IMAGE_TYPE_STATIC_CASE = 19;
    public static final int IMAGE_TYPE_ANIMATION_HEADSET = 20;
    public static final int IMAGE_TYPE_ANIMATION_CASE = 21;
    public static final int RESULT_POPUP_STYLE = 357;
    private ImageThemeAdapter themeAdapter;
    private RecyclerView rvTheme;
    private HeadsetDataConfig headsetDataConfig;
    private CustomPlayerView pvBackground;
    private ImageView ivBackground;
    private PopupStyle popupStyle;
    private RecyclerView rvHeadsetImageStyle;
    private HChooseItemAdapter hChooseItemAdapter;
    private PopupAnimationDisplayHelper popupAnimationDisplayHelper;
    private TextView tvDeviceName;
    private ConstraintLayout rlPopup;
    private ImageView ivCaseAnimation;
    private ImageView ivLeftStatic;
    private ImageView ivRightStatic;
    private ImageView ivCaseStatic;
    private ImageView ivHeadsetAnimation;
    private LinearLayout llAnimationConfig;
    private LinearLayout llStaticConfig;
    private LinearLayout llHeadsetStyle;
    private HChooseItemAdapter headsetTypeAdapter;
    private RecyclerView rvHeadsetStyle;
    private LinearLayout llAnimationImageHeadset;
    private LinearLayout llStaticImageLeft;
    private LinearLayout llStaticImageRight;
    private PopupBackgroundChooseDialog popupBackgroundChooseDialog;
    /**
     * Set by each click before a picker opens and read when the asynchronous result reaches
     * onImageSelect; a cancelled pick leaves the last value in place.
     */
    private int currentChooseType;
    private PermissionTipDialog permissionTipDialog;
    private TextView tvCaseStatic;
    private TextView tvCaseAnimation;
    /**
     * True when an existing style was passed in; the save click uses it to choose between a
     * presenter update and a new save.
     */
    private boolean edit;
    private FrameLayout flMoreCustom;
    private TextColorAdapter textColorAdapter;
    private RecyclerView rvTextColor;
    private ImageView ivFaqOpen, ivFaqImage;
    /**
     * Count of decoder-error retries for the current playback; playAnimation resets it to 0 and
     * each error handler allows only one retry.
     */
    private int decoderRetries;
    /**
     * Latest validation tooltip, kept so it can be closed before a new one appears or when the
     * user taps the control it points at.
     */
    private ViewTooltip viewTooltipView;

    /**
     * Records the chosen style, shows only the matching panel (static pickers or animation
     * pickers), then redraws through the popupStyle overload so custom images are included.
     */
    private void changeViewToSelectItem(HeadsetStyleEnum headsetStyle) {
        popupStyle.setHeadsetStyleEnum(headsetStyle);
        if (headsetStyle == HeadsetStyleEnum.STATIC) {
            llStaticConfig.setVisibility(View.VISIBLE);
            llAnimationConfig.setVisibility(View.GONE);
        } else {
            llStaticConfig.setVisibility(View.GONE);
            llAnimationConfig.setVisibility(View.VISIBLE);
        }
        setUpDisplayView(popupStyle);
    }

    /**
     * Bundle for creating a new style: it has no "edit" entry, so onCreate reads edit as false and
     * generates a default style.
     */
    public static Bundle buildBundle(HeadsetDataConfig headsetDataConfig) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("HeadsetConfig", headsetDataConfig);
        return bundle;
    }

    /**
     * Bundle for editing: the style is stored under the key onCreate reads in edit mode, and the
     * boolean is boxed by putSerializable, which getBooleanExtra still reads back as a boolean.
     */
    public static Bundle buildBundle(HeadsetDataConfig headsetDataConfig, PopupStyle popupStyle, boolean edit) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("HeadsetConfig", headsetDataConfig);
        bundle.putSerializable("popupStyle", popupStyle);
        bundle.putSerializable("edit", edit);
        return bundle;
    }

    /**
     * Styles the right-hand title as the save button and installs its click handler; the handler
     * reads popupStyle only at click time, so it can be installed before onCreate assigns that
     * field.
     */
    private void initActionBar() {
        edgeAdapter(getCenterTitle(), getRightTitle(), getRightImage());
        tvRight.setBackgroundResource(R.drawable.round_corners_popup_48dp);
        tvRight.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.light_blue_E2EEFB)));
        tvRight.setOnClickListener(v -> {
            // When no background path is set, a solid-colour image matching the current theme is
            // written to internal storage, so a saved style always carries a background path; the
            // colour's string form is passed as the second argument.
            if (popupStyle.getBackgroundInfo() == null || TextUtils.isEmpty(popupStyle.getBackgroundInfo().getPath())) {
                int color = ContextCompat.getColor(this, R.color.backgroundColorPopupLight);
                if (popupStyle.getTheme() == ThemeEnum.DARK) {
                    color = ContextCompat.getColor(this, R.color.backgroundColorPopupDark);
                }
                String path = FileUtil.saveBitmapToInternalStorage(color, String.valueOf(color));
                // A missing info object is created around the new path; an existing info with an
                // empty path only has its path filled, keeping its other fields.
                if (popupStyle.getBackgroundInfo() == null) {
                    popupStyle.setBackgroundInfo(new CustomPopupImageInfo(0L, MimeType.PNG.toString(), false, path, ""));
                }
                if (TextUtils.isEmpty(popupStyle.getBackgroundInfo().getPath())) {
                    popupStyle.getBackgroundInfo().setPath(path);
                }
            }
            // Inside the parentheses && binds before ||, so a non-active account is stopped when
            // the current mode (animation or static) has a custom case image. Example: static mode
            // with a custom case image and no active account shows the toast, opens the upgrade
            // page and saves nothing.
            if (!isActive() && (popupStyle.isHeadsetAnimation() && !TextUtils.isEmpty(popupStyle.getHeadsetAnimationImage().getRealCaseGif())
                    || !popupStyle.isHeadsetAnimation() && !TextUtils.isEmpty(popupStyle.getHeadsetImageItem().getRealCaseImage()))) {
                showToast(getString(R.string.no_vip_set_headset_image));
                ProRightActivity.intentAct(this, getClass().getSimpleName());
                return;
            }
            // Animation mode needs a case GIF whenever a headset GIF is set; the tooltip points at
            // the case picker.
            if (popupStyle.isHeadsetAnimation() && !TextUtils.isEmpty(popupStyle.getHeadsetAnimationImage().getRealHeadsetGif()) && TextUtils.isEmpty(popupStyle.getHeadsetAnimationImage().getRealCaseGif())) {
                showTipView(ivCaseAnimation, getString(R.string.hint_no_case_image), 20);
                return;
            }
            // Static checks run in this order: any headset image without a case image, then left
            // without right, then right without left. Example: only a left image set fails the
            // first test, so the case hint appears rather than the right-hand one. The margins 20,
            // 120 and 60 dp offset each tooltip's left edge.
            if (!popupStyle.isHeadsetAnimation()) {
                if ((!TextUtils.isEmpty(popupStyle.getHeadsetImageItem().getRealLeftImage()) || !TextUtils.isEmpty(popupStyle.getHeadsetImageItem().getRealRightImage())) && TextUtils.isEmpty(popupStyle.getHeadsetImageItem().getRealCaseImage())) {
                    showTipView(ivCaseStatic, getString(R.string.hint_no_case_image), 20);
                    return;
                } else if (!TextUtils.isEmpty(popupStyle.getHeadsetImageItem().getRealLeftImage()) && TextUtils.isEmpty(popupStyle.getHeadsetImageItem().getRealRightImage())) {
                    showTipView(ivRightStatic, getString(R.string.hint_no_headset_image_right), 120);
                    return;
                } else if (TextUtils.isEmpty(popupStyle.getHeadsetImageItem().getRealLeftImage()) && !TextUtils.isEmpty(popupStyle.getHeadsetImageItem().getRealRightImage())) {
                    showTipView(ivLeftStatic, getString(R.string.hint_no_headset_image_left), 60);
                    return;
                }
            }
            // Reached only after every check passes: edit mode updates the stored style and new
            // mode inserts it.
            if (edit) {
                presenter.updatePopupStyle(popupStyle);
            } else {
                presenter.savePopupStyle(popupStyle);
            }
            // Posts a change event and sets RESULT_OK as soon as the presenter call returns.
            EventBus.getDefault().post(new PopupStyleChangeEvent());
            setResult(Activity.RESULT_OK);
        });
    }

    @Override
    public String getCenterTitle() {
        return getString(R.string.popup_custom);
    }

    /**
     * Builds the horizontal lists for theme, the two headset-style lists and text colour, each
     * pre-selected from popupStyle. It must run before setListener, which attaches click handlers
     * to themeAdapter, textColorAdapter and hChooseItemAdapter.
     */
    private void initAdapter(PopupStyle popupStyle) {
        rvTheme.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        themeAdapter = new ImageThemeAdapter(this);
        rvTheme.setAdapter(themeAdapter);
        themeAdapter.setThemeEnums(Arrays.asList(ThemeEnum.widgetTheme));
        themeAdapter.setChooseThemeEnum(popupStyle.getTheme());
        // Offers every HeadsetStyleEnum value with no initial selection; its click handler in
        // setListener swaps the static and animation panels.
        hChooseItemAdapter = new HChooseItemAdapter();
        hChooseItemAdapter.setViewType(HChooseItemAdapter.VIEW_TYPE_TEXT_CIRCLE);
        hChooseItemAdapter.setChooseItems(Arrays.asList(HeadsetStyleEnum.values()));
        rvHeadsetImageStyle.setAdapter(hChooseItemAdapter);
        rvHeadsetImageStyle.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        // The second headset-style list marks restricted items for non-active accounts and starts
        // on the style saved in popupStyle.
        headsetTypeAdapter = new HChooseItemAdapter();
        headsetTypeAdapter.setEnableTag(!isActive());
        headsetTypeAdapter.setViewType(4);
        headsetTypeAdapter.setChooseItems(Arrays.asList(HeadsetStyleEnum.values()));
        headsetTypeAdapter.setSelectionItemName(popupStyle.getHeadsetStyleEnum());
        headsetTypeAdapter.setOnItemClickListener(view -> {
            HeadsetStyleEnum headsetStyleEnum = (HeadsetStyleEnum) view.getTag();
            // Styles whose value exceeds 100000 need an active account; without one the tap opens
            // the upgrade page and both the selection and popupStyle stay unchanged.
            if (headsetStyleEnum.getValue() > 100000 && !isActive()) {
                ProRightActivity.intentAct(PopupStyleSettingActivity.this, getClass().getSimpleName());
                return;
            }
            headsetTypeAdapter.setSelectionItemName(headsetStyleEnum);
            popupStyle.setHeadsetStyleEnum(headsetStyleEnum);
            // Uses the enum overload, which redraws the preview for the chosen style without
            // passing popupStyle's custom images.
            setUpDisplayView(headsetStyleEnum);
        });
        rvHeadsetStyle.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        rvHeadsetStyle.setAdapter(headsetTypeAdapter);
        rvTextColor.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        // The colour list is built from the style's current text colour.
        textColorAdapter = new TextColorAdapter(this, TextColorEntity.getList(popupStyle.getTextColor()));
        rvTextColor.setAdapter(textColorAdapter);
    }

    /**
     * Shows the background and popup-animation sections, renders the current media and theme, then
     * trims the form to what this device and configuration allow before building the lists.
     */
    private void initData() {
        findViewById(R.id.llBackgroundImage).setVisibility(View.VISIBLE);
        findViewById(R.id.llPopupAnimation).setVisibility(View.VISIBLE);
        // Restricted media options in the dialog are marked when the account is not active.
        popupBackgroundChooseDialog.setEnableTag(!isActive());
        setUpImageItem(popupStyle);
        updateTheme(popupStyle.getTheme());
        // Without the super-custom flag, custom headset images and popup animation are hidden and
        // a link to more customisation is shown, with the headset-style row only for animation
        // devices. With it, a non-TWS device loses the left, right and headset-animation pickers
        // and the case labels are blanked, leaving one image slot per mode.
        if (!SystemUtil.getCacheConfig().isSuperPopupCustom()) {
            if (headsetDataConfig.isAnimationDevice())
                llHeadsetStyle.setVisibility(View.VISIBLE);
            findViewById(R.id.llCustomHeadsetImage).setVisibility(View.GONE);
            findViewById(R.id.llPopupAnimation).setVisibility(View.GONE);
            flMoreCustom.setVisibility(View.VISIBLE);
        }else if(!headsetDataConfig.getDeviceConfig().isTWS()){
            llStaticImageLeft.setVisibility(View.GONE);
            llStaticImageRight.setVisibility(View.GONE);
            llAnimationImageHeadset.setVisibility(View.GONE);
            tvCaseStatic.setText("");
            tvCaseAnimation.setText("");
        }
        initAdapter(popupStyle);
        tvDeviceName.setVisibility(View.VISIBLE);
        popupAnimationDisplayHelper.setViewDynamic(false);
    }

    @Override
    public String getPageName() {
        return getString(R.string.page, getString(R.string.popup_custom));
    }

    @Override
    public String getRightTitle() {
        return getString(R.string.pref_save_and_use_popup_style);
    }

    /**
     * Prepares the sample popup: a disabled name row with demo text, the settings button hidden,
     * the case area shown and the headset images drawn from popupStyle. It needs both popupStyle
     * and headsetDataConfig, so onCreate calls it only after assigning them.
     */
    private void initPopupPreview() {
        tvDeviceName = findViewById(R.id.tvDeviceName);
        findViewById(R.id.rlDeviceName).setEnabled(false);
        tvDeviceName.setText(R.string.pref_dialog_dialog_demo);
        setUpDisplayView(popupStyle);
        tvDeviceName.setGravity(Gravity.CENTER);
        findViewById(R.id.btnSetting).setVisibility(View.GONE);
        if (SystemUtil.getCacheConfig().getPopupConfig().getNamePosition() == NamePositionEnum.NAME_CENTER) {
            tvDeviceName.setGravity(Gravity.CENTER);
            findViewById(R.id.btnSetting).setVisibility(View.GONE);
        }
        findViewById(R.id.flCase).setVisibility(View.VISIBLE);
    }


    /**
     * Looks up every view and creates the two dialogs and the preview helper; all later setup
     * steps and listeners depend on these fields being set.
     */
    private void initView() {
        rvTheme = findViewById(R.id.rvTheme);
        pvBackground = findViewById(R.id.pvBackground);
        ivBackground = findViewById(R.id.ivBackground);
        rvHeadsetImageStyle = findViewById(R.id.rvHeadsetImageStyle);
        ivHeadsetAnimation = findViewById(R.id.ivHeadsetAnimation);
        ivCaseAnimation = findViewById(R.id.ivCaseAnimation);
        ivLeftStatic = findViewById(R.id.ivLeftStatic);
        ivRightStatic = findViewById(R.id.ivRightStatic);
        ivCaseStatic = findViewById(R.id.ivCaseStatic);
        llAnimationConfig = findViewById(R.id.llAnimationConfig);
        llStaticConfig = findViewById(R.id.llStaticConfig);
        rvHeadsetStyle = findViewById(R.id.rvHeadsetStyle);
        llHeadsetStyle = findViewById(R.id.llHeadsetStyle);
        llAnimationImageHeadset = findViewById(R.id.llAnimationImageHeadset);
        llStaticImageLeft = findViewById(R.id.llStaticImageLeft);
        llStaticImageRight = findViewById(R.id.llStaticImageRight);
        tvCaseStatic = findViewById(R.id.tvCaseStatic);
        tvCaseAnimation = findViewById(R.id.tvCaseAnimation);
        flMoreCustom = findViewById(R.id.flMoreCustom);
        ivFaqOpen = findViewById(R.id.ivFaqOpen);
        ivFaqImage = findViewById(R.id.ivFaqImage);
        rvTextColor = findViewById(R.id.rv_text_color);
        popupBackgroundChooseDialog = new PopupBackgroundChooseDialog(this);
        permissionTipDialog = new PermissionTipDialog(this);
        rlPopup=findViewById(R.id.rlPopup);
        popupAnimationDisplayHelper=new PopupAnimationDisplayHelper(rlPopup);
    }

    /**
     * Reads the stored account JSON, defaulting to a literal with active false; an empty stored
     * string also yields false, otherwise the parsed AccountInfo decides. Storage is read on every
     * call, so the answer follows the latest saved account.
     */
    private boolean isActive() {
        String string = (String)SPHelp.getUserParam("key_account_info", "{\"active\":false}");
        AccountInfo defaultInfo = new AccountInfo();
        defaultInfo.active = false;
        return (TextUtils.isEmpty(string) ? defaultInfo : new Gson().fromJson(string, AccountInfo.class)).active;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Order matters: views must exist before the config and style are used, the preview and
        // data setup need both, and setListener needs the adapters that initData creates.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_popup_style_setting);
        UmEventUtil.eventPageView(getPageName(), getSourcePageName());
        initActionBar();
        initView();
        headsetDataConfig = (HeadsetDataConfig) getIntent().getSerializableExtra("HeadsetConfig");
        // A missing extra falls back to an UNKNOWN headset config, so later calls always have a
        // non-null config.
        headsetDataConfig = headsetDataConfig == null ? new HeadsetDataConfig(HeadsetEnum.UNKNOWN) : headsetDataConfig;
        edit = getIntent().getBooleanExtra("edit", false);
        // Edit mode takes the passed style as it is; otherwise a default style is generated with
        // the dark theme in night mode and the light theme otherwise.
        if (edit) {
            popupStyle = (PopupStyle) getIntent().getSerializableExtra(KEY_POPUP_STYLE);
        } else {
            popupStyle = DataGenerateUtil.initPopupStyle(isNightMode() ? ThemeEnum.DARK : ThemeEnum.LIGHT, headsetDataConfig);
        }
        initPopupPreview();
        initData();
        setListener();
    }

    private void setListener() {
        // Every handler writes its choice into popupStyle and redraws only the part of the preview
        // that choice affects.
        themeAdapter.setOnItemClickListener(v -> {
            ThemeEnum tag = (ThemeEnum) v.getTag();
            popupStyle.setTheme(tag);
            updateTheme(tag);
        });
        textColorAdapter.setOnItemClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TextColorEntity tag = (TextColorEntity) v.getTag();
                // The colour resource is resolved to an int before being stored, so popupStyle
                // holds the actual colour value.
                popupStyle.setTextColor(ContextCompat.getColor(AppContext.getContext(), tag.getColorRes()));
                popupAnimationDisplayHelper.updateTextColor(popupStyle, rlPopup);
            }
        });
        // The dialog reports the type it was opened with; in this class 2 means background and 1
        // means popup animation, as set by the two row click handlers below.
        popupBackgroundChooseDialog.setOnItemClickListener(new PopupBackgroundChooseDialog.OnItemClickListener() {
            @Override
            public void onVideoClick(int type) {
                // Same check as isActive: video choices need an active account, otherwise the
                // upgrade page opens.
                String string = (String)SPHelp.getUserParam("key_account_info", "{\"active\":false}");
                AccountInfo defaultInfo = new AccountInfo();
                defaultInfo.active = false;
                boolean active = (TextUtils.isEmpty(string) ? defaultInfo : (new Gson()).fromJson(string, AccountInfo.class)).active;
                if (active) {
                    // The type is recorded before the picker opens, because the result reaches
                    // onImageSelect later.
                    PopupStyleSettingActivity.this.currentChooseType = type;
                    if (PopupStyleSettingActivity.this.permissionCheck()) {
                        int videoTimeLimit;
                        // Background picks use a limit of 30000 and popup-animation picks 10000;
                        // pickVideo passes this value to its query filter.
                        if (type == 2) {
                            videoTimeLimit = 30000;
                        } else {
                            videoTimeLimit = 10000;
                        }

                        PopupStyleSettingActivity.this.pickVideo(videoTimeLimit);
                    }

                } else {
                    PopupStyleSettingActivity activity = PopupStyleSettingActivity.this;
                    ProRightActivity.intentAct(activity, activity.getClass().getSimpleName());
                }
            }

            @Override
            public void onGifClick(int type) {
                // GIF choices need an active account in the same way as videos.
                String string = (String)SPHelp.getUserParam("key_account_info", "{\"active\":false}");
                AccountInfo defaultInfo = new AccountInfo();
                defaultInfo.active = false;
                boolean active = (TextUtils.isEmpty(string) ? defaultInfo : (new Gson()).fromJson(string, AccountInfo.class)).active;
                if (active) {
                    PopupStyleSettingActivity.this.currentChooseType = type;
                    if (PopupStyleSettingActivity.this.permissionCheck()) {
                        PopupStyleSettingActivity.this.pickGif();
                    }
                } else {
                    PopupStyleSettingActivity activity = PopupStyleSettingActivity.this;
                    ProRightActivity.intentAct(activity, activity.getClass().getSimpleName());
                }
            }

            @Override
            public void onStaticClick(int type) {
                // Static images are allowed for every account; only the permission check can stop
                // the picker.
                currentChooseType = type;
                if (permissionCheck()) {
                    pickImage();
                }
            }

            @Override
            public void onClearClick(int type) {
                currentChooseType = type;
                // Clearing stores an empty info rather than null, so setUpImageItem and the save
                // check can still call its methods; the empty path makes the row show the
                // click-to-set text.
                CustomPopupImageInfo info = new CustomPopupImageInfo(0L, "", false, "", "");
                if (currentChooseType == 2) {
                    popupStyle.setBackgroundInfo(info);
                } else {
                    popupStyle.setPopupAnimationInfo(info);
                }

                popupBackgroundChooseDialog.dismiss();
                setUpImageItem(popupStyle);
            }
        });
        findViewById(R.id.llClickBackground).setOnClickListener(v -> {
            // Any open validation tooltip is closed first, and the dialog is told it is choosing a
            // background (type 2) before it shows.
            if (viewTooltipView!=null) {
                viewTooltipView.close();
            }
            popupBackgroundChooseDialog.setChooseType(2);
            popupBackgroundChooseDialog.show(R.string.select_popup_background);
        });
        findViewById(R.id.llClickPopupAnimation).setOnClickListener(v -> {
            // Type 1 marks a popup-animation choice.
            popupBackgroundChooseDialog.setChooseType(1);
            popupBackgroundChooseDialog.show(R.string.select_popup_animation);
        });
        // Switching between static and animation styles swaps the visible picker panel.
        hChooseItemAdapter.setOnItemClickListener(view -> {
            HeadsetStyleEnum headsetStyleEnum = (HeadsetStyleEnum) view.getTag();
            hChooseItemAdapter.setSelectionItemName(headsetStyleEnum);
            changeViewToSelectItem(headsetStyleEnum);
        });
        // Each headset picker records its slot constant before opening the cropping picker, so
        // onImageSelect knows which image the result replaces.
        ivLeftStatic.setOnClickListener(v -> {
            currentChooseType = IMAGE_TYPE_STATIC_LEFT;
            pickImageWithCrop(true);
        });

        ivRightStatic.setOnClickListener(v -> {
            currentChooseType = IMAGE_TYPE_STATIC_RIGHT;
            pickImageWithCrop(true);
        });

        ivCaseStatic.setOnClickListener(v -> {
            // Tapping the case picker also closes a tooltip that may be pointing at it.
            if (viewTooltipView!=null) {
                viewTooltipView.close();
            }
            currentChooseType = IMAGE_TYPE_STATIC_CASE;
            pickImageWithCrop(true);
        });

        // Headset and case animation slots use the GIF-only picker.
        ivHeadsetAnimation.setOnClickListener(v -> {
            currentChooseType = IMAGE_TYPE_ANIMATION_HEADSET;
            pickImageGIF();
        });

        ivCaseAnimation.setOnClickListener(v -> {
            if (viewTooltipView!=null) {
                viewTooltipView.close();
            }
            currentChooseType = IMAGE_TYPE_ANIMATION_CASE;
            pickImageGIF();
        });
        // The three help entries open web pages whose addresses come from string resources.
        flMoreCustom.setOnClickListener(v -> WebActivity.launch(PopupStyleSettingActivity.this, getResources().getString(R.string.url_more_custom), ""));
        ivFaqOpen.setOnClickListener(v -> WebActivity.launch(PopupStyleSettingActivity.this, getResources().getString(R.string.url_faq_open), ""));
        ivFaqImage.setOnClickListener(v -> WebActivity.launch(PopupStyleSettingActivity.this, getResources().getString(R.string.url_faq_image), ""));
    }

    /**
     * Opens this app's system details page, where the user can grant storage access after the
     * permission was refused.
     */
    private void onPermissionSettingsClick(View view) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.parse("package:" + getPackageName());
        intent.setData(uri);
        // Verify that the intent will resolve to an activity
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    /**
     * Returns the current image-permission state. When it is missing, the explanation dialog is
     * shown and a request started, and false is returned, so the caller does not open a picker and
     * the user must tap again after granting.
     */
    private boolean permissionCheck() {
        boolean hasImagePermission = PermissionUtil.hasImagePermission(this);
        if (!hasImagePermission) {
            permissionTipDialog.setTipText(getString(R.string.need_storage_permission));
            permissionTipDialog.show();
            PermissionUtil.requestImagePermission(this);
        }
        return hasImagePermission;
    }

    /**
     * 释放掉播放器
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // A player exists only after playAnimation has run, hence the null check; this is the only
        // place the player is released.
        SimpleExoPlayer player = (SimpleExoPlayer) pvBackground.getPlayer();
        if (player != null) {
            player.stop();
            player.clearVideoSurface();
            player.clearVideoTextureView(pvBackground);
            player.release();
        }
    }


    /**
     * 选择图片以static的模式，需要编辑
     */
    private void pickImageWithCrop(boolean needCrop) {
        // Opens a single-image picker that uses ImageCropEngine; the first result's path is
        // wrapped in an ImageItem and handed to onImageSelect, which routes it by
        // currentChooseType.
        PictureSelector.create(this)
                .openGallery(SelectMimeType.ofImage())
                .setQueryOnlyMimeType(needCrop ? new String[]{} : new String[]{"image/gif"})
                .isGif(!needCrop)
                .setMaxSelectNum(1)
                .setSelectorUIStyle(PictureSelectorConfig.createDefault())
                .setSelectionMode(1)
                .isDisplayCamera(false)
                .setRequestedOrientation(-1)
                .setImageEngine(GlideEngine.createGlideEngine())
                .setCropEngine(new ImageCropEngine())
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> list) {
                        // A null or empty result is ignored, leaving popupStyle unchanged.
                        if (null == list || list.isEmpty()) {
                            return;
                        }
                        LocalMedia media = list.get(0);
                        String path = media.getAvailablePath();
                        ImageItem imageItem = new ImageItem();
                        imageItem.setPath(path);
                        imageItem.setCropUrl(path);
                        imageItem.setMimeType(media.getMimeType());
                        onImageSelect(imageItem);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    /**
     * 选择图片以static的模式
     */
    private void pickImage() {
        // Single-image picker for background and popup-animation images using ImageFileCropEngine;
        // it takes the path from media.getCutPath() and stores it with setCropUrl(), unlike the headset pickers, which read getAvailablePath().
        PictureSelector.create(this)
                .openGallery(SelectMimeType.ofImage())
                .setSelectionMode(1)
                .isGif(false)
                .isDisplayCamera(false)
                .setRequestedOrientation(-1)
                .setSelectorUIStyle(PictureSelectorConfig.createDefault())
                .setImageEngine(GlideEngine.createGlideEngine())
                .setCropEngine(new ImageFileCropEngine())
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> list) {
                        // A null or empty result is ignored.
                        if (null == list || list.isEmpty()) {
                            return;
                        }
                        LocalMedia media = list.get(0);
                        String path = media.getCutPath();
                        ImageItem imageItem = new ImageItem();
                        imageItem.setCropUrl(path);
                        imageItem.setMimeType(media.getMimeType());
                        onImageSelect(imageItem);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    /**
     * 选择图片以动画的模式
     */
    private void pickImageGIF() {
        // GIF-only picker for the headset and case animation slots; its result goes through
        // onImageSelect like the other pickers.
        PictureSelector.create(this)
                .openGallery(SelectMimeType.ofImage())
                .setQueryOnlyMimeType(new String[]{"image/gif"})
                .isGif(true)
                .setMaxSelectNum(1)
                .setSelectorUIStyle(PictureSelectorConfig.createDefault())
                .setSelectionMode(1)
                .isDisplayCamera(false)
                .setRequestedOrientation(-1)
                .setImageEngine(GlideEngine.createGlideEngine())
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> list) {
                        if (null == list || list.isEmpty()) {
                            return;
                        }
                        LocalMedia media = list.get(0);
                        String path = media.getAvailablePath();
                        ImageItem imageItem = new ImageItem();
                        imageItem.setPath(path);
                        imageItem.setMimeType(media.getMimeType());
                        onImageSelect(imageItem);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    /**
     * 选择图片以动画的模式
     */
    private void pickGif() {
        // Closes the media dialog, then opens a GIF-only picker for the background or
        // popup-animation slot.
        if (popupBackgroundChooseDialog != null) {
            popupBackgroundChooseDialog.dismiss();
        }
        PictureSelector.create(this)
                .openGallery(SelectMimeType.ofImage())
                .setQueryOnlyMimeType(new String[]{"image/gif"})
                .isGif(true)
                .setMaxSelectNum(1)
                .setSelectorUIStyle(PictureSelectorConfig.createDefault())//加载默认的图片选择器选择的ui
                .setSelectionMode(1)
                .isDisplayCamera(false)
                .setRequestedOrientation(-1)
                .setImageEngine(GlideEngine.createGlideEngine())//加载gilde图片

                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> list) {
                        if (null == list || list.isEmpty()) {
                            return;
                        }
                        LocalMedia media = list.get(0);
                        String path = media.getAvailablePath();
                        ImageItem imageItem = new ImageItem();
                        imageItem.setPath(path);
                        imageItem.setMimeType(media.getMimeType());
                        onImageSelect(imageItem);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    /**
     * 选择视频以动画的模式,需要编辑
     */
    private void pickVideo(int limitTime) {
        // Unlike the other pickers it never calls onImageSelect: the chosen video is wrapped with
        // its path and its getDuration() value and passed to VideoEditActivity under "pickerResult".
        if (popupBackgroundChooseDialog != null) {
            popupBackgroundChooseDialog.dismiss();
        }
        PictureSelector.create(this)
                .openGallery(SelectMimeType.ofVideo())
                .setMaxSelectNum(1)
                .setSelectionMode(1)
                .isDisplayCamera(false)
                .setSelectorUIStyle(PictureSelectorConfig.createDefault())
                .setRequestedOrientation(-1)
                .setImageEngine(GlideEngine.createGlideEngine())
                .setQueryFilterListener(new OnQueryFilterListener() {
                    @Override
                    public boolean onFilter(LocalMedia media) {
                        // The filter's result is limitTime <= media.getDuration(); a background pick uses
                        // 30000 as the threshold and a popup-animation pick 10000.
                        return limitTime <= media.getDuration();
                    }
                })
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> list) {
                        if (null == list || list.isEmpty()) {
                            return;
                        }
                        LocalMedia media = list.get(0);
                        String path = media.getRealPath();
                        ImageItem imageItem = new ImageItem();
                        imageItem.setPath(path);
                        imageItem.setMimeType(media.getMimeType());
                        imageItem.setVideo(true);
                        imageItem.duration = media.getDuration();
                        //前往裁切页面
                        Intent intent = new Intent(PopupStyleSettingActivity.this, VideoEditActivity.class);
                        intent.putExtra("pickerResult", (Parcelable) imageItem);
                        startActivity(intent);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    /**
     * @param mediaSource 从视频或者gif转换为播放器资源
     * @return 同时把播放器覆盖到背景上
     */
    private SimpleExoPlayer playAnimation(MediaSource mediaSource) {
        // Resets the retry count, then reuses the view's existing player, releases it and builds a
        // new one, or builds the first one. The reuse branch swaps the source and returns early,
        // so it adds no new ready or error listener; the other branches attach the player to the
        // view and add one.
        decoderRetries = 0;
        SimpleExoPlayer simpleExoPlayer;
        if (pvBackground.getPlayer() == null) {
            simpleExoPlayer = VideoPlayerUtil.buildSimpleExoPlayer(this, mediaSource, true);
        } else {
            if (pvBackground.getPlayer().isPlaying()) {
                pvBackground.setVisibility(View.VISIBLE);
                simpleExoPlayer = (SimpleExoPlayer) pvBackground.getPlayer();
                simpleExoPlayer.setMediaSource(mediaSource);
                simpleExoPlayer.prepare();
                return simpleExoPlayer;
            } else {
                pvBackground.getPlayer().release();
                simpleExoPlayer = VideoPlayerUtil.buildSimpleExoPlayer(this, mediaSource, true);
            }
        }
        pvBackground.setPlayer(simpleExoPlayer);
        simpleExoPlayer.addListener(new Player.EventListener() {
            @Override
            public void onPlaybackStateChanged(int state) {
                // Once STATE_READY is reached, the headset layer is hidden and the player view
                // shown.
                if (state == Player.STATE_READY) {
                    simpleExoPlayer.removeListener(this);
                    findViewById(R.id.rlHeadSet).setVisibility(View.GONE);
                    pvBackground.setVisibility(View.VISIBLE);
                }
            }


            @Override
            public void onPlayerError(ExoPlaybackException error) {
                // A decoder error whose text contains "MediaCodecVideoRenderer error" is retried
                // once: the first such error raises decoderRetries from 0 to 1 and retries, while
                // a second one or any other error releases the player.
                if (error.toString().contains("MediaCodecVideoRenderer error") && decoderRetries < 1) {
                    ++decoderRetries;//避免一直拉起解码器，这个出现了需要重新播放
                    simpleExoPlayer.prepare();
                } else {
                    simpleExoPlayer.release();
                }
            }
        });
        return simpleExoPlayer;
    }

    /**
     * Applies a picked item to popupStyle according to currentChooseType and refreshes the
     * affected preview. It is declared as a main-thread event subscriber and is also called
     * directly by the picker callbacks.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onImageSelect(ImageItem item) {
        CustomPopupImageInfo info;
        // A type with no matching case leaves popupStyle untouched.
        switch (currentChooseType) {
            // Background (2) and popup animation (1) share one path: getCropUrl() is used when it is
            // non-empty, else getPath(). The dialog is then closed and both media rows and the preview
            // media are rebuilt.
            case 2:
            case 1:
                String path = TextUtils.isEmpty(item.getCropUrl()) ? item.getPath() : item.getCropUrl();
                info = new CustomPopupImageInfo(item.duration, item.mimeType, item.isVideo(), path, "");
                if (currentChooseType == 2) {
                    this.popupStyle.setBackgroundInfo(info);
                } else {
                    this.popupStyle.setPopupAnimationInfo(info);
                }

                this.popupBackgroundChooseDialog.dismiss();
                this.setUpImageItem(this.popupStyle);
                break;
            // Static slots store getCropUrl(), show it in the picker thumbnail and redraw through the
            // popupStyle overload so the new image appears at once.
            case IMAGE_TYPE_STATIC_LEFT:
                ImageLoadUtil.loadImage(item.getCropUrl(), this.ivLeftStatic);
                this.popupStyle.getHeadsetImageItem().setLeftImage(item.getCropUrl());
                this.setUpDisplayView(this.popupStyle);
                break;
            case IMAGE_TYPE_STATIC_RIGHT:
                ImageLoadUtil.loadImage(item.getCropUrl(), this.ivRightStatic);
                this.popupStyle.getHeadsetImageItem().setRightImage(item.getCropUrl());
                this.setUpDisplayView(this.popupStyle);
                break;
            case IMAGE_TYPE_STATIC_CASE:
                ImageLoadUtil.loadImage(item.getCropUrl(), this.ivCaseStatic);
                this.popupStyle.getHeadsetImageItem().setCaseImage(item.getCropUrl());
                this.setUpDisplayView(this.popupStyle);
                break;
            // Animation slots store getPath() and load it as a GIF into the picker thumbnail before
            // redrawing.
            case IMAGE_TYPE_ANIMATION_HEADSET:
                path = item.getPath();
                ImageLoadUtil.loadGif(path, this.ivHeadsetAnimation);
                this.popupStyle.getHeadsetAnimationImage().setHeadsetGif(path);
                this.setUpDisplayView(this.popupStyle);
                break;
            case IMAGE_TYPE_ANIMATION_CASE:
                path = item.getPath();
                ImageLoadUtil.loadGif(path, this.ivCaseAnimation);
                this.popupStyle.getHeadsetAnimationImage().setCaseGif(path);
                this.setUpDisplayView(this.popupStyle);
        }
    }

    /**
     * Refreshes the background and popup-animation rows, then plays the preview: popup-animation
     * video first, background after it. The popup-animation info must be non-null here, which is
     * why clearing stores an empty info.
     */
    public void setUpImageItem(PopupStyle popupStyle) {
        setUpSettingItem((TextView)this.findViewById(R.id.tvBackgroundItemName), (ImageView)this.findViewById(R.id.ivBackgroundImageType), popupStyle.getBackgroundInfo());
        this.setUpSettingItem((TextView)this.findViewById(R.id.tvAnimationItemName), (ImageView)this.findViewById(R.id.ivAnimationImageType), popupStyle.getPopupAnimationInfo());
        if (popupStyle.getPopupAnimationInfo().isVideo()) {
            // When both are videos they are merged into one source, and the transition into the
            // second item, the background, fades in the headset layer and pops the layer and
            // device name.
            if (popupStyle.getBackgroundInfo().isVideo()) {
                // 动画视频和背景视频合并播放，切换到背景时执行弹窗动画
                SimpleExoPlayer finalPlayer = this.playAnimation(VideoPlayerUtil.buildMergeMediaSource(this, popupStyle.getPopupAnimationInfo().getPath(), popupStyle.getBackgroundInfo().getPath()));
                finalPlayer.addListener(new Player.EventListener() {
                    @Override
                    public void onMediaItemTransition(@Nullable MediaItem mediaItem, int reason) {
                        finalPlayer.removeListener(this);
                        AnimationUtil.alphaAnimation(PopupStyleSettingActivity.this.findViewById(R.id.rlHeadSet));
                        AnimationUtil.popupAnimation(PopupStyleSettingActivity.this.findViewById(R.id.vLayer));
                        AnimationUtil.popupAnimation(tvDeviceName);
                    }

                    @Override
                    public void onPlayerError(ExoPlaybackException error) {
                        // Besides the single decoder retry, any failure releases the player and
                        // falls back to showing the background by itself.
                        if (error.toString().contains("MediaCodecVideoRenderer error") && decoderRetries < 1) {
                            ++decoderRetries;
                            finalPlayer.prepare();
                        } else if (finalPlayer.getPlaybackState() == Player.STATE_IDLE) {
                            finalPlayer.release();
                            displayBackgroundSetting(popupStyle.getBackgroundInfo());
                        }

                    }
                });
                finalPlayer.setRepeatMode(Player.REPEAT_MODE_OFF);
            } else {
                // 动画视频播放结束后再显示背景
                SimpleExoPlayer finalPlayer = this.playAnimation(VideoPlayerUtil.buildMediaSource(this, popupStyle.getPopupAnimationInfo().getPath()));
                finalPlayer.addListener(new Player.EventListener() {
                    @Override
                    public void onPlaybackStateChanged(int state) {
                        if (state == Player.STATE_ENDED) {
                            finalPlayer.removeListener(this);
                            displayBackgroundSetting(popupStyle.getBackgroundInfo());
                        }
                    }

                    @Override
                    public void onPlayerError(ExoPlaybackException error) {
                        if (error.toString().contains("MediaCodecVideoRenderer error") && decoderRetries < 1) {
                            ++decoderRetries;
                            finalPlayer.prepare();
                        } else if (finalPlayer.getPlaybackState() == Player.STATE_IDLE) {
                            finalPlayer.release();
                        }

                    }
                });
                finalPlayer.setRepeatMode(Player.REPEAT_MODE_OFF);
            }
        } else {
            // A popup animation that is not a video is not played; only the background is shown.
            this.displayBackgroundSetting(popupStyle.getBackgroundInfo());
        }

    }

    /**
     * Hides the player view and headset layer, then shows the background by type: video through
     * playAnimation, GIF or image loaded into ivBackground when the path is non-empty. Checks run
     * video, GIF, image, so the first match wins.
     */
    public void displayBackgroundSetting(CustomPopupImageInfo backgroundSetting) {
        this.pvBackground.setVisibility(View.GONE);
        this.findViewById(R.id.rlHeadSet).setVisibility(View.GONE);
        if (backgroundSetting.isVideo()) {
            SimpleExoPlayer player = this.playAnimation(VideoPlayerUtil.buildMediaSource(this, backgroundSetting.getPath()));
            player.setRepeatMode(Player.REPEAT_MODE_ALL);
        } else if (backgroundSetting.isGif() && !TextUtils.isEmpty(backgroundSetting.getPath())) {
            this.findViewById(R.id.rlHeadSet).setVisibility(View.GONE);
            ImageLoadUtil.loadGif(backgroundSetting.getPath(), this.ivBackground);
        } else if (backgroundSetting.isImage() && !TextUtils.isEmpty(backgroundSetting.getPath())) {
            this.findViewById(R.id.rlHeadSet).setVisibility(View.GONE);
            ImageLoadUtil.loadImage(backgroundSetting.getPath(), this.ivBackground);
        }

        // With no background path the headset layer is shown at once; otherwise, after 1000 ms, it
        // fades in while the layer and device name run the pop animation.
        if (TextUtils.isEmpty(backgroundSetting.getPath())) {
            this.findViewById(R.id.rlHeadSet).setVisibility(View.VISIBLE);
        } else {
            (new Handler()).postDelayed(() -> {
                AnimationUtil.alphaAnimation(findViewById(R.id.rlHeadSet));
                AnimationUtil.popupAnimation(findViewById(R.id.vLayer));
                AnimationUtil.popupAnimation(tvDeviceName);
            }, 1000L);
        }

    }

    /**
     * Labels a media row by type: a video shows its duration formatted by PDateUtil with a
     * video icon, a GIF or anything else a fixed label and icon. An empty path overrides all of
     * that with the click-to-set text and no icon.
     */
    private void setUpSettingItem(TextView tv, ImageView iv, CustomPopupImageInfo imageInfo) {
        iv.setVisibility(View.VISIBLE);
        if (imageInfo.isVideo()) {
            tv.setText(PDateUtil.getVideoDuration(imageInfo.getDuration()));
            iv.setImageResource(R.drawable.ic_video);
        } else if (imageInfo.isGif()) {
            tv.setText(R.string.gif);
            iv.setImageResource(R.drawable.ic_gif);
        } else {
            tv.setText(R.string.image);
            iv.setImageResource(R.drawable.ic_image);
        }

        if (TextUtils.isEmpty(imageInfo.getPath())) {
            iv.setVisibility(View.GONE);
            tv.setText(R.string.click_to_setting);
        }
    }

    @Override
    public void onSavePopupStyleSuccess(Long id) {
        // Logs an analytics event, stores the new row id on the style, opens the theme list,
        // finishes this page and opens a preview of the saved style. The Long id is narrowed with
        // intValue.
        UmEventUtil.customPopupThemeSaveEvent(popupStyle);
        popupStyle.setStyleId(id.intValue());
        MineThemeListActivity.intent(this, MineThemeListActivity.buildBundle(headsetDataConfig));
        finish();
        Intent intent = new Intent(this, PopupPreViewActivity.class);
        intent.putExtras(PopupPreViewActivity.buildBundle(headsetDataConfig, popupStyle));
        startActivity(intent);
    }

    @Override
    public PopupStyleSettingPresenter initPresenter() {
        return new PopupStyleSettingPresenter(this);
    }

    @Override
    public void onUpdatePopupStyleSuccess(Integer id) {
        // An update only closes the page; RESULT_OK was already set by the save click.
        finish();
    }

    @Override
    public void onQueryAllPopupStyleSuccess(List<PopupStyle> popupStyles) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The explanation dialog is always dismissed. For request 257, if any result is not
        // granted and PermissionUtil reports no rationale to show, a hint dialog offers a shortcut
        // to the app's settings page.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        permissionTipDialog.dismiss();
        if (requestCode == 257) {
            boolean allGranted = true;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                }
            }
            if (!allGranted && !PermissionUtil.shouldShowRequestPermissionRationale(this)) {
                showHintDialog(getString(R.string.need_storage_permission_title), getResources().getString(R.string.need_storage_permission), getString(R.string.text_do_nothing), getString(R.string.setup), view -> onPermissionSettingsClick(view));
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The player stays attached to the view here; only onDestroy releases it.
        SimpleExoPlayer simpleExoPlayer = (SimpleExoPlayer) pvBackground.getPlayer();
        if (simpleExoPlayer != null) {
            if (simpleExoPlayer.isPlaying()) {
                simpleExoPlayer.pause();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Previews a style choice with a demo device whose case battery is set to 100, without passing
     * popupStyle's custom images.
     */
    private void setUpDisplayView(HeadsetStyleEnum headsetStyleEnum) {
        HeadsetInfo device = DeviceInfoCreator.createBluetoothDevice(100, headsetDataConfig);
        device.getCaseDevice().setBattery(100);
        if (headsetStyleEnum == HeadsetStyleEnum.ANIMATION) {
            popupAnimationDisplayHelper.setBatteryToAnimationView(device);
        } else {
            popupAnimationDisplayHelper.setBatteryToStaticView(device);
        }
    }

    /**
     * Uses the same demo device but draws popupStyle's images: the custom animation image in
     * animation mode, and in static mode the style's image item if any of case, left or right is
     * set, else the config's default item. Example: with only a custom left image, the whole style
     * item replaces the default.
     */
    private void setUpDisplayView(PopupStyle popupStyle) {
        HeadsetInfo device = DeviceInfoCreator.createBluetoothDevice(100, headsetDataConfig);
        device.getCaseDevice().setBattery(100);
        if (popupStyle.getHeadsetStyleEnum() == HeadsetStyleEnum.ANIMATION) {
            popupAnimationDisplayHelper.setBatteryToAnimationView(device, popupStyle.getHeadsetAnimationImage(), true);
        } else {
            HeadsetImageItemImpl item = (HeadsetImageItemImpl) headsetDataConfig.getHeadsetImageItem();
            if (!TextUtils.isEmpty(popupStyle.getHeadsetImageItem().getRealCaseImage())
                    || !TextUtils.isEmpty(popupStyle.getHeadsetImageItem().getRealLeftImage())
                    || !TextUtils.isEmpty(popupStyle.getHeadsetImageItem().getRealRightImage())) {
                item = popupStyle.getHeadsetImageItem();
            }
            popupAnimationDisplayHelper.setBatteryToStaticView(device, item);
        }
    }

    /**
     * Closes any previous tooltip, then shows a blue tooltip below the view that shakes on entry
     * and hides itself after 3000 ms; margin is given in dp and converted to pixels for the left
     * offset.
     */
    private void showTipView(View view, String text, int margin) {
        if (viewTooltipView!=(null)) {
            viewTooltipView.close();
        }
        viewTooltipView = ViewTooltip
                .on(view)
                .animation(new ViewTooltip.TooltipAnimation() {
                    @Override
                    public void animateEnter(View view, Animator.AnimatorListener listener) {
                        // The shake alternates translationX between -delta and +delta every tenth
                        // of the 1000 ms run, starting and ending at 0: with delta 10 that is a
                        // 10-pixel swing every 100 ms.
                        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view,
                                PropertyValuesHolder.ofKeyframe(View.TRANSLATION_X,
                                        Keyframe.ofFloat(0f, 0),
                                        Keyframe.ofFloat(.1f, -delta),
                                        Keyframe.ofFloat(.2f, delta),
                                        Keyframe.ofFloat(.3f, -delta),
                                        Keyframe.ofFloat(.4f, delta),
                                        Keyframe.ofFloat(.5f, -delta),
                                        Keyframe.ofFloat(.6f, delta),
                                        Keyframe.ofFloat(.7f, -delta),
                                        Keyframe.ofFloat(.8f, delta),
                                        Keyframe.ofFloat(.9f, -delta),
                                        Keyframe.ofFloat(1f, 0)
                                ));
                        animator.setDuration(1000);
                        animator.start();
                    }

                    @Override
                    public void animateExit(View view, Animator.AnimatorListener listener) {

                    }
                })
                .color(getResources().getColor(R.color.main_blue))
                .autoHide(true, 3000)
                .margin(AutoSizeUtils.dp2px(this, margin), 0, 0, 0)
                .corner(30)
                .position(ViewTooltip.Position.BOTTOM)
                .text(text)
                .show();
    }

    /**
     * Shake amplitude in pixels for showTipView; it is read only when a tooltip animates, well
     * after construction.
     */
    private final int delta = 10;

    /**
     * Lets the display helper restyle the preview, then sets the popup root to the dark or light
     * popup colour, the same colours the save click writes as a default background.
     */
    private void updateTheme(ThemeEnum themeEnum) {
        popupAnimationDisplayHelper.updateTheme(this, themeEnum, rlPopup);
        if (themeEnum == ThemeEnum.DARK) {
            rlPopup.setBackgroundColor(getResources().getColor(R.color.backgroundColorPopupDark));
        } else {
            rlPopup.setBackgroundColor(getResources().getColor(R.color.backgroundColorPopupLight));
        }
    }
}
