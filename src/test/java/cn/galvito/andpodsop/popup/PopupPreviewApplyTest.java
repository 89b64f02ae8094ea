/*
 * Robolectric tests for applying a style from its preview. setUp prepares an installed app and a
 * connected headset and registers an EventBus subscriber that collects PopupStyleChangeEvent
 * posts; tearDown removes it. preview builds the activity and supplies a surface, which is what
 * builds the preview. The tests then press "use" and check the stored headset JSON, the events
 * collected and the next screen.
 */
package cn.galvito.andpodsop.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.SurfaceTexture;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.activity.MemberActivity;
import cn.galvito.andpodsop.activity.PopupPreViewActivity;
import cn.galvito.andpodsop.db.entity.PopupStyle;
import cn.galvito.andpodsop.entity.HeadsetDataConfig;
import cn.galvito.andpodsop.entity.PopupEnum;
import cn.galvito.andpodsop.entity.ThemeEnum;
import cn.galvito.andpodsop.entity.event.PopupStyleChangeEvent;
import cn.galvito.andpodsop.util.DataGenerateUtil;
import cn.galvito.andpodsop.util.HeadsetUtil;
import cn.galvito.andpodsop.util.SPHelp;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Applying a style from its preview. */
@RunWith(RobolectricTestRunner.class)
public class PopupPreviewApplyTest {

    public static class Events {
        final List<PopupStyleChangeEvent> changes = new ArrayList<>();

        @Subscribe
        public void onChange(PopupStyleChangeEvent event) {
            changes.add(event);
        }
    }

    private final Events events = new Events();
    private HeadsetDataConfig headset;

    /**
     * A new Events instance is registered for each test and unregistered afterwards, so the
     * default bus does not carry subscribers over between tests.
     */
    @Before
    public void setUp() {
        PopupTests.installedApp();
        headset = PopupTests.connectedHeadset("00:11:22:33:44:88", "Buds");
        EventBus.getDefault().register(events);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(events);
    }

    @Test
    public void applyWritesStyleToSelectedHeadsetAndPostsChange() {
        PopupStyle style = DataGenerateUtil.initPopupStyle(ThemeEnum.LIGHT, headset);
        // A distinctive id, checked below in the stored config.
        style.setStyleId(42);
        PopupPreViewActivity activity = preview(style);

        activity.findViewById(R.id.llUse).performClick();

        // Read from the stored JSON rather than from memory, which proves the style was persisted.
        HeadsetDataConfig stored = HeadsetUtil.jsonToMap((String) SPHelp.getAppParam("headset-config-cache", ""))
                .get(headset.getHeadsetAddress());
        assertEquals(PopupEnum.CUSTOM, stored.getPopupEnum());
        assertEquals(42, stored.getPopupStyleId());
        // Exactly one change event is posted per apply.
        assertEquals(1, events.changes.size());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void nonMemberApplyingAnimationGoesToMemberScreen() {
        // An ANIMATION style, with no member account set up.
        PopupPreViewActivity activity = preview(new PopupStyle(PopupEnum.ANIMATION, "animated"));

        activity.findViewById(R.id.llUse).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MemberActivity.class.getName(), next.getComponent().getClassName());
        // The selected headset keeps its STATIC pop-up, no event is posted and the preview stays
        // open.
        assertEquals(PopupEnum.STATIC, HeadsetUtil.getsSelectHeadsetDataConfig().getPopupEnum());
        assertTrue(events.changes.isEmpty());
        assertFalse(activity.isFinishing());
    }

    private PopupPreViewActivity preview(PopupStyle style) {
        Intent intent = new Intent().putExtras(PopupPreViewActivity.buildBundle(headset, style));
        PopupPreViewActivity activity = Robolectric.buildActivity(PopupPreViewActivity.class, intent).setup().get();
        // the preview is built once the background TextureView has its surface
        activity.onSurfaceTextureAvailable(new SurfaceTexture(0), 1080, 600);
        return activity;
    }
}
