/*
 * Callbacks for the saved widget styles list: the loaded list, and the result of a save, an update
 * or a delete. Save and delete pass back a style, while update passes back the widget entity.
 */
package cn.galvito.andpodsop.view;

import cn.galvito.andpodsop.db.entity.AppWidgetEntity;
import cn.galvito.andpodsop.db.entity.AppWidgetStyle;

import java.util.List;

/**
 * The saved widget styles (SaveWidgetListPresenter).
 */
public interface IWidgetListView extends ILoadingView {

    void getWidgetStyleListSuccess(List<AppWidgetStyle> appWidgetStyleList);

    void saveWidgetEntitySuccess(AppWidgetStyle appWidgetStyle);

    void updateWidgetEntitySuccess(AppWidgetEntity appWidgetEntity);

    void deleteWidgetStyleSuccess(AppWidgetStyle appWidgetStyle);
}
