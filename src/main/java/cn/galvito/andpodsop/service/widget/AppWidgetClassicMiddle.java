/*
 * Produces the RemoteViews for the classic medium widget, whose layout is app_widget_classic_4x2:
 * slot 0 holds the phone battery and slots 1 to 3 hold headset parts. Each refresh goes through
 * updateWidgetStyle. It tints the background and writes the phone slot. It then either runs the
 * account-gated headset drawing or clears the headset slots. It ends by coloring text, reloading
 * the phone icon, setting background alpha and wiring the background tap to SplashActivity. The
 * slot rows of view ids and the ring drawer are the only state the methods share.
 */
package cn.galvito.andpodsop.service.widget;

import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.RemoteViews;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.activity.MemberActivity;
import cn.galvito.andpodsop.activity.SplashActivity;
import cn.galvito.andpodsop.db.entity.AppWidgetStyle;
import cn.galvito.andpodsop.entity.HeadsetDataConfig;
import cn.galvito.andpodsop.entity.HeadsetEnum;
import cn.galvito.andpodsop.entity.HeadsetInfo;
import cn.galvito.andpodsop.entity.IAppWidgetImage;
import cn.galvito.andpodsop.entity.IconTypeEnum;
import cn.galvito.andpodsop.entity.SingleItem;
import cn.galvito.andpodsop.entity.ThemeEnum;
import cn.galvito.andpodsop.entity.net.AccountInfo;
import cn.galvito.andpodsop.util.BitmapDrawUtil;
import cn.galvito.andpodsop.util.Constant;
import cn.galvito.andpodsop.util.HeadsetUtil;
import cn.galvito.andpodsop.util.IAppWidgetUpdate;
import cn.galvito.andpodsop.util.ImageLoadUtil;
import cn.galvito.andpodsop.util.MatomoLogUtil;
import cn.galvito.andpodsop.util.SPHelp;

import com.google.gson.Gson;

public class AppWidgetClassicMiddle implements IAppWidgetUpdate {
    private final Context mContext;


    /**
     * Positions inside every slot row are fixed: ring image, device icon, charging marker,
     * percentage text; updateView and updatePhoneBattery index them as 0 to 3.
     */
    private final int[] item1 = new int[]{
            R.id.ivCircle1,
            R.id.ivItem1,
            R.id.ivBatteryStatus1,
            R.id.tvBatteryText1
    };
    private final int[] item2 = new int[]{
            R.id.ivCircle2,
            R.id.ivItem2,
            R.id.ivBatteryStatus2,
            R.id.tvBatteryText2
    };
    private final int[] item3 = new int[]{
            R.id.ivCircle3,
            R.id.ivItem3,
            R.id.ivBatteryStatus3,
            R.id.tvBatteryText3
    };
    private final int[] item4 = new int[]{
            R.id.ivCircle4,
            R.id.ivItem4,
            R.id.ivBatteryStatus4,
            R.id.tvBatteryText4

    };
    /**
     * The outer array fixes slot order, and row 0 is the phone's, which is why the headset loops
     * run from 1 to 3.
     */
    private final int[][] items = new int[][]{item1, item2, item3, item4};

    private final BitmapDrawUtil bitmapDrawUtil;


    public AppWidgetClassicMiddle(Context context) {
        this.mContext = context;
        bitmapDrawUtil = new BitmapDrawUtil(mContext);
    }

    /**
     * Formats a level as a percentage string, for example 100 becomes "100%".
     */
    private static String batteryTextGenerator(int battery) {
        return new StringBuffer().append(battery).append("%").toString();
    }


    private RemoteViews displayNoAuthView(RemoteViews remoteViews, ThemeEnum theme) {
        remoteViews.setViewVisibility(R.id.tvHint, View.VISIBLE);
        Intent intent = new Intent(mContext, MemberActivity.class);
        intent.putExtra("MemberActivity",
                MatomoLogUtil.getActivityTitle(this.getClass().getSimpleName()).
                        getTitle());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Every widget of this class uses request code 0 here, so FLAG_UPDATE_CURRENT updates one
        // shared PendingIntent in place.
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        remoteViews.setOnClickPendingIntent(R.id.tvHint, pendingIntent);
        return remoteViews;
    }

    /**
     * Uses the medium preview image as the background; only LIGHT gets the light tint, while DARK
     * and any other theme get the dark tint.
     */
    private RemoteViews updateBackground(RemoteViews remoteViews, AppWidgetStyle appWidgetStyle) {
        remoteViews.setImageViewResource(R.id.ivWidgetBG, R.mipmap.ill_common_widget_medium_preview);
        if (appWidgetStyle.getTheme() == ThemeEnum.LIGHT) {
            remoteViews.setInt(R.id.ivWidgetBG, "setColorFilter", mContext.getResources().getColor(R.color.widget_bg_color_light));
        } else {
            remoteViews.setInt(R.id.ivWidgetBG, "setColorFilter", mContext.getResources().getColor(R.color.widget_bg_color_dark));
        }
        return remoteViews;
    }

    /**
     * Clears slots 1 to 3 only; slot 0 was already written with the phone battery before this
     * runs.
     */
    private void updateDisConnectView(RemoteViews remoteViews, AppWidgetStyle appWidgetStyle) {
        for (int i = 1; i < items.length; i++) {
            updateView(remoteViews, items[i], null, null, appWidgetStyle);
        }
    }


    private void updateHeadsetBatteryView(RemoteViews remoteViews, HeadsetInfo headsetInfo, String icon, AppWidgetStyle appWidgetStyle) {
        AccountInfo accountInfo;
        AccountInfo accountInfo1 = new AccountInfo();
        accountInfo1.active = false;
        // When nothing is stored, the default JSON parses to an inactive account; an empty string
        // skips parsing and uses the prebuilt inactive object.
        String accountInfoStr = (String) SPHelp.getUserParam(
                "key_account_info", "{\"active\":false}");
        Gson gson = new Gson();
        if (!TextUtils.isEmpty(accountInfoStr))
            accountInfo = gson.fromJson(accountInfoStr, AccountInfo.class);
        else
            accountInfo = accountInfo1;
        // Returning here means slots 1 to 3 are never written for this RemoteViews, so they keep
        // the layout's defaults while the member hint shows.
        if (!accountInfo.active) {
            displayNoAuthView(remoteViews, appWidgetStyle.getTheme());
            return;
        } else {
            remoteViews.setViewVisibility(R.id.tvHint, View.GONE);
        }

        HeadsetDataConfig headsetConfig = headsetInfo.getDeviceType();
        // The FLAT icon type replaces the device's default image set with the flat set for the
        // current theme.
        IAppWidgetImage appWidgetImage = headsetConfig.getHeadsetImageItem();
        //扁平化图片更换
        if (appWidgetStyle.getClassicSetting().getIconType() ==
                IconTypeEnum.FLAT)
            appWidgetImage =
                    headsetConfig.getHeadsetImageItem().getAppWidgetImageFlat(appWidgetStyle.getTheme());
        boolean twsmod = headsetConfig.getDeviceConfig().isTWS();
        // Slot 0 is the phone's, so headset parts are placed from slot 1.
        int lastIndex = 1;
        // For true wireless devices, left, right and case go in that order into consecutive slots,
        // each only when its battery is above 0. Example: left 0, right 60, case 90 puts right in
        // slot 1 and case in slot 2, and the loop below then blanks slot 3. With at most three
        // parts, lastIndex stays within 4.
        if (twsmod) {
            if (headsetInfo.getLeft().getBattery() > 0) {
                updateView(remoteViews, items[lastIndex], headsetInfo.getLeft(), appWidgetImage.getLeftImage(), appWidgetStyle);
                lastIndex++;
            }
            if (headsetInfo.getRight().getBattery() > 0) {
                updateView(remoteViews, items[lastIndex], headsetInfo.getRight(), appWidgetImage.getRightImage(), appWidgetStyle);
                lastIndex++;
            }
            if (headsetInfo.getCaseDevice().getBattery() > 0) {
                updateView(remoteViews, items[lastIndex], headsetInfo.getCaseDevice(), appWidgetImage.getCaseImage(), appWidgetStyle);
                lastIndex++;
            }
            for (int i = lastIndex; i < items.length; i++) {
                updateView(remoteViews, items[i], null, null, appWidgetStyle);
            }
        } else {
            // Other devices use one combined battery item in slot 1, and slots 2 and 3 are cleared
            // regardless of its level.
            updateView(remoteViews, items[lastIndex], headsetInfo.getBatteryItem(), appWidgetImage.getHeadsetImage(), appWidgetStyle);
            lastIndex++;
            for (int i = lastIndex; i < items.length; i++) {
                updateView(remoteViews, items[i], null, null, appWidgetStyle);
            }
        }
    }

    /**
     * 图标主题切换
     */
    private RemoteViews updateIconState(RemoteViews remoteViews, AppWidgetStyle appWidgetStyle) {
        // Picks the phone icon resource from the icon type and then the theme: flat with DARK is
        // ic_phone_flat_light, flat otherwise ic_phone_flat, standard with DARK ic_phone_light,
        // standard otherwise ic_phone_dark.
        ImageLoadUtil.loadRemoteImageRes(remoteViews, R.id.ivItem1, appWidgetStyle.getClassicSetting().getIconType() == IconTypeEnum.FLAT ?
                appWidgetStyle.getTheme() == ThemeEnum.DARK ? R.drawable.ic_phone_flat_light : R.drawable.ic_phone_flat :
                appWidgetStyle.getTheme() == ThemeEnum.DARK ? R.drawable.ic_phone_light : R.drawable.ic_phone_dark);
        return remoteViews;
    }

    /**
     * 更新手机电池
     */
    private void updatePhoneBattery(RemoteViews remoteViews, Pair<Integer, Boolean> phoneBattery, AppWidgetStyle appWidgetStyle) {
        ImageLoadUtil.loadRemoteImageRes(remoteViews, R.id.ivItem1, appWidgetStyle.getClassicSetting().getIconType() == IconTypeEnum.FLAT ?
                appWidgetStyle.getTheme() == ThemeEnum.DARK ? R.drawable.ic_phone_flat_light : R.drawable.ic_phone_flat :
                appWidgetStyle.getTheme() == ThemeEnum.DARK ? R.drawable.ic_phone_light : R.drawable.ic_phone_dark);
        // The pair's second value drives the charging marker and its first value the level;
        // INVISIBLE keeps the marker's space reserved in the slot.
        if (phoneBattery.second) {
            remoteViews.setViewVisibility(item1[2], View.VISIBLE);
        } else
            remoteViews.setViewVisibility(item1[2], View.INVISIBLE);

        remoteViews.setTextViewText(item1[3], batteryTextGenerator(phoneBattery.first));

        remoteViews.setImageViewBitmap(item1[0], bitmapDrawUtil.drawCircle(phoneBattery.first, phoneBattery.second, appWidgetStyle.getTheme()));

        remoteViews.setViewVisibility(item1[1], View.VISIBLE);
    }


    /**
     * Text of all four slots is recolored: LIGHT takes widget_bg_color_dark, DARK takes
     * widget_text_dark, and other themes keep the layout color.
     */
    private RemoteViews updateTextState(RemoteViews remoteViews, AppWidgetStyle appWidgetStyle) {
        for (int i = 0; i < items.length; i++) {
            if (appWidgetStyle.getTheme() == ThemeEnum.LIGHT) {
                remoteViews.setTextColor(items[i][3], mContext.getResources().getColor(R.color.widget_bg_color_dark));
            } else if (appWidgetStyle.getTheme() == ThemeEnum.DARK) {
                remoteViews.setTextColor(items[i][3], mContext.getResources().getColor(R.color.widget_text_dark));
            }
        }
        return remoteViews;
    }


    public void updateView(RemoteViews remoteViews, int[] items, SingleItem singleItem, String icon, AppWidgetStyle appWidgetStyle) {
        // Null means an empty slot: no charging marker, a ring drawn at 0 and not charging, the
        // icon removed with GONE, and blank text.
        if (singleItem == null) {
            remoteViews.setViewVisibility(items[2], View.INVISIBLE);
            remoteViews.setImageViewBitmap(items[0], bitmapDrawUtil.drawCircle(0, false, appWidgetStyle.getTheme()));
            remoteViews.setViewVisibility(items[1], View.GONE);
            remoteViews.setTextViewText(items[3], "");

        } else {
            if (singleItem.isCharging())
                remoteViews.setViewVisibility(items[2], View.VISIBLE);
            else
                remoteViews.setViewVisibility(items[2], View.INVISIBLE);

            remoteViews.setImageViewBitmap(items[0], bitmapDrawUtil.drawCircle(singleItem.getBattery(), singleItem.isCharging(), appWidgetStyle.getTheme()));

            // Loads the icon string as a URI into the slot's icon view, passing this widget's id
            // along with it.
            ImageLoadUtil.loadRemoteImageUri(remoteViews, items[1], icon, appWidgetStyle.getAppWidgetId());
            remoteViews.setViewVisibility(items[1], View.VISIBLE);
            remoteViews.setTextViewText(items[3], batteryTextGenerator(singleItem.getBattery()));
        }
    }

    @Override
    public RemoteViews updateWidgetStyle(AppWidgetStyle appWidgetStyle, HeadsetInfo headsetInfo, String icon, Pair<Integer, Boolean> phoneBattery) {
        // A new RemoteViews is built from the 4x2 layout on every update, so each view property is
        // set again on every call.
        RemoteViews remoteViews = new RemoteViews(mContext.getPackageName(), R.layout.app_widget_classic_4x2);
        updateBackground(remoteViews, appWidgetStyle);
        updatePhoneBattery(remoteViews, phoneBattery, appWidgetStyle);

        // Headset data is drawn only if the shared connection flag is set, info is present and its
        // battery state is 0; otherwise slots 1 to 3 are blanked.
        if (Constant.isConnected &&
                headsetInfo != null && headsetInfo.getBatteryState() == 0)
            updateHeadsetBatteryView(remoteViews, headsetInfo, "", appWidgetStyle);
        else
            updateDisConnectView(remoteViews, appWidgetStyle);
        updateTextState(remoteViews, appWidgetStyle);
        updateIconState(remoteViews, appWidgetStyle);
        // The classic setting's transparency value is passed unchanged to setAlpha on the
        // background image, after all slots are drawn.
        remoteViews.setInt(R.id.ivWidgetBG, "setAlpha", appWidgetStyle.getClassicSetting().getBackgroundTransparency());


        Intent intent2 = new Intent(mContext, SplashActivity.class);
        HeadsetDataConfig headsetDataConfig;
        // Picks the tap target device: the current headset under the same state check, else the
        // last connected one, else an UNKNOWN config, so the value is non-null afterwards.
        if (headsetInfo != null && headsetInfo.getBatteryState() == 0) {
            headsetDataConfig = headsetInfo.getDeviceType();

        } else {
            headsetDataConfig = HeadsetUtil.getLastConnectHeadset();
            if (headsetDataConfig == null)
                headsetDataConfig = new HeadsetDataConfig(HeadsetEnum.UNKNOWN);
        }


        // An empty address means no device extra is added; getRemoteDevice throws
        // IllegalArgumentException for an address in the wrong format.
        if (!TextUtils.isEmpty(headsetDataConfig.getHeadsetAddress())) {
            BluetoothDevice currentBTDevice = BluetoothAdapter.getDefaultAdapter()
                    .getRemoteDevice(headsetDataConfig.getHeadsetAddress());
            intent2.putExtra(BluetoothDevice.EXTRA_DEVICE, currentBTDevice);
        }

        // NEW_TASK is required to start an activity from outside one, and combined with CLEAR_TASK
        // it clears the activity's existing task before launch.
        intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The widget id as request code keeps each widget's tap PendingIntent separate, so
        // FLAG_UPDATE_CURRENT does not overwrite another widget's device extra.
        PendingIntent pi2 = PendingIntent.getActivity(mContext, appWidgetStyle.getAppWidgetId(), intent2, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        remoteViews.setOnClickPendingIntent(R.id.ivWidgetBG, pi2);

        return remoteViews;
    }
}
