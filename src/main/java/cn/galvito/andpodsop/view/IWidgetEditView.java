/*
 * Callbacks from the widget editor's presenter for saving a widget entity, querying a style by
 * widget id, and saving or updating a style.
 */
package cn.galvito.andpodsop.view;

import cn.galvito.andpodsop.db.entity.AppWidgetEntity;
import cn.galvito.andpodsop.db.entity.AppWidgetStyle;

/**
 * The widget editor (WidgetEditPresenter).
 */
public interface IWidgetEditView extends ILoadingView {

    void onSaveAppWidgetEntitySuccess(AppWidgetEntity appWidgetEntity);

    /**
     * Unlike its neighbours, this name doesn't say Success; it carries the style queried by widget
     * id.
     */
    void onQueryAppWidgetStyleByWidgetId(AppWidgetStyle appWidgetStyle);

    void onSaveAppWidgetStyleSuccess(Long id);

    void onUpdateAppWidgetStyleSuccess(Integer change);
}
