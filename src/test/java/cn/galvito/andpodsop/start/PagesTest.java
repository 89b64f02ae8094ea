/*
 * Robolectric tests for screens reached outside the start flow: WebActivity's title and URL,
 * OpenClickActivity turning a push-click extra into a web page, analytics calls reaching Umeng and
 * Matomo, and the settings the hub uploads for a signed-in user. Each test begins from a default
 * SystemConfig. Analytics are observed by reading the private lists that MobclickAgent and the
 * Matomo Tracker keep, through the reflective field helper. The upload test also waits on StandIn
 * until its asynchronous requests have answered before reading what the API holds.
 */
package cn.galvito.andpodsop.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.webkit.WebView;
import android.widget.TextView;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.activity.OpenClickActivity;
import cn.galvito.andpodsop.activity.SettingActivity2;
import cn.galvito.andpodsop.activity.WebActivity;
import cn.galvito.andpodsop.app.App;
import cn.galvito.andpodsop.entity.HeadsetDataConfig;
import cn.galvito.andpodsop.entity.HeadsetEnum;
import cn.galvito.andpodsop.entity.SystemConfig;
import cn.galvito.andpodsop.entity.net.AccountInfo;
import cn.galvito.andpodsop.network.StandIn;
import cn.galvito.andpodsop.network.manager.AccountManager;
import cn.galvito.andpodsop.network.manager.PreDataManager;
import cn.galvito.andpodsop.network.manager.TokenManager;
import cn.galvito.andpodsop.util.HeadsetUtil;
import cn.galvito.andpodsop.util.MatomoLogUtil;
import cn.galvito.andpodsop.util.OperationConfigUtil;
import cn.galvito.andpodsop.util.SystemUtil;
import cn.galvito.andpodsop.util.UmEventUtil;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Web pages, push clicks, analytics. */
@RunWith(RobolectricTestRunner.class)
public class PagesTest {

    /**
     * A default config before each test; the analytics test depends on the log status not being 1
     * at its start.
     */
    @Before
    public void setUp() {
        SystemUtil.cacheConfig(new SystemConfig());
    }

    /** The page loads its URL under the given title, then the page's own title. */
    @Test
    public void webPageShowsUrlAndTitle() {
        // The launcher serves only as a host to call WebActivity.launch from; the recorded start
        // intent is then built into the real WebActivity.
        Activity host = Screens.start(Screens.launchIntent());
        WebActivity.launch(host, "https://page.example/faq", "FAQ");
        WebActivity web = Screens.start(Screens.next(host));
        TextView title = web.findViewById(R.id.tvTitle);
        assertEquals("FAQ", title.getText().toString());
        // Looks under linear_web for the WebView that is shown; its shadow remembers the last URL
        // passed to loadUrl.
        WebView view = Screens.webView(web.findViewById(R.id.linear_web));
        assertEquals("https://page.example/faq", shadowOf(view).getLastLoadedUrl());
        // The page's own title callback replaces the title given at launch, here "FAQ" becoming
        // "Questions".
        shadowOf(view).getWebChromeClient().onReceivedTitle(view, "Questions");
        assertEquals("Questions", title.getText().toString());
    }

    /** A push click opens n_extras.url with the signed-in token; an empty click just closes. */
    @Test
    public void pushClickOpensItsPageWithTheToken() {
        AccountManager.getInstance().cacheAccountInfo(new Gson().fromJson("{\"id\":7,\"account\":\"u7\",\"accountType\":\"wx\"}", AccountInfo.class));
        TokenManager.getInstance().cacheToken("tok7");
        // The push arrives as a JSON string under JMessageExtra; n_extras.url is the page to open.
        Intent click = new Intent(RuntimeEnvironment.getApplication(), OpenClickActivity.class)
                .putExtra("JMessageExtra", "{\"msg_id\":\"m1\",\"rom_type\":0,\"n_title\":\"t\",\"n_content\":\"c\","
                        + "\"n_extras\":{\"url\":\"https://page.example/gift?token=ANDPOD_TOKEN\"}}");
        OpenClickActivity open = Screens.start(click);
        Intent web = Screens.next(open);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://page.example/gift?token=tok7", web.getStringExtra(WebActivity.KEY_URL));
        assertTrue(open.isFinishing());

        // With no extra at all the activity starts nothing and just finishes.
        OpenClickActivity empty = Screens.start(new Intent(RuntimeEnvironment.getApplication(), OpenClickActivity.class));
        assertNull(Screens.next(empty));
        assertTrue(empty.isFinishing());
    }

    /** Umeng gets the event; Matomo only while the server's log status is 1. */
    @Test
    public void analyticsReachUmengAndMatomoOnlyWhenLogging() throws Exception {
        // The list is static, hence the null target; its size is taken first so events logged by
        // earlier code do not count, and the new entry's text starts with the event name.
        List<?> umeng = (List<?>) field(MobclickAgent.class, null, "events");
        int before = umeng.size();
        UmEventUtil.customEvent("AndPods_Event_ViewPower");
        assertEquals(before + 1, umeng.size());
        assertTrue(umeng.get(before).toString().startsWith("AndPods_Event_ViewPower"));

        // The app's own Tracker instance, whose private "tracked" list grows by one per hit it
        // records.
        List<?> matomo = (List<?>) field(org.matomo.sdk.Tracker.class, ((App) RuntimeEnvironment.getApplication()).getTracker(), "tracked");
        // Under the default config no hit reaches the tracker; after log status 1 is cached the
        // same call adds exactly one.
        MatomoLogUtil.even("true", "switch", "tab");
        assertEquals(0, matomo.size());
        SystemConfig config = SystemUtil.getCacheConfig();
        config.setLogStatus(1);
        SystemUtil.cacheConfig(config);
        MatomoLogUtil.even("true", "switch", "tab");
        assertEquals(1, matomo.size());
    }

    /**
     * The hub uploads a signed-in user's settings, each headset's device with its own entry;
     * the location service as it is.
     */
    @Test
    public void uploadedSettingsKeepEachHeadsetAndTheLocationService() {
        // Signs in, then fetches the headset catalogue at version 5 and waits until the cached
        // config reports that version before any headset is added.
        StandIn.login("pages-settings");
        // the headset catalogue, as an earlier screen fetched it
        PreDataManager.getInstance().requestHeadsetInfo(SystemUtil.getCacheConfig(), 5);
        StandIn.idleUntil(() -> SystemUtil.getCacheConfig().getCacheHeadsetVersion() == 5);
        // Two headsets with different addresses, so the upload must keep an entry for each, keyed
        // by address.
        HeadsetUtil.getCacheHeadsetConfigs().clear();
        HeadsetDataConfig pro = new HeadsetDataConfig(HeadsetEnum.AIRPODSPRO, "00:11:22:33:44:01", "Pro");
        HeadsetDataConfig two = new HeadsetDataConfig(HeadsetEnum.AIRPODS2, "00:11:22:33:44:02", "Two");
        HeadsetUtil.cacheConfig(pro);
        HeadsetUtil.cacheConfig(two);
        Screens.start(new Intent(RuntimeEnvironment.getApplication(), SettingActivity2.class));
        String token = TokenManager.getInstance().getTokenFromCacheString();
        // Starting the hub sends the upload; the test waits until the API holds a config for this
        // token.
        StandIn.idleUntil(() -> StandIn.api().userConfig(token) != null);
        JsonObject headsets = JsonParser.parseString(StandIn.api().userConfig(token)).getAsJsonObject()
                .getAsJsonObject(OperationConfigUtil.HEADSET_CONFIG);
        for (HeadsetDataConfig config : new HeadsetDataConfig[]{pro, two}) {
            // Each address's deviceConfig.headsetName must equal the name the local config
            // carries.
            JsonObject device = headsets.getAsJsonObject(config.getHeadsetAddress()).getAsJsonObject("deviceConfig");
            assertEquals(config.getDeviceConfig().getHeadsetName(), device.get("headsetName").getAsString());
        }
        HeadsetUtil.getCacheHeadsetConfigs().clear();

        // serviceEnable follows the providers at the time commonConfig is built: false with GPS
        // and network both off, true once GPS alone is back on.
        LocationManager location = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        assertFalse(OperationConfigUtil.commonConfig().get("serviceEnable").getAsBoolean());
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        assertTrue(OperationConfigUtil.commonConfig().get("serviceEnable").getAsBoolean());
    }

    /**
     * setAccessible opens private fields; a null target reads a static one.
     */
    private static Object field(Class<?> cls, Object target, String name) throws ReflectiveOperationException {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }
}
