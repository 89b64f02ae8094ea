/*
 * Drives a live preview of a headset popup theme: it finds the popup's views in the given
 * Activity, then restyles and resizes them from a PopupThemeDO whose files sit under
 * FileUtil.getZipDirectory() plus the theme's directory name. setStyleTheme stores the theme and
 * runs dynamicSize and changeEarBudsType; setPopupWH later changes the shared ratio on the main
 * thread and calls dynamicSize again with it. Both the TWS views (left, right, case) and the
 * single Beats view are always styled, and isTWS chooses which set is visible. All theme image
 * paths are built by getFilePath, so an absent theme or directory yields empty paths.
 */
package cn.galvito.andpodsop.util;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.db.entity.PopupThemeDO;
import cn.galvito.andpodsop.entity.EarBudsState;
import cn.galvito.andpodsop.entity.HeadsetDataConfig;
import cn.galvito.andpodsop.entity.JsonConfig;
import cn.galvito.andpodsop.entity.NearbyBattery;
import cn.galvito.andpodsop.entity.NearbyFont;
import cn.galvito.andpodsop.entity.NearbyMaps;
import cn.galvito.andpodsop.widget.RoundConstraintLayout;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.FileUtils;

import java.io.File;

/**
 * Holds every view reference from construction; the fields are final, so the popup layout must
 * already be inflated in the Activity before the constructor runs, or the views come back null.
 */
public class ThemePreviewUtil {
    private final Activity activity;
    private final View rootView;
    /**
     * Set once from the device config; changeEarBudsType reads it to show either the TWS group or
     * the Beats group, never both.
     */
    private boolean isTWS;
    private PopupThemeDO theme;
    /**
     * Scale factor shared by every size computation; setPopupWH resets it and its delayed runnable
     * may shrink it further, so later setStyleTheme calls reuse the shrunk value.
     */
    private float ratio = 1f;
    /**
     * These base sizes are passed through SizeUtils.dp2px and then multiplied by ratio in
     * setBatteryImgSize; icons stay square at iconSize.
     */
    private int batteryWidth = 32;
    private int batteryHeight = 16;
    private int iconSize = 20;
    private int iconMarginRight = 4;
    /**
     * Share of popupWidth kept as the content's bottom margin, and subtracted from the width when
     * the setPopupWH shrink branch runs.
     */
    private float bottomRatio = 0.15F;
    /**
     * Written only in that setPopupWH branch, as new width over old width, and multiplied into
     * ratio.
     */
    private float horRatio = 1F;

    /**
     * Keys accepted by getTyeIcon; any other string makes it return an empty path.
     */
    public static final String STR_DEFAULT = "DEFAULT";
    public static final String STR_RIGHT = "RIGHT";
    public static final String STR_LIFT = "LIFT";
    public static final String STR_CASE = "CASE";

    public final TextView tvAction;
    public final ImageView ivBackground;
    public final Guideline verHorRight;
    public final Guideline verVerRight;
    public final Guideline verVerLift;
    public final Guideline verHorLift;
    public final Guideline verVerCase;
    public final Guideline verHorCase;

    /**
     * As in setViewLocation, the vertical guideline takes the x fraction and the horizontal one
     * takes the y fraction of the connect-info text position.
     */
    public final Guideline verConnectInfo;
    public final Guideline horConnectInfo;
    public final TextView tvConnectInfo;

    public final Guideline verVerBeats;
    public final Guideline verHorBeats;

    public final ImageView iconEarLift;
    public final ImageView iconLift;
    public final ImageView imgLiftBattery;
    public final TextView tvLiftBattery;

    public final ImageView iconEarRight;
    public final ImageView iconRight;
    public final ImageView imgRightBattery;
    public final TextView tvRightBattery;

    public final ImageView imgCase;
    public final ImageView iconCase;
    public final ImageView imgCaseBattery;
    public final TextView tvCaseBattery;

    public final ImageView imgBeats;
    public final ImageView iconBeats;
    public final ImageView imgBatteryBeats;
    public final TextView tvBatteryBeats;

    public final ImageView imgMask;

    public final RoundConstraintLayout clPopup;
    public final ConstraintLayout clContent;
    public final LinearLayout llBottom;
    /**
     * The smaller of ScreenUtils.getScreenWidth() and ScreenUtils.getScreenHeight(), used as the base for every width and margin that
     * setPopupWH computes.
     */
    private int popupWidth;

    /**
     * The headsetDataConfig is read only for the TWS flag; it and its device config must not be
     * null. rootView is always null here, so getView resolves only through the Activity.
     */
    public ThemePreviewUtil(Activity activity, HeadsetDataConfig headsetDataConfig) {
        this.activity = activity;
        this.rootView = null;
        this.isTWS = headsetDataConfig.getDeviceConfig().isTWS();
        this.clPopup = getView(R.id.cl_popup);
        this.clContent = getView(R.id.cl_content);
        this.llBottom = getView(R.id.ll_bottom);

        this.tvAction = getView(R.id.tv_action);
        this.ivBackground = getView(R.id.ivBackground);
        this.verHorRight = getView(R.id.ver_hor_right);
        this.verVerRight = getView(R.id.ver_ver_right);
        this.verVerLift = getView(R.id.ver_ver_lift);
        this.verHorLift = getView(R.id.ver_hor_lift);
        this.verVerCase = getView(R.id.ver_ver_case);
        this.verHorCase = getView(R.id.ver_hor_case);

        this.verConnectInfo = getView(R.id.ver_ver_connect_info);
        this.horConnectInfo = getView(R.id.ver_hor_connect_info);
        this.tvConnectInfo = getView(R.id.tv_connect_info);

        this.verVerBeats = getView(R.id.ver_ver_beats);
        this.verHorBeats = getView(R.id.ver_hor_beats);

        this.iconEarLift = getView(R.id.icon_ear_lift);
        this.iconLift = getView(R.id.icon_lift);
        this.imgLiftBattery = getView(R.id.img_lift_battery);
        this.tvLiftBattery = getView(R.id.tv_lift_battery);

        this.iconEarRight = getView(R.id.icon_ear_right);
        this.iconRight = getView(R.id.icon_right);
        this.imgRightBattery = getView(R.id.img_right_battery);
        this.tvRightBattery = getView(R.id.tv_right_battery);

        this.imgCase = getView(R.id.img_case);
        this.iconCase = getView(R.id.icon_case);
        this.imgCaseBattery = getView(R.id.img_case_battery);
        this.tvCaseBattery = getView(R.id.tv_case_battery);

        this.imgBeats = getView(R.id.img_beats);
        this.iconBeats = getView(R.id.icon_beats);
        this.imgBatteryBeats = getView(R.id.img_battery_beats);
        this.tvBatteryBeats = getView(R.id.tv_battery_beats);

        this.imgMask = getView(R.id.img_mask);

        // Taking the minimum keeps the base width the same whichever of the two values is larger.
        int height = ScreenUtils.getScreenHeight();
        popupWidth = Math.min(ScreenUtils.getScreenWidth(), height);
    }

    /**
     * Values other than VISIBLE, GONE and INVISIBLE are ignored outright; a null array is a no-op
     * and null entries are skipped, so callers may pass views that were not found.
     */
    public static void setViewVisible(int visible, View... views) {
        if (visible == View.VISIBLE || visible == View.GONE || visible == View.INVISIBLE) {
            if (views == null) return;

            for (View view : views) {
                if (view == null) continue;

                view.setVisibility(visible);
            }
        }
    }

    /**
     * Does nothing without a theme or its JSON config. One catch covers every step, so a missing
     * state_1 or font, or a text size that does not parse, also skips the battery setup and
     * setBatteryImgSize. The two battery helpers catch their own errors, so a failure inside them
     * does not stop setBatteryImgSize.
     */
    private void dynamicSize(float ratio) {
        if (theme == null) return;
        JsonConfig jsonConfig = theme.getJsonConfig();
        if (jsonConfig == null) return;
        try {
            EarBudsState state1 = jsonConfig.getState_1();

            NearbyFont nearbyFont = state1.getNearbyFont();
            String textSize = nearbyFont.getTextSize();
            // A theme text size of "14" with ratio 0.5 gives 7sp; the action text always starts
            // from a fixed 16sp.
            tvConnectInfo.setTextSize(TypedValue.COMPLEX_UNIT_SP, Float.parseFloat(textSize) * ratio);
            tvAction.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16 * ratio);
            tvConnectInfo.setTypeface(null, Typeface.BOLD);

            // Both groups are styled whatever isTWS says, so a later visibility switch needs no
            // reload.
            setTWSNearbyBattery(state1);
            setBeatsNearbyBattery(state1);
            setBatteryImgSize();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Visibility is switched even with no theme. The theme part loads the background, the bottom
     * mask and the connect-info font from state_1.
     */
    public void changeEarBudsType() {
        setBeatsVisible(isTWS ? View.GONE : View.VISIBLE);
        setTwsVisible(isTWS ? View.VISIBLE : View.GONE);
        if (theme != null) {

            JsonConfig jsonConfig = theme.getJsonConfig();
            EarBudsState state1 = null;

            String backgroundPath = "";
            String bottomPath = "";
            int repeat = 0;
            if (jsonConfig != null) {
                state1 = jsonConfig.getState_1();

            }
            // Without state_1 both paths stay empty and repeat stays 0, so the background load
            // gets an empty path and the mask falls back to the bundled drawable.
            if (state1 != null) {
                backgroundPath = getFilePath(state1.getBackgroundName());
                bottomPath = getFilePath(state1.getBottomMaskName());
                setNearbyFont(state1.getNearbyFont());
                // A repeat value that StrUtils.str2Int cannot read is taken as 0.
                repeat = StrUtils.str2Int(state1.getRepeat(), 0);
            }
            ImageLoadUtil.loadImage(backgroundPath, ivBackground, repeat);
            if (!TextUtils.isEmpty(bottomPath)) {
                ImageLoadUtil.loadImage(bottomPath, imgMask, 0);
            } else {
                ImageLoadUtil.loadImage(R.drawable.shape_popup_background_layer, imgMask);
            }
        }
    }

    /**
     * Writes the same level to all three TWS battery images and all four labels. The Beats battery
     * image is not touched here and keeps the 100 level set by setBeatsNearbyBattery.
     */
    public void setBattery(int power) {
        setBatteryIcon(false, power, imgLiftBattery);
        setBatteryIcon(false, power, imgRightBattery);
        setBatteryIcon(false, power, imgCaseBattery);
        tvLiftBattery.setText(power + "%");
        tvRightBattery.setText(power + "%");
        tvCaseBattery.setText(power + "%");
        tvBatteryBeats.setText(power + "%");
    }

    /**
     * Values at or below 0.5 become 0.5, so the popup never scales below half size. The layout
     * work is posted 10 ms later on the main looper, so this may be called off the main thread,
     * but ratio is written at once and read later.
     */
    public void setPopupWH(float r) {
        if (r <= 0.5f) {
            r = 0.5f;
        }
        this.ratio = r;
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (clPopup == null) return;
                ViewGroup.LayoutParams layoutParams = clPopup.getLayoutParams();
                // Default width: popupWidth less SizeUtils.dp2px(30F), scaled. Say popupWidth is 1000,
                // SizeUtils.dp2px(30F) gives 90 and ratio is 1: minW is 910.
                int minW = (int) ((popupWidth - SizeUtils.dp2px(30.0F)) * ratio);
                int margin = SizeUtils.dp2px(15.0F);
                int topMargin = SizeUtils.dp2px(15.0F);
                // When DeviceUtils.isTablet() holds, the width is a fixed 60% of popupWidth, is not scaled by
                // ratio, and the next branch is skipped.
                if (DeviceUtils.isTablet()) {
                    minW = (int) (popupWidth * 0.6);
                }
                // Shrink branch, taken when ScreenUtils.isLandscape() holds and DeviceUtils.isTablet() does not. With the numbers
                // above, bottomRatio 0.15 and SizeUtils.dp2px(40F) giving 120: minW = 1000 - 120 - 150 =
                // 730, horRatio = 730 / 910 ≈ 0.80, and ratio becomes about 0.80, so every later
                // size shrinks by the same factor.
                if (ScreenUtils.isLandscape() && !DeviceUtils.isTablet()) {
                    minW = (int) ((popupWidth - SizeUtils.dp2px(40.0F) - popupWidth * bottomRatio) * ratio);
                    margin = SizeUtils.dp2px(5.0F);
                    topMargin = SizeUtils.dp2px(5.0F);
                    horRatio = minW / (float) ((int) ((popupWidth - SizeUtils.dp2px(30.0F)) * ratio));
                    ratio = horRatio * ratio;
                }
                // Only LinearLayout and FrameLayout parents are resized; for any other parent type
                // the popup keeps its width, though the bottom bar and content are still resized
                // below. Only the FrameLayout case sets a top margin.
                if (layoutParams instanceof LinearLayout.LayoutParams) {
                    LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) clPopup.getLayoutParams();
                    layoutParams1.gravity = Gravity.CENTER;
                    layoutParams1.width = minW;
                    layoutParams1.bottomMargin = margin;
                    clPopup.setLayoutParams(layoutParams1);
                } else if (layoutParams instanceof FrameLayout.LayoutParams) {
                    FrameLayout.LayoutParams layoutParams1 = (FrameLayout.LayoutParams) clPopup.getLayoutParams();
                    layoutParams1.gravity = Gravity.CENTER;
                    layoutParams1.width = minW;
                    layoutParams1.bottomMargin = margin;
                    layoutParams1.topMargin = topMargin;
                    clPopup.setLayoutParams(layoutParams1);
                }

                // These casts assume llBottom and clContent sit inside a ConstraintLayout; another
                // parent type throws ClassCastException on the main thread.
                ConstraintLayout.LayoutParams layoutParamsBottom = (ConstraintLayout.LayoutParams) llBottom.getLayoutParams();
                layoutParamsBottom.width = (int) (minW * 0.75);
                layoutParamsBottom.height = (int) (SizeUtils.dp2px(50.0F) * ratio);
                llBottom.setLayoutParams(layoutParamsBottom);

                ConstraintLayout.LayoutParams layoutParamsContent = (ConstraintLayout.LayoutParams) clContent.getLayoutParams();
                // The bottom margin grows with the scaled width: 1000 × 0.80 × 0.15 is 120 px.
                layoutParamsContent.bottomMargin = (int) (popupWidth * ratio * bottomRatio);
                clContent.setLayoutParams(layoutParamsContent);

                clPopup.setRadius(1);
                // Full width with dimension ratio "1" keeps the content square to the popup's
                // width.
                setViewPercentWidth(1, "1", clContent);

                // Runs after ratio may have changed in this runnable, so text and icon sizes
                // follow the final factor.
                dynamicSize(ratio);
            }
        }, 10);
    }

    /**
     * Order matters: the theme must be stored before dynamicSize and changeEarBudsType read it.
     * changeEarBudsType runs second, so its font text size is the one that stays.
     */
    public void setStyleTheme(PopupThemeDO themeDO) {
        theme = themeDO;

        dynamicSize(ratio);
        changeEarBudsType();

    }

    /**
     * Returns "" when there is no theme, no directory name or no file name; otherwise joins the
     * zip directory, the theme directory and the file with File.separator.
     */
    public String getFilePath(String fileName) {
        if (theme == null || TextUtils.isEmpty(theme.getFileDirName()) || TextUtils.isEmpty(fileName))
            return "";
        return FileUtil.getZipDirectory() + File.separator + theme.getFileDirName() + File.separator + fileName;
    }

    /**
     * Maps STR_LIFT, STR_RIGHT, STR_CASE and STR_DEFAULT to fixed icon files in the theme
     * directory; null or unknown types give "".
     */
    public String getTyeIcon(String type) {
        if (STR_LIFT.equals(type)) {
            return getFilePath("left_icon.png");
        } else if (STR_RIGHT.equals(type)) {
            return getFilePath("right_icon.png");
        } else if (STR_CASE.equals(type)) {
            return getFilePath("box_icon.png");
        } else if (STR_DEFAULT.equals(type)) {
            return getFilePath("default_icon.png");
        }
        return "";
    }

    /**
     * Generic return lets callers assign to any View subtype without a cast; a wrong subtype only
     * fails at the assignment. Returns null when neither activity nor rootView is set.
     */
    private <E extends View> E getView(@IdRes int resId) {
        if (activity != null) {
            return activity.findViewById(resId);
        } else if (rootView != null) {
            return rootView.findViewById(resId);
        }
        return null;
    }


    /**
     * x and y are fractions of the parent ConstraintLayout, from 0 to 1; x goes to the vertical
     * guideline (cons) and y to the horizontal one (parent). Both must have
     * ConstraintLayout.LayoutParams or the cast throws.
     */
    public void setViewLocation(float x, float y, Guideline cons, Guideline parent) {
        if (parent == null || cons == null) return;
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) parent.getLayoutParams();
        ConstraintLayout.LayoutParams connect = (ConstraintLayout.LayoutParams) cons.getLayoutParams();

        lp.guidePercent = y;
        connect.guidePercent = x;

        parent.setLayoutParams(lp);
        cons.setLayoutParams(connect);
    }

    /**
     * Applies font color, size and position of the connect-info text. Every error is swallowed, so
     * a bad color string leaves the size and position unchanged as well.
     */
    public void setNearbyFont(NearbyFont nearbyFont) {
        if (nearbyFont == null) return;
        try {
            int textColor = ColorUtils.string2Int((nearbyFont.getTextColor()));
            tvConnectInfo.setTextColor(textColor);
            tvAction.setTextColor(textColor);

            String textSize = nearbyFont.getTextSize();
            tvConnectInfo.setTextSize(TypedValue.COMPLEX_UNIT_SP, Float.parseFloat(textSize) * ratio);

            tvConnectInfo.setTypeface(null, Typeface.BOLD);

            // location2 is the default, and location1 is used when the cached popup config has
            // isPopupBtnOne set.
            String location = nearbyFont.getLocation2();
            if (SystemUtil.getCacheConfig().getPopupConfig().isPopupBtnOne()) {
                location = nearbyFont.getLocation1();
            }

            // Expects "x,y". A string such as "0.5,0.3" puts the text at 50% across and 30% down;
            // fewer than two parts or a non-number ends the method silently.
            String[] split = location.split(",");

            setViewLocation(Float.parseFloat(split[0]), Float.parseFloat(split[1]), verConnectInfo, horConnectInfo);

        } catch (Exception ignored) {

        }

    }

    /**
     * A null view is a no-op. The theme's battery image is used when FileUtils.isFileExists accepts its path,
     * otherwise BatteryUtil.getBatteryImage supplies the level image, including when no theme is
     * set and the path is "".
     */
    private void setBatteryIcon(boolean charging, int power, ImageView imgBattery) {
        if (imgBattery == null) return;
        String batteryPath = getBatteryPath(charging, power);
        if (FileUtils.isFileExists(batteryPath)) {
            ImageLoadUtil.loadImage(batteryPath, imgBattery, 0);
        } else {
            ImageLoadUtil.loadImage(BatteryUtil.getBatteryImage(charging, power), imgBattery);
        }
    }

    /**
     * Covers only the Beats views; the TWS group is handled by setTwsVisible.
     */
    public void setBeatsVisible(int visible) {
        setViewVisible(visible, imgBeats, tvBatteryBeats, imgBatteryBeats, iconBeats);
    }

    public void setTwsVisible(int visible) {
        setViewVisible(visible, iconLift, iconEarLift, imgLiftBattery, tvLiftBattery,
                iconRight, iconEarRight, imgRightBattery, tvRightBattery,
                iconCase, imgCaseBattery, imgCase, tvCaseBattery);
    }

    /**
     * Sets width as a share of the parent plus an aspect ratio; an empty or null ratio string
     * becomes "1:1". The view must sit in a ConstraintLayout.
     */
    public void setViewPercentWidth(float percent, String dimensionRatio, View view) {
        if (view == null) return;
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) view.getLayoutParams();
        layoutParams.dimensionRatio = TextUtils.isEmpty(dimensionRatio) ? "1:1" : dimensionRatio;
        layoutParams.matchConstraintPercentWidth = percent;
        view.setLayoutParams(layoutParams);
    }

    /**
     * Places the Beats image by its guideline pair; if either guideline was not found the call is
     * ignored.
     */
    public void setBeatsLocation(float x, float y) {
        if (verVerBeats != null && verHorBeats != null)
            setViewLocation(x, y, verVerBeats, verHorBeats);

    }

    public void setLifEarRatio(float ratio, String dimensionRatio) {
        setViewPercentWidth(ratio, dimensionRatio, iconEarLift);
    }

    public void setRightEarRatio(float ratio, String dimensionRatio) {
        setViewPercentWidth(ratio, dimensionRatio, iconEarRight);
    }

    public void setBeatsRatio(float ratio, String dimensionRatio) {
        setViewPercentWidth(ratio, dimensionRatio, imgBeats);
    }

    public void setCaseRatio(float ratio, String dimensionRatio) {
        setViewPercentWidth(ratio, dimensionRatio, imgCase);
    }


    /**
     * Each of these location setters calls setViewLocation only when both of its guidelines exist,
     * so a layout without them ignores the call.
     */
    public void setLiftEarLocation(float x, float y) {
        if (verHorLift != null && verVerLift != null)
            setViewLocation(x, y, verVerLift, verHorLift);
    }

    public void setRightEarLocation(float x, float y) {
        if (verHorRight != null && verVerRight != null)
            setViewLocation(x, y, verVerRight, verHorRight);
    }

    public void setCaseEarLocation(float x, float y) {
        if (verHorCase != null && verVerCase != null)
            setViewLocation(x, y, verVerCase, verHorCase);
    }

    public void setConnectInfoLocation(float x, float y) {
        if (horConnectInfo != null && verConnectInfo != null)
            setViewLocation(x, y, verConnectInfo, horConnectInfo);
    }

    /**
     * Full-width commas are turned into ASCII ones before splitting, so "0.5，1:1" gives ["0.5",
     * "1:1"]. Empty or null input gives null, which callers treat as no ratio.
     */
    private String[] getStrArrayTo(String str) {
        if (TextUtils.isEmpty(str)) return null;
        str = str.replaceAll("，", ",");
        return str.split(",");
    }

    /**
     * Beats uses the theme's left-ear battery position, proportion and image. A null nearbyMaps
     * throws only after the battery icon, text and position are set, and the catch then skips the
     * ratio and image.
     */
    private void setBeatsNearbyBattery(EarBudsState state1) {
        NearbyBattery nearbyBattery = state1.getNearbyBattery();
        NearbyMaps nearbyMaps = state1.getNearbyMaps();
        if (nearbyBattery == null) return;
        try {
            setBatteryIcon(false, 100, imgBatteryBeats);
            ImageLoadUtil.loadImage(getTyeIcon(STR_DEFAULT), iconBeats, 0);
            int batteryTextColor = ColorUtils.string2Int((nearbyBattery.getBatteryTextColor()));
            tvBatteryBeats.setTextColor(batteryTextColor);
            // Text size "12" with ratio 0.8 gives 9.6sp.
            tvBatteryBeats.setTextSize(TypedValue.COMPLEX_UNIT_SP, Float.parseFloat(nearbyBattery.getBatteryTextSize()) * ratio);
            String[] leftEar = nearbyBattery.getLocationLeftEar().split(",");
            setBeatsLocation(Float.parseFloat(leftEar[0]), Float.parseFloat(leftEar[1]));
            // A proportion such as "0.4,1:2" gives 40% of the width with a 1:2 aspect; a first
            // part that does not parse becomes 0.
            String[] proportionLeftEar = getStrArrayTo(nearbyMaps.getProportionLeftEar());
            if (proportionLeftEar != null && proportionLeftEar.length >= 2)
                setBeatsRatio(StrUtils.str2Float(proportionLeftEar[0], 0), proportionLeftEar[1]);
            ImageLoadUtil.loadImage(getFilePath(state1.getLeftEarName()), imgBeats, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Icons load before nearbyBattery is read, so a theme without battery settings still shows its
     * icons, and the NullPointerException is caught before any color, size or location is applied.
     */
    private void setTWSNearbyBattery(EarBudsState state1) {
        if (state1 == null) return;
        NearbyBattery nearbyBattery = state1.getNearbyBattery();
        NearbyMaps nearbyMaps = state1.getNearbyMaps();
        try {

            // The preview always shows a full, not-charging battery; a real level is set later
            // through setBattery.
            setBatteryIcon(false, 100, imgLiftBattery);
            setBatteryIcon(false, 100, imgRightBattery);
            setBatteryIcon(false, 100, imgCaseBattery);

            ImageLoadUtil.loadImage(getTyeIcon(STR_LIFT), iconLift, 0);
            ImageLoadUtil.loadImage(getTyeIcon(STR_RIGHT), iconRight, 0);
            ImageLoadUtil.loadImage(getTyeIcon(STR_CASE), iconCase, 0);

            int batteryTextColor = ColorUtils.string2Int((nearbyBattery.getBatteryTextColor()));

            tvLiftBattery.setTextColor(batteryTextColor);
            tvRightBattery.setTextColor(batteryTextColor);
            tvCaseBattery.setTextColor(batteryTextColor);

            float textSize = Float.parseFloat(nearbyBattery.getBatteryTextSize()) * ratio;
            tvLiftBattery.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            tvRightBattery.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            tvCaseBattery.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);

            // Each location must be "x,y" fractions. A bad left value stops the method there,
            // leaving the right and case positions, the ratios and the ear images unset.
            String[] liftEarLocation = nearbyBattery.getLocationLeftEar().split(",");
            setLiftEarLocation(Float.parseFloat(liftEarLocation[0]), Float.parseFloat(liftEarLocation[1]));

            String[] rightEarLocation = nearbyBattery.getLocationRightEar().split(",");
            setRightEarLocation(Float.parseFloat(rightEarLocation[0]), Float.parseFloat(rightEarLocation[1]));

            String[] caseLocation = nearbyBattery.getLocationBox().split(",");
            setCaseEarLocation(Float.parseFloat(caseLocation[0]), Float.parseFloat(caseLocation[1]));

            // Proportions are optional: a missing or one-part value leaves that view's current
            // width and aspect.
            String[] proportionLeftEar = getStrArrayTo(nearbyMaps.getProportionLeftEar());
            String[] proportionRightEar = getStrArrayTo(nearbyMaps.getProportionRightEar());
            String[] proportionBox = getStrArrayTo(nearbyMaps.getProportionBox());

            if (proportionLeftEar != null && proportionLeftEar.length >= 2)
                setLifEarRatio(StrUtils.str2Float(proportionLeftEar[0], 0), proportionLeftEar[1]);

            if (proportionRightEar != null && proportionRightEar.length >= 2)
                setRightEarRatio(StrUtils.str2Float(proportionRightEar[0], 0), proportionRightEar[1]);

            if (proportionBox != null && proportionBox.length >= 2)
                setCaseRatio(StrUtils.str2Float(proportionBox[0], 0), proportionBox[1]);

            ImageLoadUtil.loadImage(getFilePath(state1.getLeftEarName()), iconEarLift, 0);
            ImageLoadUtil.loadImage(getFilePath(state1.getRightEarName()), iconEarRight, 0);
            ImageLoadUtil.loadImage(getFilePath(state1.getBoxName()), imgCase, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs on every dynamicSize call. Icons get a square size and a right margin, battery images a
     * batteryWidth by batteryHeight box, each from SizeUtils.dp2px of the base value times ratio. With
     * ratio 0.5, an icon is half of SizeUtils.dp2px(20). Every view must sit in a ConstraintLayout.
     */
    private void setBatteryImgSize() {

        ConstraintLayout.LayoutParams beatsParams = (ConstraintLayout.LayoutParams) iconBeats.getLayoutParams();
        beatsParams.width = (int) (SizeUtils.dp2px(this.iconSize) * ratio);
        beatsParams.height = (int) (SizeUtils.dp2px(this.iconSize) * ratio);
        beatsParams.rightMargin = (int) (SizeUtils.dp2px(this.iconMarginRight) * ratio);
        iconBeats.setLayoutParams(beatsParams);

        ConstraintLayout.LayoutParams caseParams = (ConstraintLayout.LayoutParams) iconCase.getLayoutParams();
        caseParams.width = (int) (SizeUtils.dp2px(this.iconSize) * ratio);
        caseParams.height = (int) (SizeUtils.dp2px(this.iconSize) * ratio);
        caseParams.rightMargin = (int) (SizeUtils.dp2px(this.iconMarginRight) * ratio);
        iconCase.setLayoutParams(caseParams);

        ConstraintLayout.LayoutParams rightParams = (ConstraintLayout.LayoutParams) iconRight.getLayoutParams();
        rightParams.width = (int) (SizeUtils.dp2px(this.iconSize) * ratio);
        rightParams.height = (int) (SizeUtils.dp2px(this.iconSize) * ratio);
        rightParams.rightMargin = (int) (SizeUtils.dp2px(this.iconMarginRight) * ratio);
        iconRight.setLayoutParams(rightParams);

        ConstraintLayout.LayoutParams liftParams = (ConstraintLayout.LayoutParams) iconLift.getLayoutParams();
        liftParams.width = (int) (SizeUtils.dp2px(this.iconSize) * ratio);
        liftParams.height = (int) (SizeUtils.dp2px(this.iconSize) * ratio);
        liftParams.rightMargin = (int) (SizeUtils.dp2px(this.iconMarginRight) * ratio);
        iconLift.setLayoutParams(liftParams);

        ConstraintLayout.LayoutParams liftLayoutParams = (ConstraintLayout.LayoutParams) imgLiftBattery.getLayoutParams();
        liftLayoutParams.width = (int) (SizeUtils.dp2px(this.batteryWidth) * ratio);
        liftLayoutParams.height = (int) (SizeUtils.dp2px(this.batteryHeight) * ratio);
        imgLiftBattery.setLayoutParams(liftLayoutParams);

        ConstraintLayout.LayoutParams rightLayoutParams = (ConstraintLayout.LayoutParams) imgRightBattery.getLayoutParams();
        rightLayoutParams.width = (int) (SizeUtils.dp2px(this.batteryWidth) * ratio);
        rightLayoutParams.height = (int) (SizeUtils.dp2px(this.batteryHeight) * ratio);
        imgRightBattery.setLayoutParams(rightLayoutParams);

        ConstraintLayout.LayoutParams caseBatteryLayoutParams = (ConstraintLayout.LayoutParams) imgCaseBattery.getLayoutParams();
        caseBatteryLayoutParams.width = (int) (SizeUtils.dp2px(this.batteryWidth) * ratio);
        caseBatteryLayoutParams.height = (int) (SizeUtils.dp2px(this.batteryHeight) * ratio);
        imgCaseBattery.setLayoutParams(caseBatteryLayoutParams);

        ConstraintLayout.LayoutParams beatsBatteryLayoutParams = (ConstraintLayout.LayoutParams) imgBatteryBeats.getLayoutParams();
        beatsBatteryLayoutParams.width = (int) (SizeUtils.dp2px(this.batteryWidth) * ratio);
        beatsBatteryLayoutParams.height = (int) (SizeUtils.dp2px(this.batteryHeight) * ratio);
        imgBatteryBeats.setLayoutParams(beatsBatteryLayoutParams);
    }

    /**
     * Picks a level image by range and returns its full theme path, or "" when there is no theme
     * directory.
     */
    public String getBatteryPath(boolean charging, int _power) {
        String fileName = "";
        if (theme == null || TextUtils.isEmpty(theme.getFileDirName())) {
            return fileName;
        }
        // Zero or negative power starts as the empty-battery file; outside charging, nothing below
        // overwrites it.
        if (_power <= 0) {
            fileName = "ic_battery_none.png";
        }
        // The range checks are not exclusive and later ones win: a power of exactly 20 matches the
        // first two, so it ends as the _20 image, not _10.
        if (charging) {
            fileName = "ic_battery_charging_20.png";
            if (_power >= 0 && 20 >= _power) {
                fileName = "ic_battery_charging_10.png";
            }
            if (20 <= _power && 29 >= _power) {
                fileName = "ic_battery_charging_20.png";
            }
            if (30 <= _power && 39 >= _power) {
                fileName = "ic_battery_charging_30.png";
            }
            if (40 <= _power && 49 >= _power) {
                fileName = "ic_battery_charging_40.png";
            }
            if (50 <= _power && 59 >= _power) {
                fileName = "ic_battery_charging_50.png";
            }
            if (60 <= _power && 69 >= _power) {
                fileName = "ic_battery_charging_60.png";
            }
            if (70 <= _power && 79 >= _power) {
                fileName = "ic_battery_charging_70.png";
            }
            if (80 <= _power && 89 >= _power) {
                fileName = "ic_battery_charging_80.png";
            }
            if (90 <= _power && 99 >= _power) {
                fileName = "ic_battery_charging_90.png";
            }
            if (_power == 100) {
                fileName = "ic_battery_charging_100.png";
            }
        } else {
            // Values above 100 match no range and keep "", so getFilePath returns "" for them.
            if (_power > 0 && 20 >= _power) {
                fileName = "ic_battery_10.png";
            }
            if (20 <= _power && 29 >= _power) {
                fileName = "ic_battery_20.png";
            }
            if (30 <= _power && 39 >= _power) {
                fileName = "ic_battery_30.png";
            }
            if (40 <= _power && 49 >= _power) {
                fileName = "ic_battery_40.png";
            }
            if (50 <= _power && 59 >= _power) {
                fileName = "ic_battery_50.png";
            }
            if (60 <= _power && 69 >= _power) {
                fileName = "ic_battery_60.png";
            }
            if (70 <= _power && 79 >= _power) {
                fileName = "ic_battery_70.png";
            }
            if (80 <= _power && 89 >= _power) {
                fileName = "ic_battery_80.png";
            }
            if (90 <= _power && 99 >= _power) {
                fileName = "ic_battery_90.png";
            }
            if (_power == 100) {
                fileName = "ic_battery_full.png";
            }
        }
        // An empty fileName yields "" here as well, which sends setBatteryIcon to the BatteryUtil
        // image.
        return getFilePath(fileName);
    }
}
