/*
 * Handles system widget broadcasts for the middle-size widget. Update requests are forwarded to
 * AppWidgetHelper.systemRefreshAppWidget tagged APP_WIDGET_SIZE_MIDDLE. Deleting widgets removes
 * their stored rows through the app-widget DAO. The delete is wrapped in a chain built from Single,
 * with a SingleObserver callback whose onSuccess logs the Integer the DAO returns.
 */
package cn.galvito.andpodsop.service.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.os.Bundle;

import cn.galvito.andpodsop.db.AppDatabaseFactory;
import cn.galvito.andpodsop.entity.AppWidgetSizeEnum;
import cn.galvito.andpodsop.service.AppWidgetHelper;
import cn.galvito.andpodsop.util.LogUtil;

import io.reactivex.Single;
import io.reactivex.SingleObserver;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.disposables.Disposable;

import io.reactivex.schedulers.Schedulers;

public class MiddleAppWidgetCommonProvider extends AppWidgetProvider {
    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {

        // Only passes the new options to the base class, so resizing this widget triggers no
        // redraw here.
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
    }

    @Override
    public void onDeleted(final Context context, final int[] appWidgetIds) {
        // The base class is called first; then all deleted ids go to the DAO in one
        // deleteAppWidgetById call inside the lambda.
        super.onDeleted(context, appWidgetIds);
        Single.fromCallable(() ->
                AppDatabaseFactory
                        .getInstance()
                        .getAppWidgetEntityDao()
                        .deleteAppWidgetById(appWidgetIds)
        ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(Integer value) {
                        // Logs the Integer returned by deleteAppWidgetById under the "onDeleted"
                        // tag.
                        LogUtil.d("onDeleted", value + "");

                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, final int[] appWidgetIds) {
        // Does not call super. Every id in the broadcast is refreshed by AppWidgetHelper with the
        // middle size, which decides which layout builder applies.
        AppWidgetHelper.systemRefreshAppWidget(context, appWidgetManager,
                AppWidgetSizeEnum.APP_WIDGET_SIZE_MIDDLE, appWidgetIds);
    }


}
