/*
 * Fills an inflated 2x2 popular-widget preview: the headset picture, the sample name and a full
 * sample battery, then applies the theme colours and the background of an AppWidgetStyle, the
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
 * Uses the same background logic as the 4x2 preview, but with one battery row and no earbud icons,
 * so it needs no TWS flag.
 */
public class PopularSmallWidgetDisplay implements IAppWidgetDisplay {
    private final View itemView;
    private final ImageView ivBg;
    private final ImageView ivHeadset;
    private final TextView tvHeadsetName;
    private final ImageView ivBatteryHeadset;
    private final TextView tvBatteryHeadset;
    /**
     * Replaced by updateConfig, and the background methods read this field rather than a passed-in
     * style.
     */
    private AppWidgetStyle appWidgetStyle;
    /**
     * Corner radius of each GradientDrawable built here.
     */
    private final float radius;

    public PopularSmallWidgetDisplay(Context context, View view, HeadsetDataConfig headsetDataConfig,
                                     AppWidgetStyle style, float r) {
        itemView = view;
        radius = r;
        appWidgetStyle = style;
        ivBg = view.findViewById(R.id.ivWidgetBG);
        ivHeadset = view.findViewById(R.id.ivHeadset);
        tvHeadsetName = view.findViewById(R.id.tvHeadsetName);
        ivBatteryHeadset = view.findViewById(R.id.ivBatteryHeadset);
        tvBatteryHeadset = view.findViewById(R.id.tvBatteryHeadset);
        if (tvHeadsetName != null) {
            tvHeadsetName.setText(context.getString(R.string.pref_widget_pre));
        }
        ivBatteryHeadset.setImageResource(R.mipmap.ic_battery_charging_100);
        tvBatteryHeadset.setText("100%");
        // Loads the config's display image straight into ivHeadset.
        ImageLoadUtil.loadImage(headsetDataConfig.getHeadsetImageItem().getDisplayImage(), ivHeadset);
        // Runs last, after every view is found and filled, because it colours the texts and sets
        // the background.
        updateWidgetTheme(style.getTheme());
    }

    private void updateWidgetBackground(AppWidgetStyle style) {
        PopularSetting popularSettings = style.getPopularSettings();
        // A colour of 0 counts as none. COLOR then falls back to the theme fill, while the default
        // branch tries a non-empty image path before falling back to the theme fill.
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
     * A fresh drawable on each call drops any earlier tint. LIGHT gets the light fill, and DARK
     * and any other theme get the dark one.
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
        // The item view has no background after an image was shown, so a theme drawable is built
        // first to give the tint a target.
        if (itemView.getBackground() == null) {
            updateWidgetBg(appWidgetStyle.getTheme(), itemView);
        }
        // mutate keeps this tint off drawables that share the same state, and the colour replaces
        // the fill while the corners stay rounded.
        itemView.getBackground().mutate().setTint(color);
    }

    @Override
    public void updateBackgroundImageUri(String path) {
        // A null or empty path falls back to the theme fill.
        if (TextUtils.isEmpty(path)) {
            updateWidgetBg(appWidgetStyle.getTheme(), itemView);
        } else {
            ivBg.setVisibility(View.VISIBLE);
            // Clearing the item's drawable leaves only the rounded image in ivBg as the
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
        // Set first because updateWidgetTheme reads the background settings from this field.
        this.appWidgetStyle = appWidgetStyle;
        updateWidgetTheme(appWidgetStyle.getTheme());
    }

    /**
     * LIGHT gives the name black_90 and the battery text black_60, DARK white_90 and white_60, as
     * on the home-screen widget; the background is applied again for the theme's fill.
     */
    @Override
    public void updateWidgetTheme(ThemeEnum te) {
        if (te == ThemeEnum.LIGHT) {
            tvHeadsetName.setTextColor(itemView.getResources().getColor(R.color.black_90));
            tvBatteryHeadset.setTextColor(itemView.getResources().getColor(R.color.black_60));
        } else if (te == ThemeEnum.DARK) {
            tvHeadsetName.setTextColor(itemView.getResources().getColor(R.color.white_90));
            tvBatteryHeadset.setTextColor(itemView.getResources().getColor(R.color.white_60));
        }
        // Reapplies the background from the stored style, so a theme change rebuilds or re-tints
        // it.
        updateWidgetBackground(appWidgetStyle);
    }

    @Override
    public void updateIconType(IconTypeEnum te) {
    }

    @Override
    public void upgradeBackgroundTransparency(int transparency) {
    }
}
