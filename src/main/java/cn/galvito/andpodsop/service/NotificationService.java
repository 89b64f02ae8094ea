/*
 * Reads selected notifications aloud and starts or stops headset key handling as Bluetooth
 * connects and disconnects. For each posted notification, onNotificationPosted checks the cached
 * TTS switch, then looks for an enabled entry in the TTS config map whose key equals the posting
 * package and whose default item's flag equals the notification's flags; the first match is spoken
 * through handleNotification. connectState is the @Subscribe handler for BluetoothStateEvent; it
 * reads the last connected headset's control settings and starts KeyEventManager only when
 * interception is needed. The EventBus.getDefault() calls in onCreate and onDestroy bracket the service's
 * lifetime. onStartCommand also creates and starts the manager if none exists yet.
 */
package cn.galvito.andpodsop.service;

import android.app.Notification;
import android.content.Intent;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import cn.galvito.andpodsop.entity.HeadsetDataConfig;
import cn.galvito.andpodsop.entity.HeadsetEnum;
import cn.galvito.andpodsop.entity.NotificationTTSItem;
import cn.galvito.andpodsop.entity.ProtocolEnum;
import cn.galvito.andpodsop.entity.TTSConfig;
import cn.galvito.andpodsop.entity.TTSSwitchEnum;
import cn.galvito.andpodsop.entity.TapControlEnum;
import cn.galvito.andpodsop.entity.event.BluetoothStateEvent;
import cn.galvito.andpodsop.media.event.KeyEventManager;
import cn.galvito.andpodsop.util.AppUtil;
import cn.galvito.andpodsop.util.DataGenerateUtil;
import cn.galvito.andpodsop.util.HeadsetUtil;
import cn.galvito.andpodsop.util.LogUtil;
import cn.galvito.andpodsop.util.SettingUtil;
import cn.galvito.andpodsop.util.SystemUtil;
import cn.galvito.andpodsop.util.TTSSpeaker;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.Arrays;
import java.util.Map;

public class NotificationService extends NotificationListenerService {
    /**
     * Builds the spoken text as app name, a space, the title and the item's replace string, then
     * the content. The content is cut to begin at the first occurrence of the item's origin string
     * when that occurs past index 0. Example: content "New Msg here" with origin "Msg" gives
     * indexOf 4, so "Msg here" is appended.
     */
    private void handleNotification(StatusBarNotification msg, Map.Entry<String, Boolean> entry, NotificationTTSItem item) {
        LogUtil.d("handleNotification");
        CharSequence titleSeq = msg.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE);
        CharSequence contentSeq = msg.getNotification().extras.getCharSequence(Notification.EXTRA_TEXT);
        String title = titleSeq == null ? null : titleSeq.toString();
        String content = contentSeq == null ? null : contentSeq.toString();
        // Notifications with no text are never spoken.
        if (content == null) {
            return;
        }
        int origin = content.indexOf(item.getOriginStr());
        String head = item.getAppName() + " " + title + item.getReplaceStr();
        // A result of -1 (not found) or 0 appends the whole content, and at 0 the two give the
        // same string anyway.
        if (origin > 0) {
            head += content.substring(origin);
        } else {
            head += content;
        }
        TTSSpeaker.getInstance().speak(head);
    }

    @Subscribe
    public void connectState(BluetoothStateEvent event) {
        // All nine control settings are read before the connect check because the interception
        // test below uses them.
        HeadsetDataConfig currentHeadsetDataConfig = HeadsetUtil.getLastConnectHeadset();
        TapControlEnum doubleTap = currentHeadsetDataConfig.getDoubleTap();
        TapControlEnum fourTap = currentHeadsetDataConfig.getFourTap();
        HeadsetEnum headset = currentHeadsetDataConfig.getHeadsetEnum();
        TapControlEnum pressControlOnce = currentHeadsetDataConfig.getPressControlOnce();
        TapControlEnum pressControlSecond = currentHeadsetDataConfig.getPressControlSecond();
        TapControlEnum pressControlThird = currentHeadsetDataConfig.getPressControlThird();
        TapControlEnum pressControlPlayPause = currentHeadsetDataConfig.getPressControlPlayPause();
        TapControlEnum pressControlNext = currentHeadsetDataConfig.getPressControlNext();
        TapControlEnum pressControlPre = currentHeadsetDataConfig.getPressControlPre();

        // Interception is needed if any of three cases holds. A tap-control headset needs
        // notifications enabled and a non-default double or four tap. A press-control headset
        // needs any non-default once, second or third press. A default-control headset needs a
        // non-default play/pause, next or previous press.
        if (event.isConnected()) {
            // Key interception is needed when any supported control is customized, or play/pause is shielded on HQB
            if (!((SettingUtil.notificationsEnabled(this) && Arrays.asList(HeadsetEnum.tapControlEnum).contains(headset)
                    && (doubleTap != TapControlEnum.DEFAULT || fourTap != TapControlEnum.DEFAULT)) ||
                    (Arrays.asList(HeadsetEnum.pressControlEnum).contains(headset) && (pressControlOnce != TapControlEnum.DEFAULT
                            || pressControlSecond != TapControlEnum.DEFAULT || pressControlThird != TapControlEnum.DEFAULT)) ||
                    ((Arrays.asList(HeadsetEnum.defaultControlEnum).contains(headset) && (pressControlPlayPause != TapControlEnum.DEFAULT
                            || pressControlNext != TapControlEnum.DEFAULT || pressControlPre != TapControlEnum.DEFAULT)) ))) {

                // HQB play/pause shielding is the only other reason to start. Without it the
                // method returns on connect without touching the manager, so one already running
                // keeps running.
                if (!(currentHeadsetDataConfig.getHeadsetEnum().getProtocolEnum() == ProtocolEnum.HQB
                        && currentHeadsetDataConfig.isShiedPlayPause())) {
                    return;
                }
            }

            // The manager is created lazily with this service as context, and start is called on
            // every connect that qualifies.
            if (KeyEventManager.getInstance() == null) {
                KeyEventManager.init(this);
            }
            KeyEventManager.getInstance().start();
        } else {
            // A disconnect only stops an existing manager; it stays in place, so the next connect
            // reuses it.
            if (KeyEventManager.getInstance() != null) {
                KeyEventManager.getInstance().stop();
            }

        }
    }


    @Override
    public void onCreate() {
        super.onCreate();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onListenerConnected() {
        super.onListenerConnected();
    }

    @Override
    public void onListenerDisconnected() {
        super.onListenerDisconnected();
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        super.onNotificationPosted(sbn);
        // OPEN always speaks, and LOCK_ONLY speaks only while the screen is off; any other switch
        // value returns at once.
        TTSConfig ttsConfig = SystemUtil.getCacheConfig().getTtsConfig();
        TTSSwitchEnum ttsSwitch = ttsConfig.getTtsSwitchEnum();
        if (!(ttsSwitch == TTSSwitchEnum.OPEN || (ttsSwitch == TTSSwitchEnum.LOCK_ONLY && !AppUtil.isScreenOn()))) {
            return;
        }
        Map<String, NotificationTTSItem> defaultConfig = DataGenerateUtil.getTTSConfigDefault();
        Map<String, Boolean> ttsConfigMap = ttsConfig.getTtsConfigMap();
        // A null or empty map means no app is selected, so nothing is spoken.
        if (ttsConfigMap == null || ttsConfigMap.size() <= 0) {
            return;
        }
        for (Map.Entry<String, Boolean> entry : ttsConfigMap.entrySet()) {
            // The flag test is full int equality, not a bit test. The default map must hold an
            // item for any enabled key that matches the posting package, since that item is used
            // directly. The break means each notification is spoken at most once.
            if (entry.getValue() && entry.getKey().equals(sbn.getPackageName()) && sbn.getNotification().flags == defaultConfig.get(entry.getKey()).getFlag()) {
                handleNotification(sbn, entry, defaultConfig.get(entry.getKey()));
                break;
            }
        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Unlike connectState, this starts the manager regardless of headset settings, but only
        // when no instance exists yet.
        if (KeyEventManager.getInstance() == null) {
            KeyEventManager.init(this);
            KeyEventManager.getInstance().start();
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
