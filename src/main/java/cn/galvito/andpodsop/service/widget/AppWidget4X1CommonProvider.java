/*
 * Drives the 4x1 home-screen widget. System update requests go to AppWidgetHelper tagged with the
 * 4x1 size, and the ids of deleted widgets are removed from the app database. The delete is
 * wrapped in a Single, scheduled with Schedulers.io() and AndroidSchedulers.mainThread(), and its result,
 * the deleted count, is logged.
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

public class AppWidget4X1CommonProvider extends AppWidgetProvider {
    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId,
                                          Bundle newOptions) {
        // Resizing only delegates to the superclass and does not redraw here.
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
    }

    @Override
    public void onDeleted(Context context, final int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        // All removed ids go to the DAO in one call, and its Integer result arrives in onSuccess
        // as deletedCount; onError does nothing.
        Single.fromCallable(() -> AppDatabaseFactory.getInstance()
                .getAppWidgetEntityDao().deleteAppWidgetById(appWidgetIds))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<Integer>() {
            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onSuccess(Integer deletedCount) {
                LogUtil.d("onDeleted", deletedCount + "");
            }

            @Override
            public void onError(Throwable throwable) {

            }
        });
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Every id in the batch is refreshed by the helper; super is not called.
        AppWidgetHelper.systemRefreshAppWidget(context, appWidgetManager,
                AppWidgetSizeEnum.APP_WIDGET_SIZE_4X1, appWidgetIds);
    }

}
