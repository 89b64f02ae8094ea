/*
 * Renders a preview of the classic-style battery widget into an existing view tree. It uses a
 * fixed sample headset built from the given config, plus the phone's real battery. Four slots each
 * show an icon, a battery ring bitmap and a text. updateThemeAndIcon redraws every slot and then
 * the rounded background. Each public setter first writes its value into the shared AppWidgetStyle
 * and then redraws, so that object always holds the settings on screen.
 */
package cn.galvito.andpodsop.util;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.db.entity.AppWidgetStyle;
import cn.galvito.andpodsop.entity.DeviceInfoCreator;
import cn.galvito.andpodsop.entity.HeadsetDataConfig;
import cn.galvito.andpodsop.entity.HeadsetInfo;
import cn.galvito.andpodsop.entity.IAppWidgetImage;
import cn.galvito.andpodsop.entity.IconTypeEnum;
import cn.galvito.andpodsop.entity.ThemeEnum;

public class ClassicWidgetDisplay implements IAppWidgetDisplay {
    private final Context mContext;
    private final View itemView;
    private final ImageView ivBg;
    private final BitmapDrawUtil bitmapDrawUtil;
    private final HeadsetInfo currentHeadsetInfo;
    private final float radius;
    /**
     * A slot is a list of view IDs in a fixed order: index 0 is the ring image, 1 the device icon,
     * 2 the status image and 3 the battery text. The redraw code reads them by these indexes.
     */
    private final int[] item1 = new int[]{R.id.ivCircle1, R.id.ivItem1, R.id.ivBatteryStatus1, R.id.tvBatteryText1};
    private final int[] item2 = new int[]{R.id.ivCircle2, R.id.ivItem2, R.id.ivBatteryStatus2, R.id.tvBatteryText2};
    private final int[] item3 = new int[]{R.id.ivCircle3, R.id.ivItem3, R.id.ivBatteryStatus3, R.id.tvBatteryText3};
    private final int[] item4 = new int[]{R.id.ivCircle4, R.id.ivItem4, R.id.ivBatteryStatus4, R.id.tvBatteryText4};
    private final int[][] itemArrays = new int[][]{item1, item2, item3, item4};
    private AppWidgetStyle appWidgetStyle;

    public ClassicWidgetDisplay(Context context, View rootView, HeadsetDataConfig headsetDataConfig, AppWidgetStyle appWidgetStyle, float radius) {
        this.itemView = rootView;
        this.radius = radius;
        bitmapDrawUtil = new BitmapDrawUtil(rootView.getContext());
        this.appWidgetStyle = appWidgetStyle;
        mContext = context;
        ivBg = rootView.findViewById(R.id.ivWidgetBG);
        // Sample data for the preview: createBluetoothDevice gets 75 and the case is then set to
        // 100, the same figures the redraw hardcodes for TWS devices.
        currentHeadsetInfo = DeviceInfoCreator.createBluetoothDevice(75, headsetDataConfig);
        currentHeadsetInfo.getCaseDevice().setBattery(100);
        // Every field the redraw reads is assigned above this call. The call also sets the first
        // background, which upgradeBackgroundTransparency later changes in place.
        updateThemeAndIcon(appWidgetStyle);
    }

    @Override
    public void updateBackgroundImageUri(String imageUri) {
        ImageLoadUtil.loadImage(imageUri, ivBg);
    }

    @Override
    public void updateBackgroundImageRes(int res) {
    }

    @Override
    public void updateBackgroundColor(int color) {

    }

    @Override
    public void updateConfig(AppWidgetStyle appWidgetStyle) {
        // Replaces the style; the two calls below each copy a value back into it and redraw, so
        // the view is rendered twice.
        this.appWidgetStyle = appWidgetStyle;
        updateIconType(appWidgetStyle.getClassicSetting().getIconType());
        updateWidgetTheme(appWidgetStyle.getTheme());
    }

    @Override
    public void updateIconType(IconTypeEnum iconTypeEnum) {
        // Changes the stored style object in place, so any other holder of the same AppWidgetStyle
        // sees the new icon type.
        appWidgetStyle.getClassicSetting().setIconType(iconTypeEnum);
        updateThemeAndIcon(appWidgetStyle);
    }

    private void updateThemeAndIcon(AppWidgetStyle appWidgetStyle) {
        // first is the battery level and second the charging flag, both passed unchanged to the
        // phone slot.
        Pair<Integer, Boolean> systemBattery = AppUtil.getSystemBattery(mContext);
        IAppWidgetImage appWidgetImage;
        String phoneUri;
        // FLAT takes the theme-specific flat image set, any other type the plain set. In both
        // branches DARK picks the light phone drawable, and every other theme the flat or dark
        // one.
        if (appWidgetStyle.getClassicSetting().getIconType() == IconTypeEnum.FLAT) {
            appWidgetImage = currentHeadsetInfo.getDeviceType().getHeadsetImageItem().getAppWidgetImageFlat(appWidgetStyle.getTheme());
            phoneUri = appWidgetStyle.getTheme() == ThemeEnum.DARK ? DataGenerateUtil.resTranslateUri(mContext, R.drawable.ic_phone_flat_light) : DataGenerateUtil.resTranslateUri(mContext, R.drawable.ic_phone_flat);
        } else {
            appWidgetImage = currentHeadsetInfo.getDeviceType().getHeadsetImageItem();
            phoneUri = appWidgetStyle.getTheme() == ThemeEnum.DARK ? DataGenerateUtil.resTranslateUri(mContext, R.drawable.ic_phone_light) : DataGenerateUtil.resTranslateUri(mContext, R.drawable.ic_phone_dark);
        }

        updateItemView(item1, phoneUri, systemBattery.first, systemBattery.second);
        // TWS: slots 2 and 3 show the left and right buds at 75 and slot 4 the case at 100, none
        // charging. Otherwise slot 2 shows the single headset at 100, and slots 3 and 4 only get
        // an empty ring (battery 0); their icon and text are left as they were.
        if (currentHeadsetInfo.getDeviceType().getDeviceConfig().isTWS()) {
            updateItemView(item4, appWidgetImage.getCaseImage(), 100, false);
            updateItemView(item2, appWidgetImage.getLeftImage(), 75, false);
            updateItemView(item3, appWidgetImage.getRightImage(), 75, false);
        } else {
            updateItemView(item2, appWidgetImage.getHeadsetImage(), 100, false);

            ((ImageView) itemView.findViewById(item3[0])).setImageBitmap(bitmapDrawUtil.drawCircle(0, false, appWidgetStyle.getTheme()));
            ((ImageView) itemView.findViewById(item4[0])).setImageBitmap(bitmapDrawUtil.drawCircle(0, false, appWidgetStyle.getTheme()));
        }
        for (int i = 0; i < itemArrays.length; i++) {
            TextView textView = ((TextView) itemView.findViewById(itemArrays[i][3]));
            ImageView imageView = (ImageView) itemView.findViewById(itemArrays[i][1]);
            // In flat mode the icons of slots 2 to 4 get a theme tint. mutate() gives this view
            // its own drawable state, so the tint does not spread to other users of that drawable.
            // The phone slot is skipped because its drawable is already chosen per theme.
            if (appWidgetStyle.getClassicSetting().getIconType() == IconTypeEnum.FLAT) {
                if (i >= 1) {
                    if (imageView.getDrawable() != null) {
                        if (appWidgetStyle.getTheme() == ThemeEnum.LIGHT) {
                            imageView.getDrawable().mutate().setTint(imageView.getResources().getColor(R.color.widget_bg_color_dark));
                        } else {
                            imageView.getDrawable().mutate().setTint(imageView.getResources().getColor(R.color.widget_text_dark));
                        }
                    }
                }
            }
            if (textView != null) {
                // LIGHT and DARK each set a text color; any other theme keeps the current color.
                if (appWidgetStyle.getTheme() == ThemeEnum.LIGHT) {
                    textView.setTextColor(textView.getContext().getResources().getColor(R.color.widget_bg_color_dark));
                } else {
                    if (appWidgetStyle.getTheme() == ThemeEnum.DARK) {
                        textView.setTextColor(textView.getContext().getResources().getColor(R.color.widget_text_dark));
                    }
                }
            }
        }

        updateWidgetBg(appWidgetStyle.getTheme(), itemView);
    }

    /**
     * Fills one slot from a slot array: the icon from the URI, the text from battery_left with the
     * level as a string, and a ring from drawCircle, which also takes the charging flag and the
     * theme.
     */
    public void updateItemView(int[] item, String headsetUri, int battery, boolean charging) {
        ImageLoadUtil.loadImage(headsetUri, (ImageView) itemView.findViewById(item[1]));

        TextView textView = itemView.findViewById(item[3]);
        if (textView != null) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(mContext.getString(R.string.battery_left, battery + ""));
        }

        ((ImageView) itemView.findViewById(item[0])).setImageBitmap(bitmapDrawUtil.drawCircle(battery, charging, appWidgetStyle.getTheme()));
    }

    @Override
    public void updateWidgetTheme(ThemeEnum themeEnum) {
        appWidgetStyle.setTheme(themeEnum);
        updateThemeAndIcon(appWidgetStyle);
    }

    private void updateWidgetBg(ThemeEnum themeEnum, View view) {
        // A fresh drawable on every redraw, so color and alpha from an earlier theme never carry
        // over.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(radius);
        if (themeEnum == ThemeEnum.LIGHT) {
            gradientDrawable.setColor(mContext.getResources().getColor(R.color.widget_bg_color_light));
        } else {
            gradientDrawable.setColor(mContext.getResources().getColor(R.color.widget_bg_color_dark));
        }
        gradientDrawable.setGradientType(GradientDrawable.RECTANGLE);
        // The stored transparency becomes the drawable alpha, which runs from 0 (clear) to 255
        // (opaque).
        gradientDrawable.setAlpha(appWidgetStyle.getClassicSetting().getBackgroundTransparency());
        view.setBackground(gradientDrawable);
    }

    @Override
    public void upgradeBackgroundTransparency(int transparency) {
        appWidgetStyle.getClassicSetting().setBackgroundTransparency(transparency);
        // Stores the value and changes only the alpha of the background that updateWidgetBg
        // already set, with no full redraw; the next redraw reads the stored value again.
        itemView.getBackground().mutate().setAlpha(transparency);
    }
}
