/*
 * Walks from the widget type gallery through the editor to the saved-widget list. A tap on the
 * classic circle 4x1 type starts WidgetEditActivity, and choosing the dark theme and saving writes
 * a style row. Saving then starts SaveWidgetListActivity with that style as an extra. Each
 * activity is built from the intent its predecessor started, and the test checks the hand-off, the
 * stored row, and that opening the list sends one pin request, for the 4x1 provider only.
 */
package cn.galvito.andpodsop.widgets;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.activity.SaveWidgetListActivity;
import cn.galvito.andpodsop.activity.WidgetEditActivity;
import cn.galvito.andpodsop.activity.WidgetSettingActivity2;
import cn.galvito.andpodsop.db.AppDatabaseFactory;
import cn.galvito.andpodsop.db.entity.AppWidgetStyle;
import cn.galvito.andpodsop.entity.AppWidgetTypeEnum;
import cn.galvito.andpodsop.entity.HeadsetDataConfig;
import cn.galvito.andpodsop.entity.HeadsetEnum;
import cn.galvito.andpodsop.entity.ThemeEnum;
import cn.galvito.andpodsop.service.widget.AppWidget4X1CommonProvider;
import cn.galvito.andpodsop.service.widget.MiddleAppWidgetCommonProvider;
import cn.galvito.andpodsop.service.widget.SmallAppWidgetCommonProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The type gallery, the editor, and the saved style handed to the saved-widget list. */
@RunWith(RobolectricTestRunner.class)
public class WidgetEditorTest {

    @Before
    public void setUp() throws Exception {
        WidgetTestSupport.freshProcessState();
        // Pin support is on, so the list's pin request places a widget the counts at the end can
        // see.
        shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication())).setRequestPinAppWidgetSupported(true);
    }

    /**
     * A row is bound only after the list scrolls to it and lays out, so waitUntil pumps the main
     * looper until its view holder exists and only then clicks the item view.
     */
    private static void tapRow(Activity activity, int recyclerId, int position) throws InterruptedException {
        RecyclerView list = activity.findViewById(recyclerId);
        list.scrollToPosition(position);
        WidgetTestSupport.waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void newStyleIsStoredAndOfferedForPinningOnItsOwnSize() throws Exception {
        // buildBundle packs the headset config into the extras the gallery reads.
        WidgetSettingActivity2 gallery = Robolectric.buildActivity(WidgetSettingActivity2.class, new Intent()
                .putExtras(WidgetSettingActivity2.buildBundle(new HeadsetDataConfig(HeadsetEnum.AIRPODSPRO)))).setup().get();
        // Uses the enum ordinal as the adapter position, so this relies on the gallery listing the
        // types in declaration order.
        tapRow(gallery, R.id.rvAppWidget, AppWidgetTypeEnum.WIDGET_CLASSIC_CIRCLE_4x1.ordinal());
        // getNextStartedActivity consumes the recorded intent, which is then replayed to build the
        // editor.
        Intent toEditor = shadowOf(gallery).getNextStartedActivity();
        assertEquals(WidgetEditActivity.class.getName(), toEditor.getComponent().getClassName());

        WidgetEditActivity editor = Robolectric.buildActivity(WidgetEditActivity.class, toEditor).setup().get();
        // The assert on the stored theme below checks that row 1 is the dark theme.
        tapRow(editor, R.id.rvTheme, 1); // DARK
        editor.findViewById(R.id.tvSave).performClick();
        // Saving finishes on background threads, so the next activity appears later; peek leaves
        // the intent in place for the get below.
        WidgetTestSupport.waitUntil(() -> shadowOf(editor).peekNextStartedActivity() != null);
        Intent toList = shadowOf(editor).getNextStartedActivity();
        assertEquals(SaveWidgetListActivity.class.getName(), toList.getComponent().getClassName());
        AppWidgetStyle saved = (AppWidgetStyle) toList.getSerializableExtra("appWidgetStyle");
        // Reads the row by the extra's id on a worker thread, so the checks are against what the
        // database holds.
        AppWidgetStyle row = WidgetTestSupport.io(() -> AppDatabaseFactory.getInstance().getAppWidgetStyleDao().queryById(saved.getStyleId()));
        assertEquals(AppWidgetTypeEnum.WIDGET_CLASSIC_CIRCLE_4x1, row.getWidgetType());
        assertEquals(ThemeEnum.DARK, row.getTheme());

        // the list opened with the new style asks the launcher once, for a 4x1 widget
        Robolectric.buildActivity(SaveWidgetListActivity.class, toList).setup();
        // Runs the list's queued main-thread work, including its pin request, before counting
        // widgets.
        shadowOf(Looper.getMainLooper()).idle();
        AppWidgetManager manager = AppWidgetManager.getInstance(editor);
        // One 4x1 widget and none for the 2x2 and 4x2 providers shows the pin request picked its
        // provider from the style's type.
        assertEquals(1, manager.getAppWidgetIds(new ComponentName(editor, AppWidget4X1CommonProvider.class)).length);
        assertEquals(0, manager.getAppWidgetIds(new ComponentName(editor, SmallAppWidgetCommonProvider.class)).length
                + manager.getAppWidgetIds(new ComponentName(editor, MiddleAppWidgetCommonProvider.class)).length);
    }
}
