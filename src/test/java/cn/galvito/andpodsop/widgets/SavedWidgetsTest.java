package cn.galvito.andpodsop.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.activity.SaveWidgetListActivity;
import cn.galvito.andpodsop.activity.fragment.AppWidgetFragment;
import cn.galvito.andpodsop.db.AppDatabaseFactory;
import cn.galvito.andpodsop.db.entity.AppWidgetEntity;
import cn.galvito.andpodsop.db.entity.AppWidgetStyle;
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

/** J9: the saved styles of one size, and "add to desktop" through the launcher's pin request. */
@RunWith(RobolectricTestRunner.class)
public class SavedWidgetsTest {
    private ShadowAppWidgetManager widgets;

    @Before
    public void setUp() throws Exception {
        WidgetTestSupport.freshProcessState();
        widgets = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
        widgets.setRequestPinAppWidgetSupported(true);
    }

    /** The page of one size in the activity's pager. */
    static AppWidgetFragment page(SaveWidgetListActivity activity, AppWidgetSizeEnum size) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof AppWidgetFragment
                    && fragment.getArguments().getSerializable("appWidgetSizeEnum") == size) {
                return (AppWidgetFragment) fragment;
            }
        }
        return null;
    }

    @Test
    public void pinningASavedStyleStoresTheNewWidget() throws Exception {
        AppWidgetStyle style = DataGenerateUtil.initAppWidgetStyle(ThemeEnum.LIGHT, AppWidgetTypeEnum.WIDGET_POPULAR_LIST_4X2);
        int styleId = WidgetTestSupport.io(() -> (int) AppDatabaseFactory.getInstance().getAppWidgetStyleDao().insert(style));

        SaveWidgetListActivity activity = Robolectric.buildActivity(SaveWidgetListActivity.class,
                new Intent().putExtra("appWidgetSizeEnum", AppWidgetSizeEnum.APP_WIDGET_SIZE_MIDDLE)).setup().get();
        WidgetTestSupport.waitUntil(() -> page(activity, AppWidgetSizeEnum.APP_WIDGET_SIZE_MIDDLE) != null
                && ((RecyclerView) page(activity, AppWidgetSizeEnum.APP_WIDGET_SIZE_MIDDLE).requireView()
                .findViewById(R.id.rvAppWidget)).getChildCount() == 1);
        View row = ((RecyclerView) page(activity, AppWidgetSizeEnum.APP_WIDGET_SIZE_MIDDLE).requireView()
                .findViewById(R.id.rvAppWidget)).getChildAt(0);
        assertEquals(style.getName(), ((android.widget.TextView) row.findViewById(R.id.tvName)).getText().toString());

        // the launcher places the widget and calls back with its id ("createAppWidget")
        row.findViewById(R.id.tvAddToDeskTop).performClick();
        int[] placed = AppWidgetManager.getInstance(activity).getAppWidgetIds(new ComponentName(activity, MiddleAppWidgetCommonProvider.class));
        assertEquals(1, placed.length);
        WidgetTestSupport.waitUntil(() -> entity(placed[0]) != null);
        assertEquals(styleId, entity(placed[0]).getStyleId());
    }

    private static AppWidgetEntity entity(int widgetId) {
        try {
            return WidgetTestSupport.io(() -> AppDatabaseFactory.getInstance().getAppWidgetEntityDao().queryById(widgetId));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
