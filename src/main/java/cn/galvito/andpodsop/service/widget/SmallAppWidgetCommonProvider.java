/*
 * Receives system broadcasts for the small widget. Update requests are forwarded to
 * AppWidgetHelper.systemRefreshAppWidget with APP_WIDGET_SIZE_SMALL, and deletions remove the
 * widgets' stored rows through the app-widget DAO. The delete result reaches a SingleObserver callback,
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

import io.reactivex.Single;
import io.reactivex.SingleObserver;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.disposables.Disposable;

import io.reactivex.schedulers.Schedulers;

public class SmallAppWidgetCommonProvider extends AppWidgetProvider {


    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        // Calls deleteAppWidgetById once with the whole id array after the base class has handled
        // the deletion.
        Single.fromCallable(() ->
                AppDatabaseFactory.getInstance().getAppWidgetEntityDao().deleteAppWidgetById(appWidgetIds))
                .subscribeOn(Schedulers.io()).
                observeOn(Schedulers.io()).subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Integer>() {
                    @Override
                    public void onError(Throwable e) {
                        // Logs the failure's toString so a failed delete leaves a trace.
                        LogUtil.d(e.toString());
                    }

                    @Override
                    public void onSubscribe(Disposable d) {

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
