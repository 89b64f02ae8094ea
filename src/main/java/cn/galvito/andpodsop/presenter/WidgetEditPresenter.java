/*
 * Reads and writes app widget data in the local database. Each method wraps one DAO call in a
 * single that runs on an io thread and delivers its result to the view on the main thread.
 * Creating an entity and saving a style both insert rows. Querying looks a style up by widget id,
 * and updating reports the DAO's change result. All four methods share this shape and differ only
 * in the DAO call and the view callback.
 */
package cn.galvito.andpodsop.presenter;

import cn.galvito.andpodsop.db.AppDatabaseFactory;
import cn.galvito.andpodsop.db.entity.AppWidgetEntity;
import cn.galvito.andpodsop.db.entity.AppWidgetStyle;
import cn.galvito.andpodsop.view.IWidgetEditView;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class WidgetEditPresenter extends BasePresenter<IWidgetEditView> {

    public WidgetEditPresenter(IWidgetEditView iView) {
        super(iView);
    }

    /**
     * The insert runs on an io thread because database access is kept off the main thread.
     */
    public void createAppWidgetEntity(AppWidgetEntity entity) {
        Single.fromCallable(() -> AppDatabaseFactory.getInstance().getAppWidgetEntityDao()
                        .insert(entity))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getSingleSubscriber((aLong -> {
                    // The view gets back the entity it passed in, not the insert's return value.
                    mView.onSaveAppWidgetEntitySuccess(entity);
                })));
    }

    public void queryWidgetStyleByWidgetId(int widgetId) {
        // The style bound to this widget id is looked up, and the found style goes to the view
        // unchanged.
        Single.fromCallable(() -> AppDatabaseFactory.getInstance().getAppWidgetStyleDao()
                        .queryWidgetStyleByWidgetId(widgetId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getSingleSubscriber((appWidgetStyle -> {
                    mView.onQueryAppWidgetStyleByWidgetId(appWidgetStyle);
                })));
    }

    public void saveWidgetStyle(AppWidgetStyle appWidgetStyle) {
        Single.fromCallable(() -> AppDatabaseFactory.getInstance().getAppWidgetStyleDao()
                        .insert(appWidgetStyle))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getSingleSubscriber((aLong -> {
                    // Unlike createAppWidgetEntity, this forwards the insert's returned value to
                    // the view.
                    mView.onSaveAppWidgetStyleSuccess(aLong);
                })));
    }

    public void updateWidgetStyle(AppWidgetStyle appWidgetStyle) {
        Single.fromCallable(() -> AppDatabaseFactory.getInstance().getAppWidgetStyleDao()
                        .update(appWidgetStyle))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getSingleSubscriber((change -> {
                    // change is the update DAO's return value, passed on unchanged.
                    mView.onUpdateAppWidgetStyleSuccess(change);
                })));
    }
}
