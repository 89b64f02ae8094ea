/*
 * Opens SaveWidgetListActivity on its 4x2 page with one stored popular-list style and drives its
 * add-to-desktop button against Robolectric's AppWidgetManager shadow. When the shadow supports
 * pin requests, the click places a 4x2 widget and the app stores a widget row bound to the style's
 * id. When it does not, the button shows the saving text until eight seconds of main-looper time
 * pass, then resets, and a HintDialog is shown. Both tests reach the list through openMiddleStyles
 * and list.
 */
package cn.galvito.andpodsop.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.activity.SaveWidgetListActivity;
import cn.galvito.andpodsop.activity.fragment.AppWidgetFragment;
import cn.galvito.andpodsop.db.AppDatabaseFactory;
import cn.galvito.andpodsop.db.entity.AppWidgetStyle;
import cn.galvito.andpodsop.dialog.HintDialog;
import cn.galvito.andpodsop.entity.AppWidgetSizeEnum;
import cn.galvito.andpodsop.entity.AppWidgetTypeEnum;
import cn.galvito.andpodsop.entity.ThemeEnum;
import cn.galvito.andpodsop.service.widget.MiddleAppWidgetCommonProvider;
import cn.galvito.andpodsop.util.DataGenerateUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The saved styles of one size, and "add to desktop" through the launcher's pin request. */
@RunWith(RobolectricTestRunner.class)
public class SavedWidgetsTest {
    /**
     * Shadow of the app's widget manager; setUp turns pin support on and the guide test turns it
     * off.
     */
    private ShadowAppWidgetManager widgets;
    /**
     * Built but not stored in setUp; each test inserts it, so its id comes from that test's fresh
     * database.
     */
    private AppWidgetStyle style;

    @Before
    public void setUp() throws Exception {
        WidgetTestSupport.freshProcessState();
        widgets = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
        // The pinning test relies on the shadow placing a widget when the app asks to pin one.
        widgets.setRequestPinAppWidgetSupported(true);
        style = DataGenerateUtil.initAppWidgetStyle(ThemeEnum.LIGHT, AppWidgetTypeEnum.WIDGET_POPULAR_LIST_4X2);
    }

    /** The list on the page of one size in the activity's pager, once that page exists. */
    private static RecyclerView list(SaveWidgetListActivity activity, AppWidgetSizeEnum size) {
        // Pager pages are fragments that may not exist or have no view yet, so this returns null
        // until the page whose size argument matches has a view.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // The == comparison works because enum constants keep their identity, even when read
            // back from a serialized argument.
            if (fragment instanceof AppWidgetFragment && fragment.getView() != null
                    && fragment.requireArguments().getSerializable("appWidgetSizeEnum") == size) {
                return fragment.requireView().findViewById(R.id.rvAppWidget);
            }
        }
        return null;
    }

    /** The list opened on its 4x2 page, once the stored style is shown. */
    private static SaveWidgetListActivity openMiddleStyles() throws InterruptedException {
        // setup runs create, start and resume, and the size extra picks the page the pager opens
        // on.
        SaveWidgetListActivity activity = Robolectric.buildActivity(SaveWidgetListActivity.class,
                new Intent().putExtra("appWidgetSizeEnum", AppWidgetSizeEnum.APP_WIDGET_SIZE_MIDDLE)).setup().get();
        // The null check runs first so getChildCount is never called on a missing list; exactly
        // one row matches the single style each test inserts.
        WidgetTestSupport.waitUntil(() -> list(activity, AppWidgetSizeEnum.APP_WIDGET_SIZE_MIDDLE) != null
                && list(activity, AppWidgetSizeEnum.APP_WIDGET_SIZE_MIDDLE).getChildCount() == 1);
        return activity;
    }

    @Test
    public void pinningASavedStyleStoresTheNewWidget() throws Exception {
        // The id Room returns is narrowed to int to compare with getStyleId.
        int styleId = WidgetTestSupport.io(() -> (int) AppDatabaseFactory.getInstance().getAppWidgetStyleDao().insert(style));
        SaveWidgetListActivity activity = openMiddleStyles();
        View row = list(activity, AppWidgetSizeEnum.APP_WIDGET_SIZE_MIDDLE).getChildAt(0);
        assertEquals(style.getName(), ((TextView) row.findViewById(R.id.tvName)).getText().toString());

        // the launcher places the widget and calls back with its id ("createAppWidget")
        row.findViewById(R.id.tvAddToDeskTop).performClick();
        // Exactly one widget for the 4x2 provider means exactly one pin request was answered.
        int[] placed = AppWidgetManager.getInstance(activity).getAppWidgetIds(new ComponentName(activity, MiddleAppWidgetCommonProvider.class));
        assertEquals(1, placed.length);
        // The widget row is written asynchronously after the callback, so the test polls until it
        // exists.
        WidgetTestSupport.waitUntil(() -> WidgetTestSupport.widgetRow(placed[0]) != null);
        assertEquals(styleId, WidgetTestSupport.widgetRow(placed[0]).getStyleId());
    }

    /** A launcher without pin support never calls back: after 8 s the guide shows and the button resets. */
    @Test
    public void unansweredPinRequestShowsTheGuide() throws Exception {
        // Overrides setUp, so the shadow places no widget and no callback ever arrives.
        widgets.setRequestPinAppWidgetSupported(false);
        WidgetTestSupport.io(() -> AppDatabaseFactory.getInstance().getAppWidgetStyleDao().insert(style));
        SaveWidgetListActivity activity = openMiddleStyles();
        TextView add = list(activity, AppWidgetSizeEnum.APP_WIDGET_SIZE_MIDDLE).getChildAt(0).findViewById(R.id.tvAddToDeskTop);
        add.performClick();
        // The button shows the saving text right after the click and keeps it while no callback
        // comes.
        assertEquals(activity.getString(R.string.saving), add.getText().toString());
        // Advances main-looper time by 8 s, so the pending timeout runs without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertEquals(activity.getString(R.string.add_to_desktop), add.getText().toString());
        // The guide must be the latest dialog created and must still be showing.
        assertTrue(ShadowDialog.getLatestDialog() instanceof HintDialog && ShadowDialog.getLatestDialog().isShowing());
    }
}
