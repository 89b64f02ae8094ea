/*
 * Builds the RemoteViews for the 2x2 headset battery widget from a stored widget style, the
 * current headset info and a headset name. updateWidgetStyle is the entry point. It either returns
 * an "add headset" view early, or fills the name and battery area and then applies the background,
 * text colours, headset icon and click intent, in that order, onto one RemoteViews. Besides its
 * arguments it reads the global Constant.isConnected flag, the saved account JSON and the last
 * connected headset from HeadsetUtil. Most click targets use the widget id as the PendingIntent
 * request code, so each widget instance keeps its own intent.
 */
package cn.galvito.andpodsop.service.widget;

import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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

public class AppWidgetPopularSmall implements IAppWidgetUpdate {
    /**
     * Used for resources, strings and PendingIntent creation; every view update in this class goes
     * through it.
     */
    private final Context mContext;

    public AppWidgetPopularSmall(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Appends a percent sign to the number, e.g. 85 becomes "85%".
     */
    private static String batteryTextGenerator(int percent) {
        return String.valueOf(percent) + "%";
    }

    /**
     * Shows tvHint and makes tapping it open MemberActivity, passing the page title that
     * MatomoLogUtil gives for this class name. The request code is a fixed 0, so with
     * FLAG_UPDATE_CURRENT every widget shares one PendingIntent here, and the latest update
     * replaces its extras.
     */
    private RemoteViews displayNoAuthView(RemoteViews widgetView, ThemeEnum theme) {
        widgetView.setViewVisibility(R.id.tvHint, View.VISIBLE);
        Intent intent = new Intent(mContext, MemberActivity.class);
        intent.putExtra("MemberActivity", MatomoLogUtil.getActivityTitle(this.getClass().getSimpleName()).getTitle());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        widgetView.setOnClickPendingIntent(R.id.tvHint, pendingIntent);
        return widgetView;
    }


    /**
     * Picks one of three backgrounds: a user colour, a user image, or the theme default tinted
     * over the rounded drawable.
     */
    private RemoteViews updateBackground(RemoteViews entireView, AppWidgetStyle parameters) {
        // A custom colour applies only when the type is COLOR and the colour is non-zero. A COLOR
        // setting with colour 0 falls through to the theme default.
        if (parameters.getPopularSettings().getBackgroundStyleEnum() == BackgroundTypeEnum.COLOR && parameters.getPopularSettings().getBackgroundColor() != 0) {
            entireView.setImageViewResource(R.id.ivWidgetBG, R.drawable.round_corners_16);
            entireView.setInt(R.id.ivWidgetBG, "setColorFilter", parameters.getPopularSettings().getBackgroundColor());
        } else if (parameters.getPopularSettings().getBackgroundStyleEnum() == BackgroundTypeEnum.IMAGE && !TextUtils.isEmpty(parameters.getPopularSettings().getBackGroundImagePath())) {
            // Resets the tint to the transparent colour first, so a colour filter already set on
            // the view is not applied on top of the loaded image.
            entireView.setInt(R.id.ivWidgetBG, "setColorFilter", mContext.getResources().getColor(R.color.colorTransparent));
            // The widget id and style go to the loader so the image is applied to this widget's
            // ivWidgetBG.
            ImageLoadUtil.loadRemoteImageUri(entireView, R.id.ivWidgetBG,
                    parameters.getPopularSettings().getBackGroundImagePath(), parameters.getAppWidgetId(), parameters);

        } else {
            // Fallback for no usable custom setting: the rounded drawable, tinted dark or light by
            // theme. Any theme other than DARK gets the light colour.
            entireView.setImageViewResource(R.id.ivWidgetBG, R.drawable.round_corners_16);
            if (parameters.getTheme() == ThemeEnum.DARK) {
                entireView.setInt(R.id.ivWidgetBG, "setColorFilter",
                        mContext.getResources().getColor(R.color.widget_bg_color_dark));
            } else {
                entireView.setInt(R.id.ivWidgetBG, "setColorFilter",
                        mContext.getResources().getColor(R.color.widget_bg_color_light));
            }
        }
        return entireView;

    }

    /**
     * Shows the name with a "not connected" text and no battery icon. An empty name falls back to
     * the last connected headset's name; if there is none, the empty name stays.
     */
    private void updateDisConnectView(RemoteViews entireView, String headsetName) {
        String headsetNameRes = headsetName;
        if (TextUtils.isEmpty(headsetName)) {
            HeadsetDataConfig headsetDataConfig = HeadsetUtil.getLastConnectHeadset();
            if (headsetDataConfig != null) {
                headsetNameRes = headsetDataConfig.getHeadsetName();
            }
        }
        entireView.setTextViewText(R.id.tvHeadsetName, headsetNameRes);
        entireView.setViewVisibility(R.id.ivBatteryHeadset, View.GONE);
        entireView.setTextViewText(R.id.tvBatteryHeadset, mContext.getString(R.string.device_no_connect));
    }

    /**
     * Used when no headset is known at all. It sets the background drawable but no tint, because
     * updateWidgetStyle returns before updateBackground in this case.
     */
    private void updateEmptyView(RemoteViews entireView) {
        entireView.setImageViewResource(R.id.ivWidgetBG,
                R.drawable.round_corners_16);
        entireView.setTextViewText(R.id.tvHeadsetName, mContext.getString(R.string.settings_device_no_add));
        entireView.setViewVisibility(R.id.ivBatteryHeadset, View.GONE);
        entireView.setTextViewText(R.id.tvBatteryHeadset, mContext.getString(R.string.add_headset));
        entireView.setImageViewResource(R.id.ivHeadset, R.mipmap.ic_empty);
    }


    /**
     * Shows name and battery only for an active account; otherwise it shows the membership hint
     * and leaves the name and battery views untouched.
     */
    private void updateHeadsetBatteryView(RemoteViews widgetView, HeadsetInfo headsetInfo, String headsetName, AppWidgetStyle parameters) {
        // If the key is missing, the default JSON parses to an inactive account, so a user who
        // never logged in gets the hint view.
        String userBean = (String) SPHelp.getUserParam("key_account_info", "{\"active\":false}");
        AccountInfo accountInfoResult = new AccountInfo();
        accountInfoResult.active = false;
        Gson gson = new Gson();
        // An empty stored string skips parsing and keeps the inactive default built above.
        if (!TextUtils.isEmpty(userBean)) {

            accountInfoResult = gson.fromJson(userBean, AccountInfo.class);
        }
        if (!accountInfoResult.active) {
            displayNoAuthView(widgetView, parameters.getTheme());
            return;
        }
        // Hides the hint because this path shows real battery data.
        widgetView.setViewVisibility(R.id.tvHint, View.GONE);
        String headsetNameRes = headsetName;
        if (TextUtils.isEmpty(headsetName)) {
            HeadsetDataConfig headsetDataConfig = HeadsetUtil.getLastConnectHeadset();
            if (headsetDataConfig != null) {
                headsetNameRes = headsetDataConfig.getHeadsetName();
            }
        }
        widgetView.setTextViewText(R.id.tvHeadsetName, headsetNameRes);
        // The icon and percentage are set only for a battery value above zero. At 0 or below,
        // tvBatteryHeadset and ivBatteryHeadset keep whatever the layout gives them.
        if (headsetInfo.getBatteryItem().getBattery() > 0) {
            widgetView.setViewVisibility(R.id.ivBatteryHeadset, View.VISIBLE);
            BatteryUtil.remoteBatteryViewUpdate(widgetView, R.id.ivBatteryHeadset,
                    headsetInfo.getBatteryItem());
            widgetView.setTextViewText(R.id.tvBatteryHeadset, batteryTextGenerator(headsetInfo.getBatteryItem().getBattery()));
        }
    }

    /**
     * Chooses which headset's picture to show and loads it into ivHeadset for this widget id.
     */
    private RemoteViews updateIconState(RemoteViews widgetView, AppWidgetStyle parameters, HeadsetInfo headsetInfo) {
        HeadsetDataConfig headsetDataConfig = null;
        // Battery state 0 is the same state that updateWidgetStyle treats as having battery data,
        // so the live device type is used then. Any other state, or null info, uses the last
        // connected headset.
        if (headsetInfo != null && headsetInfo.getBatteryState() == 0) {
            headsetDataConfig = headsetInfo.getDeviceType();
        } else {
            headsetDataConfig = HeadsetUtil.getLastConnectHeadset();
            if (headsetDataConfig == null) {
                // The UNKNOWN placeholder keeps getHeadsetImageItem from being called on null when
                // no headset was ever connected.
                headsetDataConfig = new HeadsetDataConfig(HeadsetEnum.UNKNOWN);
            }
        }
        ImageLoadUtil.loadRemoteImageUri(widgetView, R.id.ivHeadset,
                headsetDataConfig.getHeadsetImageItem().getDisplayImage(),
                parameters.getAppWidgetId());
        return widgetView;

    }

    /**
     * Like the disconnected view, but the battery text comes from the given string resource, e.g.
     * the loading or the timed-out message.
     */
    private void updateNoBatteryView(RemoteViews entireView, String headsetName, int batteryTextRes) {
        String headsetNameRes = headsetName;
        if (TextUtils.isEmpty(headsetName)) {
            HeadsetDataConfig headsetDataConfig = HeadsetUtil.getLastConnectHeadset();
            if (headsetDataConfig != null) {
                headsetNameRes = headsetDataConfig.getHeadsetName();
            }
        }
        entireView.setTextViewText(R.id.tvHeadsetName, headsetNameRes);
        entireView.setViewVisibility(R.id.ivBatteryHeadset, View.GONE);
        entireView.setTextViewText(R.id.tvBatteryHeadset, mContext.getString(batteryTextRes));
    }


    /**
     * Only LIGHT and DARK set colours. Any other theme keeps the layout's text colours.
     */
    private RemoteViews updateTextState(RemoteViews entireView, AppWidgetStyle parameters) {
        if (parameters.getTheme() == ThemeEnum.LIGHT) {
            entireView.setTextColor(R.id.tvHeadsetName, mContext.getResources().getColor(R.color.black_90));
            entireView.setTextColor(R.id.tvBatteryHeadset, mContext.getResources().getColor(R.color.black_60));
        } else if (parameters.getTheme() == ThemeEnum.DARK) {
            entireView.setTextColor(R.id.tvHeadsetName, mContext.getResources().getColor(R.color.white_90));
            entireView.setTextColor(R.id.tvBatteryHeadset, mContext.getResources().getColor(R.color.white_60));
        }
        return entireView;

    }

    /**
     * Sets the tap action on the widget background. When connected it opens SplashActivity, with
     * the headset as a BluetoothDevice extra when an address is known. When not connected it opens
     * a web page.
     */
    public void updatePendingIntent(boolean isConnect, RemoteViews entireView, HeadsetInfo headsetInfo, AppWidgetStyle parameters) {
        Intent intent = new Intent(mContext, SplashActivity.class);
        if (isConnect) {
            HeadsetDataConfig headsetDataConfig;
            // Selects the device in the same way as updateIconState, so the icon and the click
            // target refer to the same headset.
            if (headsetInfo != null && headsetInfo.getBatteryState() == 0) {
                headsetDataConfig = headsetInfo.getDeviceType();
            } else {
                headsetDataConfig = HeadsetUtil.getLastConnectHeadset();
                if (headsetDataConfig == null) {
                    headsetDataConfig = new HeadsetDataConfig(HeadsetEnum.UNKNOWN);
                }
            }
            // With no stored address, the intent carries no device extra and SplashActivity opens
            // without one.
            if (!TextUtils.isEmpty(headsetDataConfig.getHeadsetAddress())) {
                BluetoothDevice bluetoothDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(headsetDataConfig.getHeadsetAddress());
                intent.putExtra(BluetoothDevice.EXTRA_DEVICE, bluetoothDevice);

            }
        } else {
            // The not-connected case (battery read timed out) replaces the splash intent with a
            // WebActivity intent. Its bundle is built from the URL string resource and an empty
            // second argument.
            intent = new Intent(mContext, WebActivity.class);
            Bundle bundle = WebActivity.buildBundle(mContext.getString(R.string.url_cant_display_battery),"");
            intent.putExtras(bundle);
        }
        // setFlags replaces all earlier flags. NEW_TASK is needed because the launch comes from a
        // widget rather than an activity, and CLEAR_TASK starts the target in a fresh task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Using the widget id as the request code keeps widgets apart. PendingIntents with the
        // same request code and an equal intent are shared, and FLAG_UPDATE_CURRENT would
        // overwrite one widget's device extra with another's.
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, parameters.getAppWidgetId(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        entireView.setOnClickPendingIntent(R.id.ivWidgetBG, pendingIntent);
    }


    @Override
    public RemoteViews updateWidgetStyle(AppWidgetStyle parameters, HeadsetInfo headsetInfo, String headsetName, Pair<Integer, Boolean> hintPair) {
        // A new RemoteViews is inflated on every call, so each update redraws the whole widget
        // from the layout rather than patching the previous one.
        RemoteViews widgetView = new RemoteViews(mContext.getPackageName(), R.layout.app_widget_popular_2x2);
        // The empty "add headset" state applies only when there is neither current info nor a
        // remembered headset. It returns early, skipping the background, theme colours and icon.
        if (headsetInfo == null && HeadsetUtil.getLastConnectHeadset() == null) {
            updateEmptyView(widgetView);
            Intent intent = new Intent(mContext, AddHeadsetActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(mContext, parameters.getAppWidgetId(), intent, PendingIntent.FLAG_UPDATE_CURRENT |
                    PendingIntent.FLAG_IMMUTABLE);
            widgetView.setOnClickPendingIntent(R.id.ivWidgetBG, pendingIntent);
            return widgetView;
        }
        updateBackground(widgetView, parameters);
        // Starts true. Only the timed-out battery state sets it false, so the disconnected branch
        // still leads taps to SplashActivity.
        boolean isConnect = true;
        // Both the global connection flag and non-null info are required. Otherwise the
        // disconnected view is shown, even if info was passed in.
        if (Constant.isConnected && headsetInfo != null) {
            // Battery states: 0 shows the battery (or the member hint), 1 shows the loading text,
            // and any other value shows the timeout text and marks the widget not connected.
            if (headsetInfo.getBatteryState() == 0) {
                updateHeadsetBatteryView(widgetView, headsetInfo, headsetName, parameters);
                isConnect = true;
            } else if (headsetInfo.getBatteryState() == 1) {
                updateNoBatteryView(widgetView, headsetName, R.string.battery_loading);
                isConnect = true;
            } else {
                updateNoBatteryView(widgetView, headsetName, R.string.battery_loading_out_of_time);
                isConnect = false;
            }
        } else {
            updateDisConnectView(widgetView, headsetName);
        }
        // Text colours are applied after the texts are set and before the icon and intent. The
        // intent step comes last because it reads isConnect from the branch above.
        updateTextState(widgetView, parameters);

        updateIconState(widgetView, parameters, headsetInfo);

        updatePendingIntent(isConnect, widgetView, headsetInfo, parameters);
        return widgetView;
    }


}
