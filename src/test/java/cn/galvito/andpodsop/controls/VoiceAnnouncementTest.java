/*
 * Tests for reading notifications aloud: the TTSSettingActivity screen (the switch, the per-app
 * rows, the connect-text popup and the low-battery toggle) and NotificationService's handling of
 * posted notifications. setUp resets state and sets Constant.isConnected to true, so a headset
 * counts as connected unless a test clears it. spoken() is the core helper: it resets speech,
 * posts one notification to the listener, fires the engine's init callback by hand, runs the main
 * looper for one second and returns the last spoken text. Configuration is written through
 * SystemUtil.cacheConfig before anything is posted.
 */
package cn.galvito.andpodsop.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.os.PowerManager;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.activity.MemberActivity;
import cn.galvito.andpodsop.activity.TTSSettingActivity;
import cn.galvito.andpodsop.entity.NotificationTTSItem;
import cn.galvito.andpodsop.entity.SystemConfig;
import cn.galvito.andpodsop.entity.TTSConfig;
import cn.galvito.andpodsop.entity.TTSSwitchEnum;
import cn.galvito.andpodsop.service.NotificationService;
import cn.galvito.andpodsop.util.Constant;
import cn.galvito.andpodsop.util.DataGenerateUtil;
import cn.galvito.andpodsop.util.SystemUtil;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;

/** Notifications of chosen apps read aloud. */
@RunWith(RobolectricTestRunner.class)
public class VoiceAnnouncementTest {
    /**
     * Controls.pick finds a switch value by its position in this list.
     */
    private static final List<TTSSwitchEnum> SWITCH = Arrays.asList(TTSSwitchEnum.values());

    @After
    public void tearDown() {
        Controls.cleanUp();
    }

    @Before
    public void setUp() throws Exception {
        Controls.freshState();
        // Marks a headset as connected; the last assertion of the second test relies on clearing
        // this flag.
        Constant.isConnected = true;
    }

    private static TTSSettingActivity open() {
        return Controls.open(TTSSettingActivity.class, new Intent(Controls.app(), TTSSettingActivity.class));
    }

    /**
     * Opens the switch chooser and picks the given value by its list position.
     */
    private static void chooseSwitch(TTSSettingActivity activity, TTSSwitchEnum value) {
        activity.findViewById(R.id.rlTTSSwitch).performClick();
        Controls.pick(SWITCH, value);
    }

    /** The list shows the default items in their map order. */
    private static int row(String pkg) {
        // Finds the row index of a package among the default items. An AssertionError carrying the
        // package name is thrown if the package is not there.
        List<NotificationTTSItem> rows = new ArrayList<>(DataGenerateUtil.getTTSConfigDefault().values());
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).getPackageName().equals(pkg)) {
                return i;
            }
        }
        throw new AssertionError(pkg);
    }

    /** As the messaging app posts it: title, text and its usual flags (17 for both apps). */
    private static StatusBarNotification message(String pkg, String title, String text, int flags) {
        // Builds a notification with the title and text in its extras and the given flags. It is
        // posted as package pkg with id 1, uid 10001, the current user and post time 0.
        Notification notification = new Notification();
        notification.extras.putString(Notification.EXTRA_TITLE, title);
        notification.extras.putString(Notification.EXTRA_TEXT, text);
        notification.flags = flags;
        return new StatusBarNotification(pkg, pkg, 1, null, 10001, 0, notification, Process.myUserHandle(), null, 0L);
    }

    /**
     * What the service says about a posted notification, or null. The first words start the
     * speech engine; TTSSpeaker says them again once the engine reports ready.
     */
    private static String spoken(StatusBarNotification sbn) throws Exception {
        // Resetting speech first means the last TextToSpeech instance can only come from this
        // post. No instance means the service chose to say nothing, so null is returned.
        Controls.resetSpeech();
        Controls.listener().onNotificationPosted(sbn);
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        if (tts == null) {
            return null;
        }
        // Init is fired by hand and the looper run for one second so the repeat queued by
        // TTSSpeaker can execute. The instance is then fetched again rather than reusing tts.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText();
    }

    @Test
    public void weChatMessageIsSpokenWhenEnabled() throws Exception {
        // Membership and listener access let the switch open. Clicking the WeChat row enables that
        // app, and the expected text is the app label, the title, 说, then the text.
        Controls.loginMember();
        Controls.grantListenerAccess();
        TTSSettingActivity activity = open();
        chooseSwitch(activity, TTSSwitchEnum.OPEN);
        Controls.row(activity.findViewById(R.id.rvTTSConfig), row("com.tencent.mm")).performClick();

        assertEquals("微信 Alice说see you at 8", spoken(message("com.tencent.mm", "Alice", "see you at 8", 17)));
    }

    @Test
    public void onlyEnabledAppsUsualMessagesAreSpokenWhileAllowed() throws Exception {
        // Sets the config directly, with WeChat enabled and QQ disabled, skipping the settings
        // screen.
        SystemConfig config = SystemUtil.getCacheConfig();
        TTSConfig tts = config.getTtsConfig();
        tts.setTtsSwitchEnum(TTSSwitchEnum.OPEN);
        tts.getTtsConfigMap().put("com.tencent.mm", true);
        tts.getTtsConfigMap().put("com.tencent.mobileqq", false);
        SystemUtil.cacheConfig(config);

        // QQ is disabled in the map, so its message yields no speech.
        assertNull(spoken(message("com.tencent.mobileqq", "Bob", "hi", 17)));
        // Other flags (here an ongoing notification) are not a chat message.
        assertNull(spoken(message("com.tencent.mm", "Alice", "hi", 17 | Notification.FLAG_ONGOING_EVENT)));
        // The item's origin string starts the read text when found past the start.
        assertEquals("微信 Alice说: hi", spoken(message("com.tencent.mm", "Alice", "[2]Alice: hi", 17)));

        // The switch is changed on the same TTSConfig object without calling cacheConfig again,
        // and the next assertions expect the service to follow it. While the screen is interactive
        // LOCK_ONLY speaks nothing; once it is not interactive the message is read.
        tts.setTtsSwitchEnum(TTSSwitchEnum.LOCK_ONLY);
        assertNull(spoken(message("com.tencent.mm", "Alice", "hi", 17)));
        PowerManager power = Controls.app().getSystemService(PowerManager.class);
        shadowOf(power).setIsInteractive(false);
        assertEquals("微信 Alice说hi", spoken(message("com.tencent.mm", "Alice", "hi", 17)));

        // Nothing is spoken with no headset connected.
        Constant.isConnected = false;
        assertNull(spoken(message("com.tencent.mm", "Alice", "hi", 17)));
    }

    /** Both of two messages that arrive while the speech engine is still starting are spoken. */
    @Test
    public void twoMessagesBeforeTheEngineIsReadyAreBothSpoken() throws Exception {
        // Both posts happen before init fires, so both must be held and spoken in posting order
        // once the engine is ready.
        SystemConfig config = SystemUtil.getCacheConfig();
        config.getTtsConfig().setTtsSwitchEnum(TTSSwitchEnum.OPEN);
        config.getTtsConfig().getTtsConfigMap().put("com.tencent.mm", true);
        SystemUtil.cacheConfig(config);
        Controls.resetSpeech();
        NotificationService listener = Controls.listener();
        listener.onNotificationPosted(message("com.tencent.mm", "Alice", "hi", 17));
        listener.onNotificationPosted(message("com.tencent.mm", "Bob", "see you", 17));
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertEquals(Arrays.asList("微信 Alice说hi", "微信 Bob说see you"),
                shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList());
    }

    /** The connect text is typed into the popup's field; it is stored and shown on the row. */
    @Test
    public void typedConnectTextIsStoredAndShown() {
        TTSSettingActivity activity = open();
        activity.findViewById(R.id.rlDisplayContent).performClick();
        // The popup is the latest PopupWindow shown by the application. Its whole tvContent text
        // is replaced before submitting.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        EditText input = popup.findViewById(R.id.tvContent);
        input.getText().replace(0, input.length(), "耳机已连接");
        popup.findViewById(R.id.tvSubmit).performClick();

        assertEquals("耳机已连接", SystemUtil.getCacheConfig().getTtsConfig().getConnectTTSText());
        assertEquals("耳机已连接", ((TextView) activity.findViewById(R.id.tvDisplayContent)).getText().toString());
    }

    @Test
    public void theSwitchIsForMembers() {
        // No login here: clicking the switch starts MemberActivity, and the stored switch stays
        // CLOSE.
        Controls.grantListenerAccess();
        TTSSettingActivity activity = open();
        activity.findViewById(R.id.rlTTSSwitch).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MemberActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(TTSSwitchEnum.CLOSE, SystemUtil.getCacheConfig().getTtsConfig().getTtsSwitchEnum());
    }

    @Test
    public void reopeningTheSwitchShowsTheStoredToggles() {
        // Turning the switch off deselects the low-battery row. Turning it on again must restore
        // the selected state from the stored true value.
        Controls.loginMember();
        Controls.grantListenerAccess();
        TTSSettingActivity activity = open();
        chooseSwitch(activity, TTSSwitchEnum.OPEN);
        activity.findViewById(R.id.rlLowBatteryDisplay).performClick();
        assertTrue(SystemUtil.getCacheConfig().getTtsConfig().isLowBatteryTTS());

        chooseSwitch(activity, TTSSwitchEnum.CLOSE);
        assertTrue(!activity.findViewById(R.id.rlLowBatteryDisplay).isSelected());
        chooseSwitch(activity, TTSSwitchEnum.OPEN);
        assertTrue(activity.findViewById(R.id.rlLowBatteryDisplay).isSelected());
    }
}
