/*
 * Keeps the home-screen widgets of three provider classes up to date from one shared singleton.
 * initComponent must run first: it stores the context, creates one renderer per widget style and
 * registers a battery receiver. That receiver records the phone's level and charging state and
 * then refreshes every widget. A refresh gathers widget ids and draws a placeholder view the first
 * time. It then looks up each widget's saved entity and style in the database and passes the style
 * to the matching renderer. The renderer draws from the shared lastHeadsetInfo, aliasName and
 * currentPhoneBattery fields.
 */
package cn.galvito.andpodsop.service;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.util.Pair;
import android.widget.RemoteViews;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.activity.SaveWidgetListActivity;
import cn.galvito.andpodsop.db.AppDatabaseFactory;
import cn.galvito.andpodsop.db.entity.AppWidgetEntity;
import cn.galvito.andpodsop.db.entity.AppWidgetStyle;
import cn.galvito.andpodsop.entity.AppWidgetSizeEnum;
import cn.galvito.andpodsop.entity.HeadsetDataConfig;
import cn.galvito.andpodsop.entity.HeadsetEnum;
import cn.galvito.andpodsop.entity.HeadsetInfo;
import cn.galvito.andpodsop.service.widget.AppWidget4X1CommonProvider;
import cn.galvito.andpodsop.service.widget.AppWidgetClassic4X1;
import cn.galvito.andpodsop.service.widget.AppWidgetClassicMiddle;
import cn.galvito.andpodsop.service.widget.AppWidgetClassicSmall;
import cn.galvito.andpodsop.service.widget.AppWidgetPopularList;
import cn.galvito.andpodsop.service.widget.AppWidgetPopularMiddle;
import cn.galvito.andpodsop.service.widget.AppWidgetPopularSmall;
import cn.galvito.andpodsop.service.widget.MiddleAppWidgetCommonProvider;
import cn.galvito.andpodsop.service.widget.SmallAppWidgetCommonProvider;
import cn.galvito.andpodsop.util.AppUtil;
import cn.galvito.andpodsop.util.HeadsetUtil;
import cn.galvito.andpodsop.util.LogUtil;

import kotlin.collections.ArraysKt;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.Single;
import io.reactivex.SingleObserver;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.disposables.Disposable;

import io.reactivex.schedulers.Schedulers;

public class AppWidgetHelper {
    /**
     * Set once by initComponent. While it is null, the style-update paths return early without
     * drawing.
     */
    private Context mContext;
    private AppWidgetManager appWidgetManager;

    private AppWidgetClassicMiddle appWidgetClassicMiddle;
    private AppWidgetClassic4X1 appWidgetClassic4X1;
    private AppWidgetClassicSmall appWidgetClassicSmall;
    private AppWidgetPopularSmall appWidgetPopularSmall;
    private AppWidgetPopularMiddle appWidgetPopularMiddle;
    private AppWidgetPopularList appWidgetPopularList;

    /**
     * Last headset state passed to every renderer. updateWidget(String) sets it to null.
     */
    private HeadsetInfo lastHeadsetInfo;
    private String aliasName;
    /**
     * Pair of (battery level, is charging), filled by the battery receiver or lazily from
     * AppUtil.getSystemBattery on first render.
     */
    private Pair<Integer, Boolean> currentPhoneBattery;

    /**
     * 单例
     */
    private volatile static AppWidgetHelper instance = null;

    /**
     * Double-checked locking: the volatile field lets other threads see a fully built instance,
     * and the synchronized block stops two instances being created.
     */
    public static AppWidgetHelper getInstance() {
        if (instance == null) {
            synchronized (AppWidgetHelper.class) {
                if (instance == null) {
                    instance = new AppWidgetHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Draws the placeholder with the given context first, then overlays styled views. The overlay
     * step does nothing until initComponent has stored a context.
     */
    public static void systemRefreshAppWidget(Context context, AppWidgetManager appWidgetManager, AppWidgetSizeEnum appWidgetSizeEnum, int[] appWidgetIdsByType) {
        AppWidgetHelper.getInstance().updateEmptyView(context, appWidgetSizeEnum, appWidgetIdsByType);
        getInstance().updateAppWidgetStyle(appWidgetIdsByType);
    }

    /**
     * Loads the entities for the given ids and turns each one into a style whose appWidgetId is
     * set. Only styles with a positive id are drawn.
     */
    private void updateAppWidgetStyle(int[] appWidgetIds) {
        if (mContext == null) {
            return;
        }
        Observable.fromCallable(() ->
                        AppDatabaseFactory.getInstance().getAppWidgetEntityDao().queryAppWidgetIds(appWidgetIds)
                ).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMapIterable(appWidgetEntities -> ArraysKt.asList((Object[]) appWidgetEntities))
                .map(entity -> {
                            AppWidgetEntity appWidgetEntity = (AppWidgetEntity) entity;
                            AppWidgetStyle appWidgetStyle = AppDatabaseFactory.getInstance().getAppWidgetStyleDao().queryById(appWidgetEntity.getStyleId());
                            if (appWidgetStyle == null) {
                                // a negative id marks a widget without a saved style
                                appWidgetStyle = new AppWidgetStyle();
                                // Example: widget 42 with no stored style gets id -42, so the
                                // check in onNext skips it and widget 42 keeps its placeholder.
                                appWidgetStyle.setAppWidgetId(-appWidgetEntity.getAppWidgetId());
                            } else {
                                appWidgetStyle.setAppWidgetId(appWidgetEntity.getAppWidgetId());
                            }
                            return appWidgetStyle;
                        }
                )
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onError(Throwable e) {

                        e.printStackTrace();
                        LogUtil.e(e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNext(Object o) {
                        onNext((AppWidgetStyle) o);
                    }

                    public void onNext(AppWidgetStyle appWidgetStyle) {
                        // Filters out the negative-id marker, so widgets without a saved style are
                        // never drawn here.
                        if (appWidgetStyle.getAppWidgetId() > 0) {
                            updateAppWidgetStyle(appWidgetStyle);
                        }
                    }
                });
    }

    /**
     * Idempotent: later calls, even with another context, are ignored because mContext is already
     * set.
     */
    public void initComponent(Context context) {
        if (mContext != null) {
            return;
        }
        mContext = context;
        appWidgetManager = AppWidgetManager.getInstance(context);
        appWidgetClassicMiddle = new AppWidgetClassicMiddle(context);
        appWidgetClassic4X1 = new AppWidgetClassic4X1(context);
        appWidgetClassicSmall = new AppWidgetClassicSmall(context);
        appWidgetPopularSmall = new AppWidgetPopularSmall(context);
        appWidgetPopularMiddle = new AppWidgetPopularMiddle(context);
        appWidgetPopularList = new AppWidgetPopularList(context);
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver also gets the current
        // battery state right after registering. That triggers the first full refresh.
        mContext.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing level extra reads as 0.
                int batteryLevel = intent.getIntExtra("level", 0);
                int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
                // Only STATUS_CHARGING counts as charging, so a FULL status stores false.
                boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING;
                currentPhoneBattery = new Pair<>(batteryLevel, isCharging);
                updateAllAppWidget();
            }
        }, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    /**
     * Redraws the placeholder on every widget that uses the given style's id. The layout size
     * comes from the style's widget type.
     */
    public void updateALlAppWidgetEmptyView(AppWidgetStyle appWidgetStyle) {
        Observable.fromCallable(() ->
                        AppDatabaseFactory.getInstance().getAppWidgetEntityDao().queryAppWidgetByStyleId(appWidgetStyle.getStyleId())
                ).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map(
                        arrayIterables -> {
                            AppWidgetEntity[] entities = (AppWidgetEntity[]) arrayIterables;
                            // Copies the entities' ids into an int array. An empty query result
                            // gives an empty array, and updateEmptyView then updates nothing.
                            int[] ints = new int[entities.length];
                            for (int i = 0; i < entities.length; i++) {
                                ints[i] = entities[i].getAppWidgetId();
                            }
                            return ints;
                        }
                )
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onError(Throwable e) {

                        e.printStackTrace();
                        LogUtil.e(e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNext(Object o) {
                        onNext((int[]) o);
                    }

                    public void onNext(int[] ints) {
                        updateEmptyView(mContext, appWidgetStyle.getWidgetType().getAppWidgetSizeEnum(), ints);
                    }
                });
    }

    /**
     * True until the first updateAllAppWidget call, so placeholders are drawn only on that first
     * full refresh.
     */
    private boolean first = true;

    /**
     * Needs initComponent to have run, because appWidgetManager and mContext are used without a
     * null check.
     */
    public void updateAllAppWidget() {
        int[] smallAppWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(mContext, SmallAppWidgetCommonProvider.class));
        int[] middleAppWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(mContext, MiddleAppWidgetCommonProvider.class));
        int[] bigAppWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(mContext, AppWidget4X1CommonProvider.class));
        // All ids are merged for the styled pass, while each size group still gets its own
        // placeholder layout below.
        int[] appWidgetIds = AppUtil.mergeArray(smallAppWidgetIds, middleAppWidgetIds, bigAppWidgetIds);
        if (first) {
            first = false;
            updateEmptyView(mContext, AppWidgetSizeEnum.APP_WIDGET_SIZE_SMALL, smallAppWidgetIds);
            updateEmptyView(mContext, AppWidgetSizeEnum.APP_WIDGET_SIZE_MIDDLE, middleAppWidgetIds);
            updateEmptyView(mContext, AppWidgetSizeEnum.APP_WIDGET_SIZE_4X1, bigAppWidgetIds);
        }
        updateAppWidgetStyle(appWidgetIds);

    }

    /**
     * Applies one style to every widget that uses its style id. The same style object is reused,
     * with its appWidgetId set to each widget in turn before it is passed on.
     */
    public void updateAllAppWidgetByStyle(AppWidgetStyle appWidgetStyle) {
        Observable.fromCallable(() ->
                        AppDatabaseFactory.getInstance().getAppWidgetEntityDao().queryAppWidgetByStyleId(appWidgetStyle.getStyleId())
                ).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMapIterable(appWidgetEntities -> ArraysKt.asList((AppWidgetEntity[]) appWidgetEntities))
                .map(
                        arrayIterables ->
                        {
                            appWidgetStyle.setAppWidgetId(((AppWidgetEntity) arrayIterables).getAppWidgetId());
                            return appWidgetStyle;
                        }
                )
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onError(Throwable e) {

                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNext(Object o) {
                        onNext((AppWidgetStyle) o);
                    }

                    public void onNext(AppWidgetStyle appWidgetStyle) {
                        // There is no id check here; updateAppWidgetStyle(AppWidgetStyle) itself
                        // skips null styles and ids of zero or less.
                        updateAppWidgetStyle(appWidgetStyle);
                    }
                });

    }

    /**
     * Builds a placeholder RemoteViews sized for the enum, defaulting to the 2x2 layout. A click
     * on its background opens SaveWidgetListActivity for that widget.
     */
    public void updateEmptyView(Context context, AppWidgetSizeEnum appWidgetSizeEnum, int... appWidgetIds) {
        if (context == null) {
            return;
        }
        RemoteViews rvs = new RemoteViews(context.getPackageName(), R.layout.app_widget_common_2x2);
        switch (appWidgetSizeEnum) {
            case APP_WIDGET_SIZE_MIDDLE:
                rvs = new RemoteViews(context.getPackageName(), R.layout.app_widget_common_4x2);
                break;
            case APP_WIDGET_SIZE_SMALL:
                rvs = new RemoteViews(context.getPackageName(), R.layout.app_widget_common_2x2);
                break;
            case APP_WIDGET_SIZE_4X1:
                rvs = new RemoteViews(context.getPackageName(), R.layout.app_widget_common_4x1);
                break;
        }
        // Falls back to an UNKNOWN headset config when no headset was connected before, so the
        // extra is never null.
        HeadsetDataConfig headsetDataConfig = HeadsetUtil.getLastConnectHeadset() != null ? HeadsetUtil.getLastConnectHeadset() : new HeadsetDataConfig(HeadsetEnum.UNKNOWN);
        Intent intent = new Intent(context, SaveWidgetListActivity.class);
        intent.putExtra("appWidgetSizeEnum", appWidgetSizeEnum);
        intent.putExtra("HeadsetConfig", headsetDataConfig);
        // The new-task flag is required because the activity is started from a widget outside any
        // activity, and the clear flags replace any existing task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The widget id is the request code, so each widget gets its own PendingIntent. Extras
        // alone do not make PendingIntents distinct, and FLAG_UPDATE_CURRENT would otherwise give
        // every widget the last id. Example: ids {7, 9} give request codes 7 and 9, each carrying
        // its own id.
        for (int i = 0; i < appWidgetIds.length; i++) {
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds[i]);
            rvs.setOnClickPendingIntent(R.id.background, PendingIntent.getActivity(context, appWidgetIds[i], intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            AppWidgetManager.getInstance(context).updateAppWidget(appWidgetIds[i], rvs);
        }
    }

    /**
     * Stores the new headset state and alias, then redraws all widgets with them.
     */
    public void updateWidget(HeadsetInfo headsetInfo, String aliasName) {
        lastHeadsetInfo = headsetInfo;
        this.aliasName = aliasName;
        updateAllAppWidget();
    }

    /**
     * Loads the single style referenced by the entity and draws it under the entity's widget id.
     * Errors are ignored, so a failed lookup leaves the widget unchanged.
     */
    public void updateWidgetStyle(AppWidgetEntity appWidgetEntity) {
        Single.fromCallable(() ->
                        AppDatabaseFactory.getInstance().getAppWidgetStyleDao().queryById(appWidgetEntity.getStyleId())
                ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(Object o) {
                        onSuccess((AppWidgetStyle) o);
                    }

                    public void onSuccess(AppWidgetStyle appWidgetStyle) {
                        appWidgetStyle.setAppWidgetId(appWidgetEntity.getAppWidgetId());
                        updateAppWidgetStyle(appWidgetStyle);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });

    }

    /**
     * Clears the stored headset info and redraws every widget with it null.
     */
    public void updateWidget(String aliasName) {
        lastHeadsetInfo = null;
        this.aliasName = aliasName;
        updateAllAppWidget();
    }

    /**
     * Returns without drawing when uninitialized or when the id is zero or negative, including the
     * no-style marker.
     */
    public void updateAppWidgetStyle(AppWidgetStyle appWidgetStyle) {
        if (mContext == null) {
            return;
        }
        if (appWidgetStyle == null || appWidgetStyle.getAppWidgetId() <= 0) {
            return;
        }
        // Used only if the widget type matches no case below, in which case the plain 2x2 layout
        // is pushed.
        RemoteViews rvs = new RemoteViews(mContext.getPackageName(), R.layout.app_widget_common_2x2);
        // Reads the battery directly if no broadcast has arrived yet, so renderers never get a
        // null pair.
        if (currentPhoneBattery == null) {
            currentPhoneBattery = AppUtil.getSystemBattery(mContext);
        }
        switch (appWidgetStyle.getWidgetType()) {
            case WIDGET_CLASSIC_CIRCLE_2x2:
                rvs = appWidgetClassicSmall.updateWidgetStyle(appWidgetStyle, lastHeadsetInfo, aliasName, currentPhoneBattery);
                break;
            case WIDGET_CLASSIC_CIRCLE_4x2:
                rvs = appWidgetClassicMiddle.updateWidgetStyle(appWidgetStyle, lastHeadsetInfo, aliasName, currentPhoneBattery);
                break;
            case WIDGET_POPULAR_HEADSET_2X2:
                rvs = appWidgetPopularSmall.updateWidgetStyle(appWidgetStyle, lastHeadsetInfo, aliasName, currentPhoneBattery);
                break;
            case WIDGET_POPULAR_HEADSET_4X2:
                rvs = appWidgetPopularMiddle.updateWidgetStyle(appWidgetStyle, lastHeadsetInfo, aliasName, currentPhoneBattery);
                break;
            case WIDGET_POPULAR_LIST_4X2:
                rvs = appWidgetPopularList.updateWidgetStyle(appWidgetStyle, lastHeadsetInfo, aliasName, currentPhoneBattery);
                break;
            case WIDGET_CLASSIC_CIRCLE_4x1:
                rvs = appWidgetClassic4X1.updateWidgetStyle(appWidgetStyle, lastHeadsetInfo, aliasName, currentPhoneBattery);
                break;
            default:
                break;
        }
        appWidgetManager.updateAppWidget(appWidgetStyle.getAppWidgetId(), rvs);
    }
}
