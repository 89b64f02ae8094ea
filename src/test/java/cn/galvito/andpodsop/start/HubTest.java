/*
 * Exercises the settings hub and two related screens under Robolectric. Each test starts from a
 * fresh default SystemConfig and launches its screen through Screens.start, with at most one
 * string extra. It then checks the next started intent, the views shown, the stored config or the
 * result code. Teardown resets AppCompat's default night mode, since the theme test changes that
 * process-wide value.
 */
package cn.galvito.andpodsop.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.activity.AboutActivity;
import cn.galvito.andpodsop.activity.NotificationSettingActivity;
import cn.galvito.andpodsop.activity.SettingActivity2;
import cn.galvito.andpodsop.activity.SystemSettingActivity;
import cn.galvito.andpodsop.activity.WebActivity;
import cn.galvito.andpodsop.activity.fragment.MineFragment;
import cn.galvito.andpodsop.entity.FirstActivityEnum;
import cn.galvito.andpodsop.entity.SystemConfig;
import cn.galvito.andpodsop.entity.ThemeEnum;
import cn.galvito.andpodsop.entity.VersionInfo;
import cn.galvito.andpodsop.util.SPHelp;
import cn.galvito.andpodsop.util.SystemUtil;
import cn.galvito.andpodsop.widget.bottomnavigation.BottomNavigationBar;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Hub, listen tab, system settings, about. */
@RunWith(RobolectricTestRunner.class)
public class HubTest {

    @Before
    public void setUp() {
        // A fresh default config before each test, so a choice stored by one test does not shape
        // the screens of the next.
        SystemUtil.cacheConfig(new SystemConfig());
    }

    @After
    public void tearDown() {
        // setDefaultNightMode is static. The theme test leaves it at MODE_NIGHT_YES, and this puts
        // it back to following the system.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    /**
     * A null key starts the screen with no extra. Otherwise one string extra is added under that
     * key.
     */
    private static <T extends Activity> T start(Class<T> cls, String key, String value) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        if (key != null) {
            intent.putExtra(key, value);
        }
        return Screens.start(intent);
    }

    /** A notification's app-auth opens the notification settings, a data URL the web page, also when the hub runs. */
    @Test
    public void hubExtrasOpenTheirScreens() {
        // The "app-auth" extra leads straight to NotificationSettingActivity, and "data" leads to
        // WebActivity with the URL under KEY_URL.
        SettingActivity2 hub = start(SettingActivity2.class, "app-auth", "auth");
        assertEquals(NotificationSettingActivity.class.getName(), Screens.next(hub).getComponent().getClassName());

        hub = start(SettingActivity2.class, "data", "https://page.example/a");
        Intent web = Screens.next(hub);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://page.example/a", web.getStringExtra(WebActivity.KEY_URL));
        // a later URL for the running hub opens that page
        hub.onNewIntent(new Intent(hub, SettingActivity2.class).putExtra("data", "https://page.example/b"));
        assertEquals("https://page.example/b", Screens.next(hub).getStringExtra(WebActivity.KEY_URL));
    }

    /** The listen tab (third, with the theme tab on) shows the listen page; BACK goes back in it. */
    @Test
    @Config(qualifiers = "zh-rCN")
    public void listenTabShowsTheListenPage() {
        SettingActivity2 hub = start(SettingActivity2.class, null, null);
        BottomNavigationBar bar = hub.findViewById(R.id.bottomNavigationBar);
        // Four tabs with the default config, so index 2 is the third, the listen tab.
        assertEquals(4, bar.getmBottomNavigationItems().size());
        bar.selectTab(2);
        // Screens.idle lets the fragment switch and the page load run before the WebView is looked
        // up.
        Screens.idle();
        WebView web = Screens.webView(hub.findViewById(R.id.fl));
        assertTrue(web.isShown());
        // Under the zh-rCN qualifier, the loaded URL is whatever str_ximalaya holds for that
        // locale.
        assertEquals(hub.getString(R.string.str_ximalaya), shadowOf(web).getLastLoadedUrl());
        // the user has followed a link in the page
        shadowOf(web).pushEntryToHistory(hub.getString(R.string.str_ximalaya));
        shadowOf(web).pushEntryToHistory("https://page.example/next");
        hub.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(web).getGoBackInvocations());
    }

    /** A newer version marks the mine tab and leaves the tab that is shown. */
    @Test
    public void newVersionBadgeKeepsTheShownTab() {
        SettingActivity2 hub = start(SettingActivity2.class, null, null);
        BottomNavigationBar bar = hub.findViewById(R.id.bottomNavigationBar);
        // The mine tab is the last one, so its index is the item count minus one.
        int mine = bar.getmBottomNavigationItems().size() - 1;
        bar.selectTab(mine);
        Screens.idle();
        // The version info is parsed from JSON with versionCode 999 and hint 1, which makes the
        // hub treat the version as newer.
        hub.versionCheck(new Gson().fromJson("{\"versionCode\":999,\"hint\":1}", VersionInfo.class));
        Screens.idle();
        // The badge must not move the selection: the same index stays selected and MineFragment is
        // still visible.
        assertEquals(mine, bar.getCurrentSelectedPosition());
        assertTrue(hub.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof MineFragment && f.isVisible()));
    }

    /** The choices are stored; a theme applies the night mode and answers the hub with 16. */
    @Test
    public void systemSettingsAreStoredAndApplied() {
        SystemSettingActivity settings = start(SystemSettingActivity.class, null, null);
        settings.findViewById(R.id.flFirstActivity).performClick();
        Screens.idle();
        // Picks the SETTINGS entry in the first dialog. The summary text must change to that name.
        assertTrue(Screens.clickText(Screens.dialogs().get(0).getWindow().getDecorView(), FirstActivityEnum.SETTINGS.getDisplayName()));
        assertEquals(FirstActivityEnum.SETTINGS.getDisplayName(), ((TextView) settings.findViewById(R.id.tvFirstActivitySummary)).getText().toString());

        settings.findViewById(R.id.flSystemTheme).performClick();
        Screens.idle();
        // The newest dialog is the last in the list, since the first-screen dialog is still
        // counted there.
        assertTrue(Screens.clickText(Screens.dialogs().get(Screens.dialogs().size() - 1).getWindow().getDecorView(), ThemeEnum.DARK.getDisplayName()));
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        // Choosing a theme closes the screen with RESULT_CHOOSE_SETTING for the hub to act on.
        assertEquals(SystemSettingActivity.RESULT_CHOOSE_SETTING, shadowOf(settings).getResultCode());
        assertTrue(settings.isFinishing());

        // Reads the raw JSON under "system-config-cache" in the app preferences, proving both
        // choices were written there and not only held in memory.
        SystemConfig stored = new Gson().fromJson((String) SPHelp.getAppParam("system-config-cache", ""), SystemConfig.class);
        assertEquals(FirstActivityEnum.SETTINGS, stored.getFirstActivity());
        assertEquals(ThemeEnum.DARK, stored.getThemeEnum());
    }

    /** About shows the version; "rate us" goes to the app's market page. */
    @Test
    public void aboutShowsVersionAndRatesInTheMarket() {
        AboutActivity about = start(AboutActivity.class, null, null);
        assertEquals("4.1.6", ((TextView) about.findViewById(R.id.tvAppVersion)).getText().toString());
        about.findViewById(R.id.rlRateUs).performClick();
        Screens.idle();
        // The rate dialog's submit button is what starts the market intent.
        Screens.dialogs().get(0).findViewById(R.id.tvSubmit).performClick();
        Intent market = Screens.next(about);
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        // The market URI names the app's own package.
        assertEquals("market://details?id=cn.galvito.andpodsop", market.getDataString());
    }
}
