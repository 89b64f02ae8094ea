/*
 * Tests that get the database from AppDatabaseFactory.getInstance and round-trip a popup style,
 * widget rows and a widget style through their DAOs. Every DAO call runs on a background thread
 * through io().
 */
package cn.galvito.andpodsop.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import cn.galvito.andpodsop.db.entity.AppWidgetEntity;
import cn.galvito.andpodsop.db.entity.AppWidgetStyle;
import cn.galvito.andpodsop.db.entity.PopupStyle;
import cn.galvito.andpodsop.entity.PopupEnum;
import cn.galvito.andpodsop.entity.ThemeEnum;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's database, opened through AppDatabaseFactory as the app opens it. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    /** Room refuses the main thread; the app queries on an io thread too. */
    private static <T> T io(Callable<T> work) throws Exception {
        // Runs the work on a new single-thread executor and blocks on get(). A failure inside,
        // including a failed assertion, comes back as an ExecutionException, so the test still
        // fails.
        return Executors.newSingleThreadExecutor().submit(work).get();
    }

    @Test
    public void popupStyleAndWidgetRowRoundTrip() throws Exception {
        io(() -> {
            roundTrip();
            return null;
        });
    }

    private void roundTrip() {
        AppDatabase db = AppDatabaseFactory.getInstance();
        PopupStyle style = new PopupStyle(PopupEnum.CUSTOM, "mine");
        // Style id 0 is set before inserting. insert returns the new row id, which is narrowed to
        // int for queryById.
        style.setStyleId(0);
        style.setTheme(ThemeEnum.DARK);
        int styleId = (int) db.getPopupStyleDao().insert(style);

        PopupStyle read = db.getPopupStyleDao().queryById(styleId);
        assertEquals("mine", read.getName());
        assertEquals(PopupEnum.CUSTOM, read.getPopupEnum());
        assertEquals(ThemeEnum.DARK, read.getTheme());

        // Two widget rows, 41 and 42, both point at style 7.
        db.getAppWidgetEntityDao().insert(new AppWidgetEntity(41, 7));
        db.getAppWidgetEntityDao().insert(new AppWidgetEntity(42, 7));
        assertEquals(7, db.getAppWidgetEntityDao().queryById(42).getStyleId());
        // the launcher's clean-up keeps the rows of widgets that still exist
        assertEquals(1, db.getAppWidgetEntityDao().deleteAppWidgetByIdNoIn(41));
        assertNull(db.getAppWidgetEntityDao().queryById(42));
    }

    @Test
    public void nullThemeIsStoredAndReadBack() throws Exception {
        AppWidgetStyle read = io(() -> {
            // A default-constructed AppWidgetStyle is inserted and read back by its new id; its
            // theme must still be null.
            long id = AppDatabaseFactory.getInstance().getAppWidgetStyleDao().insert(new AppWidgetStyle());
            return AppDatabaseFactory.getInstance().getAppWidgetStyleDao().queryById(id);
        });
        assertNull(read.getTheme());
    }
}
