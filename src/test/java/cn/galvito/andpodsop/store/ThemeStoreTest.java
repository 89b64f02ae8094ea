/*
 * Drives the theme store screens under Robolectric as a person would: each test logs in through
 * Store, starts a screen, taps views, follows the started intent with Store.next and waits on
 * StandIn.idleUntil until the view tree or the database reaches the expected state. setUp caches
 * and selects a headset at Store.ADDRESS, and tearDown destroys the started screens and deletes
 * the theme rows and style the tests store. Assertions read the joined visible texts, counts of
 * shown views, Room rows fetched off the main thread through Store.io, and the headset config
 * cached by address.
 */
package cn.galvito.andpodsop.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.activity.MemberActivity;
import cn.galvito.andpodsop.activity.MineThemeListActivity;
import cn.galvito.andpodsop.activity.RankingListActivity;
import cn.galvito.andpodsop.activity.ThemeDetailActivity;
import cn.galvito.andpodsop.activity.ThemeListActivity;
import cn.galvito.andpodsop.activity.ThemePlazaActivity;
import cn.galvito.andpodsop.activity.ThemePreviewActivity;
import cn.galvito.andpodsop.activity.ThemeRankingListActivity;
import cn.galvito.andpodsop.activity.ThemeTypeActivity;
import cn.galvito.andpodsop.db.AppDatabaseFactory;
import cn.galvito.andpodsop.db.entity.PopupThemeDO;
import cn.galvito.andpodsop.entity.HeadsetDataConfig;
import cn.galvito.andpodsop.entity.PopupEnum;
import cn.galvito.andpodsop.entity.SystemConfig;
import cn.galvito.andpodsop.entity.event.PopupStyleChangeEvent;
import cn.galvito.andpodsop.entity.net.AccountInfo;
import cn.galvito.andpodsop.network.StandIn;
import cn.galvito.andpodsop.network.manager.AccountManager;
import cn.galvito.andpodsop.presenter.PPopupDetail;
import cn.galvito.andpodsop.util.FileUtil;
import cn.galvito.andpodsop.util.HeadsetUtil;
import cn.galvito.andpodsop.util.SystemUtil;

import com.sun.net.httpserver.HttpServer;
import com.zhpan.bannerview.BannerViewPager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import me.jingbin.library.ByRecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/** The official theme store: home, lists and boards, detail, download and apply. */
@RunWith(RobolectricTestRunner.class)
public class ThemeStoreTest {
    /**
     * Application context used to build every intent and, in the offline test, to reach the
     * connectivity service.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private HeadsetDataConfig headset;

    @Before
    public void setUp() {
        // Runs before each test, so every test starts with the same headset cached and selected;
        // the apply test reads it back by Store.ADDRESS.
        headset = Store.install();
    }

    @After
    public void tearDown() throws Exception {
        // Runs even when a test fails; otherwise started screens would stay registered on EventBus
        // and stored rows would carry into the next test.
        Store.uninstall();
    }

    /** "find more" opens the theme home: banner, newest themes, typed sections, tag tabs. */
    @Test
    public void findMoreOpensTheThemeHome() {
        Store.login("store-home", false);
        MineThemeListActivity mine = Store.start(MineThemeListActivity.class, new Intent(app, MineThemeListActivity.class));
        mine.findViewById(R.id.tv_find_more).performClick();
        // Store.next asserts that the tap started exactly this activity, then builds it from that
        // same intent.
        ThemePlazaActivity home = Store.next(mine, ThemePlazaActivity.class);
        View root = home.getWindow().getDecorView();

        // The asserts below read the tree only after this tag text is present, so they see the
        // loaded sections rather than an empty screen.
        StandIn.idleUntil(() -> Store.texts(root).contains("|动漫|"));
        String shown = Store.texts(root);
        // texts joins visible non-empty texts in tree order, so this checks that each section
        // title is directly followed by its "更多".
        assertTrue(shown, shown.contains("|精选主题|更多|动漫主题|更多|"));
        assertTrue(shown, shown.contains("|可爱|风景|动漫|"));
        assertEquals(2, ((BannerViewPager<?>) home.findViewById(R.id.bvGuide)).getData().size());
        assertEquals(4, ((RecyclerView) root.findViewById(R.id.header_rv)).getAdapter().getItemCount());

        // the screen's own back button
        View back = home.findViewById(R.id.img_back);
        assertEquals(View.VISIBLE, back.getVisibility());
        back.performClick();
        // The back button finishes the screen instead of starting another one.
        assertTrue(home.isFinishing());
    }

    /** All types → a type's grid; the boards of theme/rankList → a board's full list. */
    @Test
    public void typeListAndRankingBoards() {
        Store.login("store-lists", false);
        ThemeTypeActivity types = Store.start(ThemeTypeActivity.class, new Intent(app, ThemeTypeActivity.class));
        StandIn.idleUntil(() -> Store.texts(types.getWindow().getDecorView()).contains("|星空|"));
        // clickNear finds the "星空" label, then walks up its parents until one holds an img_cover,
        // and clicks that; false means no such view or no listener ran.
        assertTrue(Store.clickNear(types.getWindow().getDecorView(), "星空", R.id.img_cover));
        ThemeListActivity list = Store.next(types, ThemeListActivity.class);
        RecyclerView grid = list.findViewById(R.id.rv_list);
        // visible counts only views that are shown, so the wait ends once three cover cells are
        // laid out, not merely bound.
        StandIn.idleUntil(() -> Store.visible(grid, R.id.img_cover) == 3);
        // the three themes of its type, newest first; two of them are free
        assertEquals(2, Store.visible(grid, R.id.img_free));
        grid.getChildAt(0).performClick();
        // The first cell is the newest theme of the type; its id travels under
        // ThemeDetailActivity.TAG, and -1 would mean the extra was missing.
        assertEquals(3, shadowOf(list).getNextStartedActivity().getIntExtra(ThemeDetailActivity.TAG, -1));

        ThemeRankingListActivity boards = Store.start(ThemeRankingListActivity.class, new Intent(app, ThemeRankingListActivity.class));
        RecyclerView rows = boards.findViewById(R.id.rvPopupList);
        // Three board rows; the first row's more button opens that board in ThemeListActivity,
        // which lists four themes.
        StandIn.idleUntil(() -> rows.getAdapter().getItemCount() == 3);
        rows.getChildAt(0).findViewById(R.id.img_more).performClick();
        ThemeListActivity monthly = Store.next(boards, ThemeListActivity.class);
        RecyclerView ranked = monthly.findViewById(R.id.rv_list);
        StandIn.idleUntil(() -> Store.visible(ranked, R.id.img_cover) == 4);

        // A RecyclerView has children only for rows in view, so the third row is scrolled in and
        // given time to lay out before clickNear can find its label.
        rows.scrollToPosition(2);
        Store.settle(100);
        Store.clickNear(rows, "奇思妙想的无冕之王", R.id.img_more);
        // The board with this title opens RankingListActivity instead of ThemeListActivity.
        RankingListActivity shared = Store.next(boards, RankingListActivity.class);
        StandIn.idleUntil(() -> Store.texts(shared.getWindow().getDecorView()).contains("樱花飘落"));
        String order = Store.texts(shared.getWindow().getDecorView());
        // texts keeps tree order, so a smaller index means the theme is shown higher in the
        // ranking.
        assertTrue(order, order.indexOf("极光开屏") < order.indexOf("樱花飘落"));
    }

    /**
     * A free theme's detail shows its own description; its zip is downloaded, unpacked and
     * stored; applying it selects it for the headset.
     */
    @Test
    public void downloadedThemeIsStoredAndApplied() throws Exception {
        Store.login("store-apply", false);
        // Registered before the detail starts and unregistered in finally, so only this test's
        // events are counted and the listener does not outlive it.
        StyleChanges listener = new StyleChanges();
        EventBus.getDefault().register(listener);
        try {
            ThemeDetailActivity detail = Store.start(ThemeDetailActivity.class,
                    new Intent(app, ThemeDetailActivity.class).putExtra(ThemeDetailActivity.TAG, 1));
            TextView name = detail.findViewById(R.id.tv_popup_name);
            StandIn.idleUntil(() -> "星空".contentEquals(name.getText()));
            // the theme's own description, short enough to need no "展开"
            assertEquals("深夜的星空", ((TextView) detail.findViewById(R.id.tv_desc)).getText().toString());
            assertEquals(View.GONE, detail.findViewById(R.id.tv_more_desc).getVisibility());

            // The first tap on the status button downloads; awaitTheme polls the database until
            // the row with this code exists.
            detail.findViewById(R.id.img_status_bg).performClick();
            PopupThemeDO stored = awaitTheme("TSTAR1");
            // The stored row keeps id 1, the same number later expected as the headset's popup
            // style id.
            assertEquals(1, stored.getId());
            // The zip is unpacked into a folder named by getFileDirName under the zip directory.
            assertTrue(new File(FileUtil.getZipDirectory(), stored.getFileDirName() + "/bg.png").isFile());
            // Gives the screen time to take in the finished download before the second tap, which
            // applies the theme.
            Store.settle(300);

            detail.findViewById(R.id.img_status_bg).performClick();
            StandIn.idleUntil(detail::isFinishing);
            HeadsetDataConfig applied = HeadsetUtil.getCacheHeadsetConfigs().get(Store.ADDRESS);
            assertEquals(PopupEnum.CUSTOM, applied.getPopupEnum());
            assertTrue(applied.isNewTheme());
            assertEquals(1, applied.getPopupStyleId());
            // Applying posts one PopupStyleChangeEvent, seen by StyleChanges.
            assertEquals(1, listener.count);
        } finally {
            EventBus.getDefault().unregister(listener);
        }
    }

    /**
     * Level-1 themes are for members: a member previews (and so downloads) one; once the membership
     * has ended, neither the detail nor the preview applies it, and another one is not downloaded.
     */
    @Test
    public void levelOneThemeIsForMembersOnly() throws Exception {
        // the popup shows its button (popup settings), which is the preview's apply button
        SystemConfig config = SystemUtil.getCacheConfig();
        config.getPopupConfig().setPopupBtnOne(true);
        // Cached before any screen starts, so the preview reads the changed popup setting.
        SystemUtil.cacheConfig(config);
        // Passing true also moves the account's expiry behind the API a day ahead and caches the
        // account as active.
        Store.login("store-member", true);
        ThemeDetailActivity detail = open(2, "小猫午睡");
        detail.findViewById(R.id.ll_preview).performClick();
        // A member's preview downloads the theme first; the preview screen is started only after
        // that.
        awaitTheme("TCAT02");
        // peek leaves the intent in place, so Store.next can still consume it.
        StandIn.idleUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
        ThemePreviewActivity preview = Store.next(detail, ThemePreviewActivity.class);
        StandIn.idleUntil(() -> Store.texts(preview.getWindow().getDecorView()).contains("|应用主题|"));

        // the membership has ended
        AccountInfo account = AccountManager.getInstance().getAccountInfoFromCache();
        account.active = false;
        // Only the cached account is marked inactive; the account behind the API keeps its later
        // expiry.
        AccountManager.getInstance().cacheAccountInfo(account);
        ThemeDetailActivity local = open(2, "小猫午睡");
        Store.settle(300);
        // TCAT02 is already stored, yet the status button now opens MemberActivity instead of
        // applying it.
        local.findViewById(R.id.img_status_bg).performClick();
        assertEquals(MemberActivity.class.getName(), shadowOf(local).getNextStartedActivity().getComponent().getClassName());
        local.findViewById(R.id.ll_preview).performClick();
        ThemePreviewActivity locked = Store.next(local, ThemePreviewActivity.class);
        // clickText returns true only once the label exists and a clickable ancestor handled the
        // click, so this wait also performs the tap.
        StandIn.idleUntil(() -> Store.clickText(locked.getWindow().getDecorView(), "升级VIP应用主题"));
        assertEquals(MemberActivity.class.getName(), shadowOf(locked).getNextStartedActivity().getComponent().getClassName());
        // The headset's popup was not switched to the custom theme.
        assertNotEquals(PopupEnum.CUSTOM, HeadsetUtil.getCacheHeadsetConfigs().get(Store.ADDRESS).getPopupEnum());

        // Theme 4 has not been downloaded by any earlier step.
        ThemeDetailActivity other = open(4, "机甲少年");
        other.findViewById(R.id.img_status_bg).performClick();
        assertEquals(MemberActivity.class.getName(), shadowOf(other).getNextStartedActivity().getComponent().getClassName());
        // Leaves time for any download to finish; the null row shows none was stored.
        Store.settle(500);
        assertNull(Store.io(() -> AppDatabaseFactory.getInstance().getPopupThemeDao().getByCode("TMEC04")));
    }

    /** A theme zip with an entry that points outside its folder is refused: nothing unpacked or stored. */
    @Test
    public void zipSlipEntryIsRejected() throws Exception {
        // A zip built in memory with one ordinary entry and one whose name climbs one folder above
        // the unpack folder.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("bg.png"));
            zip.write(new byte[]{1});
            zip.putNextEntry(new ZipEntry("../slipped.png"));
            zip.write(new byte[]{2});
        }
        // Port 0 lets the system choose a free loopback port, read back below to build the file
        // URL.
        HttpServer host = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        host.createContext("/", exchange -> {
            // The response length is the exact zip size, which the wait below compares with the
            // saved file.
            exchange.sendResponseHeaders(200, bytes.size());
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes.toByteArray());
            }
        });
        host.start();
        try {
            Store.login("store-slip", false);
            // The detail screen only gives the presenter a view to work with; the theme handed to
            // it is built locally with code SLIP01.
            ThemeDetailActivity detail = open(1, "星空");
            PopupThemeDO theme = new PopupThemeDO();
            theme.setCode("SLIP01");
            theme.setRsFile("http://127.0.0.1:" + host.getAddress().getPort() + "/SLIP01.zip");
            // Calls the presenter's download directly with a theme whose file URL points at the
            // local server.
            new PPopupDetail(detail).downloadMultipleFile(theme, false);

            File zip = new File(FileUtil.getZipDirectory(), "SLIP01.zip");
            // Waits until the whole zip is on disk, then settle leaves time for the unpack step.
            StandIn.idleUntil(() -> zip.length() == bytes.size());
            Store.settle(500);
            // "../slipped.png" resolved against the SLIP01 folder would land in the zip directory
            // itself, so that is where it is looked for.
            assertFalse(new File(FileUtil.getZipDirectory(), "slipped.png").exists());
            // Neither an unpack folder nor a database row may remain.
            assertFalse(new File(FileUtil.getZipDirectory(), "SLIP01").exists());
            assertNull(Store.io(() -> AppDatabaseFactory.getInstance().getPopupThemeDao().getByCode("SLIP01")));
        } finally {
            // Stops the server even when an assert fails; 0 means no wait for open exchanges.
            host.stop(0);
        }
    }

    /** The home's user-made themes load page by page below the sections and stop after the last one. */
    @Test
    public void homeUserThemesStopAfterTheLastPage() {
        Store.login("store-paging", false);
        ThemePlazaActivity home = Store.start(ThemePlazaActivity.class, new Intent(app, ThemePlazaActivity.class));
        View root = home.getWindow().getDecorView();
        ByRecyclerView list = home.findViewById(R.id.rv_theme);
        StandIn.idleUntil(() -> Store.texts(root).contains("|动漫主题|"));

        // Calling onScrolled directly acts as a scroll to the end; the first one loads the first
        // page of user-made themes below the sections.
        list.onScrolled(0, 10);
        StandIn.idleUntil(() -> Store.texts(root).contains("|用户自制|"));
        list.onScrolled(0, 10);
        // The second scroll loads the next page, which is empty because the total has been
        // reached.
        StandIn.idleUntil(() -> !list.isLoadingMore());
        // the empty page past the total ended the list: scrolling asks for nothing more
        list.onScrolled(0, 10);
        assertFalse(list.isLoadingMore());
    }

    /** Offline, a pulled list fails: the refresh ends and the list keeps what it showed. */
    @Test
    public void failedListRefreshEnds() {
        Store.login("store-offline", false);
        PopupThemeDO recent = new PopupThemeDO();
        recent.setName("最近上新");
        // The RECENTLY tag makes the list show the newest themes; the theme goes in under the key
        // "PopupTypeListActivity".
        recent.setmTags(ThemeListActivity.RECENTLY);
        ThemeListActivity list = Store.start(ThemeListActivity.class,
                new Intent(app, ThemeListActivity.class).putExtra("PopupTypeListActivity", recent));
        ByRecyclerView grid = list.findViewById(R.id.rv_list);
        StandIn.idleUntil(() -> Store.visible(grid, R.id.img_cover) == 4);

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Empty network capabilities make the active network report no connectivity, so the
        // refresh request fails.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), ShadowNetworkCapabilities.newInstance());
        // Touch coordinates are in pixels, so the pull is 100 dp scaled by density.
        float density = app.getResources().getDisplayMetrics().density;
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 10, 0));
        // The up event 50 ms after the down and 100 dp lower completes a pull-down gesture on the
        // grid.
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 50, 10 + 100 * density, 0));
        Store.settle(100);
        assertFalse(grid.isRefreshing());
        // The four covers loaded before going offline are still shown.
        assertEquals(4, Store.visible(grid, R.id.img_cover));
    }

    /** Counts the PopupStyleChangeEvents (EventBus calls public classes only). */
    public static final class StyleChanges {
        int count;

        @Subscribe
        public void on(PopupStyleChangeEvent event) {
            count++;
        }
    }

    /**
     * Starts the detail for a theme id and returns only after the shown name equals the title, so
     * callers get a loaded screen.
     */
    private ThemeDetailActivity open(int id, String title) {
        ThemeDetailActivity detail = Store.start(ThemeDetailActivity.class,
                new Intent(app, ThemeDetailActivity.class).putExtra(ThemeDetailActivity.TAG, id));
        TextView name = detail.findViewById(R.id.tv_popup_name);
        StandIn.idleUntil(() -> title.contentEquals(name.getText()));
        return detail;
    }

    private static PopupThemeDO awaitTheme(String code) throws Exception {
        // A one-element array lets the lambda hand its result out, since it cannot assign a local.
        PopupThemeDO[] found = new PopupThemeDO[1];
        StandIn.idleUntil(() -> {
            try {
                // Room is read through Store.io off the main thread; a checked exception is
                // rethrown as AssertionError so the condition throws none.
                found[0] = Store.io(() -> AppDatabaseFactory.getInstance().getPopupThemeDao().getByCode(code));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            return found[0] != null;
        });
        return found[0];
    }
}
