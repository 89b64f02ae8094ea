/*
 * Builds the RemoteViews for the small two-by-two classic battery widget, with the phone in the
 * first of four icon slots and the headset parts in the rest. updateWidgetStyle is the entry
 * point: it sets the themed background, then fills the headset slots or clears them, then draws
 * the phone slot. Finally it sets the background opacity and a click action that opens
 * SplashActivity. Each slot is drawn by updateView from a battery ring bitmap, an icon and a
 * charging marker. A new RemoteViews is built on every call, so nothing from an earlier render
 * carries over.
 */
package cn.galvito.andpodsop.service.widget;

import static cn.galvito.andpodsop.R.id.ivBatteryStatus1;
import static cn.galvito.andpodsop.R.id.ivBatteryStatus2;
import static cn.galvito.andpodsop.R.id.ivBatteryStatus3;
import static cn.galvito.andpodsop.R.id.ivBatteryStatus4;
import static cn.galvito.andpodsop.R.id.ivCircle1;
import static cn.galvito.andpodsop.R.id.ivCircle2;
import static cn.galvito.andpodsop.R.id.ivCircle3;
import static cn.galvito.andpodsop.R.id.ivCircle4;
import static cn.galvito.andpodsop.R.id.ivItem1;
import static cn.galvito.andpodsop.R.id.ivItem2;
import static cn.galvito.andpodsop.R.id.ivItem3;
import static cn.galvito.andpodsop.R.id.ivItem4;
import static cn.galvito.andpodsop.R.id.ivWidgetBG;
import static cn.galvito.andpodsop.R.id.tvHint;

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
import cn.galvito.andpodsop.entity.AppWidgetSizeEnum;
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

public class AppWidgetClassicSmall implements IAppWidgetUpdate {
    private final Context mContext;
    private final BitmapDrawUtil bitmapDrawUtil;
    /**
     * Each slot lists its view ids in a fixed order: [0] ring bitmap, [1] device icon, [2]
     * charging marker. updateView and updatePhoneBattery index by these positions.
     */
    private final int[] item1 = {ivCircle1, ivItem1, ivBatteryStatus1};
    private final int[] item2 = {ivCircle2, ivItem2, ivBatteryStatus2};
    private final int[] item3 = {ivCircle3, ivItem3, ivBatteryStatus3};
    private final int[] item4 = {ivCircle4, ivItem4, ivBatteryStatus4};
    /**
     * Slot 0 (item1) belongs to the phone, so the headset code starts filling at index 1 and never
     * uses index 0.
     */
    private final int[][] items = {item1, item2, item3, item4};

    public AppWidgetClassicSmall(Context context) {
        this.mContext = context;

        bitmapDrawUtil = new BitmapDrawUtil(context);
    }

    /**
     * Formats a level as a percent string, so 57 becomes "57%".
     */
    private static String batteryTextGenerator(int battery) {
        return new StringBuffer()
                .append(battery)
                .append("%").toString();
    }

    /**
     * Shows the hint text and makes tapping it open MemberActivity. Request code 0 gives every
     * widget instance the same PendingIntent, and FLAG_UPDATE_CURRENT swaps in the latest extras.
     */
    private RemoteViews displayNoAuthView(RemoteViews remoteViews, AppWidgetSizeEnum widgetSizeEnum) {
        remoteViews.setViewVisibility(tvHint, View.VISIBLE);
        Intent intent = new Intent(mContext, MemberActivity.class);
        intent.putExtra("MemberActivity", MatomoLogUtil.getActivityTitle(this.getClass().getSimpleName()).getTitle());

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent pendingIntent
                = PendingIntent.getActivity(mContext, 0, intent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(tvHint, pendingIntent);
        return remoteViews;
    }

    private RemoteViews updateBackground(RemoteViews remoteView, AppWidgetStyle data) {
        // Only LIGHT gets the light drawable; any other theme value falls through to the dark one.
        if (data.getTheme() == ThemeEnum.LIGHT) {
            remoteView.setInt(ivWidgetBG, "setImageResource", R.drawable.round_corners_16);
        } else {
            remoteView.setInt(ivWidgetBG, "setImageResource", R.drawable.round_corners_16_dark);
        }
        return remoteView;
    }

    private void updateDisConnectView(RemoteViews remoteViews, AppWidgetStyle data) {
        // Starts at 1 so the phone slot is left for updatePhoneBattery. Slots 1–3 are drawn as
        // empty rings with no icon.
        for (int i = 1; i < items.length; i++) {
            updateView(remoteViews, items[i], null, null, data);
        }
    }

    private void updateHeadsetBatteryView(RemoteViews remoteViews,
                                          HeadsetInfo headsetInfo,
                                          String address,
                                          AppWidgetStyle data) {
        // The stored account JSON defaults to an inactive account when the key is absent. An empty
        // string skips parsing and keeps the inactive object built below.
        String activeInfoJson = (String) SPHelp.getUserParam("key_account_info"
                , "{\"active\":false}");
        AccountInfo accountInfo = new AccountInfo();
        accountInfo.active = false;
        Gson gson = new Gson();
        if (!TextUtils.isEmpty(activeInfoJson)) {
            accountInfo = gson.fromJson(activeInfoJson, AccountInfo.class);
        }
        // When not active, the method returns after showing the hint and leaves the headset slots
        // unset. They keep whatever the layout itself defines.
        if (!accountInfo.active) {
            displayNoAuthView(remoteViews, data.getWidgetType().getAppWidgetSizeEnum());
            return;
        }
        remoteViews.setViewVisibility(tvHint, View.GONE);
        HeadsetDataConfig headsetEnum = headsetInfo.getDeviceType();
        IAppWidgetImage headsetImageItem = headsetEnum.getHeadsetImageItem();
        // FLAT icons swap the image set for a theme-specific flat variant. Other icon types use
        // the device's default images.
        if (data.getClassicSetting().getIconType() == IconTypeEnum.FLAT) {
            headsetImageItem = headsetEnum.getHeadsetImageItem().getAppWidgetImageFlat(data.getTheme());
        }
        // Earbuds are packed into consecutive slots, and any part reporting 0 or less is skipped.
        // Example: left 80, right 0, case 50 puts left in slot 1 and case in slot 2, and slot 3 is
        // cleared. Three parts fill at most slots 1–3, so the index stays inside the four-entry
        // array.
        if (headsetEnum.getDeviceConfig().isTWS()) {
            int beginIndex = 1;
            if (headsetInfo.getLeft().getBattery() > 0) {
                updateView(remoteViews, items[beginIndex], headsetInfo.getLeft(), headsetImageItem.getLeftImage(), data);
                beginIndex++;
            }
            if (headsetInfo.getRight().getBattery() > 0) {
                updateView(remoteViews, items[beginIndex], headsetInfo.getRight(), headsetImageItem.getRightImage(), data);
                beginIndex++;
            }
            if (headsetInfo.getCaseDevice().getBattery() > 0) {
                updateView(remoteViews, items[beginIndex], headsetInfo.getCaseDevice(), headsetImageItem.getCaseImage(), data);
                beginIndex++;
            }
            // Clears whatever slots the present parts did not take.
            for (; beginIndex < items.length; beginIndex++) {
                updateView(remoteViews, items[beginIndex], null, null, data);
            }
        } else {
            // A single-unit headset always takes slot 1, even at 0 battery, and slots 2–3 are
            // cleared.
            int beginIndex = 1;
            updateView(remoteViews, items[beginIndex], headsetInfo.getBatteryItem(), headsetImageItem.getHeadsetImage(), data);
            beginIndex++;
            for (; beginIndex < items.length; beginIndex++) {
                updateView(remoteViews, items[beginIndex], null, null, data);
            }
        }
    }

    private void updatePhoneBattery(RemoteViews remoteViews,
                                    Pair<Integer, Boolean> phoneInfo,
                                    AppWidgetStyle data) {
        // Dark-theme backgrounds get the light-colored icon. Flat plus dark gives
        // ic_phone_flat_light, flat plus light gives ic_phone_flat, non-flat plus dark gives
        // ic_phone_light, and otherwise ic_phone_dark is kept.
        int resId = R.drawable.ic_phone_dark;
        if (data.getClassicSetting().getIconType() == IconTypeEnum.FLAT) {
            if (data.getTheme() == ThemeEnum.DARK) {
                resId = R.drawable.ic_phone_flat_light;
            } else {
                resId = R.drawable.ic_phone_flat;
            }
        } else {
            if (data.getTheme() == ThemeEnum.DARK) {
                resId = R.drawable.ic_phone_light;
            }
        }
        ImageLoadUtil.loadRemoteImageRes(remoteViews, item1[1], resId);
        // phoneInfo.second is the charging flag and phoneInfo.first the battery level, so
        // phoneInfo must not be null.
        if (phoneInfo.second) {
            remoteViews.setViewVisibility(item1[2], View.VISIBLE);
        } else {
            remoteViews.setViewVisibility(item1[2], View.INVISIBLE);
        }
        remoteViews.setImageViewBitmap(item1[0], bitmapDrawUtil.drawCircle(phoneInfo.first, phoneInfo.second, data.getTheme()));
        remoteViews.setViewVisibility(item1[1], View.VISIBLE);
    }

    /**
     * Renders one slot. With an item, the ring shows its level, the marker follows its charging
     * flag, and the icon is loaded from headsetImg and keyed by the widget id. With a null item,
     * the ring is drawn at 0 and not charging, and the icon is GONE. The marker is INVISIBLE, so
     * it still keeps its layout space.
     */
    public void updateView(RemoteViews remoteViews,
                           int[] headsetItem,
                           SingleItem item,
                           String headsetImg,
                           AppWidgetStyle data) {
        if (item != null) {
            if (item.isCharging()) {
                remoteViews.setViewVisibility(headsetItem[2], View.VISIBLE);
            } else {
                remoteViews.setViewVisibility(headsetItem[2], View.INVISIBLE);
            }
            remoteViews.setImageViewBitmap(headsetItem[0], bitmapDrawUtil.drawCircle(item.getBattery(), item.isCharging(), data.getTheme()));
            ImageLoadUtil.loadRemoteImageUri(remoteViews, headsetItem[1], headsetImg, data.getAppWidgetId());
            remoteViews.setViewVisibility(headsetItem[1], View.VISIBLE);
        } else {
            remoteViews.setViewVisibility(headsetItem[2], View.INVISIBLE);
            remoteViews.setImageViewBitmap(headsetItem[0], bitmapDrawUtil.drawCircle(0, false, data.getTheme()));
            remoteViews.setViewVisibility(headsetItem[1], View.GONE);
        }
    }

    @Override
    public RemoteViews updateWidgetStyle(AppWidgetStyle data,
                                         HeadsetInfo info,
                                         String address,
                                         Pair<Integer, Boolean> phoneInfo) {
        // Inflating a fresh layout each time means every view touched below must be set on each
        // update, or it falls back to the layout defaults.
        RemoteViews remoteViews = new RemoteViews(mContext.getPackageName(), R.layout.app_widget_classic_2x2);
        updateBackground(remoteViews, data);
        // Headset data is drawn only when Constant.isConnected is set, info is present and its
        // battery state is 0. Every other case shows empty headset slots.
        if ((Constant.isConnected && info != null)
                && (info.getBatteryState() == 0)) {
            updateHeadsetBatteryView(remoteViews, info, "", data);
        } else {
            updateDisConnectView(remoteViews, data);
        }
        // The phone slot is drawn in every path, connected or not.
        updatePhoneBattery(remoteViews, phoneInfo, data);
        // ImageView's int setAlpha expects 0–255, so the stored transparency value is used
        // directly as that opacity.
        remoteViews.setInt(ivWidgetBG, "setAlpha", data.getClassicSetting().getBackgroundTransparency());
        Intent intent = new Intent(mContext, SplashActivity.class);
        HeadsetDataConfig headsetDataConfig;
        // The tap target device comes from current info when its state is 0. Otherwise it is the
        // last connected headset, or an UNKNOWN placeholder so headsetDataConfig is never null.
        if (info != null && info.getBatteryState() == 0) {
            headsetDataConfig = info.getDeviceType();
        } else {
            HeadsetDataConfig lastConnectHeadset = HeadsetUtil.getLastConnectHeadset();
            if (lastConnectHeadset != null) {
                headsetDataConfig = lastConnectHeadset;

            } else {
                headsetDataConfig = new HeadsetDataConfig(HeadsetEnum.UNKNOWN);
            }
        }
        // The device extra is added only when an address is known. getRemoteDevice rejects strings
        // that are not a valid Bluetooth address.
        if (!TextUtils.isEmpty(headsetDataConfig.getHeadsetAddress())) {
            BluetoothDevice mBluetoothDevice = BluetoothAdapter.getDefaultAdapter()
                    .getRemoteDevice(headsetDataConfig.getHeadsetAddress());
            intent.putExtra(BluetoothDevice.EXTRA_DEVICE, mBluetoothDevice);
        }
        //点击Widget后跳转到SplashActivity，并带上耳机设备
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The widget id as request code keeps one PendingIntent per widget instance. Otherwise
        // FLAG_UPDATE_CURRENT would overwrite the device extra that other widgets rely on.
        PendingIntent pendingIntent
                = PendingIntent.getActivity(mContext, data.getAppWidgetId(), intent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        // The click is attached to the background image, so a tap anywhere outside the hint
        // launches SplashActivity.
        remoteViews.setOnClickPendingIntent(ivWidgetBG, pendingIntent);
        return remoteViews;
    }
}
