/*
 * Fills an inflated battery-widget preview with fixed sample levels and the headset's images, then
 * applies theme colors and a background taken from an AppWidgetStyle. The constructor does all
 * setup and ends by applying the theme and then the background. Later changes arrive through the
 * IAppWidgetDisplay methods, and updateConfig swaps the stored style. The background is either a
 * rounded GradientDrawable on the item view or an image loaded into ivBg; each path hides the
 * other, so only one shows at a time.
 */
package cn.galvito.andpodsop.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.db.entity.AppWidgetStyle;
import cn.galvito.andpodsop.entity.DeviceInfoCreator;
import cn.galvito.andpodsop.entity.HeadsetDataConfig;
import cn.galvito.andpodsop.entity.HeadsetInfo;
import cn.galvito.andpodsop.entity.IconTypeEnum;
import cn.galvito.andpodsop.entity.PopularSetting;
import cn.galvito.andpodsop.entity.ThemeEnum;

public class PopularListWidgetDisplay implements IAppWidgetDisplay {
    private final View itemView;
    private final TextView tvLeftName;
    private final TextView tvRightName;
    private final TextView tvCaseName;
    private final TextView tvBatteryTextLeft;
    private final TextView tvBatteryTextRight;
    private final TextView tvBatteryTextCase;
    private final ImageView ivBatteryLeft;
    private final ImageView ivBatteryRight;
    private final ImageView ivBatteryCase;
    private final ImageView podLeftImg;
    private final ImageView podRightImg;
    private final ImageView podCaseImg;
    private final ImageView ivLeft;
    private final ImageView ivRight;
    private final ImageView ivBg;
    /**
     * Sample headset created with battery 75, with the case then set to 100; these match the
     * hard-coded percentage texts.
     */
    private final HeadsetInfo currentHeadsetInfo;
    /**
     * Replaced by updateConfig. It is read when the background falls back to the theme fill, and
     * it is passed to ImageLoadUtil.loadImageRadius for image backgrounds.
     */
    private AppWidgetStyle appWidgetStyle;
    private Drawable preBackground;
    /**
     * Corner radius given to every GradientDrawable that updateWidgetBg builds.
     */
    private final float radius;

    public PopularListWidgetDisplay(Context context, View view, HeadsetDataConfig headsetDataConfig,
                                    AppWidgetStyle style, float r) {
        itemView = view;
        radius = r;
        appWidgetStyle = style;
        ivBg = view.findViewById(R.id.ivWidgetBG);
        currentHeadsetInfo = DeviceInfoCreator.createBluetoothDevice(75, headsetDataConfig);
        tvLeftName = view.findViewById(R.id.tvLeftName);
        currentHeadsetInfo.getCaseDevice().setBattery(100);
        tvRightName = view.findViewById(R.id.tvRightName);
        tvCaseName = view.findViewById(R.id.tvCaseName);
        tvBatteryTextLeft = view.findViewById(R.id.tvBatteryTextLeft);
        tvBatteryTextRight = view.findViewById(R.id.tvBatteryTextRight);
        tvBatteryTextCase = view.findViewById(R.id.tvBatteryTextCase);
        ivBatteryLeft = view.findViewById(R.id.ivBatteryLeft);
        ivBatteryRight = view.findViewById(R.id.ivBatteryRight);
        ivBatteryCase = view.findViewById(R.id.ivBatteryCase);

        podLeftImg = view.findViewById(R.id.podLeftImg);
        podRightImg = view.findViewById(R.id.podRightImg);
        podCaseImg = view.findViewById(R.id.podCaseImg);
        ivLeft = view.findViewById(R.id.ivLeft);
        ivRight = view.findViewById(R.id.ivRight);
        // Only tvLeftName is null-checked, yet all three labels are set inside the block, so a
        // layout without the left name skips all three.
        if (tvLeftName != null) {
            tvCaseName.setText(context.getString(R.string.pref_widget_pre));
            tvLeftName.setText(context.getString(R.string.pref_widget_pre));
            tvRightName.setText(context.getString(R.string.pref_widget_pre));
        }
        // The battery views are not null-checked, so the layout must contain them.
        tvBatteryTextLeft.setText("75%");
        tvBatteryTextRight.setText("75%");
        tvBatteryTextCase.setText("100%");
        ivBatteryLeft.setImageResource(R.mipmap.ic_battery_charging_60);
        ivBatteryRight.setImageResource(R.mipmap.ic_battery_charging_60);
        ivBatteryCase.setImageResource(R.mipmap.ic_battery_charging_100);
        // For non-TWS configs, the single display image goes in the left slot and the right and
        // case containers are hidden with INVISIBLE, which keeps their space in the layout.
        if (headsetDataConfig.getDeviceConfig().isTWS()) {
            ImageLoadUtil.loadImage(headsetDataConfig.getHeadsetImageItem().getLeftImage(), podLeftImg);
            ImageLoadUtil.loadImage(headsetDataConfig.getHeadsetImageItem().getRightImage(), podRightImg);
            ImageLoadUtil.loadImage(headsetDataConfig.getHeadsetImageItem().getCaseImage(), podCaseImg);
        } else {
            ImageLoadUtil.loadImage(headsetDataConfig.getHeadsetImageItem().getDisplayImage(), podLeftImg);
            view.findViewById(R.id.podRight).setVisibility(View.INVISIBLE);
            view.findViewById(R.id.podCase).setVisibility(View.INVISIBLE);
        }
        // updateWidgetTheme ends by calling updateWidgetBackground with appWidgetStyle, so that
        // field must be assigned before this point.
        updateWidgetTheme(style.getTheme());
        updateWidgetBackground(style);
    }

    private void updateWidgetBackground(AppWidgetStyle style) {
        PopularSetting popularSettings = style.getPopularSettings();
        // COLOR and IMAGE fall back to the theme fill when their value is unset (color 0 or an
        // empty path). Any other style tries the color first, then the image, then the theme.
        // Example: under default, color 0 with a path set uses the image. A color of exactly 0
        // always counts as unset.
        switch (popularSettings.getBackgroundStyleEnum()) {
            case COLOR:
                if (popularSettings.getBackgroundColor() != 0) {
                    updateBackgroundColor(style.getPopularSettings().getBackgroundColor());
                } else {
                    updateWidgetBg(style.getTheme(), itemView);
                }
                break;
            case IMAGE:
                if (!TextUtils.isEmpty(popularSettings.getBackGroundImagePath())) {
                    updateBackgroundImageUri(style.getPopularSettings().getBackGroundImagePath());
                } else {
                    updateWidgetBg(style.getTheme(), itemView);
                }
                break;
            default:
                if (popularSettings.getBackgroundColor() != 0) {
                    updateBackgroundColor(style.getPopularSettings().getBackgroundColor());
                } else if (!TextUtils.isEmpty(popularSettings.getBackGroundImagePath())) {
                    updateBackgroundImageUri(style.getPopularSettings().getBackGroundImagePath());
                } else {
                    updateWidgetBg(style.getTheme(), itemView);
                }
                break;
        }
    }

    /**
     * Builds a new drawable on every call, which also discards any tint applied earlier by
     * updateBackgroundColor.
     */
    private void updateWidgetBg(ThemeEnum te, View view) {
        ivBg.setVisibility(View.GONE);

        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(radius);
        if (te == ThemeEnum.LIGHT) {
            drawable.setColor(view.getContext().getResources().getColor(R.color.widget_bg_color_light));
        } else {
            drawable.setColor(view.getContext().getResources().getColor(R.color.widget_bg_color_dark));
        }
        drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        view.setBackground(drawable);
    }

    @Override
    public void updateBackgroundColor(int color) {
        ivBg.setVisibility(View.GONE);
        // After an image background, the item view's background is null, so a theme drawable is
        // created first to give the tint something to apply to.
        if (itemView.getBackground() == null) {
            updateWidgetBg(appWidgetStyle.getTheme(), itemView);
        }
        // mutate keeps the tint from reaching other users of the same drawable state. The tint
        // replaces the theme color but keeps the rounded shape.
        itemView.getBackground().mutate().setTint(color);
    }


    @Override
    public void updateBackgroundImageUri(String path) {
        if (TextUtils.isEmpty(path)) {
            ivBg.setVisibility(View.GONE);
            updateWidgetBg(appWidgetStyle.getTheme(), itemView);
        } else {
            ivBg.setVisibility(View.VISIBLE);
            // Clears the item view's background so that only the image loaded into ivBg shows; a
            // later updateBackgroundColor rebuilds it.
            itemView.setBackground(null);
            ImageLoadUtil.loadImageRadius(path, ivBg, appWidgetStyle);
        }
    }

    @Override
    public void updateBackgroundImageRes(int res) {
    }

    @Override
    public void updateConfig(AppWidgetStyle appWidgetStyle) {
        this.appWidgetStyle = appWidgetStyle;
        updateWidgetBackground(appWidgetStyle);
    }

    @Override
    public void updateWidgetTheme(ThemeEnum te) {
        // LIGHT gives the labels widget_bg_color_dark and the battery texts and icons black_90.
        // DARK gives the labels and icons widget_text_dark and the battery texts white_90. Any
        // other value leaves the colors alone but still reapplies the background.
        if (te == ThemeEnum.LIGHT) {
            tvLeftName.setTextColor(tvLeftName.getContext().getResources().getColor(R.color.widget_bg_color_dark));
            tvRightName.setTextColor(tvRightName.getContext().getResources().getColor(R.color.widget_bg_color_dark));
            tvCaseName.setTextColor(tvCaseName.getContext().getResources().getColor(R.color.widget_bg_color_dark));
            tvBatteryTextLeft.setTextColor(tvBatteryTextLeft.getContext().getResources().getColor(R.color.black_90));
            tvBatteryTextRight.setTextColor(tvBatteryTextRight.getContext().getResources().getColor(R.color.black_90));
            tvBatteryTextCase.setTextColor(tvBatteryTextCase.getContext().getResources().getColor(R.color.black_90));

            ivLeft.setColorFilter(ivLeft.getResources().getColor(R.color.black_90));
            ivRight.setColorFilter(ivRight.getResources().getColor(R.color.black_90));
        } else if (te == ThemeEnum.DARK) {
            tvLeftName.setTextColor(tvLeftName.getContext().getResources().getColor(R.color.widget_text_dark));
            tvRightName.setTextColor(tvRightName.getContext().getResources().getColor(R.color.widget_text_dark));
            tvCaseName.setTextColor(tvCaseName.getContext().getResources().getColor(R.color.widget_text_dark));
            tvBatteryTextLeft.setTextColor(tvBatteryTextLeft.getContext().getResources().getColor(R.color.white_90));
            tvBatteryTextRight.setTextColor(tvBatteryTextRight.getContext().getResources().getColor(R.color.white_90));
            tvBatteryTextCase.setTextColor(tvBatteryTextCase.getContext().getResources().getColor(R.color.white_90));

            ivLeft.setColorFilter(ivLeft.getResources().getColor(R.color.widget_text_dark));
            ivRight.setColorFilter(ivRight.getResources().getColor(R.color.widget_text_dark));
        }
        // Reapplies the background so that a theme change also updates the fallback fill color.
        updateWidgetBackground(appWidgetStyle);
    }

    @Override
    public void updateIconType(IconTypeEnum te) {

    }

    @Override
    public void upgradeBackgroundTransparency(int transparency) {
    }
}
