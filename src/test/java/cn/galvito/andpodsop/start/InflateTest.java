/*
 * Checks that the app's layouts inflate and that its screens open. inflate walks R.layout by
 * reflection and keeps the names that have an XML file under src/main/res/layout and pass a
 * group's filter. It inflates each one into a WebActivity host, either through LayoutInflater or
 * as RemoteViews. Failures are collected, so one run reports every broken layout, and the returned
 * count guards against a filter that matches too few. open caches a headset, starts each named
 * activity with the extras that screen reads, and collects launch errors the same way.
 */
package cn.galvito.andpodsop.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.RemoteViews;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.activity.WebActivity;
import cn.galvito.andpodsop.activity.DeviceSearchActivity;
import cn.galvito.andpodsop.activity.LoadPopupPreViewActivity;
import cn.galvito.andpodsop.activity.StickListActivity;
import cn.galvito.andpodsop.activity.WidgetEditActivity;
import cn.galvito.andpodsop.db.entity.AppWidgetStyle;
import cn.galvito.andpodsop.entity.AppWidgetSizeEnum;
import cn.galvito.andpodsop.entity.AppWidgetTypeEnum;
import cn.galvito.andpodsop.entity.BrandInfo;
import cn.galvito.andpodsop.entity.HeadsetDataConfig;
import cn.galvito.andpodsop.entity.HeadsetEnum;
import cn.galvito.andpodsop.entity.net.AccountInfo;
import cn.galvito.andpodsop.entity.net.HeadsetItem;
import cn.galvito.andpodsop.entity.net.ResourceInfo;
import cn.galvito.andpodsop.network.manager.AccountManager;
import cn.galvito.andpodsop.util.HeadsetUtil;
import cn.galvito.andpodsop.entity.SystemConfig;
import cn.galvito.andpodsop.util.SystemUtil;

import com.google.gson.Gson;
import com.ypx.imagepicker.bean.ImageItem;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Every layout inflates under the app's theme, grouped by what uses it, the
 * app-widget and notification layouts as RemoteViews; the screens of a group open with their views.
 */
@RunWith(RobolectricTestRunner.class)
public class InflateTest {
    /**
     * A WebActivity set up before each test. Its themed context is used for every inflation, so
     * layouts see the app's theme attributes.
     */
    private Activity host;

    @Before
    public void setUp() {
        SystemUtil.cacheConfig(new SystemConfig());
        host = Robolectric.buildActivity(WebActivity.class).setup().get();
    }

    /** Inflates each layout whose name the group takes; returns how many. */
    private int inflate(Predicate<String> group, boolean remote) throws IllegalAccessException {
        List<String> failed = new ArrayList<>();
        int count = 0;
        for (Field field : R.layout.class.getFields()) {
            // the app's own layouts, not those of the libraries
            if (!new File("src/main/res/layout", field.getName() + ".xml").exists() || !group.test(field.getName())) {
                continue;
            }
            count++;
            try {
                if (remote) {
                    // The layout is applied as RemoteViews, as a widget or notification host would
                    // apply it, instead of being inflated directly.
                    new RemoteViews(host.getPackageName(), field.getInt(null)).apply(host, new FrameLayout(host));
                } else {
                    // Inflating against a parent without attaching lets the root's layout params
                    // resolve.
                    LayoutInflater.from(host).inflate(field.getInt(null), new FrameLayout(host), false);
                }
            } catch (RuntimeException e) {
                failed.add(field.getName() + ": " + e);
            }
        }
        // The message holds every failure, one per line, and the assertion passes only when there
        // are none.
        assertEquals(String.join("\n", failed), 0, failed.size());
        return count;
    }

    @Test
    public void screenLayoutsInflate() throws Exception {
        assertTrue(inflate(name -> name.startsWith("activit"), false) > 50);
    }

    @Test
    public void fragmentDialogAndPopupLayoutsInflate() throws Exception {
        // Takes fragment_, dialog_, popup_ and input_ names, a few named layout_ families, and
        // exactly webview_layout. For example, layout_member_card matches, while layout_notify_x
        // does not.
        assertTrue(inflate(name -> name.matches("(fragment|dialog|popup|input|layout_(headset_select|more|unlock|member_.*|time_limite_discount))_.*|webview_layout"), false) > 30);
    }

    @Test
    public void listRowAndViewLayoutsInflate() throws Exception {
        // Everything except activity, the fragment/dialog/popup/input prefixes, app_widget_,
        // layout_notify_ and webview_layout. So a name such as item_headset falls in this group.
        assertTrue(inflate(name -> !name.matches("activit.*|(fragment|dialog|popup|input|app_widget|layout_notify)_.*|webview_layout"), false) > 80);
    }

    @Test
    public void widgetAndNotificationLayoutsApplyAsRemoteViews() throws Exception {
        // The app_widget_ and layout_notify_ names, applied as RemoteViews.
        assertTrue(inflate(name -> name.matches("(app_widget|layout_notify)_.*"), true) > 15);
    }

    /**
     * Opens each screen of a group once, with the extras its callers pass (a cached headset for the
     * headset screens); a layout without a view that the code finds fails here.
     */
    private void open(String... screens) throws Exception {
        // A cached headset lets the headset screens find a saved device. It is removed after the
        // loop.
        HeadsetDataConfig headset = new HeadsetDataConfig(HeadsetEnum.AIRPODSPRO, "00:11:22:33:44:55", "Pods");
        HeadsetUtil.cacheConfig(headset);
        AppWidgetStyle style = new AppWidgetStyle();
        style.setWidgetType(AppWidgetTypeEnum.WIDGET_POPULAR_HEADSET_2X2);
        List<String> failed = new ArrayList<>();
        for (String screen : screens) {
            // Names are resolved in the activity package. A misspelt name throws
            // ClassNotFoundException, which is not caught and fails the whole test.
            Intent intent = new Intent(host, Class.forName("cn.galvito.andpodsop.activity." + screen))
                    .putExtra("HeadsetConfig", headset).putExtra("headsetConfig", headset);
            // Screens that read their own extras get a minimal object each: an item parsed from
            // JSON, a picked video path, an empty brand list, or a widget style with a size.
            if (screen.equals("StickListActivity")) {
                intent.putExtra(StickListActivity.KEY_HEADSET_ITEM, new Gson().fromJson("{\"id\":1,\"name\":\"Pods\"}", HeadsetItem.class));
            } else if (screen.equals("LoadPopupPreViewActivity")) {
                intent.putExtra(LoadPopupPreViewActivity.KEY_RESOURCE_INFO, new Gson().fromJson("{\"code\":\"SUPER1\",\"title\":\"t\",\"pop\":{\"type\":\"png\"}}", ResourceInfo.class));
            } else if (screen.equals("VideoEditActivity")) {
                ImageItem video = new ImageItem();
                video.setPath("/sdcard/clip.mp4");
                intent.putExtra("pickerResult", (Parcelable) video);
            } else if (screen.equals("DeviceSearchActivity")) {
                intent.putExtra(DeviceSearchActivity.KEY_BRAND_INFO, new ArrayList<BrandInfo>());
            } else if (screen.startsWith("SaveWidget") || screen.startsWith("WidgetEdit")) {
                intent.putExtra(WidgetEditActivity.KEY_APP_WIDGET_STYLE, style)
                        .putExtra("appWidgetSizeEnum", AppWidgetSizeEnum.APP_WIDGET_SIZE_SMALL);
            }
            try {
                Activity activity = Screens.start(intent);
                // A decor view attached to the window means the screen went through setup.
                assertTrue(screen, activity.getWindow().getDecorView().isAttachedToWindow());
            } catch (RuntimeException | Error e) {
                failed.add(screen + ": " + e);
            }
        }
        // The headset is removed before the failure assertion, so a run with failed screens still
        // clears it.
        HeadsetUtil.removeDevice(headset);
        assertEquals(String.join("\n", failed), 0, failed.size());
    }

    @Test
    public void startAndSettingScreensOpen() throws Exception {
        open("LauncherActivity", "SettingActivity2", "SystemSettingActivity", "AboutActivity", "WebActivity",
                "OpenClickActivity", "PermissionGuideActivity", "PermissionListActivity", "NotificationSettingActivity");
    }

    @Test
    public void headsetScreensOpen() throws Exception {
        open("AddHeadsetActivity", "BrandListActivity", "HeadsetPairListActivity", "HeadsetTypeActivity", "DeviceListActivity",
                "NewDeviceListActivity", "DeviceSearchActivity", "StickListActivity", "CommonHeadsetActivity", "NearbyDeviceActivity",
                "LocationActivity", "MapActivity", "HeadsetImageSettingActivity", "AssistantActivity");
    }

    /** EQActivity needs audio effects that answer; controls/EqualizerTest opens it with them. */
    @Test
    public void controlScreensOpen() throws Exception {
        open("AutoAudioSettingActivity", "ControlSettingActivity", "PressControlSettingActivity", "TapSettingActivity",
                "TTSSettingActivity");
    }

    @Test
    public void popupAndThemeScreensOpen() throws Exception {
        open("MainActivity", "AutoPopupSettingActivity", "PopupSettingActivity", "PopupBtnSettingActivity", "PopupStyleSettingActivity",
                "PopupPreViewActivity", "LoadPopupPreViewActivity", "PopupThemeSearchActivity", "SuperPopupListActivity",
                "RankingListActivity", "MinePopupListActivity", "MineThemeListActivity", "MyWorksListActivity", "ThemeDetailActivity",
                "ThemeListActivity", "ThemePlazaActivity", "ThemePreviewActivity", "ThemeRankingListActivity", "ThemeTypeActivity",
                "UserThemeActivity", "ImageCropActivity", "VideoEditActivity");
    }

    /** Signed in, as the member screens are reached. */
    @Test
    public void accountAndMemberScreensOpen() throws Exception {
        // Caches an account with id 7 before opening, so the member screens open signed in.
        AccountManager.getInstance().cacheAccountInfo(new Gson().fromJson("{\"id\":7,\"account\":\"u7\",\"accountType\":\"wx\"}", AccountInfo.class));
        open("LoginActivity", "MemberActivity", "MemberOrderActivity", "GiftMemberActivity", "ProRightActivity",
                "UpgradeSuccessActivity", "UserManagerActivity");
    }

    @Test
    public void widgetScreensOpen() throws Exception {
        open("SaveWidgetListActivity", "WidgetSettingActivity2", "WidgetEditActivity");
    }
}
