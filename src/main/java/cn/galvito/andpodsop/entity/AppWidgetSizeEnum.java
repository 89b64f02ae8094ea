/*
 * Pairs each widget size with dimension resources for its minimum width and height, which callers
 * resolve against the app resources.
 */
package cn.galvito.andpodsop.entity;

import cn.galvito.andpodsop.R;

import java.io.Serializable;

/**
 * Description  widget size enum
 */

public enum AppWidgetSizeEnum implements Serializable {
    //小号 2*2
    APP_WIDGET_SIZE_SMALL(R.dimen.app_widget_2_2_min_width, R.dimen.app_widget_2_2_min_height),
    //4*2
    APP_WIDGET_SIZE_MIDDLE(R.dimen.app_widget_4_2_min_width, R.dimen.app_widget_4_2_min_height),
    //4*1
    APP_WIDGET_SIZE_4X1(R.dimen.app_widget_4_1_min_width, R.dimen.app_widget_4_1_min_height),

    ;
    int widthResId;
    int heightResId;

    AppWidgetSizeEnum(int widthResId, int heightResId) {
        this.widthResId = widthResId;
        this.heightResId = heightResId;
    }

    public int getHeightResId() {
        return heightResId;
    }

    public int getWidthResId() {
        return widthResId;
    }

    /**
     * Enum constants are shared across the whole process, so setting a value here changes it for
     * every user of that constant.
     */
    public void setHeightResId(int heightResId) {
        this.heightResId = heightResId;
    }

    public void setWidthResId(int widthResId) {
        this.widthResId = widthResId;
    }
}
