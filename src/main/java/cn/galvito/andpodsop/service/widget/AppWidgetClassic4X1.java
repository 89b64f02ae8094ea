/*
 * Builds the RemoteViews for the classic 4x1 home-screen widget: the phone's battery goes in the
 * first of four slots, and the connected headset's parts go in the other three. updateWidgetStyle
 * is the only entry point. It tints the background and fills slot 0 from the phone battery pair.
 * It then either fills slots 1 to 3 from the headset, after an account check read from stored
 * JSON, or blanks them. Finally it sets text colors, the phone icon, the background alpha and a
 * tap action.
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

public class AppWidgetClassic4X1 implements IAppWidgetUpdate {
    private final Context mContext;


    /**
     * Each slot row lists its view ids in a fixed order that every writer indexes by position: 0
     * the ring bitmap, 1 the device icon, 2 the charging indicator, 3 the percentage text. Row 0
     * of items is always the phone slot, so headset code starts at index 1.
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
    private final int[][] items = new int[][]{item1, item2, item3, item4};

    private final BitmapDrawUtil bitmapDrawUtil;


    public AppWidgetClassic4X1(Context context) {
        this.mContext = context;
        bitmapDrawUtil = new BitmapDrawUtil(mContext);
    }

    private static String batteryTextGenerator(int battery) {
        return new StringBuffer().append(battery).append("%").toString();
    }


    /**
     * Shows the hint view and makes it open MemberActivity, passing a title looked up from this
     * class's simple name.
     */
    private RemoteViews displayNoAuthView(RemoteViews remoteViews, ThemeEnum theme) {
        remoteViews.setViewVisibility(R.id.tvHint, View.VISIBLE);
        Intent intent = new Intent(mContext, MemberActivity.class);
        intent.putExtra("MemberActivity",
                MatomoLogUtil.getActivityTitle(this.getClass().getSimpleName()).
                        getTitle());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 is shared by every widget of this class, so with FLAG_UPDATE_CURRENT they
        // all reuse one PendingIntent whose extras are replaced each time.
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        remoteViews.setOnClickPendingIntent(R.id.tvHint, pendingIntent);

        return remoteViews;
    }

    /**
     * Sets the 4x1 background image and tints it through setColorFilter: LIGHT gets the light
     * color, and every other theme falls to the dark one.
     */
    private RemoteViews updateBackground(RemoteViews remoteViews, AppWidgetStyle appWidgetStyle) {
        remoteViews.setImageViewResource(R.id.ivWidgetBG, R.mipmap.ill_common_widget_4x1);
        if (appWidgetStyle.getTheme() == ThemeEnum.LIGHT) {
            remoteViews.setInt(R.id.ivWidgetBG, "setColorFilter", mContext.getResources().getColor(R.color.widget_bg_color_light));
        } else {
            remoteViews.setInt(R.id.ivWidgetBG, "setColorFilter", mContext.getResources().getColor(R.color.widget_bg_color_dark));
        }
        return remoteViews;
    }

    private void updateDisConnectView(RemoteViews remoteViews, AppWidgetStyle appWidgetStyle) {
        for (int i = 1; i < items.length; i++) {
            updateView(remoteViews, items[i], null, null, appWidgetStyle);
        }
    }


    /**
     * Draws headset slots only when the stored account record's active flag is true; otherwise it
     * shows the member hint and returns.
     */
    private void updateHeadsetBatteryView(RemoteViews remoteViews, HeadsetInfo headsetInfo, String icon, AppWidgetStyle appWidgetStyle) {
        AccountInfo accountInfo;
        AccountInfo accountInfo1 = new AccountInfo();
        accountInfo1.active = false;
        // A missing stored value yields the default JSON with active false, and an empty stored
        // string is replaced below by a prebuilt inactive object, so both cases lead to the hint.
        String accountInfoStr = (String) SPHelp.getUserParam(
                "key_account_info", "{\"active\":false}");
        Gson gson = new Gson();
        if (!TextUtils.isEmpty(accountInfoStr))
            accountInfo = gson.fromJson(accountInfoStr, AccountInfo.class);
        else
            accountInfo = accountInfo1;
        // This branch returns before any headset slot is written, so slots 1 to 3 are not set by
        // this call and show the inflated layout's own state.
        if (!accountInfo.active) {
            displayNoAuthView(remoteViews, appWidgetStyle.getTheme());
            return;
        } else {
            remoteViews.setViewVisibility(R.id.tvHint, View.GONE);
        }

        HeadsetDataConfig headsetConfig = headsetInfo.getDeviceType();
        // Default image set for the device; when the classic setting asks for FLAT icons it is
        // swapped for the flat set chosen by the current theme.
        IAppWidgetImage appWidgetImage = headsetConfig.getHeadsetImageItem();
        //扁平化图片更换
        if (appWidgetStyle.getClassicSetting().getIconType() ==
                IconTypeEnum.FLAT)
            appWidgetImage =
                    headsetConfig.getHeadsetImageItem().getAppWidgetImageFlat(appWidgetStyle.getTheme());
        boolean twsmod = headsetConfig.getDeviceConfig().isTWS();
        // Next free slot; it starts at 1 because slot 0 belongs to the phone.
        int lastIndex = 1;
        // True wireless devices fill slots in the order left, right, case, skipping any part whose
        // battery is 0 or lower, so the shown parts pack to the left. Example: left 80, right 0,
        // case 50 puts left in slot 1 and case in slot 2, and the loop below blanks slot 3. With
        // at most three parts, lastIndex never passes 4.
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
            // Single-unit devices show one combined battery item in slot 1, and slots 2 and 3 are
            // always blanked, even when its battery is 0.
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
        // Reloads the phone icon into slot 0 from the icon type and theme: FLAT with DARK gives
        // ic_phone_flat_light, FLAT otherwise ic_phone_flat, non-flat with DARK ic_phone_light,
        // non-flat otherwise ic_phone_dark.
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
        // phoneBattery.first is the level that is drawn and printed, and second is the charging
        // flag; INVISIBLE rather than GONE keeps the indicator's space in the layout.
        if (phoneBattery.second) {
            remoteViews.setViewVisibility(item1[2], View.VISIBLE);
        } else
            remoteViews.setViewVisibility(item1[2], View.INVISIBLE);

        remoteViews.setTextViewText(item1[3], batteryTextGenerator(phoneBattery.first));

        remoteViews.setImageViewBitmap(item1[0], bitmapDrawUtil.drawCircle(phoneBattery.first, phoneBattery.second, appWidgetStyle.getTheme()));

        remoteViews.setViewVisibility(item1[1], View.VISIBLE);
    }


    private RemoteViews updateTextState(RemoteViews remoteViews, AppWidgetStyle appWidgetStyle) {
        // Colors the percentage text of all four slots, the phone's included: LIGHT uses the dark
        // background color, DARK uses widget_text_dark, and any other theme keeps the layout's
        // color.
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
        // A null item blanks the slot: the indicator is hidden, an empty ring is drawn at level 0
        // and not charging, the icon is removed with GONE, and the text is cleared.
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

            // The ring shows the item's level and charging state in the widget's theme, and the
            // indicator above follows the same charging flag.
            remoteViews.setImageViewBitmap(items[0], bitmapDrawUtil.drawCircle(singleItem.getBattery(), singleItem.isCharging(), appWidgetStyle.getTheme()));

            ImageLoadUtil.loadRemoteImageUri(remoteViews, items[1], icon, appWidgetStyle.getAppWidgetId());
            remoteViews.setViewVisibility(items[1], View.VISIBLE);
            remoteViews.setTextViewText(items[3], batteryTextGenerator(singleItem.getBattery()));
        }
    }

    @Override
    public RemoteViews updateWidgetStyle(AppWidgetStyle appWidgetStyle, HeadsetInfo headsetInfo, String icon, Pair<Integer, Boolean> phoneBattery) {
        RemoteViews remoteViews = new RemoteViews(mContext.getPackageName(), R.layout.app_widget_classic_4x1);
        updateBackground(remoteViews, appWidgetStyle);
        updatePhoneBattery(remoteViews, phoneBattery, appWidgetStyle);

        // Headset slots are drawn only when the shared connection flag is set, headset info exists
        // and its battery state is 0; any other case blanks slots 1 to 3.
        if (Constant.isConnected &&
                headsetInfo != null && headsetInfo.getBatteryState() == 0)
            updateHeadsetBatteryView(remoteViews, headsetInfo, "", appWidgetStyle);
        else
            updateDisConnectView(remoteViews, appWidgetStyle);
        updateTextState(remoteViews, appWidgetStyle);
        updateIconState(remoteViews, appWidgetStyle);
        remoteViews.setInt(R.id.ivWidgetBG, "setAlpha", appWidgetStyle.getClassicSetting().getBackgroundTransparency());


        Intent intent2 = new Intent(mContext, SplashActivity.class);
        HeadsetDataConfig headsetDataConfig;
        // Chooses the tap target: the current headset's device type when the same state check
        // holds, otherwise the last connected headset, and an UNKNOWN config when none is stored,
        // so headsetDataConfig is never null below.
        if (headsetInfo != null && headsetInfo.getBatteryState() == 0) {
            headsetDataConfig = headsetInfo.getDeviceType();

        } else {
            headsetDataConfig = HeadsetUtil.getLastConnectHeadset();
            if (headsetDataConfig == null)
                headsetDataConfig = new HeadsetDataConfig(HeadsetEnum.UNKNOWN);
        }


        // The Bluetooth device extra is attached only for a non-empty address; getRemoteDevice
        // throws IllegalArgumentException for a malformed one.
        if (!TextUtils.isEmpty(headsetDataConfig.getHeadsetAddress())) {
            BluetoothDevice currentBTDevice = BluetoothAdapter.getDefaultAdapter()
                    .getRemoteDevice(headsetDataConfig.getHeadsetAddress());
            intent2.putExtra(BluetoothDevice.EXTRA_DEVICE, currentBTDevice);
        }

        intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Using the widget id as the request code gives each widget instance its own
        // PendingIntent, so FLAG_UPDATE_CURRENT replaces extras only for this widget.
        PendingIntent pi2 = PendingIntent.getActivity(mContext, appWidgetStyle.getAppWidgetId(), intent2, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        remoteViews.setOnClickPendingIntent(R.id.ivWidgetBG, pi2);

        return remoteViews;
    }
}
