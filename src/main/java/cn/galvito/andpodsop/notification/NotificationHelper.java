/*
 * Builds and posts the ongoing battery-status notification for a connected headset. After
 * getInstance, init must run once with a Context to create the channel-backed NotificationManager
 * and one reusable NotificationCompat.Builder; sendNotify then asks getNotification for a
 * Notification and posts it under the given id. getNotification picks one layout from the stored
 * account state, the headset's device type and the cached layout style, and each layout method
 * overwrites the shared builder's title, text, icon, intent and custom views. The custom battery
 * layouts build the Notification themselves after filling RemoteViews and pass it, with ID, to
 * ImageLoadUtil for the headset images.
 */
package cn.galvito.andpodsop.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.activity.MainActivity;
import cn.galvito.andpodsop.activity.PermissionListActivity;
import cn.galvito.andpodsop.activity.SettingActivity2;
import cn.galvito.andpodsop.app.AppContext;
import cn.galvito.andpodsop.entity.HeadsetInfo;
import cn.galvito.andpodsop.entity.LayoutStyleEnum;
import cn.galvito.andpodsop.entity.net.AccountInfo;
import cn.galvito.andpodsop.util.BatteryUtil;
import cn.galvito.andpodsop.util.ImageLoadUtil;
import cn.galvito.andpodsop.util.PermissionManager;
import cn.galvito.andpodsop.util.SPHelp;
import cn.galvito.andpodsop.util.SystemUtil;
import cn.galvito.andpodsop.util.TimeUtil;

import com.google.gson.Gson;

public class NotificationHelper {

    /**
     * Value put under the "app-auth" extra when the auth layout opens SettingActivity2.
     */
    public static final String KEY_AUTH = "auth";
    private Context mContext;
    private NotificationManager notificationManager;
    /**
     * Notification id that clear re-posts under and that the image loads receive; it is public and
     * not final, so other code can change it.
     */
    public static int ID = 102;
    /**
     * Shared by the builder made in init and the channel registered in buildNotificationManager;
     * on Android 8.0 and later a notification shows only if its channel exists, so the two must
     * match.
     */
    private final static String channelID = "cn.galvito.BluetoothService";
    private static NotificationHelper instance = null;
    /**
     * One builder reused for every post; each layout method overwrites only the fields it sets, so
     * anything set by an earlier layout stays unless a later one resets it.
     */
    private NotificationCompat.Builder notificationBuilder;

    /**
     * Must run before sendNotify, clear or getNotification, which all dereference the manager,
     * context or builder set here. The builder is ongoing and not auto-cancelled, so the user
     * cannot swipe the notification away, and it is public on the lock screen.
     */
    public NotificationHelper init(Context context) {
        mContext = context;
        notificationManager = buildNotificationManager(context);
        notificationBuilder = new NotificationCompat.Builder(mContext, channelID)
                .setAutoCancel(false)
                .setShowWhen(false)
                .setSmallIcon(R.drawable.ic_notify)
                .setVisibility(Notification.VISIBILITY_PUBLIC)
                .setOngoing(true);
        return this;
    }

    public void sendNotify(int id, HeadsetInfo headsetInfo, String deviceName) {
        // The whole content is rebuilt on each call; a null headsetInfo produces the not-connected
        // hint.
        notificationManager.notify(id, getNotification(headsetInfo, deviceName));
    }

    public void clear() {
        if (notificationManager != null) {
            // When the check reports the permission as not lacking, every notification from this
            // app is cancelled; otherwise the hint notification is re-posted under ID instead of
            // being removed.
            boolean isBackgroundServicePermission = PermissionManager.lackBackgroundServicePermission(AppContext.getContext());
            if (!isBackgroundServicePermission) {
                notificationManager.cancelAll();
            } else {
                sendNotify(ID, null, "");
            }
        }
    }

    public static NotificationManager buildNotificationManager(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26; the channel gets default importance but no lights,
        // vibration or sound, so battery updates stay silent. Re-creating an existing channel id
        // keeps the importance and behaviour the user already set.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelID, "AirPods Battery Status", NotificationManager.IMPORTANCE_DEFAULT);
            channel.enableLights(false);
            channel.enableVibration(false);
            channel.setShowBadge(true);
            channel.setSound(null, null);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            notificationManager.createNotificationChannel(channel);
        }
        return notificationManager;
    }

    public static NotificationHelper getInstance() {
        // Double-checked locking creates one instance; the returned helper cannot post anything
        // until init has run.
        if (instance == null) {
            synchronized (NotificationHelper.class) {
                if (instance == null) {
                    instance = new NotificationHelper();
                }
            }
        }
        return instance;
    }

    public Notification getNotification(HeadsetInfo headsetInfo, String deviceName) {
        // The stored account JSON defaults to an inactive account; if the stored string is empty,
        // the locally built inactive AccountInfo is kept.
        String jsonUser = (String) SPHelp.getUserParam("key_account_info", "{\"active\":false}");
        AccountInfo accountInfo = new AccountInfo();
        accountInfo.active = false;
        Gson gson = new Gson();
        if (!TextUtils.isEmpty(jsonUser)) {
            accountInfo = gson.fromJson(jsonUser, AccountInfo.class);
        }
        Notification notification = null;
        // Branch order: no headset shows the hint whatever the account state; an inactive account
        // shows the auth prompt; a headset with no device type shows the hint; otherwise the
        // cached layout style picks TEXT, TEXT_WITH_BATTERY or the custom battery layout.
        if (headsetInfo != null) {
            if (!accountInfo.active) {
                showAuthLayout(notificationBuilder);
            } else {
                if (headsetInfo.getDeviceType() == null) {
                    showHintLayout(notificationBuilder);
                    return notificationBuilder.build();
                }
                LayoutStyleEnum layoutStyleEnum = SystemUtil.getCacheConfig().getNotificationConfig().getLayoutStyleEnum();
                if (layoutStyleEnum == LayoutStyleEnum.TEXT) {
                    showSimpleBatteryLayout(headsetInfo, notificationBuilder, deviceName);
                    return notificationBuilder.build();
                } else if (layoutStyleEnum == LayoutStyleEnum.TEXT_WITH_BATTERY) {
                    showTextBatteryLayout(headsetInfo, notificationBuilder, deviceName);
                    return notificationBuilder.build();
                } else {
                    // The custom layout builds its own Notification, since it hands that object to
                    // the image loads, so it is returned as is instead of building again.
                    notification = showBatteryLayout(headsetInfo, notificationBuilder, deviceName);
                }
            }
        } else {
            showHintLayout(notificationBuilder);
        }
        // Paths that only configured the builder, such as the hint or auth layout, are built here.
        return notification == null ? notificationBuilder.build() : notification;
    }

    /**
     * Clears text and custom views left by earlier layouts so only the not-connected title
     * remains; tapping opens PermissionListActivity.
     */
    private void showHintLayout(NotificationCompat.Builder notificationBuilder) {
        Intent notificationIntent = new Intent(mContext, PermissionListActivity.class);
        notificationBuilder.setContentIntent(PendingIntent.getActivity(mContext, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE));
        notificationBuilder.setContentTitle(mContext.getString(R.string.notify_device_no_connect));
        notificationBuilder.setContentText(null);
        notificationBuilder.setCustomContentView(null);
        notificationBuilder.setCustomBigContentView(null);
        notificationBuilder.setSmallIcon(R.drawable.ic_notify);
    }

    /**
     * Tapping opens SettingActivity2 with the auth extra; custom views from a battery layout are
     * cleared so the auth title is shown.
     */
    private void showAuthLayout(NotificationCompat.Builder notificationBuilder) {
        notificationBuilder.setContentTitle(mContext.getString(R.string.settings_device_no_auth_notification));
        Intent notificationIntent = new Intent(mContext, SettingActivity2.class);
        notificationIntent.putExtra("app-auth", KEY_AUTH);
        notificationBuilder.setContentIntent(PendingIntent.getActivity(mContext, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE));
        notificationBuilder.setCustomContentView(null);
        notificationBuilder.setCustomBigContentView(null);
        notificationBuilder.setSmallIcon(R.drawable.ic_notify);
    }

    /**
     * The small icon reflects the overall battery item. TWS devices get the three-part layout and
     * others the single-headset layout, with the same RemoteViews used for the collapsed and
     * expanded view. The returned Notification is already built by the update method.
     */
    private Notification showBatteryLayout(HeadsetInfo headsetInfo, NotificationCompat.Builder notificationBuilder, String deviceName) {
        notificationBuilder.setSmallIcon(BatteryUtil.getBatteryImageNotify(headsetInfo.getBatteryItem(), mContext));
        Intent notificationIntent = new Intent(mContext, MainActivity.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        notificationBuilder.setContentIntent(PendingIntent.getActivity(mContext, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE));
        notificationBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        if (headsetInfo.getDeviceType().getDeviceConfig().isTWS()) {
            RemoteViews bigView = new RemoteViews(mContext.getPackageName(), R.layout.layout_notify_tws_big);
            notificationBuilder.setCustomContentView(bigView);
            notificationBuilder.setCustomBigContentView(bigView);
            return updateTwsView(bigView, headsetInfo, deviceName);
        } else {
            RemoteViews bigView = new RemoteViews(mContext.getPackageName(), R.layout.layout_notify_normal_big);
            notificationBuilder.setCustomContentView(bigView);
            notificationBuilder.setCustomBigContentView(bigView);
            return updateHeadSetView(notificationBuilder, bigView, headsetInfo, deviceName);
        }
    }

    /**
     * A fresh RemoteViews is inflated on each call, so view visibility starts from the layout's
     * defaults rather than from the previous post.
     */
    private void showTextBatteryLayout(HeadsetInfo headsetInfo, NotificationCompat.Builder notificationBuilder, String deviceName) {
        notificationBuilder.setSmallIcon(BatteryUtil.getBatteryImageNotify(headsetInfo.getBatteryItem(), mContext));
        Intent notificationIntent = new Intent(mContext, MainActivity.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        notificationBuilder.setContentIntent(PendingIntent.getActivity(mContext, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE));
        RemoteViews bigView;
        bigView = new RemoteViews(mContext.getPackageName(), R.layout.layout_notify_battery_text);
        bigView.setTextViewText(R.id.tvHeadsetName, deviceName);
        // For TWS, each of left, right and case shows its icon, bar and percentage only when its
        // battery is above 0; for example left 80, right 0 and case 45 show "80%" and "45%" while
        // the right row is GONE and takes no space.
        if (headsetInfo.getDeviceType().getDeviceConfig().isTWS()) {
            if (headsetInfo.getLeft().getBattery() > 0) {
                bigView.setViewVisibility(R.id.ivLeft, View.VISIBLE);
                bigView.setViewVisibility(R.id.ivTextBatteryLeft, View.VISIBLE);
                bigView.setViewVisibility(R.id.tvTextBatteryLeft, View.VISIBLE);
                bigView.setTextViewText(R.id.tvTextBatteryLeft, headsetInfo.getLeft().getBattery() + "%");
                bigView.setImageViewResource(R.id.ivLeft, R.drawable.ic_l);
                BatteryUtil.remoteBatteryViewUpdate(bigView, R.id.ivTextBatteryLeft, headsetInfo.getLeft());
            } else {
                bigView.setViewVisibility(R.id.ivLeft, View.GONE);
                bigView.setViewVisibility(R.id.ivTextBatteryLeft, View.GONE);
                bigView.setViewVisibility(R.id.tvTextBatteryLeft, View.GONE);
            }
            if (headsetInfo.getRight().getBattery() > 0) {
                bigView.setViewVisibility(R.id.ivRight, View.VISIBLE);
                bigView.setViewVisibility(R.id.ivTextBatteryRight, View.VISIBLE);
                bigView.setViewVisibility(R.id.tvTextBatteryRight, View.VISIBLE);
                bigView.setTextViewText(R.id.tvTextBatteryRight, headsetInfo.getRight().getBattery() + "%");
                BatteryUtil.remoteBatteryViewUpdate(bigView, R.id.ivTextBatteryRight, headsetInfo.getRight());
            } else {
                bigView.setViewVisibility(R.id.ivRight, View.GONE);
                bigView.setViewVisibility(R.id.ivTextBatteryRight, View.GONE);
                bigView.setViewVisibility(R.id.tvTextBatteryRight, View.GONE);
            }
            if (headsetInfo.getCaseDevice().getBattery() > 0) {
                bigView.setViewVisibility(R.id.ivCase, View.VISIBLE);
                bigView.setViewVisibility(R.id.ivTextBatteryCase, View.VISIBLE);
                bigView.setViewVisibility(R.id.tvTextBatteryCase, View.VISIBLE);
                bigView.setTextViewText(R.id.tvTextBatteryCase, headsetInfo.getCaseDevice().getBattery() + "%");
                BatteryUtil.remoteBatteryViewUpdate(bigView, R.id.ivTextBatteryCase, headsetInfo.getCaseDevice());
            } else {
                bigView.setViewVisibility(R.id.ivCase, View.GONE);
                bigView.setViewVisibility(R.id.ivTextBatteryCase, View.GONE);
                bigView.setViewVisibility(R.id.tvTextBatteryCase, View.GONE);
            }
        } else {
            // A non-TWS headset hides the right and case rows and reuses the left row with a
            // generic headset icon and the overall battery item's level.
            bigView.setViewVisibility(R.id.ivRight, View.GONE);
            bigView.setViewVisibility(R.id.ivTextBatteryRight, View.GONE);
            bigView.setViewVisibility(R.id.tvTextBatteryRight, View.GONE);
            bigView.setViewVisibility(R.id.ivCase, View.GONE);
            bigView.setViewVisibility(R.id.ivTextBatteryCase, View.GONE);
            bigView.setViewVisibility(R.id.tvTextBatteryCase, View.GONE);
            bigView.setImageViewResource(R.id.ivLeft, R.drawable.ic_headset_comon_flat);
            bigView.setTextViewText(R.id.tvTextBatteryLeft, headsetInfo.getBatteryItem().getBattery() + "%");
            BatteryUtil.remoteBatteryViewUpdate(bigView, R.id.ivTextBatteryLeft, headsetInfo.getBatteryItem());
        }
        // Both sizes use the same view, so the expanded notification looks like the collapsed one.
        notificationBuilder.setCustomContentView(bigView);
        notificationBuilder.setCustomBigContentView(bigView);
    }

    private void showSimpleBatteryLayout(HeadsetInfo headsetInfo, NotificationCompat.Builder notificationBuilder, String deviceName) {
        // Builds a plain text line instead of custom views.
        StringBuffer content = new StringBuffer();
        if (headsetInfo.getDeviceType().getDeviceConfig().isTWS()) {
            // Left and right are listed when at or above 0 but the case only when above 0, and
            // parts are separated by an ideographic space; for example left 0, case -1 and right
            // 70 yields only the left and right strings.
            if (headsetInfo.getLeft().getBattery() >= 0) {
                content.append(mContext.getString(R.string.not_left, headsetInfo.getLeft().getBattery()));
                content.append("\u3000");
            }
            if (headsetInfo.getCaseDevice().getBattery() > 0) {
                content.append(mContext.getString(R.string.not_case, headsetInfo.getCaseDevice().getBattery()));
                content.append("\u3000");
            }
            if (headsetInfo.getRight().getBattery() >= 0) {
                content.append(mContext.getString(R.string.not_right, headsetInfo.getRight().getBattery()));
            }
        } else {
            // A non-TWS device reports its level from the right component.
            content.append(mContext.getString(R.string.not_battery, headsetInfo.getRight().getBattery()));
        }
        notificationBuilder.setSmallIcon(BatteryUtil.getBatteryImageNotify(headsetInfo.getBatteryItem(), mContext));
        notificationBuilder.setContentTitle(deviceName);
        notificationBuilder.setContentText(content.toString());
        // Custom views from a previous battery layout are removed so the title and text are
        // actually shown.
        notificationBuilder.setCustomContentView(null);
        notificationBuilder.setCustomBigContentView(null);
        Intent notificationIntent = new Intent(mContext, MainActivity.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        notificationBuilder.setContentIntent(PendingIntent.getActivity(mContext, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE));
    }

    private Notification updateTwsView(RemoteViews bigView, HeadsetInfo headsetInfo, String deviceName) {
        // Components without a positive battery are made INVISIBLE rather than GONE, so the
        // remaining ones keep their places in the row.
        if (headsetInfo.getLeft().getBattery() > 0) {
            bigView.setViewVisibility(R.id.podLeft, View.VISIBLE);
            bigView.setViewVisibility(R.id.podLeftImg, View.VISIBLE);
            bigView.setTextViewText(R.id.tvBatteryTextLeft, headsetInfo.getLeft().getBattery() + "%");
            BatteryUtil.remoteBatteryViewUpdate(bigView, R.id.ivBatteryLeft, headsetInfo.getLeft());
        } else {
            bigView.setViewVisibility(R.id.podLeft, View.INVISIBLE);
            bigView.setViewVisibility(R.id.podLeftImg, View.INVISIBLE);
        }
        if (headsetInfo.getRight().getBattery() > 0) {
            bigView.setViewVisibility(R.id.podRight, View.VISIBLE);
            bigView.setViewVisibility(R.id.podRightImg, View.VISIBLE);
            bigView.setTextViewText(R.id.tvBatteryTextRight, headsetInfo.getRight().getBattery() + "%");
            BatteryUtil.remoteBatteryViewUpdate(bigView, R.id.ivBatteryRight, headsetInfo.getRight());
        } else {
            bigView.setViewVisibility(R.id.podRight, View.INVISIBLE);
            bigView.setViewVisibility(R.id.podRightImg, View.INVISIBLE);
        }
        if (headsetInfo.getCaseDevice().getBattery() > 0) {
            bigView.setViewVisibility(R.id.podCase, View.VISIBLE);
            bigView.setViewVisibility(R.id.podCaseImg, View.VISIBLE);
            bigView.setTextViewText(R.id.tvBatteryTextCase, headsetInfo.getCaseDevice().getBattery() + "%");
            BatteryUtil.remoteBatteryViewUpdate(bigView, R.id.ivBatteryCase, headsetInfo.getCaseDevice());
        } else {
            bigView.setViewVisibility(R.id.podCase, View.INVISIBLE);
            bigView.setViewVisibility(R.id.podCaseImg, View.INVISIBLE);
        }
        // The second line stamps the current time so each update shows when it was refreshed.
        bigView.setTextViewText(R.id.tvAliasName, (deviceName) + "\n" + this.mContext.getResources().getString(R.string.text_last_update) + TimeUtil.getCurrentTime());
        // The Notification is built after all text and visibility changes and then passed with ID
        // to each image load, together with the RemoteViews and the target image view.
        Notification notification = notificationBuilder.build();
        ImageLoadUtil.loadRemoteImageUriNotification(bigView, R.id.podLeftImg, headsetInfo.getDeviceType().getHeadsetImageItem().getLeftImage(), ID, notification);
        ImageLoadUtil.loadRemoteImageUriNotification(bigView, R.id.podRightImg, headsetInfo.getDeviceType().getHeadsetImageItem().getRightImage(), ID, notification);
        ImageLoadUtil.loadRemoteImageUriNotification(bigView, R.id.podCaseImg, headsetInfo.getDeviceType().getHeadsetImageItem().getCaseImage(), ID, notification);
        return notification;
    }

    public Notification updateHeadSetView(NotificationCompat.Builder builder, RemoteViews bigView, HeadsetInfo headsetInfo, String deviceName) {
        // The single-headset view takes its level from the right component, the same source the
        // simple text layout uses for non-TWS devices.
        BatteryUtil.remoteBatteryViewUpdate(bigView, R.id.ivBatteryHeadSet, headsetInfo.getRight());
        bigView.setTextViewText(R.id.tvBatteryTextHeadSet, headsetInfo.getRight().getBattery() + "%");
        bigView.setTextViewText(R.id.tvAliasName, (deviceName) + "\n" + this.mContext.getResources().getString(R.string.text_last_update) + TimeUtil.getCurrentTime());
        // Builds from the shared field rather than the builder argument; when called from
        // showBatteryLayout the two are the same object.
        Notification notification = this.notificationBuilder.build();
        ImageLoadUtil.loadRemoteImageUriNotification(bigView, R.id.ivHeadsetImg, headsetInfo.getDeviceType().getHeadsetImageItem().getDisplayImage(), ID, notification);
        return notification;
    }


}
