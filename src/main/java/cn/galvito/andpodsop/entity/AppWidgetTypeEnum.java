/*
 * Describes each home-screen widget type by a name string, a layout resource and a size, and
 * groups the types into arrays by style and by size. A type can sit in several groups; the 4x1
 * classic widget, for example, is in both classic and classic_41. Callers pick the array that
 * matches the list they need to show.
 */
package cn.galvito.andpodsop.entity;

import cn.galvito.andpodsop.R;

import java.io.Serializable;

/**
 * Description app widget type
 */

public enum AppWidgetTypeEnum implements Serializable {
    WIDGET_POPULAR_HEADSET_2X2(R.string.pref_widget_popular_2x2, R.layout.app_widget_popular_2x2, AppWidgetSizeEnum.APP_WIDGET_SIZE_SMALL),
    WIDGET_POPULAR_HEADSET_4X2(R.string.pref_widget_popular_4x2, R.layout.app_widget_popular_4x2, AppWidgetSizeEnum.APP_WIDGET_SIZE_MIDDLE),
    WIDGET_POPULAR_LIST_4X2(R.string.pref_widget_popular_4x2_list, R.layout.app_widget_popular_list, AppWidgetSizeEnum.APP_WIDGET_SIZE_MIDDLE),
    WIDGET_CLASSIC_CIRCLE_2x2(R.string.pref_widget_classic_2x2, R.layout.app_widget_classic_2x2, AppWidgetSizeEnum.APP_WIDGET_SIZE_SMALL),
    WIDGET_CLASSIC_CIRCLE_4x2(R.string.pref_widget_classic_4x2, R.layout.app_widget_classic_4x2, AppWidgetSizeEnum.APP_WIDGET_SIZE_MIDDLE),
    WIDGET_CLASSIC_CIRCLE_4x1(R.string.pref_widget_classic_4x1, R.layout.app_widget_classic_4x1, AppWidgetSizeEnum.APP_WIDGET_SIZE_4X1),

    ;
    private int nameRes;
    private int layoutId;
    private AppWidgetSizeEnum appWidgetSizeEnum;

    /**
     * The arrays are public and mutable. The order within each is the order callers will see.
     */
    public static AppWidgetTypeEnum[] popular = {WIDGET_POPULAR_HEADSET_2X2, WIDGET_POPULAR_HEADSET_4X2, WIDGET_POPULAR_LIST_4X2};
    public static AppWidgetTypeEnum[] classic = {WIDGET_CLASSIC_CIRCLE_2x2, WIDGET_CLASSIC_CIRCLE_4x2, WIDGET_CLASSIC_CIRCLE_4x1};
    public static AppWidgetTypeEnum[] classic_41 = {WIDGET_CLASSIC_CIRCLE_4x1};
    /**
     * middle holds every type with APP_WIDGET_SIZE_MIDDLE and small every type with
     * APP_WIDGET_SIZE_SMALL. The 4x1 type is in neither.
     */
    public static AppWidgetTypeEnum[] middle = {WIDGET_CLASSIC_CIRCLE_4x2, WIDGET_POPULAR_HEADSET_4X2, WIDGET_POPULAR_LIST_4X2};
    public static AppWidgetTypeEnum[] small = {WIDGET_CLASSIC_CIRCLE_2x2, WIDGET_POPULAR_HEADSET_2X2};


    /**
     * Arguments arrive as name, layout, size but are assigned as name, size, layout; the order of
     * assignment has no effect.
     */
    AppWidgetTypeEnum(int nameRes, int layoutId, AppWidgetSizeEnum appWidgetSizeEnum) {
        this.nameRes = nameRes;
        this.appWidgetSizeEnum = appWidgetSizeEnum;
        this.layoutId = layoutId;
    }

    public AppWidgetSizeEnum getAppWidgetSizeEnum() {
        return appWidgetSizeEnum;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public int getNameRes() {
        return nameRes;
    }


    /**
     * These setters change the shared constant for every user in the process.
     */
    public void setAppWidgetSizeEnum(AppWidgetSizeEnum appWidgetSizeEnum) {
        this.appWidgetSizeEnum = appWidgetSizeEnum;
    }

    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }

    public void setNameRes(int nameRes) {
        this.nameRes = nameRes;
    }
}
