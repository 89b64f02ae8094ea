/*
 * Receives system broadcasts for the small widget. Update requests are forwarded to
 * AppWidgetHelper.systemRefreshAppWidget with APP_WIDGET_SIZE_SMALL, and deletions remove the
 * widgets' stored rows through the app-widget DAO. The delete result reaches an s_2 callback,
 * which logs either the returned Integer or the error text.
 */
package cn.galvito.andpodsop.service.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;

import cn.galvito.andpodsop.db.AppDatabaseFactory;
import cn.galvito.andpodsop.entity.AppWidgetSizeEnum;
import cn.galvito.andpodsop.service.AppWidgetHelper;
import cn.galvito.andpodsop.util.LogUtil;

import p9.q_2;
import p9.s_2;

import r9.a_2;

import s9.c_2;

public class SmallAppWidgetCommonProvider extends AppWidgetProvider {


    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        // Calls deleteAppWidgetById once with the whole id array after the base class has handled
        // the deletion.
        q_2.c(() ->
                AppDatabaseFactory.getInstance().getAppWidgetEntityDao().deleteAppWidgetById(appWidgetIds))
                .g(ha.a_2.c()).
                e(ha.a_2.c()).g(a_2.a())
                .a(new s_2<Integer>() {
                    @Override
                    public void onError(Throwable e) {
                        // Logs the failure's toString so a failed delete leaves a trace.
                        LogUtil.d(e.toString());
                    }

                    @Override
                    public void onSubscribe(c_2 d) {

                    }

                    @Override
                    public void onSuccess(Integer value) {
                        // Logs the Integer returned by the DAO with an "onDeleted:" tag.
                        LogUtil.d("onDeleted:" ,value+"");
                    }
                });


    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // All ids in the broadcast are refreshed together, tagged as small so AppWidgetHelper
        // picks the small-size handling.
        AppWidgetHelper.systemRefreshAppWidget(context,
                appWidgetManager, AppWidgetSizeEnum.APP_WIDGET_SIZE_SMALL, appWidgetIds);
    }
}
