/*
 * Builds the default lists, maps and style objects that the app's pickers and settings start from.
 * Most of them read resources through the shared AppContext. Images are handed out as resource URI
 * strings built by resTranslateUri, not as raw resource ids. The lists are freshly allocated on
 * each call, and their order is the order the caller receives. The two init methods return new
 * style entities with child settings already attached, so callers need no null checks on those
 * parts.
 */
package cn.galvito.andpodsop.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.app.AppContext;
import cn.galvito.andpodsop.db.entity.AppWidgetStyle;
import cn.galvito.andpodsop.db.entity.PopupStyle;
import cn.galvito.andpodsop.entity.AppWidgetSizeEnum;
import cn.galvito.andpodsop.entity.AppWidgetTypeEnum;
import cn.galvito.andpodsop.entity.BaseChooseItem;
import cn.galvito.andpodsop.entity.ChooseItem;
import cn.galvito.andpodsop.entity.ClassicSetting;
import cn.galvito.andpodsop.entity.CustomPopupImageInfo;
import cn.galvito.andpodsop.entity.HeadsetDataConfig;
import cn.galvito.andpodsop.entity.HeadsetEnum;
import cn.galvito.andpodsop.entity.NotificationTTSItem;
import cn.galvito.andpodsop.entity.PopularSetting;
import cn.galvito.andpodsop.entity.PopupEnum;
import cn.galvito.andpodsop.entity.StickInfo;
import cn.galvito.andpodsop.entity.ThemeEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataGenerateUtil {

    /**
     * Returns three entries in a fixed order: TWS, plain headset, neckband. Only the TWS entry
     * carries left, right and case images; the other two pass empty strings for those and 0
     * instead of 1 as the last argument.
     */
    public static List<StickInfo> generateCommonHeadset() {
        List<StickInfo> stickInfos = new ArrayList<>();

        StickInfo stickInfo = new StickInfo(
                resTranslateUri(AppContext.getContext(), R.mipmap.ic_tws_left) //左耳
                , resTranslateUri(AppContext.getContext(), R.mipmap.ic_tws_right) //右耳
                , resTranslateUri(AppContext.getContext(), R.mipmap.ic_tws_case)
                , resTranslateUri(AppContext.getContext(), R.mipmap.ic_tws_display),
                HeadsetEnum.COMMON_TWS.name(),
                AppContext.getContext().getString(R.string.text_tws),
                1);
        // Empty strings stand for "no image" here; resTranslateUri produces the same value for an
        // id of 0 or less.
        StickInfo stickInfo1 = new StickInfo(
                "" //左耳
                , "" //右耳
                , ""
                , resTranslateUri(AppContext.getContext(), R.mipmap.ic_common),
                HeadsetEnum.COMMON.name(),
                AppContext.getContext().getString(R.string.text_headset),
                0);
        StickInfo stickInfo2 = new StickInfo("", ""
                , ""
                , resTranslateUri(AppContext.getContext(), R.mipmap.ic_neck),
                HeadsetEnum.COMMON_NECK.name(),
                AppContext.getContext().getString(R.string.text_neck),
                0);
        stickInfos.add(stickInfo);
        stickInfos.add(stickInfo1);
        stickInfos.add(stickInfo2);
        return stickInfos;
    }

    /**
     * @param context     上下文
     * @param id          资源ID
     * @return 转换后的路径
     */
    public static String resTranslateUri(Context context, @DrawableRes int id) {
        // Real resource ids are positive, so 0 or a negative id short-circuits to "" without
        // touching Resources; an unknown positive id makes the getResource*Name calls throw
        // Resources.NotFoundException.
        if (id <= 0) return "";
        Resources resources = context.getResources();
        String uriPath = ContentResolver.SCHEME_ANDROID_RESOURCE +
                "://" + resources.getResourcePackageName(id) +
                "/" + resources.getResourceTypeName(id) +
                "/" + resources.getResourceEntryName(id);
        return Uri.parse(uriPath).toString();
    }

    /**
     * Twelve colour choices keyed "1" to "12" in display order. Each key is a string, while the
     * colour itself is a resolved ARGB int read from resources.
     */
    public static List<ChooseItem> getAppWidgetBgColorList() {
        List<ChooseItem> chooseItems = new ArrayList<>();
        chooseItems.add(new ChooseItem("1", AppContext.getContext().getResources().getColor(R.color.widget_bg_red)));
        chooseItems.add(new ChooseItem("2", AppContext.getContext().getResources().getColor(R.color.widget_bg_yellow_dark)));
        chooseItems.add(new ChooseItem("3", AppContext.getContext().getResources().getColor(R.color.widget_bg_yellow)));
        chooseItems.add(new ChooseItem("4", AppContext.getContext().getResources().getColor(R.color.widget_bg_yellow_light)));
        chooseItems.add(new ChooseItem("5", AppContext.getContext().getResources().getColor(R.color.widget_bg_green)));
        chooseItems.add(new ChooseItem("6", AppContext.getContext().getResources().getColor(R.color.widget_bg_indigo)));
        chooseItems.add(new ChooseItem("7", AppContext.getContext().getResources().getColor(R.color.widget_bg_indigo_blue)));
        chooseItems.add(new ChooseItem("8", AppContext.getContext().getResources().getColor(R.color.widget_bg_light_blue)));
        chooseItems.add(new ChooseItem("9", AppContext.getContext().getResources().getColor(R.color.widget_bg_dark_blue)));
        chooseItems.add(new ChooseItem("10", AppContext.getContext().getResources().getColor(R.color.widget_bg_dark_purple)));
        chooseItems.add(new ChooseItem("11", AppContext.getContext().getResources().getColor(R.color.widget_bg_dark_rose)));
        chooseItems.add(new ChooseItem("12", AppContext.getContext().getResources().getColor(R.color.widget_bg_gray)));
        return chooseItems;
    }

    /**
     * Labels and values pair by suffix, so popup_delay_N carries value N. The list order is 0, 5,
     * 1, 2, 3, 4, with 5 second, so callers must look items up by value rather than by position.
     */
    public static List<BaseChooseItem> getPopupDelay(Context context) {
        List<BaseChooseItem> list = new ArrayList<>();
        list.add(new ChooseItem(context.getResources().getString(R.string.popup_delay_0), 0));
        list.add(new ChooseItem(context.getResources().getString(R.string.popup_delay_5), 5));
        list.add(new ChooseItem(context.getResources().getString(R.string.popup_delay_1), 1));
        list.add(new ChooseItem(context.getResources().getString(R.string.popup_delay_2), 2));
        list.add(new ChooseItem(context.getResources().getString(R.string.popup_delay_3), 3));
        list.add(new ChooseItem(context.getResources().getString(R.string.popup_delay_4), 4));
        return list;
    }

    /**
     * Two default entries, keyed by Android package name; each key is repeated as the item's first
     * argument, and both pass false and 17. Because this is a HashMap, iteration order does not
     * follow insertion order.
     */
    public static Map<String, NotificationTTSItem> getTTSConfigDefault() {
        Map<String, NotificationTTSItem> ttsItemsMap = new HashMap<>();
        ttsItemsMap.put("com.tencent.mm", new NotificationTTSItem("com.tencent.mm", "微信通知播报", ":", "说", false
                , "微信", 17));
        ttsItemsMap.put("com.tencent.mobileqq", new NotificationTTSItem("com.tencent.mobileqq", "QQ通知播报", ":", "说", false
                , "QQ", 17));
        return ttsItemsMap;
    }

    /**
     * Only the small and middle sizes add items, each an image URI paired with an index from 1 to
     * 6. Any other size returns an empty list, and a null size throws NullPointerException at the
     * switch.
     */
    public static List<ChooseItem> getWidgetBgList(AppWidgetSizeEnum appWidgetSize) {
        List<ChooseItem> bgItems = new ArrayList<>();
        switch (appWidgetSize) {
            case APP_WIDGET_SIZE_SMALL:
                bgItems.add(new ChooseItem(resTranslateUri(AppContext.getContext(), R.mipmap.ic_widget_bg_small_1), 1));
                bgItems.add(new ChooseItem(resTranslateUri(AppContext.getContext(), R.mipmap.ic_widget_bg_small_2), 2));
                bgItems.add(new ChooseItem(resTranslateUri(AppContext.getContext(), R.mipmap.ic_widget_bg_small_3), 3));
                bgItems.add(new ChooseItem(resTranslateUri(AppContext.getContext(), R.mipmap.ic_widget_bg_small_4), 4));
                bgItems.add(new ChooseItem(resTranslateUri(AppContext.getContext(), R.mipmap.ic_widget_bg_small_5), 5));
                bgItems.add(new ChooseItem(resTranslateUri(AppContext.getContext(), R.mipmap.ic_widget_bg_small_6), 6));
                break;
            case APP_WIDGET_SIZE_MIDDLE:
                bgItems.add(new ChooseItem(resTranslateUri(AppContext.getContext(), R.mipmap.ic_widget_bg_middle_1), 1));
                bgItems.add(new ChooseItem(resTranslateUri(AppContext.getContext(), R.mipmap.ic_widget_bg_middle_2), 2));
                bgItems.add(new ChooseItem(resTranslateUri(AppContext.getContext(), R.mipmap.ic_widget_bg_middle_3), 3));
                bgItems.add(new ChooseItem(resTranslateUri(AppContext.getContext(), R.mipmap.ic_widget_bg_middle_4), 4));
                bgItems.add(new ChooseItem(resTranslateUri(AppContext.getContext(), R.mipmap.ic_widget_bg_middle_5), 5));
                bgItems.add(new ChooseItem(resTranslateUri(AppContext.getContext(), R.mipmap.ic_widget_bg_middle_6), 6));
        }
        return bgItems;
    }

    /**
     * The name is resolved from the widget type's own string resource. Fresh ClassicSetting and
     * PopularSetting objects mean a new style never shares setting instances with another.
     */
    @NonNull
    public static AppWidgetStyle initAppWidgetStyle(ThemeEnum theme, AppWidgetTypeEnum widgetTypeEnum){
        AppWidgetStyle style=new AppWidgetStyle();
        style.setTheme(theme);
        style.setName(AppContext.getContext().getResources().getString(widgetTypeEnum.getNameRes()));
        style.setWidgetType(widgetTypeEnum);
        style.setClassicSetting(new ClassicSetting());
        style.setPopularSettings(new PopularSetting());
        return style;
    }

    /**
     * deviceConfig is dereferenced, so it must be non-null. The popup is always typed CUSTOM and
     * named from the customTheme string.
     */
    @NonNull
    public static PopupStyle initPopupStyle(ThemeEnum theme, HeadsetDataConfig deviceConfig){
        PopupStyle popupStyle=new PopupStyle(PopupEnum.CUSTOM);
        popupStyle.setTheme(theme);
        popupStyle.setName(AppContext.getContext().getResources().getString(R.string.customTheme));
        // Animation and background get two separate, empty CustomPopupImageInfo objects (0L, empty
        // strings, false), so editing one never changes the other.
        popupStyle.setPopupAnimationInfo(new CustomPopupImageInfo(0L,"",false,"",""));
        popupStyle.setBackgroundInfo(new CustomPopupImageInfo(0L,"",false,"",""));
        // The headset image items are seeded from the device's config, after the name and image
        // infos are set.
        popupStyle.initHeadsetImageItem(deviceConfig.getDeviceConfig());
        return popupStyle;
    }


}
