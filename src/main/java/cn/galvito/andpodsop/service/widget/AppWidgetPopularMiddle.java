/*
 * Builds the RemoteViews for a 4x2 home-screen widget that shows a headset's name, image and
 * battery levels. updateWidgetStyle is the single entry point. It inflates the layout and picks
 * one of four states: no headset ever added, disconnected or no info, battery known, or battery
 * loading or timed out. It fills that state's views through the private helpers, then applies text
 * colours, the headset image and the tap target. Several helpers fall back to
 * HeadsetUtil.getLastConnectHeadset() when no live data or name is passed, and the battery panel
 * is filled only when the stored account info marks the user as active.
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

public class AppWidgetPopularMiddle implements IAppWidgetUpdate {

    /**
     * Used for resources, strings, the package name and every Intent and PendingIntent built here;
     * set once in the constructor and never replaced.
     */
    private final Context mContext;

    public AppWidgetPopularMiddle(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Formats a percentage, e.g. 85 becomes "85%"; callers in this class only pass values above 0
     * and show "-" or nothing otherwise.
     */
    private static String batteryTextGenerator(int battery) {
        return battery + "%";
    }

    /**
     * Shows the hint view and makes tapping it open MemberActivity, with a title looked up for
     * this class's simple name stored under MemberActivity's simple name as key. Request code 0
     * with FLAG_UPDATE_CURRENT means each call replaces the extras of an earlier matching
     * PendingIntent instead of creating a new one. Returns the same RemoteViews it was given.
     */
    private RemoteViews displayNoAuthView(RemoteViews remoteViews) {
        remoteViews.setViewVisibility(R.id.tvHint, View.VISIBLE);
        Intent intentMember = new Intent(mContext, MemberActivity.class);
        intentMember.putExtra(MemberActivity.class.getSimpleName(), MatomoLogUtil.getActivityTitle(getClass().getSimpleName()).getTitle());
        intentMember.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntentMember = PendingIntent.getActivity(mContext, 0, intentMember, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        remoteViews.setOnClickPendingIntent(R.id.tvHint, pendingIntentMember);
        return remoteViews;
    }

    /**
     * Picks the background in priority order. A non-zero custom colour tints the default preview
     * image. Otherwise a non-empty image path is loaded into the background with the tint cleared.
     * Otherwise the default image is tinted by theme, so a colour setting of 0 falls through to
     * the theme case.
     */
    private RemoteViews updateBackground(RemoteViews remoteViews, AppWidgetStyle widgetStyle) {
        if (widgetStyle.getPopularSettings().getBackgroundStyleEnum() == BackgroundTypeEnum.COLOR &&
                widgetStyle.getPopularSettings().getBackgroundColor() != 0) {
            remoteViews.setImageViewResource(R.id.ivWidgetBG, R.mipmap.ill_common_widget_medium_preview);
            remoteViews.setInt(R.id.ivWidgetBG, "setColorFilter", widgetStyle.getPopularSettings().getBackgroundColor());
        } else if (widgetStyle.getPopularSettings().getBackgroundStyleEnum() == BackgroundTypeEnum.IMAGE &&
                !TextUtils.isEmpty(widgetStyle.getPopularSettings().getBackGroundImagePath()))  // 如果是背景为图像的时候，强制清空染色
        {
            remoteViews.setInt(R.id.ivWidgetBG, "setColorFilter", mContext.getResources().getColor(R.color.colorTransparent)); // 清除染色
            ImageLoadUtil.loadRemoteImageUri(remoteViews, R.id.ivWidgetBG,
                    widgetStyle.getPopularSettings().getBackGroundImagePath(),
                    widgetStyle.getAppWidgetId(), widgetStyle);
        } else {
            remoteViews.setImageViewResource(R.id.ivWidgetBG, R.mipmap.ill_common_widget_medium_preview);
            // Every theme other than DARK, LIGHT included, gets the light background tint.
            if (widgetStyle.getTheme() == ThemeEnum.DARK) {
                remoteViews.setInt(R.id.ivWidgetBG, "setColorFilter", mContext.getResources().getColor(R.color.widget_bg_color_dark));
            } else {
                remoteViews.setInt(R.id.ivWidgetBG, "setColorFilter", mContext.getResources().getColor(R.color.widget_bg_color_light));
            }
        }
        return remoteViews;
    }

    /**
     * Sets the colours of the name, the three battery labels and the two status lines by theme.
     * The LIGHT theme uses the dark background colour for text so it contrasts with the light tint
     * from updateBackground. A theme that is neither LIGHT nor DARK sets no colour, and the
     * layout's own colours stay.
     */
    private RemoteViews updateTextState(RemoteViews remoteViews, AppWidgetStyle widgetStyle) {
        if (widgetStyle.getTheme() == ThemeEnum.LIGHT) {
            remoteViews.setTextColor(R.id.tvHeadsetName, mContext.getResources().getColor(R.color.widget_bg_color_dark));
            remoteViews.setTextColor(R.id.tvBatteryTextLeft, mContext.getResources().getColor(R.color.widget_bg_color_dark));
            remoteViews.setTextColor(R.id.tvBatteryTextRight, mContext.getResources().getColor(R.color.widget_bg_color_dark));
            remoteViews.setTextColor(R.id.tvBatteryTextCase, mContext.getResources().getColor(R.color.widget_bg_color_dark));
            remoteViews.setTextColor(R.id.tvConnectHint, mContext.getResources().getColor(R.color.black_90));
            remoteViews.setTextColor(R.id.tvNoConnect, mContext.getResources().getColor(R.color.black_60));
        } else if (widgetStyle.getTheme() == ThemeEnum.DARK) {
            remoteViews.setTextColor(R.id.tvHeadsetName, mContext.getResources().getColor(R.color.widget_text_dark));
            remoteViews.setTextColor(R.id.tvBatteryTextLeft, mContext.getResources().getColor(R.color.widget_text_dark));
            remoteViews.setTextColor(R.id.tvBatteryTextRight, mContext.getResources().getColor(R.color.widget_text_dark));
            remoteViews.setTextColor(R.id.tvBatteryTextCase, mContext.getResources().getColor(R.color.widget_text_dark));
            remoteViews.setTextColor(R.id.tvConnectHint, mContext.getResources().getColor(R.color.white_90));
            remoteViews.setTextColor(R.id.tvNoConnect, mContext.getResources().getColor(R.color.white_60));
        }
        return remoteViews;
    }

    /**
     * Chooses the headset image. It uses the live device type only when the battery state is 0.
     * Otherwise it uses the last connected headset, or an UNKNOWN placeholder config when none was
     * saved, so config is never null when the image is loaded.
     */
    private RemoteViews updateIconState(RemoteViews remoteViews, AppWidgetStyle widgetStyle, HeadsetInfo headsetInfo) {
        HeadsetDataConfig config;
        if (headsetInfo != null && headsetInfo.getBatteryState() == 0) {
            config = headsetInfo.getDeviceType();
        } else {
            config = HeadsetUtil.getLastConnectHeadset();
            if (config == null) {
                config = new HeadsetDataConfig(HeadsetEnum.UNKNOWN);
            }
        }
        ImageLoadUtil.loadRemoteImageUri(remoteViews,
                R.id.ivHeadset,
                config.getHeadsetImageItem().getDisplayImage(),
                widgetStyle.getAppWidgetId());
        return remoteViews;
    }

    /**
     * Fills the "no headset added" state: the default background tinted with the light colour
     * whatever the theme, placeholder texts and icon, the info panel hidden and the empty panel
     * shown. Tapping the view with id background opens AddHeadsetActivity. updateWidgetStyle then
     * also sets a separate tap target on the background image.
     */
    private void updateEmptyView(RemoteViews remoteViews) {
        remoteViews.setImageViewResource(R.id.ivWidgetBG, R.mipmap.ill_common_widget_medium_preview);
        remoteViews.setInt(R.id.ivWidgetBG, "setColorFilter", mContext.getResources().getColor(R.color.widget_bg_color_light));
        remoteViews.setTextViewText(R.id.tvHeadsetName, mContext.getString(R.string.settings_device_no_add));
        remoteViews.setViewVisibility(R.id.ivBatteryHeadset, View.GONE);
        remoteViews.setTextViewText(R.id.tvBatteryHeadset, mContext.getString(R.string.add_headset));
        remoteViews.setImageViewResource(R.id.ivHeadset, R.mipmap.ic_empty);
        remoteViews.setViewVisibility(R.id.llInfoView, View.GONE);
        remoteViews.setViewVisibility(R.id.llEmptyView, View.VISIBLE);
        Intent intent = new Intent(mContext, AddHeadsetActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0,
                intent, PendingIntent.FLAG_IMMUTABLE);
        remoteViews.setOnClickPendingIntent(R.id.background, pendingIntent);
    }

    /**
     * Fills the battery panel for a connected headset whose battery is known. It first reads the
     * stored account JSON, which defaults to {"active":false}. If the user is not active it shows
     * the member hint and returns, leaving the name and batteries untouched. headsetInfo must be
     * non-null, since its device type is read without a check.
     */
    private void updateHeadsetBatteryView(RemoteViews remoteViews, HeadsetInfo headsetInfo, String showName, AppWidgetStyle widgetStyle) {
        boolean isActive = false;
        String json = (String) SPHelp.getUserParam("key_account_info", "{\"active\":false}");
        AccountInfo accountInfo = new AccountInfo();
        accountInfo.active = false;
        Gson mGson = new Gson();
        // An empty stored string keeps the inactive AccountInfo built above instead of parsing.
        if (!TextUtils.isEmpty(json)) {
            accountInfo = mGson.fromJson(json, AccountInfo.class);
        }
        isActive = accountInfo.active;
        if (!isActive) {
            displayNoAuthView(remoteViews);
            return;
        } else {
            remoteViews.setViewVisibility(R.id.tvHint, View.GONE);
        }
        // An empty name falls back to the last connected headset's name. If none was saved, the
        // name view gets the value as passed.
        if (TextUtils.isEmpty(showName)) {
            HeadsetDataConfig config = HeadsetUtil.getLastConnectHeadset();
            if (config != null) {
                showName = config.getHeadsetName();
            }
        }
        remoteViews.setTextViewText(R.id.tvHeadsetName, showName);
        // TWS devices fill the left, right and case slots; all other devices use the left slot
        // alone.
        if (headsetInfo.getDeviceType().getDeviceConfig().isTWS()) {
            // TWS设备：左耳、右耳、充电盒
            remoteViews.setViewVisibility(R.id.ivRight, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.ivCase, View.VISIBLE);
            ImageLoadUtil.loadRemoteImageRes(remoteViews, R.id.ivLeft, R.drawable.ic_l);
            ImageLoadUtil.loadRemoteImageRes(remoteViews, R.id.ivRight, R.drawable.ic_r);
            ImageLoadUtil.loadRemoteImageRes(remoteViews, R.id.ivCase, R.drawable.ic_case);
            // 着色
            if (widgetStyle.getTheme() == ThemeEnum.DARK) {
                remoteViews.setInt(R.id.ivLeft, "setColorFilter", mContext.getResources().getColor(R.color.widget_text_dark));
                remoteViews.setInt(R.id.ivRight, "setColorFilter", mContext.getResources().getColor(R.color.widget_text_dark));
                remoteViews.setInt(R.id.ivCase, "setColorFilter", mContext.getResources().getColor(R.color.widget_text_dark));
            } else {
                remoteViews.setInt(R.id.ivLeft, "setColorFilter", mContext.getResources().getColor(R.color.widget_bg_color_dark));
                remoteViews.setInt(R.id.ivRight, "setColorFilter", mContext.getResources().getColor(R.color.widget_bg_color_dark));
                remoteViews.setInt(R.id.ivCase, "setColorFilter", mContext.getResources().getColor(R.color.widget_bg_color_dark));
            }
            // Each part is handled the same way. A battery above 0 shows its level icon and a text
            // like "85%". A value of 0 or less shows "-" and hides the icon with INVISIBLE, not
            // GONE, so the row keeps its layout.
            if (headsetInfo.getLeft().getBattery() > 0) {
                remoteViews.setViewVisibility(R.id.ivBatteryLeft, View.VISIBLE);
                remoteViews.setTextViewText(R.id.tvBatteryTextLeft, batteryTextGenerator(headsetInfo.getLeft().getBattery()));
                BatteryUtil.remoteBatteryViewUpdate(remoteViews, R.id.ivBatteryLeft, headsetInfo.getLeft());
            } else {
                remoteViews.setTextViewText(R.id.tvBatteryTextLeft, "-");
                remoteViews.setViewVisibility(R.id.ivBatteryLeft, View.INVISIBLE);
            }
            if (headsetInfo.getRight().getBattery() > 0) {
                remoteViews.setViewVisibility(R.id.ivBatteryRight, View.VISIBLE);
                remoteViews.setTextViewText(R.id.tvBatteryTextRight, batteryTextGenerator(headsetInfo.getRight().getBattery()));
                BatteryUtil.remoteBatteryViewUpdate(remoteViews, R.id.ivBatteryRight, headsetInfo.getRight());
            } else {
                remoteViews.setTextViewText(R.id.tvBatteryTextRight, "-");
                remoteViews.setViewVisibility(R.id.ivBatteryRight, View.INVISIBLE);
            }
            if (headsetInfo.getCaseDevice().getBattery() > 0) {
                remoteViews.setViewVisibility(R.id.ivBatteryCase, View.VISIBLE);
                remoteViews.setTextViewText(R.id.tvBatteryTextCase, batteryTextGenerator(headsetInfo.getCaseDevice().getBattery()));
                BatteryUtil.remoteBatteryViewUpdate(remoteViews, R.id.ivBatteryCase, headsetInfo.getCaseDevice());
            } else {
                remoteViews.setTextViewText(R.id.tvBatteryTextCase, "-");
                remoteViews.setViewVisibility(R.id.ivBatteryCase, View.INVISIBLE);
            }
        } else {
            // mono设备
            ImageLoadUtil.loadRemoteImageRes(remoteViews, R.id.ivLeft, R.drawable.ic_headset_comon_flat);
            if (widgetStyle.getTheme() == ThemeEnum.DARK) {
                remoteViews.setInt(R.id.ivLeft, "setColorFilter", mContext.getResources().getColor(R.color.white_90));
            } else {
                remoteViews.setInt(R.id.ivLeft, "setColorFilter", mContext.getResources().getColor(R.color.black_90));
            }
            // Right and case slots use INVISIBLE so the left slot keeps its position in the row.
            remoteViews.setViewVisibility(R.id.ivRight, View.INVISIBLE);
            remoteViews.setViewVisibility(R.id.ivCase, View.INVISIBLE);
            remoteViews.setViewVisibility(R.id.ivBatteryCase, View.INVISIBLE);
            remoteViews.setViewVisibility(R.id.ivBatteryRight, View.INVISIBLE);
            // With a battery of 0 or less the left text is not set here, so it keeps whatever the
            // layout or an earlier update put there; the level icon below is updated in both
            // cases.
            if (headsetInfo.getBatteryItem().getBattery() > 0) {
                remoteViews.setTextViewText(R.id.tvBatteryTextLeft, batteryTextGenerator(headsetInfo.getBatteryItem().getBattery()));
            }
            // Empty strings clear any right and case percentages left over from an earlier TWS
            // update of the same views.
            remoteViews.setTextViewText(R.id.tvBatteryTextRight, "");
            remoteViews.setTextViewText(R.id.tvBatteryTextCase, "");
            BatteryUtil.remoteBatteryViewUpdate(remoteViews, R.id.ivBatteryLeft, headsetInfo.getBatteryItem());
        }
    }

    /**
     * Fills the not-connected panel with the name, a hint to connect to see the battery, and a
     * not-connected label. An empty name falls back to the last connected headset's name.
     */
    private void updateDisConnectView(RemoteViews remoteViews, String showName) {
        if (TextUtils.isEmpty(showName)) {
            HeadsetDataConfig config = HeadsetUtil.getLastConnectHeadset();
            if (config != null) {
                showName = config.getHeadsetName();
            }
        }
        remoteViews.setTextViewText(R.id.tvHeadsetName, showName);
        remoteViews.setTextViewText(R.id.tvConnectHint, mContext.getString(R.string.connect_headset_show_battery));
        remoteViews.setTextViewText(R.id.tvNoConnect, mContext.getString(R.string.device_no_connect));
    }

    /**
     * Uses the same panel as the disconnected view, but the hint comes from resId (loading or
     * timed out) and the status line reads as connected.
     */
    private void updateNoBatteryView(RemoteViews remoteViews, String showName, int resId) {
        if (TextUtils.isEmpty(showName)) {
            HeadsetDataConfig config = HeadsetUtil.getLastConnectHeadset();
            if (config != null) {
                showName = config.getHeadsetName();
            }
        }

        remoteViews.setTextViewText(R.id.tvHeadsetName, showName);
        remoteViews.setTextViewText(R.id.tvConnectHint, mContext.getString(resId));
        remoteViews.setTextViewText(R.id.tvNoConnect, mContext.getString(R.string.text_connected));
    }

    /**
     * Sets the tap action on the background image. When needJump is true the tap opens
     * SplashActivity, which gets the chosen headset as a BluetoothDevice extra; the headset is
     * chosen by the same rule as in updateIconState. When needJump is false the tap opens
     * WebActivity on the page for batteries that cannot be shown. The widget id serves as request
     * code, so each widget instance keeps its own PendingIntent and FLAG_UPDATE_CURRENT on one
     * does not overwrite another's extras.
     */
    public void updatePendingIntent(boolean needJump, RemoteViews remoteViews, HeadsetInfo headsetInfo, AppWidgetStyle widgetStyle) {
        Intent intent = new Intent(mContext, SplashActivity.class);
        if (needJump) {
            HeadsetDataConfig config;
            if (headsetInfo != null && headsetInfo.getBatteryState() == 0) {
                config = headsetInfo.getDeviceType();
            } else {
                config = HeadsetUtil.getLastConnectHeadset();
                if (config == null) {
                    config = new HeadsetDataConfig(HeadsetEnum.UNKNOWN);
                }
            }
            // getRemoteDevice rejects strings that are not valid Bluetooth addresses, so an empty
            // address skips the extra and the splash screen opens without a device.
            if (!TextUtils.isEmpty(config.getHeadsetAddress())) {
                intent.putExtra(BluetoothDevice.EXTRA_DEVICE, BluetoothAdapter.getDefaultAdapter().getRemoteDevice(config.getHeadsetAddress()));
            }
        } else {
            intent = new Intent(mContext, WebActivity.class);
            intent.putExtras(WebActivity.buildBundle(mContext.getString(R.string.url_cant_display_battery), ""));
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, widgetStyle.getAppWidgetId(),
                intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        remoteViews.setOnClickPendingIntent(R.id.ivWidgetBG, pendingIntent);
    }

    /**
     * Builds a fresh RemoteViews on each call and does not read the isResumeTime pair. For a
     * connected headset, state 0 shows batteries and enables the jump. State 1 shows the loading
     * hint, also with the jump. Any other state shows the timed-out hint, and the tap opens the
     * explanation page instead.
     */
    @Override
    public RemoteViews updateWidgetStyle(AppWidgetStyle widgetStyle, HeadsetInfo headsetInfo, String showName, Pair<Integer, Boolean> isResumeTime) {
        boolean needJump = false;
        RemoteViews remoteViews = new RemoteViews(mContext.getPackageName(), R.layout.app_widget_popular_4x2);
        // 未添加过耳机    默认看lastConnect
        if (headsetInfo == null && HeadsetUtil.getLastConnectHeadset() == null) {
            // This branch runs only when there is neither live data nor a saved headset. With a
            // saved headset but null headsetInfo, the disconnected state below is used instead.
            updateEmptyView(remoteViews);
            // 未添加耳机状态下的点击事件
            Intent intent = new Intent(mContext, AddHeadsetActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Uses the widget id as request code, unlike the request code 0 in updateEmptyView, so
            // the two are separate PendingIntents. The early return skips the background, text
            // colours, image and updatePendingIntent.
            PendingIntent pendingIntent = PendingIntent.getActivity(mContext, widgetStyle.getAppWidgetId(),
                    intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            remoteViews.setOnClickPendingIntent(R.id.ivWidgetBG, pendingIntent);
            return remoteViews;
        }
        // 已添加耳机
        remoteViews.setViewVisibility(R.id.llEmptyView, View.GONE);
        remoteViews.setViewVisibility(R.id.llInfoView, View.VISIBLE);
        // 背景颜色 or 背景图 or 默认背景
        updateBackground(remoteViews, widgetStyle);
        // 刷新耳机信息：未连接、已连接、加载中、加载超时
        if (!Constant.isConnected || headsetInfo == null) {
            // Constant.isConnected is a shared flag; when it is false the widget shows the
            // disconnected panel even if headsetInfo is present.
            remoteViews.setViewVisibility(R.id.llBatteryView, View.GONE);
            remoteViews.setViewVisibility(R.id.llNoConnectedView, View.VISIBLE);
            updateDisConnectView(remoteViews, showName);
            // 可以直接跳转
            needJump = true;
        } else if (headsetInfo.getBatteryState() == 0) {
            // State 0 is the only one that shows the battery panel and the only one in which
            // updateIconState uses the live device type.
            remoteViews.setViewVisibility(R.id.llBatteryView, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.llNoConnectedView, View.GONE);
            updateHeadsetBatteryView(remoteViews, headsetInfo, showName, widgetStyle);
            // 可以跳转
            needJump = true;
        } else {
            remoteViews.setViewVisibility(R.id.llBatteryView, View.GONE);
            remoteViews.setViewVisibility(R.id.llNoConnectedView, View.VISIBLE);
            // 加载超时时点击跳转到说明网页
            if (headsetInfo.getBatteryState() != 1) {
                updateNoBatteryView(remoteViews, showName, R.string.battery_loading_out_of_time);
            } else {
                updateNoBatteryView(remoteViews, showName, R.string.battery_loading);
                // 可以直接跳转
                needJump = true;
            }
        }
        // Runs in every state except the empty one, after the panel content, so colours, image and
        // tap target are applied even when updateHeadsetBatteryView returned early for an inactive
        // account.
        updateTextState(remoteViews, widgetStyle);
        // 耳机图像
        updateIconState(remoteViews, widgetStyle, headsetInfo);
        // 点击事件
        updatePendingIntent(needJump, remoteViews, headsetInfo, widgetStyle);
        return remoteViews;
    }
}
