/*
 * Saves, reads and deletes home-screen widget records through the DAOs from AppDatabaseFactory.
 * Each DAO call is wrapped in the same Single.c chain, and its result reaches the IWidgetListView
 * through getSingleSubscriber. The chosen style and the widget entity are linked by the id that
 * the insert returns.
 */
package cn.galvito.andpodsop.presenter;

import cn.galvito.andpodsop.db.AppDatabaseFactory;
import cn.galvito.andpodsop.db.entity.AppWidgetEntity;
import cn.galvito.andpodsop.db.entity.AppWidgetStyle;
import cn.galvito.andpodsop.entity.AppWidgetTypeEnum;
import cn.galvito.andpodsop.view.IWidgetListView;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class SaveWidgetListPresenter extends BasePresenter<IWidgetListView> {


    public SaveWidgetListPresenter(IWidgetListView view) {
        super(view);
    }

    /**
     * 存入数据库
     */
    public void createAppWidgetEntity(AppWidgetEntity appWidgetEntity, AppWidgetStyle widgetStyle) {
        // The insert returns the new row id as a Long. It is narrowed to int and set as the
        // style's widget id before the view is told, so the style passed to the view carries the
        // id of the new entity.
        Single.fromCallable(() -> AppDatabaseFactory.getInstance().getAppWidgetEntityDao().insert(appWidgetEntity))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getSingleSubscriber((Long id) -> {
                    widgetStyle.setAppWidgetId(id.intValue());
                    mView.saveWidgetEntitySuccess(widgetStyle);
                }));
    }

    /**
     * 根据尺寸得到当前widget-style数据
     */
    public void queryWidgetStyleBySize(AppWidgetTypeEnum[] types) {
        // The styles matching the given widget types are passed to the view without changes.
        Single.fromCallable(() -> AppDatabaseFactory.getInstance().getAppWidgetStyleDao().queryByTypeEnum(types))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getSingleSubscriber(appWidgetStyles -> mView.getWidgetStyleListSuccess(appWidgetStyles)));
    }

    /**
     * 删除一个widgetStyle
     */
    public void deleteWidgetStyle(AppWidgetStyle widgetStyle) {
        // The view receives the same style object that was passed in. The Integer the delete
        // returns is not used.
        Single.fromCallable(() -> AppDatabaseFactory.getInstance().getAppWidgetStyleDao().delete(widgetStyle))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getSingleSubscriber((Integer result) -> mView.deleteWidgetStyleSuccess(widgetStyle)));
    }

    /**
     * 更新数据库结果
     */
    public void updateAppWidgetEntity(AppWidgetEntity appWidgetEntity) {
        // The update uses the same insert DAO call as createAppWidgetEntity. The returned id is
        // ignored, and the entity passed in is handed back to the view.
        Single.fromCallable(() -> AppDatabaseFactory.getInstance().getAppWidgetEntityDao().insert(appWidgetEntity))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getSingleSubscriber((Long id) -> mView.updateWidgetEntitySuccess(appWidgetEntity)));
    }
}
