/*
 * Sends analytics hits for downloads, events, content impressions, searches and screen views, but
 * only when the cached SystemConfig has log status 1. Each hit starts from a helper built by
 * getTrackHelper. The helper carries custom dimensions for the app version, the VIP expiry and the
 * earbuds name, and the hit is submitted to the App's shared tracker, which is stamped with the
 * cached account id. Screen views from an Activity take their title and path from a fixed table
 * keyed by the simple class name. Every method except search catches exceptions, so a failed hit
 * does not reach the caller.
 */
package cn.galvito.andpodsop.util;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.app.App;
import cn.galvito.andpodsop.app.AppContext;
import cn.galvito.andpodsop.entity.SystemConfig;
import cn.galvito.andpodsop.entity.net.AccountInfo;
import cn.galvito.andpodsop.network.manager.AccountManager;

import java.util.HashMap;

import org.matomo.sdk.QueryParams;
import org.matomo.sdk.TrackMe;
import org.matomo.sdk.Tracker;
import org.matomo.sdk.extra.TrackHelper;

public class MatomoLogUtil {

    /**
     * Dimension indices, passed as the first argument of trackHelper.dimension together with their values.
     */
    private static final int appVersion = 1;
    private static final int earbudsName = 2;
    private static final int vip = 3;

    /**
     * A null status and any value other than 1, e.g. 0 or 2, turn tracking off.
     */
    private static boolean checkStatus() {
        SystemConfig systemConfig = SystemUtil.getCacheConfig();
        if (systemConfig.getLogStatus() != null) {
            int status = systemConfig.getLogStatus();
            return status == 1;
        } else {
            return false;
        }

    }

    public static void download(long id, String name) {
        try {
            if (!checkStatus()) {
                return;
            }
            // Only download builds track data. Its URL ends in id and name, e.g. id 42 and name
            // "x" give ".../42/x".
            TrackMe trackData = new TrackMe();
            trackData.set(QueryParams.DOWNLOAD, "https://matomo.example/" + id + "/" + name);
            getTrackHelper(trackData).event(name, "download").with(getTracker());
        } catch (Exception ignored) {
        }
    }

    public static void even(String action, String name, String cname) {
        // Shorter overloads pass null for the missing cvaluem and value.
        even(action, name, cname, null, null);
    }

    public static void even(String action, String name, String cname, Float value) {
        even(action, name, cname, null, value);
    }

    public static void even(String action, String name, String cname, @Nullable String cvaluem, Float value) {
        try {
            if (!checkStatus()) {
                return;
            }
            getTrackHelper().event(action, name)
                    .name(cname).path(cvaluem)
                    .value(value)
                    .with(getTracker());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void content(String action, String name, String cname) {
        // Maps action to id and name to target, with a null xpo. Note that cname comes last in the
        // four-argument form.
        content(action, name, null, cname);
    }

    /**
     * The first hit is always sent. A second hit, built from a fresh helper with id and cname,
     * follows only when cname is non-null, so one call can send two hits.
     */
    public static void content(String id, String target, String xpo, String cname) {
        try {
            if (!checkStatus()) {
                return;
            }
            getTrackHelper().impression(id).target(target).piece(xpo).with(getTracker());
            if (cname != null) {
                getTrackHelper().interaction(id, cname).target(target).piece(xpo).with(getTracker());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * There is no try/catch here, so an exception from the config, the helper or the tracker
     * reaches the caller.
     */
    public static void search(String action, String name, int cname) {
        if (!checkStatus()) {
            return;
        }
        getTrackHelper().search(action)
                .category(name).count(cname)
                .with(getTracker());
    }

    /**
     * The table path goes into the first parameter and "<name> - <title>" into the second. For
     * example, MapActivity with name "Home" gives "/index/earbuds/MapActivity" and "Home - 查找定位".
     */
    public static void screen(Activity activity, String name) {
        Even even = getActivityTitle(activity.getClass().getSimpleName());
        screen(even.path, name + " - " + even.title);
    }

    public static void screen(String name, String path) {
        screen(name, path, null, null);
    }

    /**
     * The cname/cvalue pair is added only when cname is non-null; cvalue may still be null.
     */
    public static void screen(String name, String path, @Nullable String cname,
                              @Nullable String cvalue) {
        try {
            if (!checkStatus()) {
                return;
            }
            TrackHelper.Screen screen = getTrackHelper().screen(name).title(path);
            if (cname != null) {
                screen = screen.campaign(cname, cvalue);
            }
            screen.with(getTracker());
        } catch (Exception ignored) {
        }
    }


    private static TrackHelper getTrackHelper() {
        return getTrackHelper(null);
    }

    /**
     * The version dimension is always set. VIP is set only when the cached account has an id, and
     * earbuds only when the last headset has a non-empty name. The cached AccountInfo is
     * dereferenced directly, so it must be non-null.
     */
    private static TrackHelper getTrackHelper(@Nullable TrackMe trackData) {
        TrackHelper trackHelper = TrackHelper.track(trackData).dimension(appVersion, VersionUtil.getVersionInfo(AppContext.getContext()));
        AccountInfo accountInfo = AccountManager.getInstance().getAccountInfoFromCache();
        if (accountInfo.getId() != null) {
            long expire = accountInfo.getExpired();
            // An expiry of -1 means a permanent membership. Any other stamp is formatted as a
            // date.
            if (expire == -1) {
                trackHelper = trackHelper.dimension(vip, "永久");
            } else {
                trackHelper = trackHelper.dimension(vip, TimeUtil.getDateByStamp(expire));
            }
        }
        if (HeadsetUtil.getLastConnectHeadset() != null) {
            String name = HeadsetUtil.getLastConnectHeadset().getDeviceConfig().getHeadsetName();
            if (!TextUtils.isEmpty(name)) {
                trackHelper = trackHelper.dimension(earbudsName, name);
            }
        }
        return trackHelper;
    }

    public static void content(String action, String name) {
        content(action, name, null, null);
    }

    /**
     * The context must be the App instance, since it is cast to App. Each call passes the account
     * id, as a string, to the shared tracker's setUserId when an id exists.
     */
    private static Tracker getTracker() {
        Tracker matomoTracker = ((App) AppContext.getContext()).getTracker();
        AccountInfo accountInfo = AccountManager.getInstance().getAccountInfoFromCache();
        if (accountInfo.getId() != null) {
            String account = accountInfo.getId().toString();
            matomoTracker.setUserId(account);
        }

        return matomoTracker;
    }

    /**
     * Rebuilds the whole table on every call. Three titles come from string resources, so
     * AppContext must be ready. Any unknown name falls back to an Even whose title and path are
     * both the name itself.
     */
    public static Even getActivityTitle(String s) {
        HashMap<String, Even> map = new HashMap<>();
        map.put("AboutActivity", new Even("关于我们", "/index/me/AboutActivity"));
        map.put("AddHeadsetActivity", new Even("添加耳机", "/index/earbuds/AddHeadsetActivity"));
        map.put("AssistantActivity", new Even("辅助功能", "/index/earbuds/AssistantActivity"));
        map.put("AutoAudioSettingActivity", new Even("自动音频控制", "/index/earbuds/AutoAudioSettingActivity"));
        map.put("AutoPopupSettingActivity", new Even("弹窗设置", "/index/earbuds/AutoPopupSettingActivity"));
        map.put("BrandListActivity", new Even("品牌列表", "/index/earbuds/BrandListActivity"));
        map.put("ChooseSettingActivity", new Even("按键设置", "/index/earbuds/ControlSettingActivity/ChooseSettingActivity"));
        map.put("CommonHeadsetActivity", new Even("选择型号", "/index/earbuds/CommonHeadsetActivity"));
        map.put("ControlSettingActivity", new Even("手势设置", "/index/earbuds/ControlSettingActivity"));
        map.put("DeviceListActivity", new Even("附近的耳机", "/index/earbuds/MapActivity/DeviceListActivity"));
        map.put("DeviceSearchActivity", new Even("设备搜索页面", "/index/earbuds/MapActivity/DeviceListActivity/DeviceSearchActivity"));
        map.put("EQActivity", new Even("音效设置", "/index/earbuds/EQActivity"));
        map.put("HeadsetImageSettingActivity", new Even("自定义贴图", "HeadsetImageSettingActivity"));
        map.put("HeadsetPairListActivity", new Even("选择耳机", "/index/earbuds/HeadsetPairListActivity"));
        map.put("HeadsetTypeActivity", new Even("耳机型号", "/index/earbuds/HeadsetTypeActivity"));
        map.put("ImageCropActivity", new Even("图片剪裁", "/index/earbuds/HeadsetImageSettingActivity/ImageCropActivity"));
        map.put("LauncherActivity", new Even("启动页", "/index/LauncherActivity"));
        map.put("LoadPopupPreViewActivity", new Even("主题详情", "LoadPopupPreViewActivity"));
        map.put("LoginActivity", new Even("登陆账号", "/index/me/LoginActivity"));
        map.put("MainActivity", new Even("弹窗页", "/index/MainActivity"));
        map.put("MapActivity", new Even("查找定位", "/index/earbuds/MapActivity"));
        map.put("MinePopupListActivity", new Even("我的主题", "/index/earbuds/MinePopupListActivity"));
        map.put("MyWorksListActivity", new Even("分享记录", "/index/earbuds/MinePopupListActivity/MyWorksListActivity"));
        map.put("NewDeviceListActivity", new Even("品牌设备列表页", "/index/earbuds/HeadsetTypeActivity/NewDeviceListActivity"));
        map.put("NotificationSettingActivity", new Even("快捷通知", "/index/earbuds/NotificationSettingActivity"));
        map.put("PermissionGuideActivity", new Even("引导设置", "/index/PermissionGuideActivity"));
        map.put("PermissionListActivity", new Even("权限设置", "/index/earbuds/PermissionListActivity"));
        map.put("PopupPreViewActivity", new Even("示例弹窗", "/index/earbuds/PopupPreViewActivity"));
        map.put("PopupStyleSettingActivity", new Even("制作主题", "/index/earbuds/MinePopupListActivity/PopupStyleSettingActivity"));
        map.put("PopupThemeSearchActivity", new Even("主题搜索", "/index/square/PopupThemeSearchActivity"));
        map.put("PressControlSettingActivity", new Even("手势设置", "/index/earbuds/PressControlSettingActivity"));
        map.put("ProRightActivity", new Even("VIP页", "/index/me/ProRightActivity"));
        map.put("RankingListActivity", new Even("主题排行榜", "/index/me/RankingListActivity"));
        map.put("SaveWidgetListActivity", new Even("SaveWidgetListActivity", "SaveWidgetListActivity"));
        map.put("SettingActivity2", new Even("设置页", "/index/earbuds/SettingActivity2"));
        map.put("SplashActivity", new Even("主页", "/index/"));
        map.put("StickListActivity", new Even("贴图信息", "/index/earbuds/BrandListActivity/NewDeviceListActivity/StickListActivity"));
        map.put("SuperPopupListActivity", new Even("超级主题页", "/index/square/SuperPopupListActivity"));
        map.put("SystemSettingActivity", new Even("系统设置", "/index/me/SystemSettingActivity"));
        map.put("TTSSettingActivity", new Even("语音播报设置", "/index/earbuds/TTSSettingActivity"));
        map.put("TapSettingActivity", new Even("手势设置", "/index/earbuds/TapSettingActivity"));
        map.put("UpgradeSuccessActivity", new Even("支付完成", "/index/me/ProRightActivity/UpgradeSuccessActivity"));
        map.put("UserManagerActivity", new Even("账号管理", "/index/me/UserManagerActivity"));
        map.put("VideoEditActivity", new Even("视频编辑", "/index/earbuds/MinePopupListActivity/PopupStyleSettingActivity/VideoEditActivity"));
        map.put("WebActivity", new Even("Web页", "/index/WebActivity"));
        map.put("WidgetEditActivity", new Even("小组件编辑", "/index/earbuds/WidgetSettingActivity2/WidgetEditActivity"));
        map.put("WidgetSettingActivity2", new Even("桌面小组件", "/index/earbuds/WidgetSettingActivity2"));
        map.put("ThemePreviewActivity", new Even(AppContext.getString(R.string.page_popup_preview), "/index/earbuds/ThemePreviewActivity"));
        map.put("MemberActivity", new Even(AppContext.getString(R.string.str_member_detail), "/index/me/MemberActivity"));
        map.put("LocationActivity", new Even(AppContext.getString(R.string.str_location_page), "/index/me/LocationActivity"));
        if (map.containsKey(s)) {
            return map.get(s);
        }
        return new Even(s, s);
    }

    /**
     * An immutable title and path pair. The constructor takes the title first.
     */
    public static class Even {
        final String path;
        final String title;

        public Even(String title, String path) {
            this.path = path;
            this.title = title;
        }

        public String getPath() {
            return path;
        }

        public String getTitle() {
            return title;
        }
    }
}
