/*
 * Room data access for AppWidgetEntity rows, each binding a widget by appWidgetId to a style by
 * styleId. Rows are read, written and pruned by id, and the style of a widget is found by joining
 * to AppWidgetStyle.
 */
package cn.galvito.andpodsop.db.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import cn.galvito.andpodsop.db.entity.AppWidgetEntity;
import cn.galvito.andpodsop.db.entity.AppWidgetStyle;

@Dao
public interface AppWidgetDao {

    /**
     * A row whose appWidgetId already exists is replaced instead of rejected, so binding a widget
     * to another style can also go through insert.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(AppWidgetEntity appWidgetEntity);

    @Query("select * from AppWidgetEntity")
    AppWidgetEntity[] queryAll();

    @Update
    int update(AppWidgetEntity... appWidgetEntity);

    @Delete
    int delete(AppWidgetEntity... appWidgetEntity);

    @Query("select * from AppWidgetEntity where appWidgetId in (:appWidgetIds)")
    AppWidgetEntity[] queryAppWidgetIds(int... appWidgetIds);


    @Query("select * from AppWidgetEntity where appWidgetId =:appWidgetId")
    AppWidgetEntity queryById(int appWidgetId);

    @Query("select * from AppWidgetEntity where styleId =:appWidgetStyleId")
    AppWidgetEntity[] queryAppWidgetByStyleId(int appWidgetStyleId);

    /**
     * Keeps only the listed widgets: given ids 1 and 4 with rows 1 to 4 stored, rows 2 and 3 are
     * deleted and 2 is returned.
     */
    @Query("delete from AppWidgetEntity where appWidgetId not in (:appWidgetIds)")
    int deleteAppWidgetByIdNoIn(int...appWidgetIds);

    @Query("delete from AppWidgetEntity where appWidgetId  in (:appWidgetIds)")
    int deleteAppWidgetById(int...appWidgetIds);

    /**
     * Looks up the style bound to a widget by joining on styleId.
     * @param appWidgetId
     * @return
     */
    @Query("SELECT AppWidgetStyle.styleId,AppWidgetStyle.theme,AppWidgetStyle.widgetType,AppWidgetStyle.name,AppWidgetStyle.classicSetting,AppWidgetStyle.popularSettings from AppWidgetStyle INNER JOIN AppWidgetEntity ON AppWidgetEntity.styleId = AppWidgetStyle.styleId where AppWidgetEntity.appWidgetId=:appWidgetId")
    AppWidgetStyle queryWidgetStyleByWidgetId(int appWidgetId);




}
