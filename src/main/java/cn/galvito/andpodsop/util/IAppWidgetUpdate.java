/*
 * Builds the RemoteViews for one widget from a style, the selected headset info, an optional
 * message and a status-bar pair.
 */
package cn.galvito.andpodsop.util;

import android.util.Pair;
import android.widget.RemoteViews;

import cn.galvito.andpodsop.db.entity.AppWidgetStyle;
import cn.galvito.andpodsop.entity.HeadsetInfo;

public interface IAppWidgetUpdate {
    /**
     * 更新小控件中的信息
     * @param style 显示样式
     * @param selected 选中的数据
     * @param message 弹窗信息
     * @param showStatusBar 是否显示进度条
     */
    RemoteViews updateWidgetStyle(AppWidgetStyle style, HeadsetInfo selected, String message, Pair<Integer,Boolean> showStatusBar);
}
