/*
 * Room data access for AppWidgetStyle rows: insert with replace on conflict, update and delete by
 * entity, and lookups by styleId, by widget type and by the widget bound through AppWidgetEntity.
 */
package cn.galvito.andpodsop.db.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import cn.galvito.andpodsop.db.entity.AppWidgetStyle;
import cn.galvito.andpodsop.entity.AppWidgetTypeEnum;

import java.util.List;

@Dao
public interface AppWidgetStyleDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(AppWidgetStyle appWidgetStyle);

    @Query("select * from AppWidgetStyle")
    List<AppWidgetStyle> queryAll();

    @Update
    int update(AppWidgetStyle appWidgetStyle);

    /**
     * Results are ordered by styleId, highest first; each enum in the array becomes one entry of
     * the IN list.
     */
    @Query("select * from AppWidgetStyle where widgetType in (:appWidgetTypeEnums)  order by styleId desc")
    List<AppWidgetStyle> queryByTypeEnum(AppWidgetTypeEnum[] appWidgetTypeEnums);

    @Query("select * from AppWidgetStyle where styleId =:styleId")
    AppWidgetStyle queryById(long styleId);

    @Delete
    int delete(AppWidgetStyle... appWidgetItem);

    /**
     * Uses the same join as AppWidgetDao.queryWidgetStyleByWidgetId and gives the style bound to
     * the given widget.
     */
    @Query("SELECT AppWidgetStyle.styleId,AppWidgetStyle.theme,AppWidgetStyle.widgetType,AppWidgetStyle.name,AppWidgetStyle.classicSetting,AppWidgetStyle.popularSettings from AppWidgetStyle INNER JOIN AppWidgetEntity ON AppWidgetEntity.styleId = AppWidgetStyle.styleId where AppWidgetEntity.appWidgetId=:appWidgetId")
    AppWidgetStyle queryWidgetStyleByWidgetId(int appWidgetId);



}
