/*
 * Sends Umeng analytics events through MobclickAgent.onEventObject, each with a map of string
 * keys. Page-view and module-click events build their own maps. Every other event goes through
 * customEvent(key, map), which the specific helpers fill with their own keys first. All paths add
 * the user ID and VIP or common level when a cached account has a non-empty ID. They also add the
 * last connected headset's name when there is one. Both are read from AccountManager and
 * HeadsetUtil at call time, not stored here.
 */
package cn.galvito.andpodsop.util;

import android.content.Context;
import android.text.TextUtils;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.app.AppContext;
import cn.galvito.andpodsop.db.entity.PopupStyle;
import cn.galvito.andpodsop.entity.PopupEnum;
import cn.galvito.andpodsop.network.manager.AccountManager;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 友盟数据统计工具类
 */
public class UmEventUtil {

    /**
     * 友盟事件：Um_Event_PageView（页面浏览）
     * 说明：APP页面进入事件
     * 调用：在APP页面加载时调用
     *
     * @param currentPageName 页面名称
     * @param sourcePage      来源页面
     */
    public static void eventPageView(String currentPageName, String sourcePage) {
        // The headset name is looked up once here and passed on, so the four-argument overload can
        // also take a model chosen by the caller.
        String model = null;
        if (HeadsetUtil.getLastConnectHeadset() != null) {
            model = HeadsetUtil.getLastConnectHeadset().getDeviceConfig().getHeadsetName();
        }
        // Uses the application context from AppContext rather than one passed in by the caller.
        eventPageView(AppContext.getContext(), currentPageName, sourcePage, model);
    }

    /**
     * 友盟事件：Um_Event_PageView（页面浏览）
     * 说明：APP页面进入事件
     * 调用：在APP页面加载时调用
     *
     * @param currentPageName 页面名称
     * @param sourcePage      来源页面
     */
    public static void eventPageView(Context context, String currentPageName, String sourcePage, String model) {

        Map<String, Object> map = new HashMap<>();

        //传入事件参数key
        map.put("Um_Key_PageName", currentPageName);
        // Source page is optional: a null or empty value leaves the key out of the map.
        if (!TextUtils.isEmpty(sourcePage)) {
            map.put("Um_Key_SourcePage", sourcePage);
        }
        // User keys are added only when the cached account exists and has a non-empty account
        // string; the active flag picks the vip string, otherwise the common one.
        if (AccountManager.getInstance().getAccountInfoFromCache() != null && !TextUtils.isEmpty(AccountManager.getInstance().getAccountInfoFromCache().getAccount())) {
            map.put("Um_Key_UserID", AccountManager.getInstance().getAccountInfoFromCache().getAccount());
            map.put("Um_Key_UserLevel", context.getString(AccountManager.getInstance().getAccountInfoFromCache().active ? R.string.event_user_vip : R.string.event_user_common));
        }
        // The headset model is likewise left out when null or empty.
        if (!TextUtils.isEmpty(model)) {
            map.put("Um_Key_SourceLocation", model);
        }
        MobclickAgent.onEventObject(context, "Um_Event_PageView", map);
    }

    /**
     * 友盟事件：Um_Event_Modular Click（通用模块点击）
     * 说明：运营活动，常用页面按钮点击
     * 调用：在APP页面点击按钮时调用
     *
     * @param modularName 模块名称或按钮名称
     * @param sourcePage  来源页面（Um_Key_PageName中定义的页面）
     */
    public static void eventModularClick(String modularName, String sourcePage) {
        String model = null;
        if (HeadsetUtil.getLastConnectHeadset() != null) {
            model = HeadsetUtil.getLastConnectHeadset().getDeviceConfig().getHeadsetName();
        }
        eventModularClick(modularName, sourcePage, model);
    }

    /**
     * 友盟事件：Um_Event_Modular Click（通用模块点击）
     * 说明：运营活动，常用页面按钮点击
     * 调用：在APP页面点击按钮时调用
     *
     * @param modularName 模块名称或按钮名称
     * @param sourcePage  来源页面（Um_Key_PageName中定义的页面）
     * @param model       耳机型号
     */
    public static void eventModularClick(String modularName, String sourcePage, String model) {

        Map<String, Object> map = new HashMap<>();

        map.put("Um_Key_ButtonName", modularName);
        // Unlike eventPageView, the source page is always put, even when null or empty.
        map.put("Um_Key_SourcePage", sourcePage);
        if (AccountManager.getInstance().getAccountInfoFromCache() != null && !TextUtils.isEmpty(AccountManager.getInstance().getAccountInfoFromCache().getAccount())) {
            map.put("Um_Key_UserID", AccountManager.getInstance().getAccountInfoFromCache().getAccount());
            map.put("Um_Key_UserLevel", AppContext.getContext().getString(AccountManager.getInstance().getAccountInfoFromCache().active ? R.string.event_user_vip : R.string.event_user_common));
        }
        if (!TextUtils.isEmpty(model)) {
            map.put("Um_Key_SourceLocation", model);
        }
        MobclickAgent.onEventObject(AppContext.getContext(), "Um_Event_ModularClick", map);
    }

    /**
     * 友盟事件：其他友盟事件（AndPods_Event_），不带额外参数
     */
    public static void customEvent(String key) {
        // A fresh mutable map is needed because customEvent(key, map) adds entries to it.
        Map<String, Object> map = new HashMap<>();
        customEvent(key, map);
    }

    /**
     * 友盟事件：其他友盟事件（AndPods_Event_）
     * 说明：其他友盟埋点
     * 调用：因具体事件需求而区分
     */
    public static void customEvent(String key,Map<String,Object> map) {

        // Writes into the caller's map, overwriting any entries with the same keys, and then sends
        // the whole map under the given event ID.
        if (AccountManager.getInstance().getAccountInfoFromCache() != null && !TextUtils.isEmpty(AccountManager.getInstance().getAccountInfoFromCache().getAccount())) {
            map.put("Um_Key_UserID", AccountManager.getInstance().getAccountInfoFromCache().getAccount());
            map.put("Um_Key_UserLevel", AppContext.getContext().getString(AccountManager.getInstance().getAccountInfoFromCache().active ? R.string.event_user_vip : R.string.event_user_common));
        }
        // Unlike the page-view and click paths, a connected headset always adds its name here,
        // with no check for an empty name.
        if (HeadsetUtil.getLastConnectHeadset() != null) {
            map.put("Um_Key_SourceLocation", HeadsetUtil.getLastConnectHeadset().getDeviceConfig().getHeadsetName());
        }
        MobclickAgent.onEventObject(AppContext.getContext(), key, map);
    }

    /**
     * 查看电量界面日志数据收集
     */
    public static void customEventBatteryGet(boolean fromClick, String headsetMode) {
        Map<String, Object> map = new HashMap<>();
        // Source is coded as 1 for a click and 2 otherwise; the headsetMode argument is stored
        // under the ViewPowerTime key.
        map.put("AndPods_Key_ViewPowerSource", fromClick ? 1 : 2);
        map.put("AndPods_Key_ViewPowerTime", headsetMode);
        customEvent("AndPods_Event_ViewPower", map);
    }

    /**
     * 添加耳机日志数据收集
     *
     * @param discern    是否为识别添加
     * @param headset    添加耳机型号
     * @param headsetNum 耳机编号
     */
    public static void customEventHeadsetAdd(boolean discern, String headset, int headsetNum) {
        Map<String, Object> map = new HashMap<>();
        // The add method is recorded as the localised text of the matching preference string, not
        // as a flag.
        map.put("AndPods_Key_AddMethod", discern ? AppContext.getContext().getString(R.string.pref_auto_discern_headset_type) : AppContext.getContext().getString(R.string.pref_select_headset_type));
        map.put("AndPods_Key_AddModel", headset);
        map.put("AndPods_Key_AddNumber", headsetNum);
        customEvent("AndPods_Event_AddDevice", map);
    }

    /**
     * 开启权限日志上报
     */
    public static void customEventOpenPermission(String permissionKey) {
        Map<String, Object> map = new HashMap<>();
        map.put("AndPods_Key_Permission", permissionKey);
        customEvent("AndPods_Event_OpenPermission", map);
    }

    /**
     * 升级弹窗日志上报
     */
    public static void customEventUpgradeVIP(int type) {
        Map<String, Object> map = new HashMap<>();
        // The headset name goes under CurModel here, and customEvent adds it again under
        // Um_Key_SourceLocation.
        map.put("AndPods_Key_UpgradeVIPType", type);
        if (HeadsetUtil.getLastConnectHeadset() != null) {
            map.put("AndPods_Key_CurModel", HeadsetUtil.getLastConnectHeadset().getDeviceConfig().getHeadsetName());
        }
        customEvent("AndPods_Event_UpgradeVIP", map);
    }

    /**
     * 选择气泡主题
     *
     * @param popupEnum 气泡文本
     */
    public static void customPopupThemeEvent(PopupEnum popupEnum) {
        Map<String, Object> map = new HashMap<>();
        // popupEnum must be non-null; its display name is the only extra parameter.
        map.put("AndPods_Type", popupEnum.getDisplayName());
        customEvent("AndPods_Event_Popup_Theme", map);
    }

    /**
     * 选择气泡主题保存
     *
     * @param style 气泡文本
     */
    public static void customPopupThemeSaveEvent(PopupStyle style) {
        Map<String, Object> map = new HashMap<>();
        //主题 动画 背景
        map.put("AndPods_Theme", style.getTheme().getDisplayName());
        // A background or animation with an empty path is logged as the literal 无, otherwise its
        // MIME type is sent. The style and its theme, background and animation info must all be
        // non-null.
        map.put("AndPods_Background", TextUtils.isEmpty(style.getBackgroundInfo().getPath()) ? "无" : style.getBackgroundInfo().getMimeType());
        // Same test as the line above, written with the branches in the opposite order.
        map.put("AndPods_Popup", !TextUtils.isEmpty(style.getPopupAnimationInfo().getPath()) ? style.getPopupAnimationInfo().getMimeType() : "无");
        customEvent("AndPods_Event_Popup_Save", map);
    }
}
