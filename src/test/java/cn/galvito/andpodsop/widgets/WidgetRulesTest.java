/*
 * Checks four rules of the widget code under Robolectric. The deleted broadcast removes just that
 * widget's row, and a tap on an unstyled widget opens SaveWidgetListActivity in bind mode for that
 * widget id. A popular widget's tap target changes with the headset state AppWidgetHelper was
 * given, and CornerTransform's equality and disk cache key differ by theme and by type. Rows are
 * written and read on worker threads through WidgetTestSupport, and each check waits until the
 * app's Rx work has finished.
 */
package cn.galvito.andpodsop.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.activity.AddHeadsetActivity;
import cn.galvito.andpodsop.activity.SaveWidgetListActivity;
import cn.galvito.andpodsop.activity.SplashActivity;
import cn.galvito.andpodsop.activity.WebActivity;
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
import cn.galvito.andpodsop.service.widget.SmallAppWidgetCommonProvider;
import cn.galvito.andpodsop.util.Constant;
import cn.galvito.andpodsop.util.DataGenerateUtil;
import cn.galvito.andpodsop.widget.CornerTransform;

import java.security.MessageDigest;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** Rules the widget jobs rest on: the launcher's delete, where widget taps lead, the image cache key. */
@RunWith(RobolectricTestRunner.class)
public class WidgetRulesTest {
    private Application app;
    private ShadowAppWidgetManager widgets;

    @Before
    public void setUp() throws Exception {
        WidgetTestSupport.freshProcessState();
        app = RuntimeEnvironment.getApplication();
        widgets = shadowOf(AppWidgetManager.getInstance(app));
    }

    @Test
    public void deletingAWidgetRemovesOnlyItsRow() throws Exception {
        WidgetTestSupport.io(() -> {
            // Both rows use style id 4, so only the widget id tells them apart.
            AppDatabaseFactory.getInstance().getAppWidgetEntityDao().insert(new AppWidgetEntity(31, 4));
            return AppDatabaseFactory.getInstance().getAppWidgetEntityDao().insert(new AppWidgetEntity(32, 4));
        });
        // The deleted broadcast carries the single id 31 in EXTRA_APPWIDGET_ID and is addressed to
        // the 2x2 provider.
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
                .setComponent(new ComponentName(app, SmallAppWidgetCommonProvider.class))
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 31));
        WidgetTestSupport.waitUntil(() -> WidgetTestSupport.widgetRow(31) == null);
        // Row 32 must survive, since deletion goes by widget id and not by style.
        assertNotNull(WidgetTestSupport.widgetRow(32));
    }

    @Test
    public void anUnconfiguredWidgetIsBoundToTheStyleChosenFromItsTap() throws Exception {
        AppWidgetStyle style = DataGenerateUtil.initAppWidgetStyle(ThemeEnum.LIGHT, AppWidgetTypeEnum.WIDGET_CLASSIC_CIRCLE_2x2);
        int styleId = WidgetTestSupport.io(() -> (int) AppDatabaseFactory.getInstance().getAppWidgetStyleDao().insert(style));
        // two widgets placed one after the other, each updated by the launcher
        int first = widgets.createWidget(SmallAppWidgetCommonProvider.class, R.layout.app_widget_common_2x2);
        // Neither widget has a stored row, so both are unconfigured, and the second one checks
        // that the tap carries the first widget's id.
        widgets.createWidget(SmallAppWidgetCommonProvider.class, R.layout.app_widget_common_2x2);
        // The tap on the background starts an activity, which the application shadow records.
        widgets.getViewFor(first).findViewById(R.id.background).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SaveWidgetListActivity.class.getName(), started.getComponent().getClassName());
        // The id must be the tapped widget's, so the later bind goes to it and not to the second
        // widget.
        assertEquals(first, started.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));

        // the list opens in bind mode: a tap on the style binds this widget to it
        SaveWidgetListActivity list = Robolectric.buildActivity(SaveWidgetListActivity.class, started).setup().get();
        // The one stored style is the list's only row.
        WidgetTestSupport.waitUntil(() -> ((RecyclerView) list.findViewById(R.id.rvAppWidget)).getChildCount() == 1);
        ((RecyclerView) list.findViewById(R.id.rvAppWidget)).getChildAt(0).performClick();
        // The widget row is read only after the list activity has finished binding.
        WidgetTestSupport.waitUntil(list::isFinishing);
        assertEquals(styleId, WidgetTestSupport.widgetRow(first).getStyleId());
    }

    /** Popular widgets: no headset yet, a timed-out battery read and a parsed one each lead elsewhere. */
    @Test
    public void tapOnAPopularWidgetFollowsTheHeadsetState() throws Exception {
        // A 4x2 widget with a stored popular headset style, so its panels depend on the state
        // AppWidgetHelper is given.
        int widgetId = widgets.createWidget(MiddleAppWidgetCommonProvider.class, R.layout.app_widget_common_4x2);
        AppWidgetStyle style = DataGenerateUtil.initAppWidgetStyle(ThemeEnum.LIGHT, AppWidgetTypeEnum.WIDGET_POPULAR_HEADSET_4X2);
        // The style insert runs inside the same io callable, with its id narrowed to int for the
        // widget row.
        WidgetTestSupport.io(() -> AppDatabaseFactory.getInstance().getAppWidgetEntityDao().insert(
                new AppWidgetEntity(widgetId, (int) AppDatabaseFactory.getInstance().getAppWidgetStyleDao().insert(style))));
        AppWidgetHelper helper = AppWidgetHelper.getInstance();
        helper.initComponent(app);
        // A snapshot with three filled battery items, used for the last state.
        HeadsetInfo parsed = new HeadsetInfo(new SingleItem(90, false, false, false, true, 1L), new SingleItem(90, false, false, false, true, 1L),
                new SingleItem(80, false, false, false, false, 1L), new HeadsetDataConfig(HeadsetEnum.AIRPODSPRO), 1L, false);

        // A null snapshot with an empty name must show the empty panel, and a tap opens
        // AddHeadsetActivity.
        helper.updateWidget(null, "");
        assertEquals(AddHeadsetActivity.class.getName(), tapWhenShown(widgetId, R.id.llEmptyView, R.id.llInfoView));
        Constant.isConnected = true;
        // Connected, but with an info from the single-int constructor: the not-connected panel
        // must show, and a tap opens WebActivity.
        helper.updateWidget(new HeadsetInfo(2), "Pods");
        assertEquals(WebActivity.class.getName(), tapWhenShown(widgetId, R.id.llNoConnectedView, R.id.llEmptyView));
        // The parsed snapshot must show the battery panel, and a tap opens SplashActivity.
        helper.updateWidget(parsed, "Pods");
        assertEquals(SplashActivity.class.getName(), tapWhenShown(widgetId, R.id.llBatteryView, R.id.llNoConnectedView));
    }

    /** The rounded widget image differs by type and theme, so Glide must not share it across them. */
    @Test
    public void roundedWidgetImagesAreCachedPerTypeAndTheme() throws Exception {
        // Two transforms from equal inputs must be equal and hash alike, so a cached result can be
        // found again for the same style.
        CornerTransform dark = corners(ThemeEnum.DARK, AppWidgetTypeEnum.WIDGET_POPULAR_HEADSET_4X2);
        assertEquals(dark, corners(ThemeEnum.DARK, AppWidgetTypeEnum.WIDGET_POPULAR_HEADSET_4X2));
        assertEquals(dark.hashCode(), corners(ThemeEnum.DARK, AppWidgetTypeEnum.WIDGET_POPULAR_HEADSET_4X2).hashCode());
        // Changing only the theme, then only the type, must change both equality and the disk
        // cache key.
        for (CornerTransform other : new CornerTransform[]{corners(ThemeEnum.LIGHT, AppWidgetTypeEnum.WIDGET_POPULAR_HEADSET_4X2),
                corners(ThemeEnum.DARK, AppWidgetTypeEnum.WIDGET_POPULAR_LIST_4X2)}) {
            assertNotEquals(dark, other);
            assertNotEquals(diskKey(dark), diskKey(other));
        }
    }

    private CornerTransform corners(ThemeEnum theme, AppWidgetTypeEnum type) {
        // Every transform uses the same corner ratio 38/440 (about 0.086), so only theme and type
        // vary.
        return new CornerTransform(app, 38F / 440F, DataGenerateUtil.initAppWidgetStyle(theme, type));
    }

    /**
     * Feeds the transform's key into a fresh SHA-256 digest and prints the hash bytes, giving one
     * comparable string per transform.
     */
    private static String diskKey(CornerTransform transform) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        transform.updateDiskCacheKey(digest);
        return Arrays.toString(digest.digest());
    }

    /** Once the app's work is done and the widget shows one panel and hides another, taps it. */
    private String tapWhenShown(int widgetId, int shownId, int goneId) throws InterruptedException {
        // Each call passes the previous state's panel as goneId, so the wait cannot pass on the
        // old render while the app is still working.
        WidgetTestSupport.waitUntil(() -> {
            View widget = widgets.getViewFor(widgetId);
            return widget.findViewById(shownId) != null && widget.findViewById(shownId).getVisibility() == View.VISIBLE
                    && widget.findViewById(goneId).getVisibility() == View.GONE;
        });
        // Taps the background image and returns the class of the activity the shadow recorded as
        // started.
        widgets.getViewFor(widgetId).findViewById(R.id.ivWidgetBG).performClick();
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }
}
