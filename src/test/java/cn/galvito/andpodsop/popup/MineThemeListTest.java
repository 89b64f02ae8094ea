/*
 * Robolectric tests for the "my pop-ups" list. Each test inserts styles into Room on an io thread,
 * builds the activity and polls until the stored-style list fills. The first checks that a
 * built-in STATIC style and a named custom one appear. The second checks paging: twenty rows, then
 * up to twenty more after a load-more call. items drains the main looper before reading an
 * adapter's data.
 */
package cn.galvito.andpodsop.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.activity.MineThemeListActivity;
import cn.galvito.andpodsop.db.AppDatabaseFactory;
import cn.galvito.andpodsop.db.entity.PopupStyle;
import cn.galvito.andpodsop.entity.HeadsetDataConfig;
import cn.galvito.andpodsop.entity.PopupEnum;
import cn.galvito.andpodsop.entity.ThemeEnum;
import cn.galvito.andpodsop.entity.ThemeItemEntity;
import cn.galvito.andpodsop.util.DataGenerateUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** My pop-ups list the built-in styles and the custom ones stored in Room. */
@RunWith(RobolectricTestRunner.class)
public class MineThemeListTest {

    @Test
    public void listsBuiltInAndStoredCustomStyle() throws Exception {
        PopupTests.installedApp();
        HeadsetDataConfig headset = PopupTests.connectedHeadset("00:11:22:33:44:77", "Buds");
        PopupStyle custom = DataGenerateUtil.initPopupStyle(ThemeEnum.DARK, headset);
        custom.setName("Sunset");
        // Room rejects main-thread access, so the insert goes through PopupTests.io.
        PopupTests.io(() -> AppDatabaseFactory.getInstance().getPopupStyleDao().insert(custom));

        // The stored styles load asynchronously, so the test waits until rv_theme has data.
        MineThemeListActivity activity = PopupTests.waitFor(
                Robolectric.buildActivity(MineThemeListActivity.class).setup().get(),
                a -> !items(a, R.id.rv_theme).isEmpty());

        assertTrue(items(activity, R.id.rv_headset_theme).stream()
                .anyMatch(item -> item.popupStyle.getPopupEnum() == PopupEnum.STATIC));
        assertTrue(items(activity, R.id.rv_theme).stream()
                .anyMatch(item -> item.isUserTheme() && "Sunset".equals(item.popupStyle.getName())));
    }

    /** Stored styles are shown 20 at a time; pulling up adds the next 20. */
    @Test
    public void storedStylesArePagedByTwenty() throws Exception {
        PopupTests.installedApp();
        HeadsetDataConfig headset = PopupTests.connectedHeadset("00:11:22:33:44:78", "Buds");
        // Counts the rows of both DAOs after the inserts, so the bound below holds whatever the
        // database already held.
        int stored = PopupTests.io(() -> {
            for (int i = 0; i < 25; i++) {
                AppDatabaseFactory.getInstance().getPopupStyleDao().insert(DataGenerateUtil.initPopupStyle(ThemeEnum.DARK, headset));
            }
            return AppDatabaseFactory.getInstance().getPopupStyleDao().queryAll().size()
                    + AppDatabaseFactory.getInstance().getPopupThemeDao().queryAll().size();
        });

        MineThemeListActivity activity = PopupTests.waitFor(
                Robolectric.buildActivity(MineThemeListActivity.class).setup().get(),
                a -> !items(a, R.id.rv_theme).isEmpty());
        // The first page holds 20 of the at least 25 stored rows.
        assertEquals(20, items(activity, R.id.rv_theme).size());

        // Calls the load-more handler directly, as a pull-up on the srl view would.
        activity.onLoadMore(activity.findViewById(R.id.srl));
        // The second page adds up to 20 more: with 25 stored, min(40, 25) gives 25 rows.
        assertEquals(Math.min(40, stored), items(activity, R.id.rv_theme).size());
    }

    @SuppressWarnings("unchecked")
    private static List<ThemeItemEntity> items(MineThemeListActivity activity, int list) {
        // Drains pending main-thread work first, so adapter updates posted by the load have
        // landed.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView view = activity.findViewById(list);
        return ((BaseQuickAdapter<ThemeItemEntity, ?>) view.getAdapter()).getData();
    }
}
