/*
 * Places a 4x2 widget under Robolectric's AppWidgetManager shadow and stores a style row plus a
 * widget row bound to it. It then feeds AppWidgetHelper a headset battery snapshot and sends the
 * launcher's update broadcast to MiddleAppWidgetCommonProvider. The rendered views are read back
 * through the shadow's getViewFor. The phone's sticky battery broadcast fills the first slot. The
 * cached account's active flag decides the rest: inactive shows only the phone with the hint
 * visible, active adds the three headset percentages and hides the hint.
 */
package cn.galvito.andpodsop.widgets;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.BatteryManager;
import android.view.View;
import android.widget.TextView;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.db.AppDatabaseFactory;
import cn.galvito.andpodsop.db.entity.AppWidgetEntity;
import cn.galvito.andpodsop.db.entity.AppWidgetStyle;
import cn.galvito.andpodsop.entity.AppWidgetTypeEnum;
import cn.galvito.andpodsop.entity.HeadsetDataConfig;
import cn.galvito.andpodsop.entity.HeadsetEnum;
import cn.galvito.andpodsop.entity.HeadsetInfo;
import cn.galvito.andpodsop.entity.SingleItem;
import cn.galvito.andpodsop.entity.ThemeEnum;
import cn.galvito.andpodsop.service.AppWidgetHelper;
import cn.galvito.andpodsop.service.widget.MiddleAppWidgetCommonProvider;
import cn.galvito.andpodsop.util.Constant;
import cn.galvito.andpodsop.util.DataGenerateUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** A placed battery widget, refreshed by its provider as the launcher does. */
@RunWith(RobolectricTestRunner.class)
public class HomeWidgetTest {
    private Application app;
    /**
     * Shadow that creates widgets and inflates their current views for reading.
     */
    private ShadowAppWidgetManager widgets;

    @Before
    public void setUp() throws Exception {
        WidgetTestSupport.freshProcessState();
        app = RuntimeEnvironment.getApplication();
        widgets = shadowOf(AppWidgetManager.getInstance(app));
    }

    /**
     * Returns null when the current layout lacks the view, so a poll inside waitUntil keeps
     * waiting instead of throwing.
     */
    private String text(int widgetId, int viewId) {
        TextView view = widgets.getViewFor(widgetId).findViewById(viewId);
        return view == null ? null : view.getText().toString();
    }

    /**
     * Unlike text, this assumes the view exists in the current layout.
     */
    private int visibility(int widgetId, int viewId) {
        return widgets.getViewFor(widgetId).findViewById(viewId).getVisibility();
    }

    /** The launcher's update broadcast, delivered to the manifest's provider. */
    private void launcherUpdate(int widgetId) {
        // The explicit component delivers the broadcast only to this provider, and the id array
        // limits the update to the one widget.
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .setComponent(new ComponentName(app, MiddleAppWidgetCommonProvider.class))
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{widgetId}));
    }

    @Test
    public void providerUpdateShowsPhoneAndHeadsetBatteryToMembersOnly() throws Exception {
        // the phone's sticky battery state: 57 %, charging
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 57).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        // a classic 4x2 widget on the home screen, bound to a saved style
        int widgetId = widgets.createWidget(MiddleAppWidgetCommonProvider.class, R.layout.app_widget_common_4x2);
        // Default dark style for the classic circle 4x2 type; its id comes from the insert below.
        AppWidgetStyle style = DataGenerateUtil.initAppWidgetStyle(ThemeEnum.DARK, AppWidgetTypeEnum.WIDGET_CLASSIC_CIRCLE_4x2);
        // Both inserts run on a worker thread through io, and the returned style id is narrowed to
        // int to bind the widget id to that style.
        WidgetTestSupport.io(() -> {
            long styleId = AppDatabaseFactory.getInstance().getAppWidgetStyleDao().insert(style);
            return AppDatabaseFactory.getInstance().getAppWidgetEntityDao().insert(new AppWidgetEntity(widgetId, (int) styleId));
        });
        // what BackgroundService does: init on create, then a parsed TWS battery snapshot
        AppWidgetHelper.getInstance().initComponent(app);
        // A snapshot whose first item is null; the asserts below expect its 80 and 70 items in the
        // second and third text views.
        HeadsetInfo info = new HeadsetInfo(null, new SingleItem(80, false, true, false, true, 1L),
                new SingleItem(70, true, true, false, false, 1L), new HeadsetDataConfig(HeadsetEnum.AIRPODSPRO), 1L, false);
        // The case level is set after construction, and the fourth text view is expected to read
        // 40%.
        info.getCaseDevice().setBattery(40);
        // A static flag that freshProcessState resets to false before each test, so it must be set
        // here.
        Constant.isConnected = true;
        AppWidgetHelper.getInstance().updateWidget(info, "Pods");

        // With an inactive account, only the phone's 57% is rendered, the hint stays visible and
        // the second slot is empty.
        WidgetTestSupport.cacheAccount(false);
        launcherUpdate(widgetId);
        // Polls until the provider's render shows the phone level from the sticky broadcast, 57 of
        // scale 100.
        WidgetTestSupport.waitUntil(() -> "57%".equals(text(widgetId, R.id.tvBatteryText1)));
        assertEquals(View.VISIBLE, visibility(widgetId, R.id.tvHint));
        assertEquals("", text(widgetId, R.id.tvBatteryText2));

        // Waiting on the 80% slot ensures the reads below are of the new render, since 57% was
        // already shown by the first one.
        WidgetTestSupport.cacheAccount(true);
        launcherUpdate(widgetId);
        WidgetTestSupport.waitUntil(() -> "80%".equals(text(widgetId, R.id.tvBatteryText2)));
        assertEquals("57%", text(widgetId, R.id.tvBatteryText1));
        assertEquals("70%", text(widgetId, R.id.tvBatteryText3));
        assertEquals("40%", text(widgetId, R.id.tvBatteryText4));
        assertEquals(View.GONE, visibility(widgetId, R.id.tvHint));
    }
}
