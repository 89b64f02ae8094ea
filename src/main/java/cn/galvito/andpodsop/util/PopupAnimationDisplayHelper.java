/*
 * Shows earbud and case battery levels inside one inflated popup view. It switches that view
 * between an animated layout (llAnimation, with looping GIF views) and a static image layout
 * (llImage). The constructor resolves every view once and takes a snapshot of the cached
 * SystemConfig. The setBattery methods then pick a layout per device: TWS devices get left, right
 * and case panels, while other devices get a single headset panel fed from the right-side battery.
 * The setView methods lay out the same views without battery data, the theme and colour methods
 * recolour texts and icon tints, and setViewDynamic shifts everything vertically when the extra
 * setting button is shown.
 */
package cn.galvito.andpodsop.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.content.ContextCompat;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.db.entity.PopupStyle;
import cn.galvito.andpodsop.entity.HeadsetDataConfig;
import cn.galvito.andpodsop.entity.HeadsetImageItemImpl;
import cn.galvito.andpodsop.entity.HeadsetInfo;
import cn.galvito.andpodsop.entity.HttpUrl;
import cn.galvito.andpodsop.entity.IAnimationInfo;
import cn.galvito.andpodsop.entity.IHeadsetImageItem;
import cn.galvito.andpodsop.entity.PopupConfig;
import cn.galvito.andpodsop.entity.SystemConfig;
import cn.galvito.andpodsop.entity.ThemeEnum;
import cn.galvito.andpodsop.widget.AniHSBatteryViewManager;
import cn.galvito.andpodsop.widget.StrokeTextView;

public class PopupAnimationDisplayHelper {
    /**
     * Root of every lookup in this helper. Several methods still call findViewById on it each time
     * instead of using the cached fields, so the layout must keep those ids.
     */
    private final View contentView;

    /**
     * Container of the animated layout. Its visibility is the mode flag the other methods read:
     * VISIBLE means animated mode is showing, and anything else means the static llImage layout is
     * in use.
     */
    private final ConstraintLayout llAnimation;
    private final ImageView ivBatteryCase;
    /**
     * Case battery text in the static layout. It shows a percentage, or "-" when the case reports
     * 0 or less and case-always-show is on.
     */
    private TextView tvBatteryTextCase;
    private final ImageView ivLeft;
    private final ImageView ivRight;
    private final ImageView ivCase;
    private final TextView tvBatteryTextLeft;
    /**
     * Left bud battery icon, text and flat icon. These are hidden together with INVISIBLE rather
     * than GONE, so the left panel keeps its size when the bud has no reading.
     */
    private final ImageView ivBatteryLeft;
    private final ImageView ivLeftFlat;
    private final ImageView ivBatteryRight;
    private final TextView tvBatteryTextRight;
    private final ImageView ivRightFlat;
    /**
     * Single image used when the device config is not TWS. The static, animated and first-frame
     * paths all load into it, while flCase is hidden.
     */
    private final ImageView ivHeadset;
    private final ImageView ivBatteryHeadSet;
    private final TextView tvBatteryTextHeadSet;
    private final ImageView ivAnimationBatteryCase;
    private final TextView tvAnimationBatteryTextCase;
    private final ImageView ivInEarLeft;
    private final ImageView ivInEarRight;
    /**
     * Case animation view in the animated layout. Its vertical bias is set by setViewDynamic
     * together with the other device images.
     */
    private final ImageView ivCaseLooper;
    private final ImageView ivBackground;
    /**
     * Headset animation view in the animated layout. Every animated path makes it VISIBLE before
     * or after loading a GIF into it.
     */
    private final ImageView ivHeadsetLooper;
    /**
     * Draws the battery values inside llInfoHeadsetAnimationView. This helper passes it both the
     * battery data and the theme, so the animated panel follows the same updates as the static
     * one.
     */
    private final AniHSBatteryViewManager aniHSBatteryViewManager;


    /**
     * Optional text button. The layout may lack it, so every use in this class is null-checked.
     */
    private final TextView tvSetting;


    /**
     * Resolved lazily by the first setViewDynamic call and kept afterwards. Other methods look the
     * same ids up directly instead of reading these fields.
     */
    private LinearLayout llInfoRight;
    private LinearLayout llInfoCenterCase;
    private LinearLayout llInfoHeadSet;
    private Guideline glBtn;
    private LinearLayout llInfoLeft;

    /**
     * Masking uiMode with UI_MODE_NIGHT_MASK keeps only the night bits. UI_MODE_NIGHT_UNDEFINED
     * and any other value fall through to false, so only an explicit night configuration returns
     * true.
     */
    public boolean isNightMode() {
        int currentNightMode = contentView.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        switch (currentNightMode) {
            case Configuration.UI_MODE_NIGHT_NO:
                return false;
            case Configuration.UI_MODE_NIGHT_YES:
                return true;
        }
        return false;
    }

    /**
     * Also resolved lazily by setViewDynamic, the same way as the panels declared above.
     */
    private LinearLayout llInfoCaseAnimationView;
    private LinearLayout llInfoHeadsetAnimationView;
    /**
     * Snapshot of SystemUtil.getCacheConfig() taken in the constructor. Only
     * setBatteryToStaticView(HeadsetInfo, boolean) reads case-always-show from this field; the
     * other methods ask getCacheConfig() each time instead.
     */
    private final SystemConfig systemConfig;

    /**
     * Takes the animation info from the device config's getHeadsetGifStick and uses the
     * non-real-GIF path. When animated mode is already showing, this call only refreshes the
     * battery values and reloads no GIF.
     */
    public void setBatteryToAnimationView(HeadsetInfo headsetInfo) {
        setBatteryToAnimationView(headsetInfo, headsetInfo.getDeviceType().getDeviceConfig().getHeadsetGifStick());
    }

    /**
     * Shows still first frames of the headset and case GIFs instead of playing them. For TWS
     * devices it first refreshes the battery values, or falls back to the static layout when
     * animated mode is hidden. It then fills the case row (a reading of 0 or less shows "-" with
     * case-always-show on, else hides the row) and loads the frames. For other
     * devices it loads one frame into the single headset image and shows the right-side battery as
     * the headset value.
     */
    public void setBatteryToAnimationViewFirstFrame(HeadsetInfo headsetInfo, IAnimationInfo animations) {
        if (headsetInfo.getDeviceType().getDeviceConfig().isTWS()) {
            // Animated mode is already showing, so only the numbers and the battery manager need
            // updating here.
            if (llAnimation.getVisibility() == View.VISIBLE) {
                aniHSBatteryViewManager.setBattery(headsetInfo);
                // A case battery of 0 or less counts as no reading. In that case the case row is
                // hidden, unless case-always-show is on, when it shows "-" instead. Example: a
                // battery of 0 with always-show off gives GONE.
                if (headsetInfo.getCaseDevice().getBattery() > 0) {
                    contentView.findViewById(R.id.llAnimationCase).setVisibility(View.VISIBLE);
                    BatteryUtil.batteryViewUpdate(ivAnimationBatteryCase, headsetInfo.getCaseDevice());
                    tvAnimationBatteryTextCase.setText(headsetInfo.getCaseDevice().getBattery() + "%");
                } else {
                    if (SystemUtil.getCacheConfig().isCaseAlwaysShow()) {
                        BatteryUtil.batteryViewUpdate(ivAnimationBatteryCase, headsetInfo.getCaseDevice());
                        tvAnimationBatteryTextCase.setText("-");
                    } else {
                        contentView.findViewById(R.id.llAnimationCase).setVisibility(View.GONE);
                    }
                }
            } else {
                // Animated mode is hidden, so the static layout is filled first using the device
                // type's own images.
                setBatteryToStaticView(headsetInfo);
                // 非动画模式
            }
            // Shows the case row first. A battery of 0 or less then shows "-" when
            // case-always-show is on, and hides the row otherwise.
            contentView.findViewById(R.id.llAnimationCase).setVisibility(View.VISIBLE);
            if (headsetInfo.getCaseDevice().getBattery() > 0) {
                BatteryUtil.batteryViewUpdate(ivAnimationBatteryCase, headsetInfo.getCaseDevice());
                tvAnimationBatteryTextCase.setText(headsetInfo.getCaseDevice().getBattery() + "%");
            } else if (SystemUtil.getCacheConfig().isCaseAlwaysShow()) {
                BatteryUtil.batteryViewUpdate(ivAnimationBatteryCase, headsetInfo.getCaseDevice());
                tvAnimationBatteryTextCase.setText("-");
            } else {
                contentView.findViewById(R.id.llAnimationCase).setVisibility(View.GONE);
            }
            ivHeadsetLooper.setVisibility(View.VISIBLE);
            aniHSBatteryViewManager.setBattery(headsetInfo);
            contentView.findViewById(R.id.flCase).setVisibility(View.VISIBLE);

            // TextUtils.isEmpty is true for null as well as "", so a missing headset GIF leaves
            // the current images as they are.
            if (!TextUtils.isEmpty(animations.getHeadsetGif())) {
                // Encrypted sources are wrapped in HttpUrl and loaded asynchronously. The switch
                // to animated mode waits for onSuccess, and onFail is empty, so a failed load
                // leaves whichever layout was showing.
                if (animations.headsetEncrypt()) {
                    ImageLoadUtil.loadEncryptGifFirstFrame(new HttpUrl(animations.getHeadsetGif()), ivHeadsetLooper,
                            new ImageLoadUtil.OnImageLoadListener() {
                                @Override
                                public void onSuccess() {
                                    llAnimation.setVisibility(View.VISIBLE);
                                    contentView.findViewById(R.id.llImage).setVisibility(View.GONE);
                                    ivHeadsetLooper.setVisibility(View.VISIBLE);

                                }

                                @Override
                                public void onFail() {

                                }
                            });
                } else {
                    // Plain sources switch to animated mode at once, before the frame arrives.
                    // ic_headset_placeholder is passed to the loader as the fallback image.
                    llAnimation.setVisibility(View.VISIBLE);
                    contentView.findViewById(R.id.llImage).setVisibility(View.GONE);

                    ImageLoadUtil.loadGifFirstFrame(animations.getHeadsetGif(), ivHeadsetLooper, R.mipmap.ic_headset_placeholder);

                }
            }
            if (!TextUtils.isEmpty(animations.getCaseGif())) {
                // The case frame is loaded only when there is a case reading or case-always-show
                // is on. Otherwise the case battery row is hidden again.
                if (headsetInfo.getCaseDevice().getBattery() > 0 || SystemUtil.getCacheConfig().isCaseAlwaysShow()) {
                    if (animations.caseEncrypt()) {
                        // On success this also hides the non-TWS frame and shows flCase, so the
                        // case animation replaces the single-image layout.
                        ImageLoadUtil.loadEncryptGifFirstFrame(new HttpUrl(animations.getCaseGif()), ivCaseLooper, new ImageLoadUtil.OnImageLoadListener() {
                            @Override
                            public void onSuccess() {
                                contentView.findViewById(R.id.flCase).setVisibility(View.VISIBLE);
                                contentView.findViewById(R.id.flBeats).setVisibility(View.GONE);
                                llAnimation.setVisibility(View.VISIBLE);
                                contentView.findViewById(R.id.llImage).setVisibility(View.GONE);
                                ivCaseLooper.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onFail() {

                            }
                        });
                    } else {
                        ImageLoadUtil.loadGifFirstFrame(animations.getCaseGif(), ivCaseLooper, R.mipmap.ic_headset_placeholder);

                    }
                } else {
                    contentView.findViewById(R.id.llAnimationCase).setVisibility(View.GONE);


                }
            }
        } else {
            // Non-TWS devices load one frame from the case GIF entry into ivHeadset. The right
            // side's battery is reported as the headset value, for example 75 shows "75%".
            ImageLoadUtil.loadGifFirstFrame(animations.getCaseGif(), ivHeadset, R.mipmap.ic_headset_placeholder);
            contentView.findViewById(R.id.flBeats).setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.llInfoHeadSet).setVisibility(View.VISIBLE);
            ivBatteryHeadSet.setVisibility(View.VISIBLE);
            tvBatteryTextHeadSet.setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.flCase).setVisibility(View.GONE);
            BatteryUtil.batteryViewUpdate(ivBatteryHeadSet, headsetInfo.getRight());
            tvBatteryTextHeadSet.setText(headsetInfo.getRight().getBattery() + "%");
        }
    }

    /**
     * Passes isDeviceType false, so the images come from the device type's own image item rather
     * than from its device config.
     */
    public void setBatteryToStaticView(HeadsetInfo headsetInfo) {
        setBatteryToStaticView(headsetInfo, false);
    }

    /**
     * Moves the info panels and device images vertically to make room for the setting button when
     * the config enables it. Example: with the button, the guideline sits at 94.2% of the parent
     * height, the panels use bias 0.05 and the images 0.08. Without it, the guideline moves to
     * 100%, the panels use 0.3 and the images 0.1. Unlike the boolean overload, this one leaves
     * tvSetting's visibility alone.
     */
    public void setViewDynamic(PopupConfig popupConfig) {
        // Each view is looked up only while its field is still null, so repeated calls reuse the
        // first lookup.
        if (llInfoRight == null) {
            llInfoRight = contentView.findViewById(R.id.llInfoRight);
        }
        if (llInfoCenterCase == null) {
            llInfoCenterCase = contentView.findViewById(R.id.llInfoCenterCase);
        }
        if (llInfoHeadSet == null) {
            llInfoHeadSet = contentView.findViewById(R.id.llInfoHeadSet);
        }
        if (llInfoCaseAnimationView == null) {
            llInfoCaseAnimationView = contentView.findViewById(R.id.llInfoCaseAnimationView);
        }
        if (llInfoHeadsetAnimationView == null) {
            llInfoHeadsetAnimationView = contentView.findViewById(R.id.llInfoHeadsetAnimationView);
        }

        if (glBtn == null) {
            glBtn = contentView.findViewById(R.id.gl_btn);
        }
        if (llInfoLeft == null) {
            llInfoLeft = contentView.findViewById(R.id.llInfoLeft);
        }

        // The casts assume every one of these views is a direct child of a ConstraintLayout. Any
        // other parent would make getLayoutParams return a different type and throw
        // ClassCastException.
        ConstraintLayout.LayoutParams btnLayoutParams = (ConstraintLayout.LayoutParams) glBtn.getLayoutParams();
        ConstraintLayout.LayoutParams infoLeftLayoutParams = (ConstraintLayout.LayoutParams) llInfoLeft.getLayoutParams();
        ConstraintLayout.LayoutParams infoRightLayoutParams = (ConstraintLayout.LayoutParams) llInfoRight.getLayoutParams();
        ConstraintLayout.LayoutParams infoCenterCaseLayoutParams = (ConstraintLayout.LayoutParams) llInfoCenterCase.getLayoutParams();
        ConstraintLayout.LayoutParams infoHeadSetLayoutParams = (ConstraintLayout.LayoutParams) llInfoHeadSet.getLayoutParams();
        ConstraintLayout.LayoutParams infoCaseAnimationViewLayoutParams = (ConstraintLayout.LayoutParams) llInfoCaseAnimationView.getLayoutParams();
        ConstraintLayout.LayoutParams infoHeadsetAnimationViewLayoutParams = (ConstraintLayout.LayoutParams) llInfoHeadsetAnimationView.getLayoutParams();
        ConstraintLayout.LayoutParams leftLayoutParams = (ConstraintLayout.LayoutParams) ivLeft.getLayoutParams();
        ConstraintLayout.LayoutParams rightLayoutParams = (ConstraintLayout.LayoutParams) ivRight.getLayoutParams();
        ConstraintLayout.LayoutParams caseLayoutParams = (ConstraintLayout.LayoutParams) ivCase.getLayoutParams();
        ConstraintLayout.LayoutParams looperHeadsetLayoutParams = (ConstraintLayout.LayoutParams) ivHeadsetLooper.getLayoutParams();
        ConstraintLayout.LayoutParams looperCaseLayoutParams = (ConstraintLayout.LayoutParams) ivCaseLooper.getLayoutParams();
        // guidePercent is a fraction of the parent's height, so 1f puts the button guideline at
        // the very bottom, leaving no space for the button.
        btnLayoutParams.guidePercent = popupConfig.isPopupBtnOne() ? 0.942f : 1f;
        float verBias = popupConfig.isPopupBtnOne() ? 0.05f : 0.3f;
        float ivBias = popupConfig.isPopupBtnOne() ? 0.08f : 0.1f;

        // All six info panels share one bias, so the left, right, case and headset readings stay
        // level in both static and animated modes.
        infoLeftLayoutParams.verticalBias = verBias;
        infoRightLayoutParams.verticalBias = verBias;
        infoCenterCaseLayoutParams.verticalBias = verBias;
        infoHeadSetLayoutParams.verticalBias = verBias;
        infoCaseAnimationViewLayoutParams.verticalBias = verBias;
        infoHeadsetAnimationViewLayoutParams.verticalBias = verBias;

        // The device images and both animation views share a second bias. This keeps the static
        // and animated artwork at the same height when the modes swap.
        leftLayoutParams.verticalBias = ivBias;
        rightLayoutParams.verticalBias = ivBias;
        caseLayoutParams.verticalBias = ivBias;
        looperHeadsetLayoutParams.verticalBias = ivBias;
        looperCaseLayoutParams.verticalBias = ivBias;
        // Setting the mutated params back on each view requests a new layout pass, so the changed
        // bias and guide percent take effect.
        glBtn.setLayoutParams(btnLayoutParams);
        llInfoLeft.setLayoutParams(infoLeftLayoutParams);
        llInfoRight.setLayoutParams(infoRightLayoutParams);
        llInfoCenterCase.setLayoutParams(infoCenterCaseLayoutParams);
        llInfoHeadSet.setLayoutParams(infoHeadSetLayoutParams);
        llInfoCaseAnimationView.setLayoutParams(infoCaseAnimationViewLayoutParams);
        llInfoHeadsetAnimationView.setLayoutParams(infoHeadsetAnimationViewLayoutParams);
        ivLeft.setLayoutParams(leftLayoutParams);
        ivRight.setLayoutParams(rightLayoutParams);
        ivCase.setLayoutParams(caseLayoutParams);
        ivHeadsetLooper.setLayoutParams(looperHeadsetLayoutParams);
        ivCaseLooper.setLayoutParams(looperCaseLayoutParams);
    }

    /**
     * Applies one custom colour from the style to all battery texts, the device name and the icon
     * tints. A null style, or a colour value of 0, returns before any change, so 0 means "no
     * custom colour" and the theme colours stay. Views are looked up in the view passed in, not in
     * the field.
     */
    public void updateTextColor(PopupStyle popupStyle, View contentView) {
        if (popupStyle == null) return;

        int textColor = popupStyle.getTextColor();
        if (textColor == 0) return;

        TextView tvBatteryTextCase = contentView.findViewById(R.id.tvBatteryTextCase);
        TextView tvBatteryTextHeadSet = contentView.findViewById(R.id.tvBatteryTextHeadSet);
        TextView tvBatteryTextLeft = contentView.findViewById(R.id.tvBatteryTextLeft);
        TextView tvBatteryTextRight = contentView.findViewById(R.id.tvBatteryTextRight);
        TextView tvAnimationBatteryTextCase = contentView.findViewById(R.id.tvAnimationBatteryTextCase);

        ImageView ivBatteryCaseFlat = contentView.findViewById(R.id.ivCaseFlat);
        ImageView ivBatteryHeadsetFlat = contentView.findViewById(R.id.ivHeadsetFlat);
        ImageView ivBatteryLeftFlat = contentView.findViewById(R.id.ivLeftFlat);
        ImageView ivBatteryRightFlat = contentView.findViewById(R.id.ivRightFlat);
        ImageView ivAnimationBatteryTextCase = contentView.findViewById(R.id.ivAnimationBatteryTextCase);
        ImageView btnSetting = contentView.findViewById(R.id.btnSetting);
        // These two headset animation battery views are tinted here, but neither updateTheme
        // overload sets them directly.
        ImageView ivHeadsetAnimationBatteryTextCase = contentView.findViewById(R.id.ivHeadsetAnimationBatteryTM);

        StrokeTextView tvDeviceName = contentView.findViewById(R.id.tvDeviceName);
        TextView tvHeadsetAnimationBatteryTM = contentView.findViewById(R.id.tvHeadsetAnimationBatteryTM);

        // Every text gets the same value read from the style. The value has already been checked
        // to be non-zero above.
        tvBatteryTextLeft.setTextColor(popupStyle.getTextColor());
        tvBatteryTextRight.setTextColor(popupStyle.getTextColor());
        tvBatteryTextCase.setTextColor(popupStyle.getTextColor());
        tvDeviceName.setTextColor(popupStyle.getTextColor());
        tvAnimationBatteryTextCase.setTextColor(popupStyle.getTextColor());
        tvBatteryTextHeadSet.setTextColor(popupStyle.getTextColor());
        tvHeadsetAnimationBatteryTM.setTextColor(popupStyle.getTextColor());

        // ColorStateList.valueOf makes a single-colour tint, so the icons take the text colour in
        // every state.
        ivBatteryLeftFlat.setImageTintList(ColorStateList.valueOf(popupStyle.getTextColor()));
        ivBatteryRightFlat.setImageTintList(ColorStateList.valueOf(popupStyle.getTextColor()));
        ivBatteryCaseFlat.setImageTintList(ColorStateList.valueOf(popupStyle.getTextColor()));
        btnSetting.setImageTintList(ColorStateList.valueOf(popupStyle.getTextColor()));
        ivAnimationBatteryTextCase.setImageTintList(ColorStateList.valueOf(popupStyle.getTextColor()));
        ivBatteryHeadsetFlat.setImageTintList(ColorStateList.valueOf(popupStyle.getTextColor()));
        ivHeadsetAnimationBatteryTextCase.setImageTintList(ColorStateList.valueOf(popupStyle.getTextColor()));


    }

    /**
     * Sets the background layer, text colours and icon tints from the theme. DARK uses the dark
     * resources; every other value, including null, uses the light ones. The device name goes
     * through StrokeTextView's setTextColor(ThemeEnum) overload. The method ends by passing the
     * theme to the animated battery manager, so both layouts match.
     */
    public void updateTheme(Context context, ThemeEnum theme, View contentView) {
        TextView tvBatteryTextCase = contentView.findViewById(R.id.tvBatteryTextCase);
        TextView tvBatteryTextHeadSet = contentView.findViewById(R.id.tvBatteryTextHeadSet);

        TextView tvBatteryTextLeft = contentView.findViewById(R.id.tvBatteryTextLeft);
        TextView tvBatteryTextRight = contentView.findViewById(R.id.tvBatteryTextRight);

        TextView tvAnimationBatteryTextCase = contentView.findViewById(R.id.tvAnimationBatteryTextCase);

        ImageView ivBatteryCaseFlat = contentView.findViewById(R.id.ivCaseFlat);
        ImageView ivBatteryHeadsetFlat = contentView.findViewById(R.id.ivHeadsetFlat);
        ImageView ivBatteryLeftFlat = contentView.findViewById(R.id.ivLeftFlat);
        ImageView ivBatteryRightFlat = contentView.findViewById(R.id.ivRightFlat);

        ImageView ivAnimationBatteryTextCase = contentView.findViewById(R.id.ivAnimationBatteryTextCase);
        ImageView btnSetting = contentView.findViewById(R.id.btnSetting);


        StrokeTextView tvDeviceName = contentView.findViewById(R.id.tvDeviceName);
        // Looked up from the passed view rather than the field. This layout may lack it, hence the
        // null checks in both branches.
        TextView tvSetting = contentView.findViewById(R.id.tv_setting);
        // 不同主题展示
        if (theme == ThemeEnum.DARK) {
            View vLayer = contentView.findViewById(R.id.vLayer);
            // The background layer is replaced as well as the colours, so switching themes also
            // changes the popup's backdrop.
            vLayer.setBackground(context.getResources().getDrawable(R.drawable.shape_popup_background_layer_dark));
            tvBatteryTextLeft.setTextColor(context.getResources().getColor(R.color.mainTextColorDark));
            tvBatteryTextRight.setTextColor(context.getResources().getColor(R.color.mainTextColorDark));
            tvBatteryTextCase.setTextColor(context.getResources().getColor(R.color.mainTextColorDark));
            ivBatteryLeftFlat.setImageTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.mainTextColorDark)));
            ivBatteryRightFlat.setImageTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.mainTextColorDark)));
            ivBatteryCaseFlat.setImageTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.mainTextColorDark)));
            tvDeviceName.setTextColor(theme);
            btnSetting.setImageTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.mainTextColorDark)));
            tvAnimationBatteryTextCase.setTextColor(context.getResources().getColor(R.color.mainTextColorDark));
            ivAnimationBatteryTextCase.setImageTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.mainTextColorDark)));
            ivBatteryHeadsetFlat.setImageTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.mainTextColorDark)));
            tvBatteryTextHeadSet.setTextColor(context.getResources().getColor(R.color.mainTextColorDark));
            // The setting button gets a matching pill background and text colour only when the
            // layout has one.
            if (tvSetting != null) {
                tvSetting.setBackground(context.getResources().getDrawable(R.drawable.bg_solid_dark_100dp));
                tvSetting.setTextColor(context.getResources().getColor(R.color.mainTextColorDark));

            }

        } else {
            View vLayer = contentView.findViewById(R.id.vLayer);
            // The light branch loads its layer through ContextCompat. The dark branch uses
            // Resources.getDrawable, but both set the same view.
            vLayer.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_popup_background_layer_light));
            tvBatteryTextLeft.setTextColor(context.getResources().getColor(R.color.mainTextColorLight));
            tvBatteryTextRight.setTextColor(context.getResources().getColor(R.color.mainTextColorLight));
            tvBatteryTextCase.setTextColor(context.getResources().getColor(R.color.mainTextColorLight));
            tvDeviceName.setTextColor(context.getResources().getColor(R.color.mainTextColorLight));
            ivBatteryLeftFlat.setImageTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.mainTextColorLight)));
            ivBatteryRightFlat.setImageTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.mainTextColorLight)));
            ivBatteryCaseFlat.setImageTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.mainTextColorLight)));
            btnSetting.setImageTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.mainTextColorLight)));
            ivBatteryHeadsetFlat.setImageTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.mainTextColorLight)));
            tvBatteryTextHeadSet.setTextColor(context.getResources().getColor(R.color.mainTextColorLight));
            tvDeviceName.setTextColor(theme);
            ivAnimationBatteryTextCase.setImageTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.mainTextColorLight)));
            tvAnimationBatteryTextCase.setTextColor(context.getResources().getColor(R.color.mainTextColorLight));
            if (tvSetting != null) {
                tvSetting.setBackground(context.getResources().getDrawable(R.drawable.bg_solid_light_100dp));
                tvSetting.setTextColor(context.getResources().getColor(R.color.mainTextColorLight));

            }
        }

        // Runs after either branch, so the animated battery panel always gets the same theme as
        // the static views.
        aniHSBatteryViewManager.setTheme(theme);
    }

    /**
     * Resolves every view once from the inflated layout. The layout must contain these ids,
     * because most fields are later used without null checks; only tvSetting and the two in-ear
     * views are checked. The system config is read here a single time.
     */
    public PopupAnimationDisplayHelper(View contentView) {
        this.contentView = contentView;
        this.llAnimation = contentView.findViewById(R.id.llAnimation);
        ivBatteryCase = contentView.findViewById(R.id.ivBatteryCase);
        tvBatteryTextCase = contentView.findViewById(R.id.tvBatteryTextCase);
        ivLeft = contentView.findViewById(R.id.ivLeft);
        ivRight = contentView.findViewById(R.id.ivRight);
        ivCase = contentView.findViewById(R.id.ivCase);
        tvBatteryTextLeft = contentView.findViewById(R.id.tvBatteryTextLeft);
        ivBatteryLeft = contentView.findViewById(R.id.ivBatteryLeft);
        ivLeftFlat = contentView.findViewById(R.id.ivLeftFlat);
        ivBatteryRight = contentView.findViewById(R.id.ivBatteryRight);
        tvBatteryTextRight = contentView.findViewById(R.id.tvBatteryTextRight);
        ivRightFlat = contentView.findViewById(R.id.ivRightFlat);
        tvBatteryTextCase = contentView.findViewById(R.id.tvBatteryTextCase);
        ivHeadset = contentView.findViewById(R.id.ivHeadset);
        ivBatteryHeadSet = contentView.findViewById(R.id.ivBatteryHeadSet);
        tvBatteryTextHeadSet = contentView.findViewById(R.id.tvBatteryTextHeadSet);
        ivAnimationBatteryCase = contentView.findViewById(R.id.ivAnimationBatteryCase);
        tvAnimationBatteryTextCase = contentView.findViewById(R.id.tvAnimationBatteryTextCase);
        ivInEarLeft = contentView.findViewById(R.id.ivInEarLeft);
        ivInEarRight = contentView.findViewById(R.id.ivInEarRight);
        ivCaseLooper = contentView.findViewById(R.id.ivCaseLooper);
        ivBackground = contentView.findViewById(R.id.ivBackground);
        ivHeadsetLooper = contentView.findViewById(R.id.ivHeadsetLooper);
        tvSetting = contentView.findViewById(R.id.tv_setting);
        // The manager draws into the headset animation info panel, which is the same view
        // setViewDynamic later shifts.
        aniHSBatteryViewManager = new AniHSBatteryViewManager(contentView.findViewById(R.id.llInfoHeadsetAnimationView));

        systemConfig = SystemUtil.getCacheConfig();


        // When the popup's button option is on, the setting button starts visible and labelled
        // with the configured first name; otherwise it is GONE.
        if (tvSetting != null) {
            tvSetting.setVisibility(systemConfig.getPopupConfig().isPopupBtnOne() ? View.VISIBLE : View.GONE);
            tvSetting.setText(systemConfig.getPopupConfig().getNameOne());
        }
    }


    /**
     * A non-zero custom colour from the style takes priority and replaces only the texts and
     * tints, leaving the background layer unchanged. A colour of 0 falls back to the same
     * theme-based colours as the ThemeEnum overload, but without the tvSetting styling. Either
     * way, the style's theme goes to the animated battery manager. The style must not be null,
     * because getTheme is called first.
     */
    public void updateTheme(Context context, PopupStyle popupStyle, View contentView) {
        ThemeEnum theme = popupStyle.getTheme();
        TextView tvBatteryTextCase = contentView.findViewById(R.id.tvBatteryTextCase);
        TextView tvBatteryTextHeadSet = contentView.findViewById(R.id.tvBatteryTextHeadSet);
        TextView tvBatteryTextLeft = contentView.findViewById(R.id.tvBatteryTextLeft);
        TextView tvBatteryTextRight = contentView.findViewById(R.id.tvBatteryTextRight);
        TextView tvAnimationBatteryTextCase = contentView.findViewById(R.id.tvAnimationBatteryTextCase);

        ImageView ivBatteryCaseFlat = contentView.findViewById(R.id.ivCaseFlat);
        ImageView ivBatteryHeadsetFlat = contentView.findViewById(R.id.ivHeadsetFlat);
        ImageView ivBatteryLeftFlat = contentView.findViewById(R.id.ivLeftFlat);
        ImageView ivBatteryRightFlat = contentView.findViewById(R.id.ivRightFlat);
        ImageView ivAnimationBatteryTextCase = contentView.findViewById(R.id.ivAnimationBatteryTextCase);
        ImageView btnSetting = contentView.findViewById(R.id.btnSetting);


        StrokeTextView tvDeviceName = contentView.findViewById(R.id.tvDeviceName);

        // Example: a style with theme DARK and colour 0 takes the else branch and gets the dark
        // layer with mainTextColorDark on every text.
        if (popupStyle.getTextColor() != 0) {
            tvBatteryTextLeft.setTextColor(popupStyle.getTextColor());
            tvBatteryTextRight.setTextColor(popupStyle.getTextColor());
            tvBatteryTextCase.setTextColor(popupStyle.getTextColor());
            tvDeviceName.setTextColor(popupStyle.getTextColor());
            tvAnimationBatteryTextCase.setTextColor(popupStyle.getTextColor());
            tvBatteryTextHeadSet.setTextColor(popupStyle.getTextColor());


            ivBatteryLeftFlat.setImageTintList(ColorStateList.valueOf(popupStyle.getTextColor()));
            ivBatteryRightFlat.setImageTintList(ColorStateList.valueOf(popupStyle.getTextColor()));
            ivBatteryCaseFlat.setImageTintList(ColorStateList.valueOf(popupStyle.getTextColor()));
            btnSetting.setImageTintList(ColorStateList.valueOf(popupStyle.getTextColor()));
            ivAnimationBatteryTextCase.setImageTintList(ColorStateList.valueOf(popupStyle.getTextColor()));
            ivBatteryHeadsetFlat.setImageTintList(ColorStateList.valueOf(popupStyle.getTextColor()));
        } else {

            // 不同主题展示
            if (theme == ThemeEnum.DARK) {
                View vLayer = contentView.findViewById(R.id.vLayer);
                vLayer.setBackground(context.getResources().getDrawable(R.drawable.shape_popup_background_layer_dark));
                tvBatteryTextLeft.setTextColor(context.getResources().getColor(R.color.mainTextColorDark));
                tvBatteryTextRight.setTextColor(context.getResources().getColor(R.color.mainTextColorDark));
                tvBatteryTextCase.setTextColor(context.getResources().getColor(R.color.mainTextColorDark));
                ivBatteryLeftFlat.setImageTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.mainTextColorDark)));
                ivBatteryRightFlat.setImageTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.mainTextColorDark)));
                ivBatteryCaseFlat.setImageTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.mainTextColorDark)));
                tvDeviceName.setTextColor(theme);
                btnSetting.setImageTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.mainTextColorDark)));
                tvAnimationBatteryTextCase.setTextColor(context.getResources().getColor(R.color.mainTextColorDark));
                ivAnimationBatteryTextCase.setImageTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.mainTextColorDark)));
                ivBatteryHeadsetFlat.setImageTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.mainTextColorDark)));
                tvBatteryTextHeadSet.setTextColor(context.getResources().getColor(R.color.mainTextColorDark));

            } else {
                View vLayer = contentView.findViewById(R.id.vLayer);
                vLayer.setBackground(context.getResources().getDrawable(R.drawable.shape_popup_background_layer_light));
                tvBatteryTextLeft.setTextColor(context.getResources().getColor(R.color.mainTextColorLight));
                tvBatteryTextRight.setTextColor(context.getResources().getColor(R.color.mainTextColorLight));
                tvBatteryTextCase.setTextColor(context.getResources().getColor(R.color.mainTextColorLight));
                tvDeviceName.setTextColor(context.getResources().getColor(R.color.mainTextColorLight));
                ivBatteryLeftFlat.setImageTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.mainTextColorLight)));
                ivBatteryRightFlat.setImageTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.mainTextColorLight)));
                ivBatteryCaseFlat.setImageTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.mainTextColorLight)));
                btnSetting.setImageTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.mainTextColorLight)));
                ivBatteryHeadsetFlat.setImageTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.mainTextColorLight)));
                tvBatteryTextHeadSet.setTextColor(context.getResources().getColor(R.color.mainTextColorLight));
                tvDeviceName.setTextColor(theme);
                ivAnimationBatteryTextCase.setImageTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.mainTextColorLight)));
                tvAnimationBatteryTextCase.setTextColor(context.getResources().getColor(R.color.mainTextColorLight));
            }
        }

        // Runs even when a custom colour was applied, so the animated panel follows the style's
        // theme rather than the custom colour.
        aniHSBatteryViewManager.setTheme(theme);

    }

    /**
     * Passes realGif false, so an already visible animation keeps playing and only the battery
     * values change.
     */
    public void setBatteryToAnimationView(HeadsetInfo headsetInfo, IAnimationInfo animations) {
        setBatteryToAnimationView(headsetInfo, animations, false);
    }

    /**
     * Fills the static layout from a caller-supplied image item, which is first given the device's
     * config; the passed object itself is changed. Unlike the boolean overload, a bud at 0 or less
     * is always dimmed to alpha 51 (20% of 255) and its battery views hidden, whatever
     * case-always-show says.
     */
    public void setBatteryToStaticView(HeadsetInfo headsetInfo, HeadsetImageItemImpl imageItem) {
        // 切换时候总是要设置
        if ((llAnimation != null && llAnimation.getVisibility() == View.VISIBLE)) {
            llAnimation.setVisibility(View.GONE);
            contentView.findViewById(R.id.llImage).setVisibility(View.VISIBLE);
        }
        imageItem.setDeviceConfig(headsetInfo.getDeviceType().getDeviceConfig());

        // TWS devices show the left, right and case panels with three images. Other devices show
        // only the single headset frame.
        if (headsetInfo.getDeviceType().getDeviceConfig().isTWS()) {
            contentView.findViewById(R.id.llInfoCenterCase).setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.llInfoLeft).setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.llInfoRight).setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.llImage).setVisibility(View.VISIBLE);
            ImageLoadUtil.loadImage(imageItem.getLeftImage(), ivLeft);
            ImageLoadUtil.loadImage(imageItem.getRightImage(), ivRight);
            ImageLoadUtil.loadImage(imageItem.getCaseImage(), ivCase);
            contentView.findViewById(R.id.flCase).setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.flBeats).setVisibility(View.GONE);
            // The in-ear views may be absent from the layout. INVISIBLE keeps their space, so the
            // images do not shift when a bud leaves the ear.
            if (ivInEarLeft != null)
                ivInEarLeft.setVisibility(headsetInfo.getLeft().isInEar() ? View.VISIBLE : View.INVISIBLE);
            if (ivInEarRight != null)
                ivInEarRight.setVisibility(headsetInfo.getRight().isInEar() ? View.VISIBLE : View.INVISIBLE);
            // With case-always-show on and no reading, the icon updates and the text shows "-".
            // This branch does not touch llCase's visibility, so it stays as an earlier call left
            // it.
            if (headsetInfo.getCaseDevice().getBattery() <= 0) {
                if (SystemUtil.getCacheConfig().isCaseAlwaysShow()) {
                    BatteryUtil.batteryViewUpdate(ivBatteryCase, headsetInfo.getCaseDevice());
                    tvBatteryTextCase.setText("-");
                } else {
                    contentView.findViewById(R.id.llCase).setVisibility(View.GONE);
                }
            } else {
                contentView.findViewById(R.id.llCase).setVisibility(View.VISIBLE);
                ivBatteryCase.setVisibility(View.VISIBLE);
                tvBatteryTextCase.setVisibility(View.VISIBLE);
                BatteryUtil.batteryViewUpdate(ivBatteryCase, headsetInfo.getCaseDevice());
                tvBatteryTextCase.setText(headsetInfo.getCaseDevice().getBattery() + "%");

            }
            // A left bud at 0 or less is dimmed and its reading hidden. A positive value restores
            // full alpha 255 and shows for example "40%".
            if (headsetInfo.getLeft().getBattery() <= 0) {
                ivLeft.setImageAlpha(51);
                ivBatteryLeft.setVisibility(View.INVISIBLE);
                tvBatteryTextLeft.setVisibility(View.INVISIBLE);
                ivLeftFlat.setVisibility(View.INVISIBLE);

            } else {
                ivLeft.setImageAlpha(255);
                ivBatteryLeft.setVisibility(View.VISIBLE);
                tvBatteryTextLeft.setVisibility(View.VISIBLE);
                BatteryUtil.batteryViewUpdate(ivBatteryLeft, headsetInfo.getLeft());
                tvBatteryTextLeft.setText(headsetInfo.getLeft().getBattery() + "%");
                ivLeftFlat.setVisibility(View.VISIBLE);

            }
            // The right bud follows the same rule as the left: 0 or less dims it to alpha 51 and
            // hides its icon, text and flat icon.
            if (headsetInfo.getRight().getBattery() <= 0) {
                ivRight.setImageAlpha(51);
                ivBatteryRight.setVisibility(View.INVISIBLE);
                tvBatteryTextRight.setVisibility(View.INVISIBLE);
                ivRightFlat.setVisibility(View.INVISIBLE);
            } else {
                ivRight.setImageAlpha(255);
                ivBatteryRight.setVisibility(View.VISIBLE);
                tvBatteryTextRight.setVisibility(View.VISIBLE);
                BatteryUtil.batteryViewUpdate(ivBatteryRight, headsetInfo.getRight());
                tvBatteryTextRight.setText(headsetInfo.getRight().getBattery() + "%");
                ivRightFlat.setVisibility(View.VISIBLE);
            }
        } else {
            // Non-TWS devices show one display image. The case frame is hidden so only the headset
            // panel remains.
            ImageLoadUtil.loadImage(imageItem.getDisplayImage(), ivHeadset);
            contentView.findViewById(R.id.flBeats).setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.llInfoHeadSet).setVisibility(View.VISIBLE);
            ivBatteryHeadSet.setVisibility(View.VISIBLE);
            tvBatteryTextHeadSet.setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.flCase).setVisibility(View.GONE);

            // The headset reading is taken from the right side of HeadsetInfo, for example a right
            // battery of 60 shows "60%".
            BatteryUtil.batteryViewUpdate(ivBatteryHeadSet, headsetInfo.getRight());
            tvBatteryTextHeadSet.setText(headsetInfo.getRight().getBattery() + "%");

        }
    }



    /**
     * Builds the animated layout. When animated mode is already visible and realGif is false, only
     * the battery values are refreshed and no GIF is reloaded. Otherwise it starts from the static
     * update, then for TWS devices fills the case row, reloads the headset and case GIFs and
     * switches to animated mode. For other devices it loads one GIF into the single headset image.
     * realGif true always forces the reload path.
     */
    public void setBatteryToAnimationView(HeadsetInfo headsetInfo, IAnimationInfo animations, boolean realGif) {
        // The case animation info panel is shown on every call, before the mode is checked.
        contentView.findViewById(R.id.llInfoCaseAnimationView).setVisibility(View.VISIBLE);
        if (llAnimation.getVisibility() == View.VISIBLE && !realGif) {
            // Refresh-only path: the manager gets the new values, and the case row follows the
            // same 0-or-less and always-show rule as the static layout.
            aniHSBatteryViewManager.setBattery(headsetInfo);
            if (headsetInfo.getCaseDevice().getBattery() > 0) {
                contentView.findViewById(R.id.llAnimationCase).setVisibility(View.VISIBLE);
                BatteryUtil.batteryViewUpdate(ivAnimationBatteryCase, headsetInfo.getCaseDevice());
                tvAnimationBatteryTextCase.setText(headsetInfo.getCaseDevice().getBattery() + "%");
            } else {
                if (SystemUtil.getCacheConfig().isCaseAlwaysShow()) {
                    BatteryUtil.batteryViewUpdate(ivAnimationBatteryCase, headsetInfo.getCaseDevice());
                    tvAnimationBatteryTextCase.setText("-");
                } else {
                    contentView.findViewById(R.id.llAnimationCase).setVisibility(View.GONE);
                }
            }
        } else {
            // Starts from the static layout: llAnimation is hidden and llImage shown with fresh
            // images and battery values. The animated views are then shown again below.
            setBatteryToStaticView(headsetInfo);
            contentView.findViewById(R.id.llInfoCaseAnimationView).setVisibility(View.VISIBLE);
            if (headsetInfo.getDeviceType().getDeviceConfig().isTWS()) {
                if (llAnimation.getVisibility() == View.VISIBLE) {
                    aniHSBatteryViewManager.setBattery(headsetInfo);
                    if (headsetInfo.getCaseDevice().getBattery() > 0) {
                        contentView.findViewById(R.id.llAnimationCase).setVisibility(View.VISIBLE);
                        BatteryUtil.batteryViewUpdate(ivAnimationBatteryCase, headsetInfo.getCaseDevice());

                        tvAnimationBatteryTextCase.setText(headsetInfo.getCaseDevice().getBattery() + "%");
                    } else {
                        if (SystemUtil.getCacheConfig().isCaseAlwaysShow()) {
                            BatteryUtil.batteryViewUpdate(ivAnimationBatteryCase, headsetInfo.getCaseDevice());
                            tvAnimationBatteryTextCase.setText("-");
                        } else {
                            contentView.findViewById(R.id.llAnimationCase).setVisibility(View.GONE);
                        }
                    }
                } else {
                    setBatteryToStaticView(headsetInfo);
                    // 非动画模式
                }
                // The case row is shown here. A case at 0 or less shows "-" when case-always-show
                // is on, and hides the row otherwise.
                contentView.findViewById(R.id.llAnimationCase).setVisibility(View.VISIBLE);
                if (headsetInfo.getCaseDevice().getBattery() > 0) {
                    BatteryUtil.batteryViewUpdate(ivAnimationBatteryCase, headsetInfo.getCaseDevice());
                    tvAnimationBatteryTextCase.setText(headsetInfo.getCaseDevice().getBattery() + "%");
                } else if (SystemUtil.getCacheConfig().isCaseAlwaysShow()) {
                    BatteryUtil.batteryViewUpdate(ivAnimationBatteryCase, headsetInfo.getCaseDevice());
                    tvAnimationBatteryTextCase.setText("-");
                } else {
                    contentView.findViewById(R.id.llAnimationCase).setVisibility(View.GONE);
                }
                aniHSBatteryViewManager.setBattery(headsetInfo);
                contentView.findViewById(R.id.flCase).setVisibility(View.VISIBLE);

                // Any non-null headset GIF switches to animated mode straight away, even an empty
                // one. The loads below still need a non-empty value or realGif.
                if (animations.getHeadsetGif() != null) {
                    llAnimation.setVisibility(View.VISIBLE);
                    contentView.findViewById(R.id.llImage).setVisibility(View.GONE);
                    ivHeadsetLooper.setVisibility(View.VISIBLE);
                }
                ivHeadsetLooper.setVisibility(View.VISIBLE);
                // realGif true enters even with an empty headset GIF entry, because the real GIF
                // comes from getRealHeadsetGif instead.
                if (realGif || !TextUtils.isEmpty(animations.getHeadsetGif())) {
                    // The encrypted headset GIF is loaded through HttpUrl. The layout switch is
                    // repeated in onSuccess, and onFail leaves everything as it is.
                    if (animations.headsetEncrypt()) {
                        ImageLoadUtil.loadEncryptGif(new HttpUrl(animations.getHeadsetGif()), ivHeadsetLooper, new ImageLoadUtil.OnImageLoadListener() {
                            @Override
                            public void onSuccess() {
                                llAnimation.setVisibility(View.VISIBLE);
                                contentView.findViewById(R.id.llImage).setVisibility(View.GONE);
                                ivHeadsetLooper.setVisibility(View.VISIBLE);

                            }

                            @Override
                            public void onFail() {

                            }
                        });
                    } else {
                        llAnimation.setVisibility(View.VISIBLE);
                        contentView.findViewById(R.id.llImage).setVisibility(View.GONE);
                        // realGif picks the real headset GIF for plain sources only. The encrypted
                        // branch above always uses getHeadsetGif.
                        if (realGif) {
                            ImageLoadUtil.loadGifCustomPlaceHolder(animations.getRealHeadsetGif(), ivHeadsetLooper, R.mipmap.ic_headset_placeholder);
                        } else {
                            ImageLoadUtil.loadGifCustomPlaceHolder(animations.getHeadsetGif(), ivHeadsetLooper, R.mipmap.ic_headset_placeholder);
                        }

                    }
                }
                // The case GIF needs either a case reading or case-always-show; otherwise the case
                // row is hidden.
                if (realGif || !TextUtils.isEmpty(animations.getCaseGif())) {
                    if (headsetInfo.getCaseDevice().getBattery() > 0 || SystemUtil.getCacheConfig().isCaseAlwaysShow()) {
                        if (animations.caseEncrypt()) {
                            // On success the case row is shown again and filled. A reading of 0 or
                            // less shows "-", which can only happen here when always-show was on.
                            ImageLoadUtil.loadEncryptGif(new HttpUrl(animations.getCaseGif()), ivCaseLooper, new ImageLoadUtil.OnImageLoadListener() {
                                @Override
                                public void onSuccess() {
                                    llAnimation.setVisibility(View.VISIBLE);
                                    contentView.findViewById(R.id.llAnimationCase).setVisibility(View.VISIBLE);
                                    contentView.findViewById(R.id.llImage).setVisibility(View.GONE);
                                    // The captured headsetInfo is read when the callback runs, so
                                    // the values shown are whatever that object holds at that
                                    // moment.
                                    if (headsetInfo.getCaseDevice().getBattery() > 0) {

                                        BatteryUtil.batteryViewUpdate(ivAnimationBatteryCase, headsetInfo.getCaseDevice());
                                        tvAnimationBatteryTextCase.setText(headsetInfo.getCaseDevice().getBattery() + "%");
                                    } else {
                                        BatteryUtil.batteryViewUpdate(ivAnimationBatteryCase, headsetInfo.getCaseDevice());
                                        tvAnimationBatteryTextCase.setText("-");
                                    }

                                }

                                @Override
                                public void onFail() {

                                }
                            });
                        } else {
                            ImageLoadUtil.loadGifCustomPlaceHolder(animations.getCaseGif(), ivCaseLooper, R.mipmap.ic_headset_placeholder);
                        }
                    } else {
                        contentView.findViewById(R.id.llAnimationCase).setVisibility(View.GONE);
                    }
                }
            } else {
                // Non-TWS devices put one GIF into ivHeadset. Encrypted sources use the headset
                // GIF; plain ones use the case GIF entry with the placeholder.
                if (animations.headsetEncrypt()) {
                    ImageLoadUtil.loadEncryptGif(new HttpUrl(animations.getHeadsetGif()), ivHeadset, new ImageLoadUtil.OnImageLoadListener() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onFail() {

                        }
                    });

                } else {
                    ImageLoadUtil.loadGifCustomPlaceHolder(animations.getCaseGif(), ivHeadset, R.mipmap.ic_headset_placeholder);
                }
                contentView.findViewById(R.id.flBeats).setVisibility(View.VISIBLE);
                contentView.findViewById(R.id.llInfoHeadSet).setVisibility(View.VISIBLE);
                ivBatteryHeadSet.setVisibility(View.VISIBLE);
                tvBatteryTextHeadSet.setVisibility(View.VISIBLE);
                // As in the static path, the right side's battery is shown as the single headset
                // value.
                BatteryUtil.batteryViewUpdate(ivBatteryHeadSet, headsetInfo.getRight());
                tvBatteryTextHeadSet.setText(headsetInfo.getRight().getBattery() + "%");
            }
        }
    }

    /**
     * Applies the same vertical shifts as the PopupConfig overload from a bare flag, and also
     * shows or hides the setting button. Example: false hides tvSetting, moves the guideline to
     * 100%, and sets the panels to bias 0.3 and the images to 0.1.
     */
    public void setViewDynamic(boolean popupBtnOne) {
        if (llInfoRight == null) {
            llInfoRight = contentView.findViewById(R.id.llInfoRight);
        }
        if (llInfoCenterCase == null) {
            llInfoCenterCase = contentView.findViewById(R.id.llInfoCenterCase);
        }
        if (llInfoHeadSet == null) {
            llInfoHeadSet = contentView.findViewById(R.id.llInfoHeadSet);
        }
        if (llInfoCaseAnimationView == null) {
            llInfoCaseAnimationView = contentView.findViewById(R.id.llInfoCaseAnimationView);
        }
        if (llInfoHeadsetAnimationView == null) {
            llInfoHeadsetAnimationView = contentView.findViewById(R.id.llInfoHeadsetAnimationView);
        }

        if (glBtn == null) {
            glBtn = contentView.findViewById(R.id.gl_btn);
        }
        if (llInfoLeft == null) {
            llInfoLeft = contentView.findViewById(R.id.llInfoLeft);
        }

        // The setting button's visibility is toggled here only; the PopupConfig overload leaves it
        // as the constructor set it.
        if (tvSetting != null) {
            tvSetting.setVisibility(popupBtnOne ? View.VISIBLE : View.GONE);
        }


        ConstraintLayout.LayoutParams btnLayoutParams = (ConstraintLayout.LayoutParams) glBtn.getLayoutParams();
        ConstraintLayout.LayoutParams infoLeftLayoutParams = (ConstraintLayout.LayoutParams) llInfoLeft.getLayoutParams();
        ConstraintLayout.LayoutParams infoRightLayoutParams = (ConstraintLayout.LayoutParams) llInfoRight.getLayoutParams();
        ConstraintLayout.LayoutParams infoCenterCaseLayoutParams = (ConstraintLayout.LayoutParams) llInfoCenterCase.getLayoutParams();
        ConstraintLayout.LayoutParams infoHeadSetLayoutParams = (ConstraintLayout.LayoutParams) llInfoHeadSet.getLayoutParams();
        ConstraintLayout.LayoutParams infoCaseAnimationViewLayoutParams = (ConstraintLayout.LayoutParams) llInfoCaseAnimationView.getLayoutParams();
        ConstraintLayout.LayoutParams infoHeadsetAnimationViewLayoutParams = (ConstraintLayout.LayoutParams) llInfoHeadsetAnimationView.getLayoutParams();
        ConstraintLayout.LayoutParams leftLayoutParams = (ConstraintLayout.LayoutParams) ivLeft.getLayoutParams();
        ConstraintLayout.LayoutParams rightLayoutParams = (ConstraintLayout.LayoutParams) ivRight.getLayoutParams();
        ConstraintLayout.LayoutParams caseLayoutParams = (ConstraintLayout.LayoutParams) ivCase.getLayoutParams();
        ConstraintLayout.LayoutParams looperHeadsetLayoutParams = (ConstraintLayout.LayoutParams) ivHeadsetLooper.getLayoutParams();
        ConstraintLayout.LayoutParams looperCaseLayoutParams = (ConstraintLayout.LayoutParams) ivCaseLooper.getLayoutParams();
        // The same numbers as the PopupConfig overload: 0.942 and 1 for the guideline, 0.05 and
        // 0.3 for the panels, 0.08 and 0.1 for the images.
        btnLayoutParams.guidePercent = popupBtnOne ? 0.942f : 1f;
        float verBias = popupBtnOne ? 0.05f : 0.3f;
        float ivBias = popupBtnOne ? 0.08f : 0.1f;

        infoLeftLayoutParams.verticalBias = verBias;
        infoRightLayoutParams.verticalBias = verBias;
        infoCenterCaseLayoutParams.verticalBias = verBias;
        infoHeadSetLayoutParams.verticalBias = verBias;
        infoCaseAnimationViewLayoutParams.verticalBias = verBias;
        infoHeadsetAnimationViewLayoutParams.verticalBias = verBias;

        leftLayoutParams.verticalBias = ivBias;
        rightLayoutParams.verticalBias = ivBias;
        caseLayoutParams.verticalBias = ivBias;
        looperHeadsetLayoutParams.verticalBias = ivBias;
        looperCaseLayoutParams.verticalBias = ivBias;
        glBtn.setLayoutParams(btnLayoutParams);
        llInfoLeft.setLayoutParams(infoLeftLayoutParams);
        llInfoRight.setLayoutParams(infoRightLayoutParams);
        llInfoCenterCase.setLayoutParams(infoCenterCaseLayoutParams);
        llInfoHeadSet.setLayoutParams(infoHeadSetLayoutParams);
        llInfoCaseAnimationView.setLayoutParams(infoCaseAnimationViewLayoutParams);
        llInfoHeadsetAnimationView.setLayoutParams(infoHeadsetAnimationViewLayoutParams);
        ivLeft.setLayoutParams(leftLayoutParams);
        ivRight.setLayoutParams(rightLayoutParams);
        ivCase.setLayoutParams(caseLayoutParams);
        ivHeadsetLooper.setLayoutParams(looperHeadsetLayoutParams);
        ivCaseLooper.setLayoutParams(looperCaseLayoutParams);

    }

    /**
     * Shows the animated layout for a device config without any battery data. The two animation
     * info panels are set INVISIBLE, so they keep their space but show no readings. With no case
     * GIF, the TWS path falls back to the static images from the config.
     */
    public void setViewToAnimationView(HeadsetDataConfig deviceConfig, IAnimationInfo animations) {
        if (deviceConfig.getDeviceConfig().isTWS()) {
            contentView.findViewById(R.id.llAnimationCase).setVisibility(View.VISIBLE);
            ivHeadsetLooper.setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.flCase).setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.llInfoHeadsetAnimationView).setVisibility(View.INVISIBLE);
            contentView.findViewById(R.id.llInfoCaseAnimationView).setVisibility(View.INVISIBLE);


            if (!TextUtils.isEmpty(animations.getHeadsetGif())) {
                if (animations.headsetEncrypt()) {
                    // Encrypted headset GIFs show llAnimation before the load, but llImage is
                    // hidden only in onSuccess. Until then both layouts can be visible.
                    llAnimation.setVisibility(View.VISIBLE);
                    ImageLoadUtil.loadEncryptGif(new HttpUrl(animations.getHeadsetGif()), ivHeadsetLooper, new ImageLoadUtil.OnImageLoadListener() {
                        @Override
                        public void onSuccess() {
                            llAnimation.setVisibility(View.VISIBLE);
                            contentView.findViewById(R.id.llImage).setVisibility(View.GONE);
                            ivHeadsetLooper.setVisibility(View.VISIBLE);

                        }

                        @Override
                        public void onFail() {

                        }
                    });
                } else {
                    llAnimation.setVisibility(View.VISIBLE);
                    contentView.findViewById(R.id.llImage).setVisibility(View.GONE);
                    ImageLoadUtil.loadGifCustomPlaceHolder(animations.getHeadsetGif(), ivHeadsetLooper, R.mipmap.ic_headset_placeholder);

                }
            }
            // A missing or empty case GIF switches the whole view to the static images through
            // setViewToStaticView.
            if (!TextUtils.isEmpty(animations.getCaseGif())) {
                if (animations.caseEncrypt()) {
                    ImageLoadUtil.loadEncryptGif(new HttpUrl(animations.getCaseGif()), ivCaseLooper, new ImageLoadUtil.OnImageLoadListener() {
                        @Override
                        public void onSuccess() {
                            contentView.findViewById(R.id.flCase).setVisibility(View.VISIBLE);
                            contentView.findViewById(R.id.flBeats).setVisibility(View.GONE);
                            llAnimation.setVisibility(View.VISIBLE);
                            contentView.findViewById(R.id.llImage).setVisibility(View.GONE);
                            ivCaseLooper.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onFail() {

                        }
                    });
                } else {
                    ImageLoadUtil.loadGifCustomPlaceHolder(animations.getCaseGif(), ivCaseLooper, R.mipmap.ic_headset_placeholder);

                }
            } else {
                // A null image item makes setViewToStaticView use
                // deviceConfig.getHeadsetImageItem(). This branch also hides llAnimation, even if
                // the headset GIF above had just shown it.
                setViewToStaticView(deviceConfig, null);
            }

        } else {
            // Non-TWS devices get one GIF in ivHeadset. Encrypted sources use the headset GIF;
            // plain ones use the case GIF entry.
            if (animations.headsetEncrypt()) {
                ImageLoadUtil.loadEncryptGif(new HttpUrl(animations.getHeadsetGif()), ivHeadset, new ImageLoadUtil.OnImageLoadListener() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onFail() {

                    }
                });
            } else {
                ImageLoadUtil.loadGifCustomPlaceHolder(animations.getCaseGif(), ivHeadset, R.mipmap.ic_headset_placeholder);
            }
            contentView.findViewById(R.id.flBeats).setVisibility(View.VISIBLE);
            // The headset info panel is INVISIBLE rather than GONE, so the layout keeps its space
            // even though no battery is shown.
            contentView.findViewById(R.id.llInfoHeadSet).setVisibility(View.INVISIBLE);
            contentView.findViewById(R.id.flCase).setVisibility(View.GONE);
        }
    }

    /**
     * Shows the static images for a device config without battery data. A null image item falls
     * back to the config's own images. The info panels are set INVISIBLE, so they hold their space
     * with nothing in them.
     */
    public void setViewToStaticView(HeadsetDataConfig deviceConfig, IHeadsetImageItem image) {
        // Hides animated mode when it is showing, the same way the battery-driven static methods
        // do.
        if ((llAnimation != null && llAnimation.getVisibility() == View.VISIBLE)) {
            llAnimation.setVisibility(View.GONE);
            contentView.findViewById(R.id.llImage).setVisibility(View.VISIBLE);
        }

        IHeadsetImageItem popupImages = image;
        if (popupImages == null) {
            popupImages = deviceConfig.getHeadsetImageItem();
        }

        // TWS configs load the left, right and case images and hide the single-headset frame.
        // Other configs do the reverse.
        if (deviceConfig.getDeviceConfig().isTWS()) {
            contentView.findViewById(R.id.llInfoCenterCase).setVisibility(View.INVISIBLE);
            contentView.findViewById(R.id.llInfoLeft).setVisibility(View.INVISIBLE);
            contentView.findViewById(R.id.llInfoRight).setVisibility(View.INVISIBLE);
            contentView.findViewById(R.id.llImage).setVisibility(View.VISIBLE);
            ImageLoadUtil.loadImage(popupImages.getLeftImage(), ivLeft);
            ImageLoadUtil.loadImage(popupImages.getRightImage(), ivRight);
            ImageLoadUtil.loadImage(popupImages.getCaseImage(), ivCase);
            contentView.findViewById(R.id.flCase).setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.flBeats).setVisibility(View.GONE);
        } else {
            ImageLoadUtil.loadImage(popupImages.getDisplayImage(), ivHeadset);
            contentView.findViewById(R.id.flBeats).setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.llInfoHeadSet).setVisibility(View.INVISIBLE);
            contentView.findViewById(R.id.flCase).setVisibility(View.GONE);
        }
    }


    /**
     * isDeviceType true takes the images from the device config; false takes them from the device
     * type itself. The constructor's case-always-show snapshot governs the case and both buds.
     * With it on, a bud at 0 or less keeps its views and shows "-". With it off, the bud image
     * drops to alpha 51 and its icon, text and flat icon turn INVISIBLE.
     */
    public void setBatteryToStaticView(HeadsetInfo headsetInfo, boolean isDeviceType) {
        IHeadsetImageItem imageItem = isDeviceType ? headsetInfo.getDeviceType().getDeviceConfig().getHeadsetImageItem() : headsetInfo.getDeviceType().getHeadsetImageItem();
        // 切换时候总是要设置
        if ((llAnimation != null && llAnimation.getVisibility() == View.VISIBLE)) {
            llAnimation.setVisibility(View.GONE);
            contentView.findViewById(R.id.llImage).setVisibility(View.VISIBLE);
        }
        if (headsetInfo.getDeviceType().getDeviceConfig().isTWS()) {
            contentView.findViewById(R.id.llInfoCenterCase).setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.llInfoLeft).setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.llInfoRight).setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.llImage).setVisibility(View.VISIBLE);
            ImageLoadUtil.loadImage(imageItem.getLeftImage(), ivLeft);
            ImageLoadUtil.loadImage(imageItem.getRightImage(), ivRight);
            ImageLoadUtil.loadImage(imageItem.getCaseImage(), ivCase);
            contentView.findViewById(R.id.flCase).setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.flBeats).setVisibility(View.GONE);
            if (ivInEarLeft != null)
                ivInEarLeft.setVisibility(headsetInfo.getLeft().isInEar() ? View.VISIBLE : View.INVISIBLE);
            if (ivInEarRight != null)
                ivInEarRight.setVisibility(headsetInfo.getRight().isInEar() ? View.VISIBLE : View.INVISIBLE);
            // The case uses the same snapshot flag as the buds. A reading of 0 or less with
            // always-show off hides the whole llCase row with GONE.
            if (headsetInfo.getCaseDevice().getBattery() <= 0) {
                if (systemConfig.isCaseAlwaysShow()) {
                    BatteryUtil.batteryViewUpdate(ivBatteryCase, headsetInfo.getCaseDevice());
                    tvBatteryTextCase.setText("-");
                } else {
                    contentView.findViewById(R.id.llCase).setVisibility(View.GONE);
                }
            } else {
                contentView.findViewById(R.id.llCase).setVisibility(View.VISIBLE);
                ivBatteryCase.setVisibility(View.VISIBLE);
                tvBatteryTextCase.setVisibility(View.VISIBLE);
                BatteryUtil.batteryViewUpdate(ivBatteryCase, headsetInfo.getCaseDevice());
                tvBatteryTextCase.setText(headsetInfo.getCaseDevice().getBattery() + "%");

            }
            // Example: left 0 and right 80 with always-show off gives a left bud dimmed to alpha
            // 51 and left blank, and a right bud at full alpha 255 showing "80%".
            if (headsetInfo.getLeft().getBattery() <= 0) {
                // The "-" branch neither restores alpha nor changes visibility, so these stay as a
                // previous call left them.
                if (systemConfig.isCaseAlwaysShow()) {
                    BatteryUtil.batteryViewUpdate(ivBatteryLeft, headsetInfo.getLeft());
                    tvBatteryTextLeft.setText("-");
                } else {
                    ivLeft.setImageAlpha(51);
                    ivBatteryLeft.setVisibility(View.INVISIBLE);
                    tvBatteryTextLeft.setVisibility(View.INVISIBLE);
                    ivLeftFlat.setVisibility(View.INVISIBLE);
                }

            } else {
                ivLeft.setImageAlpha(255);
                ivBatteryLeft.setVisibility(View.VISIBLE);
                tvBatteryTextLeft.setVisibility(View.VISIBLE);
                ivLeftFlat.setVisibility(View.VISIBLE);
                BatteryUtil.batteryViewUpdate(ivBatteryLeft, headsetInfo.getLeft());
                tvBatteryTextLeft.setText(headsetInfo.getLeft().getBattery() + "%");

            }
            // The right bud mirrors the left: "-" when always-show is on, and dimmed and hidden
            // when it is off.
            if (headsetInfo.getRight().getBattery() <= 0) {
                if (systemConfig.isCaseAlwaysShow()) {
                    BatteryUtil.batteryViewUpdate(ivBatteryRight, headsetInfo.getRight());
                    tvBatteryTextRight.setText("-");
                } else {
                    ivRight.setImageAlpha(51);
                    ivBatteryRight.setVisibility(View.INVISIBLE);
                    tvBatteryTextRight.setVisibility(View.INVISIBLE);
                    ivRightFlat.setVisibility(View.INVISIBLE);
                }
            } else {
                ivRight.setImageAlpha(255);
                ivBatteryRight.setVisibility(View.VISIBLE);
                tvBatteryTextRight.setVisibility(View.VISIBLE);
                ivRightFlat.setVisibility(View.VISIBLE);
                BatteryUtil.batteryViewUpdate(ivBatteryRight, headsetInfo.getRight());
                tvBatteryTextRight.setText(headsetInfo.getRight().getBattery() + "%");
            }
        } else {
            // Non-TWS devices show one display image and the headset panel, with the right side's
            // battery as the single reading.
            ImageLoadUtil.loadImage(imageItem.getDisplayImage(), ivHeadset);
            contentView.findViewById(R.id.flBeats).setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.llInfoHeadSet).setVisibility(View.VISIBLE);
            ivBatteryHeadSet.setVisibility(View.VISIBLE);
            tvBatteryTextHeadSet.setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.flCase).setVisibility(View.GONE);

            BatteryUtil.batteryViewUpdate(ivBatteryHeadSet, headsetInfo.getRight());
            tvBatteryTextHeadSet.setText(headsetInfo.getRight().getBattery() + "%");

        }
    }
}
