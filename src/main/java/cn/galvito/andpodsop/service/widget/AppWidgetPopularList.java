/*
 * Builds the RemoteViews for the app_widget_popular_list widget from a widget style, an optional
 * HeadsetInfo and an optional headset name. updateWidgetStyle is the entry point. It shows an
 * add-headset empty state when there is no headset info and no last connected headset. Otherwise
 * it paints the background, then fills one of three states (battery levels, a no-battery message,
 * or disconnected), then applies theme text colours, then sets the tap action. Every helper writes
 * into the same RemoteViews created there, so the order of calls decides which visibility and
 * colour wins. Battery details appear only when the stored account JSON has active set to true.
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
import cn.galvito.andpodsop.activity.AddHeadsetActivity;
import cn.galvito.andpodsop.activity.MemberActivity;
import cn.galvito.andpodsop.activity.SplashActivity;
import cn.galvito.andpodsop.activity.WebActivity;
import cn.galvito.andpodsop.db.entity.AppWidgetStyle;
import cn.galvito.andpodsop.entity.BackgroundTypeEnum;
import cn.galvito.andpodsop.entity.HeadsetDataConfig;
import cn.galvito.andpodsop.entity.HeadsetEnum;
import cn.galvito.andpodsop.entity.HeadsetInfo;
import cn.galvito.andpodsop.entity.ThemeEnum;
import cn.galvito.andpodsop.entity.net.AccountInfo;
import cn.galvito.andpodsop.util.BatteryUtil;
import cn.galvito.andpodsop.util.Constant;
import cn.galvito.andpodsop.util.HeadsetUtil;
import cn.galvito.andpodsop.util.IAppWidgetUpdate;
import cn.galvito.andpodsop.util.ImageLoadUtil;
import cn.galvito.andpodsop.util.MatomoLogUtil;
import cn.galvito.andpodsop.util.SPHelp;

import com.google.gson.Gson;

/**
 * Keeps only the Context between calls, so each updateWidgetStyle call starts from a fresh
 * RemoteViews and carries nothing over from earlier updates.
 */
public class AppWidgetPopularList implements IAppWidgetUpdate {

    /**
     * Supplies the package name, resources, strings and the source for every Intent and
     * PendingIntent built here.
     */
    private final Context mContext;

    public AppWidgetPopularList(Context context) {
        mContext = context;
    }

    /**
     * Appends a percent sign to the level, so 85 gives "85%"; every caller here checks that the
     * level is above zero first.
     */
    private static String batteryTextGenerator(int power) {
        return new StringBuffer().append(power).append("%").toString();
    }


    /**
     * Shows tvHint and makes tapping it open MemberActivity, passing the title looked up from this
     * class's simple name under the key "MemberActivity". Request code 0 with FLAG_UPDATE_CURRENT
     * means all widget instances share one PendingIntent, and a later call replaces its extras.
     */
    private RemoteViews displayNoAuthView(RemoteViews remoteViews) {
        remoteViews.setViewVisibility(R.id.tvHint, View.VISIBLE);
        Intent memberIntent = new Intent(mContext, MemberActivity.class);
        memberIntent.putExtra("MemberActivity", MatomoLogUtil.getActivityTitle(getClass().getSimpleName()).getTitle());
        // Clearing the task makes MemberActivity start as the root of a new task, whatever screens
        // the app already had open.
        memberIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        remoteViews.setOnClickPendingIntent(R.id.tvHint, PendingIntent.getActivity(mContext, 0
                , memberIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        return remoteViews;
    }

    /**
     * Picks the background from the popular settings. COLOR with a nonzero colour tints the
     * preview mipmap with that colour. IMAGE with a non-empty path loads that image. Anything else
     * uses a theme tint, including COLOR with colour 0 and IMAGE with an empty path. Because 0 is
     * the test, a fully transparent ARGB choice always falls back to the theme tint.
     */
    private RemoteViews updateBackground(RemoteViews remoteViews, AppWidgetStyle appWidgetStyle) {
        if (appWidgetStyle.getPopularSettings().getBackgroundStyleEnum() == BackgroundTypeEnum.COLOR && appWidgetStyle.getPopularSettings().getBackgroundColor() != 0) {
            remoteViews.setImageViewResource(R.id.ivWidgetBG, R.mipmap.ill_common_widget_medium_preview);
            remoteViews.setInt(R.id.ivWidgetBG, "setColorFilter", appWidgetStyle.getPopularSettings().getBackgroundColor());
        } else if (appWidgetStyle.getPopularSettings().getBackgroundStyleEnum() == BackgroundTypeEnum.IMAGE && !TextUtils.isEmpty(appWidgetStyle.getPopularSettings().getBackGroundImagePath())) {
            // A transparent filter stops the loaded picture from being tinted by a colour filter.
            remoteViews.setInt(R.id.ivWidgetBG, "setColorFilter", mContext.getResources().getColor(R.color.colorTransparent));
            // Unlike the other image loads in this class, this call also passes the whole style
            // along with the widget id.
            ImageLoadUtil.loadRemoteImageUri(remoteViews, R.id.ivWidgetBG, appWidgetStyle.getPopularSettings().getBackGroundImagePath(), appWidgetStyle.getAppWidgetId(), appWidgetStyle);
        } else {
            // 默认底色
            remoteViews.setImageViewResource(R.id.ivWidgetBG, R.mipmap.ill_common_widget_medium_preview);
            // Every theme except DARK, including LIGHT, gets the light background tint.
            if (appWidgetStyle.getTheme() == ThemeEnum.DARK) {
                remoteViews.setInt(R.id.ivWidgetBG, "setColorFilter", mContext.getResources().getColor(R.color.widget_bg_color_dark));
            } else {
                remoteViews.setInt(R.id.ivWidgetBG, "setColorFilter", mContext.getResources().getColor(R.color.widget_bg_color_light));
            }
        }

        return remoteViews;
    }


    /**
     * Shows the not-connected string in the left battery text and hides the battery icon, ivLeft,
     * and the right and case pods. A missing name is filled from the last connected headset. The
     * left pod image is loaded only when that headset gives a non-empty display image URL;
     * otherwise the layout's default image stays.
     */
    private void updateDisConnectView(RemoteViews remoteViews, String headsetName, AppWidgetStyle appWidgetStyle) {
        // This can be null only when headsetInfo is non-null, because updateWidgetStyle has
        // already returned when both are absent. In that case the name may stay null or empty.
        HeadsetDataConfig headsetDataConfig = HeadsetUtil.getLastConnectHeadset();
        String imageUrl = "";
        if (headsetDataConfig != null) {
            if (TextUtils.isEmpty(headsetName)) {
                headsetName = headsetDataConfig.getHeadsetName();
            }
            imageUrl = headsetDataConfig.getDeviceConfig().getHeadsetImageItem().getDisplayImage();
        }

        remoteViews.setTextViewText(R.id.tvLeftName, headsetName);
        remoteViews.setTextViewText(R.id.tvBatteryTextLeft, mContext.getString(R.string.device_no_connect));
        remoteViews.setViewVisibility(R.id.ivBatteryLeft, View.GONE);
        remoteViews.setViewVisibility(R.id.podRight, View.INVISIBLE);
        remoteViews.setViewVisibility(R.id.podCase, View.INVISIBLE);
        remoteViews.setViewVisibility(R.id.ivLeft, View.INVISIBLE);
        if (!TextUtils.isEmpty(imageUrl)) {
            ImageLoadUtil.loadRemoteImageUri(remoteViews, R.id.podLeftImg, imageUrl, appWidgetStyle.getAppWidgetId());
        }
    }

    /**
     * Hides llInfoView and shows llEmptyView with the not-added label, the add-headset text and
     * the ic_empty icon. It also makes the background view open AddHeadsetActivity. The caller
     * then attaches a second add-headset intent to ivWidgetBG, keyed by widget id.
     */
    private void updateEmptyView(RemoteViews remoteViews) {
        remoteViews.setImageViewResource(R.id.ivWidgetBG, R.drawable.round_corners_16);
        remoteViews.setTextViewText(R.id.tvHeadsetName, mContext.getString(R.string.settings_device_no_add));
        remoteViews.setViewVisibility(R.id.ivBatteryHeadset, View.GONE);
        remoteViews.setTextViewText(R.id.tvBatteryHeadset, mContext.getString(R.string.add_headset));
        remoteViews.setImageViewResource(R.id.ivHeadset, R.mipmap.ic_empty);
        remoteViews.setViewVisibility(R.id.llInfoView, View.GONE);
        remoteViews.setViewVisibility(R.id.llEmptyView, View.VISIBLE);

        Intent addDevice = new Intent(mContext, AddHeadsetActivity.class);
        addDevice.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        addDevice.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 without FLAG_UPDATE_CURRENT reuses any matching PendingIntent as it
        // stands. That is harmless here because the intent carries no extras.
        remoteViews.setOnClickPendingIntent(R.id.background, PendingIntent.getActivity(mContext, 0
                , addDevice, PendingIntent.FLAG_IMMUTABLE));
    }


    /**
     * Reads the account JSON from user preferences, with a default of {"active":false}. An empty
     * stored string keeps the freshly built inactive AccountInfo. When the account is not active,
     * only the membership hint is shown and the method returns, so the pods keep whatever
     * visibility the caller already set.
     */
    private void updateHeadsetBatteryView(RemoteViews remoteViews, HeadsetInfo batteryInfo, String headsetName, AppWidgetStyle appWidgetStyle) {
        String account = (String) SPHelp.getUserParam("key_account_info", "{\"active\":false}");
        AccountInfo accountInfo = new AccountInfo();
        accountInfo.active = false;

        Gson gson = new Gson();
        if (!TextUtils.isEmpty(account)) {
            accountInfo = gson.fromJson(account, AccountInfo.class);
        }

        if (!accountInfo.active) {
            displayNoAuthView(remoteViews);
            return;
        } else {
            remoteViews.setViewVisibility(R.id.tvHint, View.GONE);
        }

        HeadsetDataConfig config = batteryInfo.getDeviceType();
        if (TextUtils.isEmpty(headsetName) && config != null) {
            headsetName = config.getHeadsetName();
        }

        // TWS headsets get three slots. Left and right both show headsetName. The case label is
        // the text_case format filled with the device config's headset name. The left, right and
        // case images are loaded separately from the image item.
        if (config != null && config.getDeviceConfig().isTWS()) {
            remoteViews.setViewVisibility(R.id.podLeft, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.podRight, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.podCase, View.VISIBLE);

            remoteViews.setTextViewText(R.id.tvLeftName, headsetName);
            remoteViews.setTextViewText(R.id.tvRightName, headsetName);
            remoteViews.setTextViewText(R.id.tvCaseName, mContext.getString(R.string.text_case, config.getDeviceConfig().getHeadsetName()));

            //耳机图片设置
            ImageLoadUtil.loadRemoteImageUri(remoteViews, R.id.podLeftImg, config.getHeadsetImageItem().getLeftImage(), appWidgetStyle.getAppWidgetId());
            ImageLoadUtil.loadRemoteImageUri(remoteViews, R.id.podRightImg, config.getHeadsetImageItem().getRightImage(), appWidgetStyle.getAppWidgetId());
            ImageLoadUtil.loadRemoteImageUri(remoteViews, R.id.podCaseImg, config.getHeadsetImageItem().getCaseImage(), appWidgetStyle.getAppWidgetId());

            //耳机电量设置
            if (batteryInfo.getLeft().getBattery() > 0) {
                remoteViews.setViewVisibility(R.id.ivBatteryLeft, View.VISIBLE);
                BatteryUtil.remoteBatteryViewUpdate(remoteViews, R.id.ivBatteryLeft, batteryInfo.getLeft());
                remoteViews.setTextViewText(R.id.tvBatteryTextLeft, batteryTextGenerator(batteryInfo.getLeft().getBattery()));
            } else {
                remoteViews.setTextViewText(R.id.tvBatteryTextLeft, "-");
                remoteViews.setViewVisibility(R.id.ivBatteryLeft, View.INVISIBLE);
            }
            if (batteryInfo.getRight().getBattery() > 0) {
                remoteViews.setViewVisibility(R.id.ivBatteryRight, View.VISIBLE);
                remoteViews.setTextViewText(R.id.tvBatteryTextRight, batteryTextGenerator(batteryInfo.getRight().getBattery()));
                BatteryUtil.remoteBatteryViewUpdate(remoteViews, R.id.ivBatteryRight, batteryInfo.getRight());
            } else {
                remoteViews.setTextViewText(R.id.tvBatteryTextRight, "-");
                remoteViews.setViewVisibility(R.id.ivBatteryRight, View.INVISIBLE);
            }
            if (batteryInfo.getCaseDevice().getBattery() > 0) {
                remoteViews.setViewVisibility(R.id.ivBatteryCase, View.VISIBLE);
                remoteViews.setTextViewText(R.id.tvBatteryTextCase, batteryTextGenerator(batteryInfo.getCaseDevice().getBattery()));
                BatteryUtil.remoteBatteryViewUpdate(remoteViews, R.id.ivBatteryCase, batteryInfo.getCaseDevice());
            } else {
                remoteViews.setTextViewText(R.id.tvBatteryTextCase, "-");
                remoteViews.setViewVisibility(R.id.ivBatteryCase, View.INVISIBLE);
            }
        } else {
            // Non-TWS devices use only the left slot, filled from the overall battery item. Its
            // text is rewritten only for levels above zero, so a zero level leaves the layout's
            // text. The icon is updated in either case.
            remoteViews.setViewVisibility(R.id.podRight, View.INVISIBLE);
            remoteViews.setViewVisibility(R.id.podCase, View.INVISIBLE);
            if (batteryInfo.getBatteryItem().getBattery() > 0) {
                remoteViews.setTextViewText(R.id.tvBatteryTextLeft, batteryTextGenerator(batteryInfo.getBatteryItem().getBattery()));
            }
            remoteViews.setTextViewText(R.id.tvLeftName, headsetName);
            //设置耳机图片
            if (config != null) {
                ImageLoadUtil.loadRemoteImageUri(remoteViews, R.id.podLeftImg, config.getHeadsetImageItem().getDisplayImage(), appWidgetStyle.getAppWidgetId());
            }
            BatteryUtil.remoteBatteryViewUpdate(remoteViews, R.id.ivBatteryLeft, batteryInfo.getBatteryItem());
        }
    }

    /**
     * Same layout as the disconnected view, except the left battery text comes from the string
     * resource id passed in. updateWidgetStyle passes battery_loading or
     * battery_loading_out_of_time.
     */
    private void updateNoBatteryView(RemoteViews remoteViews, String headsetName, int noBatteryState, AppWidgetStyle appWidgetStyle) {
        HeadsetDataConfig headsetDataConfig = HeadsetUtil.getLastConnectHeadset();
        String imageUrl = "";
        if (headsetDataConfig != null) {
            if (TextUtils.isEmpty(headsetName)) {
                headsetName = headsetDataConfig.getHeadsetName();
            }
            imageUrl = headsetDataConfig.getDeviceConfig().getHeadsetImageItem().getDisplayImage();
        }

        remoteViews.setTextViewText(R.id.tvLeftName, headsetName);
        remoteViews.setTextViewText(R.id.tvBatteryTextLeft, mContext.getString(noBatteryState));
        remoteViews.setViewVisibility(R.id.ivBatteryLeft, View.GONE);
        remoteViews.setViewVisibility(R.id.podRight, View.INVISIBLE);
        remoteViews.setViewVisibility(R.id.podCase, View.INVISIBLE);
        remoteViews.setViewVisibility(R.id.ivLeft, View.INVISIBLE);
        if (!TextUtils.isEmpty(imageUrl)) {
            ImageLoadUtil.loadRemoteImageUri(remoteViews, R.id.podLeftImg, imageUrl, appWidgetStyle.getAppWidgetId());
        }
    }

    /**
     * LIGHT colours the names widget_bg_color_dark and the battery texts and the ivLeft/ivRight
     * tints black_90. DARK uses widget_text_dark and white_90. Any other theme value leaves the
     * layout's colours untouched.
     */
    private RemoteViews updateTextState(RemoteViews remoteViews, AppWidgetStyle appWidgetStyle) {
        if (appWidgetStyle.getTheme() == ThemeEnum.LIGHT) {
            remoteViews.setTextColor(R.id.tvLeftName, mContext.getResources().getColor(R.color.widget_bg_color_dark));
            remoteViews.setTextColor(R.id.tvRightName, mContext.getResources().getColor(R.color.widget_bg_color_dark));
            remoteViews.setTextColor(R.id.tvCaseName, mContext.getResources().getColor(R.color.widget_bg_color_dark));
            remoteViews.setTextColor(R.id.tvBatteryTextLeft, mContext.getResources().getColor(R.color.black_90));
            remoteViews.setTextColor(R.id.tvBatteryTextRight, mContext.getResources().getColor(R.color.black_90));
            remoteViews.setTextColor(R.id.tvBatteryTextCase, mContext.getResources().getColor(R.color.black_90));
            remoteViews.setInt(R.id.ivLeft, "setColorFilter", mContext.getResources().getColor(R.color.black_90));
            remoteViews.setInt(R.id.ivRight, "setColorFilter", mContext.getResources().getColor(R.color.black_90));
        } else if (appWidgetStyle.getTheme() == ThemeEnum.DARK) {
            remoteViews.setTextColor(R.id.tvLeftName, mContext.getResources().getColor(R.color.widget_text_dark));
            remoteViews.setTextColor(R.id.tvRightName, mContext.getResources().getColor(R.color.widget_text_dark));
            remoteViews.setTextColor(R.id.tvCaseName, mContext.getResources().getColor(R.color.widget_text_dark));
            remoteViews.setTextColor(R.id.tvBatteryTextLeft, mContext.getResources().getColor(R.color.white_90));
            remoteViews.setTextColor(R.id.tvBatteryTextRight, mContext.getResources().getColor(R.color.white_90));
            remoteViews.setTextColor(R.id.tvBatteryTextCase, mContext.getResources().getColor(R.color.white_90));
            remoteViews.setInt(R.id.ivLeft, "setColorFilter", mContext.getResources().getColor(R.color.white_90));
            remoteViews.setInt(R.id.ivRight, "setColorFilter", mContext.getResources().getColor(R.color.white_90));
        }
        return remoteViews;

    }

    /**
     * Sets what tapping ivWidgetBG opens. When isConnect is true it opens SplashActivity. A
     * BluetoothDevice for the headset address is attached when the address is non-empty: from
     * batteryInfo when its state is 0, otherwise from the last connected headset. When isConnect
     * is false it opens WebActivity on the url_cant_display_battery page.
     */
    public void updatePendingIntent(boolean isConnect, RemoteViews remoteViews, HeadsetInfo batteryInfo, AppWidgetStyle appWidgetStyle) {
        Intent openApp = new Intent(mContext, SplashActivity.class);
        if (isConnect) {
            if (batteryInfo != null && batteryInfo.getBatteryState() == 0) {
                HeadsetDataConfig headsetDataConfig = batteryInfo.getDeviceType();
                if (headsetDataConfig != null && !TextUtils.isEmpty((headsetDataConfig.getHeadsetAddress()))) {
                    BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                    BluetoothDevice bluetoothDevice = adapter.getRemoteDevice(headsetDataConfig.getHeadsetAddress());
                    openApp.putExtra(BluetoothDevice.EXTRA_DEVICE, bluetoothDevice);
                }
            } else {
                HeadsetDataConfig headsetDataConfig = HeadsetUtil.getLastConnectHeadset();
                if (headsetDataConfig == null) {
                    // Falls back to a config built from HeadsetEnum.UNKNOWN, so the address check
                    // below can run without a separate null test.
                    headsetDataConfig = new HeadsetDataConfig(HeadsetEnum.UNKNOWN);
                }
                if (!TextUtils.isEmpty(headsetDataConfig.getHeadsetAddress())) {
                    BluetoothDevice bluetoothDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(headsetDataConfig.getHeadsetAddress());
                    openApp.putExtra(BluetoothDevice.EXTRA_DEVICE, bluetoothDevice);
                }
            }
        } else {
            openApp = new Intent(mContext, WebActivity.class);
            openApp.putExtras(WebActivity.buildBundle(mContext.getString(R.string.url_cant_display_battery), ""));
        }
        // Same task-clearing flags as the membership intent, so the opened screen always becomes
        // the root of a new task.
        openApp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Using the widget id as the request code gives each widget instance its own
        // PendingIntent. With FLAG_UPDATE_CURRENT, one widget's extras never overwrite another's.
        remoteViews.setOnClickPendingIntent(R.id.ivWidgetBG, PendingIntent.getActivity(mContext, appWidgetStyle.getAppWidgetId()
                , openApp, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
    }


    @Override
    public RemoteViews updateWidgetStyle(AppWidgetStyle appWidgetStyle, HeadsetInfo headsetInfo, String headsetName, Pair<Integer, Boolean> smartCaseInfo) {

        RemoteViews remoteViews = new RemoteViews(mContext.getPackageName(), R.layout.app_widget_popular_list);

        // The empty state needs both inputs absent; a last connected headset alone is enough to
        // show the info layout in the disconnected form.
        if (headsetInfo == null && HeadsetUtil.getLastConnectHeadset() == null) {

            //空状态
            updateEmptyView(remoteViews);
            Intent addDevice = new Intent(mContext, AddHeadsetActivity.class);
            addDevice.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            addDevice.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            remoteViews.setOnClickPendingIntent(R.id.ivWidgetBG, PendingIntent.getActivity(mContext, appWidgetStyle.getAppWidgetId()
                    , addDevice
                    , PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            return remoteViews;
        }

        // Switches from the empty layout to the info layout before any state helper writes into
        // it.
        remoteViews.setViewVisibility(R.id.llEmptyView, View.GONE);
        remoteViews.setViewVisibility(R.id.llInfoView, View.VISIBLE);

        //背景
        updateBackground(remoteViews, appWidgetStyle);

        //耳机信息状态
        boolean isConnect = false;
        // Constant.isConnected is a shared static flag. Battery state 0 means levels are
        // available, 1 means loading, and any other value is shown as a timeout.
        if (Constant.isConnected && headsetInfo != null) {
            if (headsetInfo.getBatteryState() == 0) {
                // These views are set visible here because the other state paths hide or blank
                // them. updateHeadsetBatteryView then decides each slot's visibility, and an
                // inactive account leaves them as set here.
                remoteViews.setViewVisibility(R.id.podRight, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.podCase, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.ivBatteryLeft, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.ivLeft, View.VISIBLE);
                updateHeadsetBatteryView(remoteViews, headsetInfo, headsetName, appWidgetStyle);
                isConnect = true;
            } else if (headsetInfo.getBatteryState() == 1) {
                updateNoBatteryView(remoteViews, headsetName, R.string.battery_loading, appWidgetStyle);
                isConnect = true;
            } else {
                updateNoBatteryView(remoteViews, headsetName, R.string.battery_loading_out_of_time, appWidgetStyle);
            }
        } else {
            updateDisConnectView(remoteViews, headsetName, appWidgetStyle);
            isConnect = true;
        }

        //字体
        updateTextState(remoteViews, appWidgetStyle);
        // Passes the raw headsetInfo, which may be null on the disconnected path; the connected
        // branch then falls back to the last connected headset.
        updatePendingIntent(isConnect, remoteViews, headsetInfo, appWidgetStyle);
        return remoteViews;
    }
}
