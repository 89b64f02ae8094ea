/*
 * Robolectric tests of the popup store: searching, browsing the plaza's tag pages, importing a
 * shared popup by its code, a locked level-1 popup and a VIP popup. Store.install gives each test
 * a headset config that is passed to the screens through their buildBundle methods, and
 * Store.uninstall undoes it after the test. Each test signs in under its own name, then waits with
 * StandIn.idleUntil for the API's asynchronous answers before reading texts or clicking. The
 * checks wrap texts in '|' so only whole texts match, and started intents are read in start order
 * because getNextStartedActivity removes each one it returns.
 */
package cn.galvito.andpodsop.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.activity.LoadPopupPreViewActivity;
import cn.galvito.andpodsop.activity.MineThemeListActivity;
import cn.galvito.andpodsop.activity.PopupPreViewActivity;
import cn.galvito.andpodsop.activity.PopupStyleSettingActivity;
import cn.galvito.andpodsop.activity.PopupThemeSearchActivity;
import cn.galvito.andpodsop.activity.ThemeDetailActivity;
import cn.galvito.andpodsop.activity.ThemePlazaActivity;
import cn.galvito.andpodsop.activity.UserThemeActivity;
import cn.galvito.andpodsop.activity.WebActivity;
import cn.galvito.andpodsop.db.AppDatabaseFactory;
import cn.galvito.andpodsop.db.entity.PopupStyle;
import cn.galvito.andpodsop.entity.ErrorThrowable;
import cn.galvito.andpodsop.entity.HeadsetDataConfig;
import cn.galvito.andpodsop.entity.PopupEnum;
import cn.galvito.andpodsop.entity.net.ResourceInfo;
import cn.galvito.andpodsop.network.StandIn;
import cn.galvito.andpodsop.network.manager.DataManager;
import cn.galvito.andpodsop.presenter.PMineThemeList;
import cn.galvito.andpodsop.view.IMineThemeList;

import com.google.android.material.tabs.TabLayout;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Search, the plaza of shared popups and getting one of them. */
@RunWith(RobolectricTestRunner.class)
public class PlazaTest {
    /**
     * Application context for building intents and reading strings.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Set anew in setUp and handed to the search and preview screens.
     */
    private HeadsetDataConfig headset;

    @Before
    public void setUp() {
        // Returns the headset the store screens are opened for.
        headset = Store.install();
    }

    @After
    public void tearDown() throws Exception {
        // Undoes install so the next test starts clean.
        Store.uninstall();
    }

    /** A hot word searches themes and shared popups; results come grouped, each opening its screen. */
    @Test
    public void searchGroupsOfficialAndUserMadeResults() {
        Store.login("plaza-search", false);
        PopupThemeSearchActivity search = Store.start(PopupThemeSearchActivity.class,
                new Intent(app, PopupThemeSearchActivity.class).putExtras(PopupThemeSearchActivity.buildBundle(headset)));
        View root = search.getWindow().getDecorView();
        // The hot words arrive from the API; the search screen is read only once "星空" shows.
        StandIn.idleUntil(() -> Store.texts(root).contains("|星空|"));

        // Tapping the hot word runs a search for it; the wait ends when the user-made group's
        // header shows.
        assertTrue(Store.clickText(root, "星空"));
        StandIn.idleUntil(() -> Store.texts(root).contains("|用户自制|"));
        String shown = Store.texts(root);
        // Official themes are grouped before user-made popups, and the popup list is hidden while
        // results show.
        assertTrue(shown, shown.indexOf("|原创主题|") < shown.indexOf("|用户自制|"));
        assertFalse(search.findViewById(R.id.rvPopupList).isShown());
        // header, the theme 星空, header, the shared popup 极光开屏 (星空 in its description)
        RecyclerView results = search.findViewById(R.id.rv_search);
        assertEquals(4, results.getAdapter().getItemCount());
        // The theme row opens ThemeDetailActivity with id 1 under TAG; -1 would mean the extra was
        // missing.
        results.getChildAt(1).performClick();
        assertEquals(1, shadowOf(search).getNextStartedActivity().getIntExtra(ThemeDetailActivity.TAG, -1));
        // The popup row opens the preview carrying the ResourceInfo titled "极光开屏".
        results.getChildAt(3).performClick();
        Intent preview = shadowOf(search).getNextStartedActivity();
        assertEquals("极光开屏", ((ResourceInfo) preview.getSerializableExtra(LoadPopupPreViewActivity.KEY_RESOURCE_INFO)).getTitle());

        // no result: the empty view offers QQ help and making your own
        ((EditText) search.findViewById(R.id.etSearchText)).setText("无人问津");
        // A word with no match; the wait ends on the no-result text.
        search.findViewById(R.id.tvSearch).performClick();
        StandIn.idleUntil(() -> Store.texts(root).contains("|" + search.getString(R.string.search_no_result) + "|"));
        // The help link opens WebActivity on the QQ channel URL, and the self-custom link opens
        // PopupStyleSettingActivity; each read consumes one started intent.
        assertTrue(Store.clickText(root, search.getString(R.string.lbl_tv_ask_for_help)));
        assertEquals(search.getString(R.string.url_QQ_channel), shadowOf(search).getNextStartedActivity().getStringExtra(WebActivity.KEY_URL));
        assertTrue(Store.clickText(root, search.getString(R.string.lbl_tv_self_custom)));
        assertEquals(PopupStyleSettingActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
    }

    /** The user themes of the home show one signed plaza search per tag, with author; a tap opens the popup. */
    @Test
    public void plazaPagesShowTheSharedPopupsOfEachTag() {
        Store.login("plaza-browse", false);
        ThemePlazaActivity home = Store.start(ThemePlazaActivity.class, new Intent(app, ThemePlazaActivity.class));
        // ll_free_theme has no click listener until the home's data has arrived, so clicking
        // earlier would do nothing.
        StandIn.idleUntil(() -> home.findViewById(R.id.ll_free_theme).hasOnClickListeners());
        home.findViewById(R.id.ll_free_theme).performClick();
        UserThemeActivity plaza = Store.next(home, UserThemeActivity.class);
        // The tab pages are fragments found by the tags "f0", "f1", "f2", in tab order.
        StandIn.idleUntil(() -> plaza.getSupportFragmentManager().findFragmentByTag("f0") != null);
        View cute = plaza.getSupportFragmentManager().findFragmentByTag("f0").requireView();
        // The first tab lists "樱花飘落" by AndPods; the second lists "海边日落" and "极光开屏" but not
        // "樱花飘落", so each page holds only its own tag's popups.
        StandIn.idleUntil(() -> Store.texts(cute).contains("|樱花飘落|AndPods|"));

        ((TabLayout) plaza.findViewById(R.id.tbPopupPlaza)).getTabAt(1).select();
        StandIn.idleUntil(() -> plaza.getSupportFragmentManager().findFragmentByTag("f1") != null);
        View scenery = plaza.getSupportFragmentManager().findFragmentByTag("f1").requireView();
        StandIn.idleUntil(() -> Store.texts(scenery).contains("|海边日落|AndPods|"));
        assertTrue(Store.texts(scenery).contains("|极光开屏|AndPods|"));
        assertFalse(Store.texts(scenery).contains("樱花飘落"));

        // Tapping a popup's title opens its preview, which shows its title, 30 and author.
        assertTrue(Store.clickText(scenery, "极光开屏"));
        LoadPopupPreViewActivity preview = Store.next(plaza, LoadPopupPreViewActivity.class);
        String shown = Store.texts(preview.getWindow().getDecorView());
        assertTrue(shown, shown.contains("|极光开屏|") && shown.contains("|30|") && shown.contains("|AndPods|"));
    }

    /** A user-made popup whose title holds quotes shows on its tag's plaza page under that title. */
    @Test
    public void aTitleWithQuotesShowsOnThePlazaPage() {
        Store.login("plaza-quote", false);
        // Uploads a user-made popup whose title is 晚霞 "金色", double quotes included; StandIn.await
        // blocks until the upload answers.
        StandIn.await(DataManager.uploadResource(null, "0", null, "{\"themeEnum\":\"DARK\",\"headsetStyleEnum\":\"STATIC\"}",
                "晚霞", null, null, "files/share/SHARE3/bg.png", null, "3", "晚霞 \"金色\"", 2));
        ThemePlazaActivity home = Store.start(ThemePlazaActivity.class, new Intent(app, ThemePlazaActivity.class));
        StandIn.idleUntil(() -> home.findViewById(R.id.ll_free_theme).hasOnClickListeners());
        home.findViewById(R.id.ll_free_theme).performClick();
        UserThemeActivity plaza = Store.next(home, UserThemeActivity.class);
        // The third tab exists only once the tag list has loaded, hence the wait for more than two
        // tabs.
        StandIn.idleUntil(() -> ((TabLayout) plaza.findViewById(R.id.tbPopupPlaza)).getTabCount() > 2);

        ((TabLayout) plaza.findViewById(R.id.tbPopupPlaza)).getTabAt(2).select();
        StandIn.idleUntil(() -> plaza.getSupportFragmentManager().findFragmentByTag("f2") != null);
        View anime = plaza.getSupportFragmentManager().findFragmentByTag("f2").requireView();
        // The title must show with its quotes intact on that tag's page.
        StandIn.idleUntil(() -> Store.texts(anime).contains("|晚霞 \"金色\"|"));
    }

    /**
     * Import by code: the code opens the shared popup; a free one asks for a rating once,
     * then "use" downloads its media into a new CUSTOM style and shows it in the user's list.
     */
    @Test
    public void importByShareCodeCreatesACustomPopup() throws Exception {
        Store.login("plaza-import", false);
        MineThemeListActivity mine = Store.start(MineThemeListActivity.class, new Intent(app, MineThemeListActivity.class));
        // The import button opens a popup window whose etContent takes the code and whose
        // llImportPopup submits it.
        mine.findViewById(R.id.tv_import_popup).performClick();
        View input = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) input.findViewById(R.id.etContent)).setText("SUPER1");
        input.findViewById(R.id.llImportPopup).performClick();
        // Peeking leaves the intent in place for Store.next to take.
        StandIn.idleUntil(() -> shadowOf(mine).peekNextStartedActivity() != null);
        LoadPopupPreViewActivity preview = Store.next(mine, LoadPopupPreViewActivity.class);
        View root = preview.getWindow().getDecorView();

        // A free popup first shows the rate-free label; "use" then opens a rating dialog whose
        // button starts an activity for result.
        StandIn.idleUntil(() -> Store.texts(root).contains("|" + app.getString(R.string.rate_free) + "|"));
        preview.findViewById(R.id.llUse).performClick();
        assertTrue(Store.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.u_good_good_rate_us)));
        ShadowActivity.IntentForResult market = shadowOf(preview).getNextStartedActivityForResult();
        // Even a cancelled result counts: afterwards the button reads download-and-use.
        shadowOf(preview).receiveResult(market.intent, Activity.RESULT_CANCELED, null);
        StandIn.idleUntil(() -> Store.texts(root).contains("|" + app.getString(R.string.download_and_use) + "|"));

        // The second "use" downloads the media and finishes the preview.
        preview.findViewById(R.id.llUse).performClick();
        StandIn.idleUntil(preview::isFinishing);
        // Exactly one style carries share code SUPER1: it is CUSTOM, named "极光开屏", and its
        // background path names an existing file.
        PopupStyle[] imported = Store.io(() -> AppDatabaseFactory.getInstance().getPopupStyleDao().queryPopupStyleByShareCode("SUPER1"));
        assertEquals(1, imported.length);
        assertEquals(PopupEnum.CUSTOM, imported[0].getPopupEnum());
        assertEquals("极光开屏", imported[0].getName());
        assertTrue(new File(imported[0].getBackgroundInfo().getPath()).isFile());
        // the user's list, with the new style's full preview on top
        assertEquals(PopupPreViewActivity.class.getName(), shadowOf(preview).getNextStartedActivity().getComponent().getClassName());
        assertEquals(MineThemeListActivity.class.getName(), shadowOf(preview).getNextStartedActivity().getComponent().getClassName());
    }

    /** A level-1 popup unlocks by a rewarded ad; with no ad to show it stays locked. It can be reported. */
    @Test
    public void levelOnePopupStaysLockedWithoutAnAdAndCanBeReported() {
        Store.login("plaza-ad", false);
        StandIn.Calls calls = new StandIn.Calls();
        // The presenter looks up code SHARE3; the recorded getResourceByCode call yields the
        // ResourceInfo used to open the preview.
        new PMineThemeList(StandIn.view(IMineThemeList.IVMineThemeList.class, calls)).importPopupStyle("SHARE3");
        ResourceInfo info = (ResourceInfo) calls.await("getResourceByCode")[0];
        LoadPopupPreViewActivity preview = Store.start(LoadPopupPreViewActivity.class,
                new Intent(app, LoadPopupPreViewActivity.class).putExtras(LoadPopupPreViewActivity.buildBundle(headset, info)));
        View use = preview.findViewById(R.id.llUse);
        View vip = preview.findViewById(R.id.llVipFeather);
        // ad/shareReward answered: only the ad unlock is offered
        StandIn.idleUntil(() -> preview.findViewById(R.id.llUnLockBtn).isShown());
        // While only the ad unlock is offered, neither "use" nor the VIP step is shown.
        assertFalse(use.isShown() || vip.isShown());

        // With no ad to show, the no-ad toast appears and "use" stays hidden.
        preview.findViewById(R.id.tvADUnLock).performClick();
        StandIn.idleUntil(() -> app.getString(R.string.no_ad_now).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(use.isShown());

        // report with the reason the picker shows first
        preview.findViewById(R.id.iv_btn_right).performClick();
        // The overflow menu's report entry opens a dialog; submitting sends the reason it picked
        // first and ends on the success toast.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.llReport).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvSubmit).performClick();
        StandIn.idleUntil(() -> app.getString(R.string.report_success).equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * A VIP popup and a non-member: a tap at once finds no "use" before ad/shareReward answers,
     * which then offers only the VIP step; the server refuses the popup to them too.
     */
    @Test
    public void vipPopupIsNotImportedByANonMember() {
        Store.login("plaza-vip", false);
        StandIn.Calls calls = new StandIn.Calls();
        // Code SUPER2 names a VIP popup; its ResourceInfo opens the preview for a signed-in
        // non-member.
        new PMineThemeList(StandIn.view(IMineThemeList.IVMineThemeList.class, calls)).importPopupStyle("SUPER2");
        ResourceInfo info = (ResourceInfo) calls.await("getResourceByCode")[0];
        LoadPopupPreViewActivity preview;
        // the stand-in answers nothing while the test holds it
        synchronized (StandIn.api()) {
            // Started while the API is held: only the local lookup can answer, which makes vLayer
            // invisible.
            preview = Store.start(LoadPopupPreViewActivity.class,
                    new Intent(app, LoadPopupPreViewActivity.class).putExtras(LoadPopupPreViewActivity.buildBundle(headset, info)));
            // the local lookup answered: the preview is drawn
            StandIn.idleUntil(() -> preview.findViewById(R.id.vLayer).getVisibility() == View.INVISIBLE);
            // At that moment no download-and-use text exists to tap.
            assertFalse(Store.clickText(preview.getWindow().getDecorView(), app.getString(R.string.download_and_use)));
        }
        // Once released, ad/shareReward answers with the VIP step only, and "use" stays hidden.
        StandIn.idleUntil(() -> preview.findViewById(R.id.llVipFeather).isShown());
        assertFalse(preview.findViewById(R.id.llUse).isShown());
        // Asked directly by the popup's id, the server refuses with an ErrorThrowable of code 1.
        assertEquals(1, ((ErrorThrowable) StandIn.awaitError(DataManager.getSourceInfo(String.valueOf(info.getId())))).code);
    }
}
