/*
 * Applies a popup theme to the view hierarchy inherited from ThemeUtil and fills in headset
 * battery readings. setStyleTheme parses the theme and styles the views from its first state:
 * background, mask, bottom button, connect-info text, and battery text and images. It then resets
 * the battery display. setHeadInfo(HeadsetInfo) shows either the two-earbud-plus-case group or the
 * single-battery group, depending on isTWS, which is fixed at construction. Theme values arrive as
 * strings and are scaled by the inherited ratio.
 */
package cn.galvito.andpodsop.util;

import static android.util.TypedValue.COMPLEX_UNIT_SP;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.db.entity.PopupThemeDO;
import cn.galvito.andpodsop.entity.EarBudsState;
import cn.galvito.andpodsop.entity.HeadsetDataConfig;
import cn.galvito.andpodsop.entity.HeadsetInfo;
import cn.galvito.andpodsop.entity.JsonConfig;
import cn.galvito.andpodsop.entity.NearbyBattery;
import cn.galvito.andpodsop.entity.NearbyButton;
import cn.galvito.andpodsop.entity.NearbyFont;
import cn.galvito.andpodsop.entity.NearbyMaps;
import cn.galvito.andpodsop.entity.SingleItem;
import cn.galvito.andpodsop.widget.RoundConstraintLayout;

import com.blankj.utilcode.util.ColorUtils;

public class ThemeInflateUtil extends ThemeUtil {
    /**
     * Value of a state's bottomMaskView that asks for the mask to be shown when single-button mode
     * is off.
     */
    public final static String bottomMaskView = "1";
    private HeadsetDataConfig selectHeadsetConfig;

    public ThemeInflateUtil(Activity activity, View rootView, HeadsetDataConfig config) {
        super(activity, rootView);
        this.selectHeadsetConfig = config;
        // Defaults to the earbud-plus-case layout when the config or its device config is null, so
        // only an explicit non-TWS device config selects the single layout.
        isTWS = config == null || config.getDeviceConfig() == null || config.getDeviceConfig().isTWS();
    }

    /**
     * Styles the single-battery group. A null battery block returns early, and any parse or lookup
     * failure is caught and logged, which leaves the remaining steps unapplied.
     */
    private void setBeatsNearbyBattery(EarBudsState state) {
        NearbyBattery nearbyBattery = state.getNearbyBattery();
        NearbyMaps nearbyMaps = state.getNearbyMaps();
        if (nearbyBattery == null)
            return;
        try {
            ImageLoadUtil.loadImage(getTyeIcon("DEFAULT"), iconBeats,0);
            int color = ColorUtils.string2Int(nearbyBattery.getBatteryTextColor());
            tvBatteryBeats.setTextColor(color);
            // The size string is scaled by ratio, so "12" with a ratio of 1.5 gives 18sp.
            float textSize = Float.parseFloat(nearbyBattery.getBatteryTextSize())*ratio;
            tvBatteryBeats.setTextSize(COMPLEX_UNIT_SP, textSize);
            // Locations are "x,y" strings such as "0.3,0.6"; without a comma, xy[1] throws and the
            // rest of this method is skipped.
            String[] xy = nearbyBattery.getLocationSingleTexture().split(",");
            setBeatsLocation(Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));

            // The first element is parsed as a fraction (0 if unparsable) and the second is passed
            // through as it stands; fewer than two parts skips the ratio setting.
            String[] ratioStrs = getStrArrayTo(nearbyMaps.getProportionLeftEar());
            if (ratioStrs != null && ratioStrs.length >= 2) {
                float fraction = StrUtils.str2Float(ratioStrs[0], 0);
                setBeatsRatio(fraction, ratioStrs[1]);
            }
            String imgLeft = getFilePath(state.getLeftEarName());
            ImageLoadUtil.loadImage(imgLeft, imgBeats,0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setTWSNearbyBattery(EarBudsState state) {
        if (state == null)
            return;
        NearbyBattery nearbyBattery = state.getNearbyBattery();
        NearbyMaps nearbyMaps = state.getNearbyMaps();
        try {
            // The "LIFT" key is used as it stands for the left-ear icon.
            ImageLoadUtil.loadImage(getTyeIcon("LIFT"), iconLift,0);
            ImageLoadUtil.loadImage(getTyeIcon("RIGHT"), iconRight,0);
            ImageLoadUtil.loadImage(getTyeIcon("CASE"), iconCase,0);
            int color = ColorUtils.string2Int(nearbyBattery.getBatteryTextColor());
            tvLiftBattery.setTextColor(color);
            tvRightBattery.setTextColor(color);
            tvCaseBattery.setTextColor(color);
            float textSize = Float.parseFloat(nearbyBattery.getBatteryTextSize())*ratio;
            tvLiftBattery.setTextSize(COMPLEX_UNIT_SP, textSize);
            tvRightBattery.setTextSize(COMPLEX_UNIT_SP, textSize);
            tvCaseBattery.setTextSize(COMPLEX_UNIT_SP, textSize);
            // Left, right and box positions are parsed in that order, so a bad entry stops the
            // later positions, the ratios and all image loads.
            String[] xy = nearbyBattery.getLocationLeftEar().split(",");
            setLiftEarLocation(Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
            xy = nearbyBattery.getLocationRightEar().split(",");
            setRightEarLocation(Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
            xy = nearbyBattery.getLocationBox().split(",");
            setCaseEarLocation(Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));

            String[] ratioStrsLeft = getStrArrayTo(nearbyMaps.getProportionLeftEar());
            String[] ratioStrsRight = getStrArrayTo(nearbyMaps.getProportionRightEar());
            String[] ratioStrsCase = getStrArrayTo(nearbyMaps.getProportionBox());
            if (ratioStrsLeft != null && ratioStrsLeft.length >= 2) {
                float fraction = StrUtils.str2Float(ratioStrsLeft[0], 0);
                setLifEarRatio(fraction, ratioStrsLeft[1]);
            }
            if (ratioStrsRight != null && ratioStrsRight.length >= 2) {
                float fraction = StrUtils.str2Float(ratioStrsRight[0], 0);
                setRightEarRatio(fraction, ratioStrsRight[1]);
            }
            if (ratioStrsCase != null && ratioStrsCase.length >= 2) {
                float fraction = StrUtils.str2Float(ratioStrsCase[0], 0);
                setCaseRatio(fraction, ratioStrsCase[1]);
            }
            String imgLeft = getFilePath(state.getLeftEarName());
            String imgRight = getFilePath(state.getRightEarName());
            String imgBox = getFilePath(state.getBoxName());
            ImageLoadUtil.loadImage(imgLeft, iconEarLift,0);
            ImageLoadUtil.loadImage(imgRight, iconEarRight,0);
            ImageLoadUtil.loadImage(imgBox, imgCase,0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateWeightByTheme(final float ratio) {
        // Button-bar visibility follows the config before the theme checks, so it is applied even
        // when no theme or state is present.
        llBottom.setVisibility(systemConfig.getPopupConfig().isPopupBtnOne() ? View.VISIBLE : View.GONE);
        if (theme == null)
            return;
        JsonConfig jsonConfig = theme.getJsonConfig();
        if (jsonConfig == null) {
            return;
        }
        EarBudsState state = jsonConfig.getState_1();
        if (state == null) {
            return;
        }
        // The styling is queued on clContent's message queue rather than run inline, so it happens
        // after work already pending for that view.
        clContent.post(new Runnable() {
            @Override
            public void run() {
                try {

                    if (systemConfig.getPopupConfig().isPopupBtnOne()){
                        ViewGroup.MarginLayoutParams params = (ConstraintLayout.LayoutParams) clContent.getLayoutParams();
                        // Bottom margin = popupWidth × ratio × offset; for example 300 × 1 × 0.2
                        // gives 60. An unparsable offset gives a margin of 0.
                        params.bottomMargin = (int) (popupWidth* ratio *StrUtils.str2Float(state.getBottomMaskOffset(),0));
                        clContent.setLayoutParams(params);
                        NearbyButton nearbyButton = state.getNearbyButton();
                        if (nearbyButton != null) {
                            //底部按钮
                            String filePath = getFilePath(nearbyButton.getButtonName());
                            // A button with no image path falls back to the built-in button
                            // background.
                            if (TextUtils.isEmpty(filePath)) {
                                imgBottomBg.setBackgroundResource(R.drawable.bg_btn_20fff);
                            } else {
                                ImageLoadUtil.loadImage(filePath, imgBottomBg, 0);
                            }
                            String location = nearbyButton.getLocation();
                            if (!TextUtils.isEmpty(location)){
                                // At least two parts are expected here; otherwise the exception is
                                // caught and all later styling in this runnable is skipped.
                                String[] s = getStrArrayTo(location);
                                setButtonLocation(Float.parseFloat(s[0]), Float.parseFloat(s[1]));
                            }

                            tvAction.setText(systemConfig.getPopupConfig().getNameOne());
                            tvAction.setTextColor(ColorUtils.string2Int(nearbyButton.getTextColor()));
                            tvAction.setTextSize(COMPLEX_UNIT_SP, Float.parseFloat(nearbyButton.getTextSize())*ratio);
                        }else {
                            imgBottomBg.setBackgroundResource(R.drawable.bg_btn_20fff);
                        }
                    }
                    String backgroundUrl = getFilePath(state.getBackgroundName());
                    String maskUrl = getFilePath(state.getBottomMaskName());
                    // An unparsable repeat value falls back to 0 and is used for both the
                    // background and the mask.
                    int repeat = StrUtils.str2Int(state.getRepeat(),0);
                    ImageLoadUtil.loadImage(backgroundUrl, imgBackground,repeat);
                    ImageLoadUtil.loadImage(maskUrl, imgMask,repeat);
                    //遮罩显示逻辑{开启单按钮设置时，遮罩存在；主题描述要显示时，遮罩显示}
                    if (systemConfig.getPopupConfig().isPopupBtnOne()){
                        imgMask.setVisibility(View.VISIBLE);
                    }else if (bottomMaskView.equals(state.getBottomMaskView())) {
                        imgMask.setVisibility(View.VISIBLE);
                    } else {
                        imgMask.setVisibility(View.GONE);
                    }

                    NearbyFont nearbyFont = state.getNearbyFont();
                    if (nearbyFont != null) {
                        int color = ColorUtils.string2Int(nearbyFont.getTextColor());
                        tvConnectInfo.setTextColor(color);
                        String textSize = nearbyFont.getTextSize();
                        tvConnectInfo.setTextSize(COMPLEX_UNIT_SP, Float.parseFloat(textSize)*ratio);
                        // Always bold, whatever the theme's font settings.
                        tvConnectInfo.setTypeface(null, Typeface.BOLD);
                        // Single-button mode uses location1 and otherwise location2, so the text
                        // can move when the bottom button appears.
                        String location=systemConfig.getPopupConfig().isPopupBtnOne()?nearbyFont.getLocation1():nearbyFont.getLocation2();
                        String[] s = location.split(",");
                        setConnectInfoLocation(Float.parseFloat(s[0]), Float.parseFloat(s[1]));
                    }

                    // Both battery groups are styled whatever isTWS is; setHeadInfo later decides
                    // which one is visible.
                    setTWSNearbyBattery(state);
                    setBeatsNearbyBattery(state);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    public ConstraintLayout getClContent() {
        return clContent;
    }

    public View getLLBottom() {
        return llBottom;
    }

    public RoundConstraintLayout getRlPopup() {
        return rlPopup;
    }

    public TextView getTvAction() {
        return tvAction;
    }

    /**
     * Both battery groups are hidden first, so a null headsetInfo (as passed by setStyleTheme)
     * leaves neither visible, with only the connect text updated.
     */
    public void setHeadInfo(HeadsetInfo headsetInfo) {
        setTwsVisible(View.GONE);
        setBeatsVisible(View.GONE);
        if (selectHeadsetConfig != null) {
            // When disconnected, the fallback label is shown instead of the configured headset
            // name.
            String headsetName = Constant.isConnected ? StrUtils.getStr(selectHeadsetConfig.getHeadsetName(), "未连接设备") : "未连接设备";
            tvConnectInfo.setText(headsetName);
        }
        if (headsetInfo == null)
            return;
        if (activity == null || activity.isDestroyed()) {
            return;
        }
        SingleItem right = headsetInfo.getRight();
        SingleItem left = headsetInfo.getLeft();
        SingleItem caseDevice = headsetInfo.getCaseDevice();

        if (isTWS) {
            setTwsVisible(View.VISIBLE);
            setBatteryIcon(left.isCharging(), left.getBattery(), imgLiftBattery);
            setBatteryIcon(right.isCharging(), right.getBattery(), imgRightBattery);
            setBatteryIcon(caseDevice.isCharging(), caseDevice.getBattery(), imgCaseBattery);
            // A negative level means unknown and shows "-", while 0 still shows "0%".
            if (left.getBattery()>=0) {
                tvLiftBattery.setText(left.getBattery() + "%");
            }else{
                tvLiftBattery.setText("-");
            }
            if (right.getBattery()>=0) {
                tvRightBattery.setText(right.getBattery() + "%");
            }  else{
                tvRightBattery.setText("-");
            }
            if (caseDevice.getBattery()>=0) {
                tvCaseBattery.setText(caseDevice.getBattery() + "%");
            }else{
                tvCaseBattery.setText("-");
            }
        } else {
            setBeatsVisible(View.VISIBLE);
            // The single layout shows the case device's level, not the left or right earbud.
            setBatteryIcon(caseDevice.isCharging(), caseDevice.getBattery(), imgBatteryBeats);
            if(caseDevice.getBattery()<0) {
                tvBatteryBeats.setText("-");
            }else{
                tvBatteryBeats.setText(caseDevice.getBattery() + "%");
            }
        }
    }

    public void setPopupWH(float contentWidth, RoundConstraintLayout rlPopup) {
        setThemeWH(contentWidth, rlPopup);
    }

    /**
     * 设置气泡内容
     *
     * @param popupTheme 主题数据
     */
    public void setStyleTheme(PopupThemeDO popupTheme) {
        // The theme must be parsed first, because updateWeightByTheme reads this.theme and returns
        // early when it is null.
        this.theme = themeParse(popupTheme);
        updateWeightByTheme(ratio);
        setHeadInfo(null);
    }

    /**
     * Fills the earbud-plus-case group with fixed full-battery sample values, independent of any
     * real HeadsetInfo.
     */
    public void setHeadInfo() {
        setBeatsVisible(View.GONE);
        tvConnectInfo.setText("已连接设备");
        setTwsVisible(View.VISIBLE);
        setBatteryIcon(false, 100, imgLiftBattery);
        setBatteryIcon(false, 100, imgRightBattery);
        setBatteryIcon(false, 100, imgCaseBattery);
        tvLiftBattery.setText("100%");
        tvRightBattery.setText("100%");
        tvCaseBattery.setText("100%");
        // Clears the action text, overriding any button name set by the theme.
        tvAction.setText("");
    }

}
