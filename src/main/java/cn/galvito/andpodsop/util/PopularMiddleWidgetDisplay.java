/*
 * Fills an inflated 4x2 popular-widget preview: the headset picture, the sample name and sample
 * batteries (75% for each earbud and 100% for the case on TWS models, one 100% row otherwise),
 * then applies the theme colours and the background of an AppWidgetStyle, the
 * same way as PopularListWidgetDisplay. Later changes arrive through the IAppWidgetDisplay
 * methods. The background is either a rounded GradientDrawable on the item view or an image
 * loaded into ivWidgetBG; each path hides the other.
 */
package cn.galvito.andpodsop.util;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.db.entity.AppWidgetStyle;
import cn.galvito.andpodsop.entity.HeadsetDataConfig;
import cn.galvito.andpodsop.entity.IconTypeEnum;
import cn.galvito.andpodsop.entity.PopularSetting;
import cn.galvito.andpodsop.entity.ThemeEnum;

/**
 * Keeps references to the preview's views, so the IAppWidgetDisplay calls can restyle them without
 * looking them up again.
 */
public class PopularMiddleWidgetDisplay implements IAppWidgetDisplay {
    private final View itemView;
    private final ImageView ivBg;
    private final ImageView ivHeadset;
    private final TextView tvHeadsetName;
    private final TextView tvBatteryTextLeft;
    private final TextView tvBatteryTextRight;
    private final TextView tvBatteryTextCase;
    private final ImageView ivLeft;
    private final ImageView ivRight;
    private final ImageView ivCase;
    /**
     * Fixed at construction from the device config, it decides which battery rows show and whether
     * the earbud icons share the text colour.
     */
    private final boolean isTws;
    /**
     * Replaced by updateConfig, and the background methods read this field rather than a passed-in
     * style.
     */
    private AppWidgetStyle appWidgetStyle;
    /**
     * Corner radius for every GradientDrawable this class builds.
     */
    private final float radius;

    public PopularMiddleWidgetDisplay(Context context, View view, HeadsetDataConfig headsetDataConfig,
                                     AppWidgetStyle style, float r) {
        itemView = view;
        radius = r;
        appWidgetStyle = style;
        ivBg = view.findViewById(R.id.ivWidgetBG);
        ivHeadset = view.findViewById(R.id.ivHeadset);
        tvHeadsetName = view.findViewById(R.id.tvHeadsetName);
        tvBatteryTextLeft = view.findViewById(R.id.tvBatteryTextLeft);
        tvBatteryTextRight = view.findViewById(R.id.tvBatteryTextRight);
        tvBatteryTextCase = view.findViewById(R.id.tvBatteryTextCase);
        ImageView ivBatteryLeft = view.findViewById(R.id.ivBatteryLeft);
        ImageView ivBatteryRight = view.findViewById(R.id.ivBatteryRight);
        ImageView ivBatteryCase = view.findViewById(R.id.ivBatteryCase);
        ivLeft = view.findViewById(R.id.ivLeft);
        ivRight = view.findViewById(R.id.ivRight);
        ivCase = view.findViewById(R.id.ivCase);
        if (tvHeadsetName != null) {
            tvHeadsetName.setText(context.getString(R.string.pref_widget_pre));
        }
        // Must be set before updateWidgetTheme runs at the end of the constructor, because the
        // icon colour depends on it.
        isTws = headsetDataConfig.getDeviceConfig().isTWS();
        if (isTws) {
            tvBatteryTextLeft.setText("75%");
            ivBatteryLeft.setImageResource(R.mipmap.ic_battery_charging_60);
            tvBatteryTextRight.setText("75%");
            ivBatteryRight.setImageResource(R.mipmap.ic_battery_charging_60);
            tvBatteryTextCase.setText("100%");
            ivBatteryCase.setImageResource(R.mipmap.ic_battery_charging_100);
            ivLeft.setImageResource(R.drawable.ic_l);
            ivRight.setImageResource(R.drawable.ic_r);
            ivCase.setImageResource(R.drawable.ic_case);
        } else {
            // A single headset shows one row; the right and case rows keep their space.
            tvBatteryTextLeft.setText("100%");
            ivBatteryLeft.setImageResource(R.mipmap.ic_battery_charging_100);
            ivLeft.setImageResource(R.drawable.ic_headset_comon_flat);
            view.findViewById(R.id.llBatteryRight).setVisibility(View.INVISIBLE);
            view.findViewById(R.id.llBatteryCase).setVisibility(View.INVISIBLE);
        }
        HeadsetUtil.changeHeadsetView(headsetDataConfig, ivHeadset);
        // Runs last, after every view is found and filled, because it tints them and applies the
        // background.
        updateWidgetTheme(style.getTheme());
    }

    private void updateWidgetBackground(AppWidgetStyle style) {
        PopularSetting popularSettings = style.getPopularSettings();
        // A stored colour of 0 always counts as no colour. Example: COLOR with colour 0 falls back
        // to the theme fill, while the default branch with colour 0 and a non-empty image path
        // shows the image.
        switch (popularSettings.getBackgroundStyleEnum()) {
            case COLOR:
                if (popularSettings.getBackgroundColor() != 0) {
                    updateBackgroundColor(popularSettings.getBackgroundColor());
                } else {
                    updateWidgetBg(style.getTheme(), itemView);
                }
                break;
            case IMAGE:
                if (!TextUtils.isEmpty(popularSettings.getBackGroundImagePath())) {
                    updateBackgroundImageUri(popularSettings.getBackGroundImagePath());
                } else {
                    updateWidgetBg(style.getTheme(), itemView);
                }
                break;
            default:
                if (popularSettings.getBackgroundColor() != 0) {
                    updateBackgroundColor(popularSettings.getBackgroundColor());
                } else if (!TextUtils.isEmpty(popularSettings.getBackGroundImagePath())) {
                    updateBackgroundImageUri(popularSettings.getBackGroundImagePath());
                } else {
                    updateWidgetBg(style.getTheme(), itemView);
                }
                break;
        }
    }

    /**
     * Builds a new drawable on each call, so any tint set earlier by updateBackgroundColor is
     * dropped. Only LIGHT gets the light fill, and DARK and every other theme get the dark one.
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
        view.setBackground(drawable);
    }

    @Override
    public void updateBackgroundColor(int color) {
        ivBg.setVisibility(View.GONE);
        // After an image background the item view has no background, because
        // updateBackgroundImageUri clears it, so a theme drawable is built first to give the tint
        // a target.
        if (itemView.getBackground() == null) {
            updateWidgetBg(appWidgetStyle.getTheme(), itemView);
        }
        // mutate keeps the tint from reaching other drawables that share the same state, and the
        // tint replaces the fill while the rounded corners stay.
        itemView.getBackground().mutate().setTint(color);
    }

    @Override
    public void updateBackgroundImageUri(String path) {
        // A null or empty path falls back to the theme fill instead of loading an image.
        if (TextUtils.isEmpty(path)) {
            updateWidgetBg(appWidgetStyle.getTheme(), itemView);
        } else {
            ivBg.setVisibility(View.VISIBLE);
            // The item's own drawable is cleared so that only the image in ivBg shows as
            // background.
            itemView.setBackground(null);
            ImageLoadUtil.loadImageRadius(path, ivBg, appWidgetStyle);
        }
    }

    @Override
    public void updateBackgroundImageRes(int res) {
    }

    @Override
    public void updateConfig(AppWidgetStyle appWidgetStyle) {
        // Stored before the theme call, because updateWidgetTheme reapplies the background from
        // this field.
        this.appWidgetStyle = appWidgetStyle;
        updateWidgetTheme(appWidgetStyle.getTheme());
    }

    /**
     * As on the home-screen widget: LIGHT colours the texts and earbud icons widget_bg_color_dark
     * (a single headset's icon black_90), DARK widget_text_dark (white_90); the background is
     * applied again for the theme's fill.
     */
    @Override
    public void updateWidgetTheme(ThemeEnum te) {
        int textColor;
        int iconColor;
        if (te == ThemeEnum.LIGHT) {
            textColor = itemView.getResources().getColor(R.color.widget_bg_color_dark);
            iconColor = isTws ? textColor : itemView.getResources().getColor(R.color.black_90);
        } else if (te == ThemeEnum.DARK) {
            textColor = itemView.getResources().getColor(R.color.widget_text_dark);
            iconColor = isTws ? textColor : itemView.getResources().getColor(R.color.white_90);
        } else {
            updateWidgetBackground(appWidgetStyle);
            return;
        }
        tvHeadsetName.setTextColor(textColor);
        tvBatteryTextLeft.setTextColor(textColor);
        tvBatteryTextRight.setTextColor(textColor);
        tvBatteryTextCase.setTextColor(textColor);
        // The right and case icons are tinted too, even when a single headset has their rows
        // invisible.
        ivLeft.setColorFilter(iconColor);
        ivRight.setColorFilter(iconColor);
        ivCase.setColorFilter(iconColor);
        // Runs after the colouring, so each theme change rebuilds or re-tints the background from
        // the stored style.
        updateWidgetBackground(appWidgetStyle);
    }

    @Override
    public void updateIconType(IconTypeEnum te) {
    }

    @Override
    public void upgradeBackgroundTransparency(int transparency) {
    }
}
