/*
 * Room database declaration listing the four stored entity types and the converters that map their
 * non-primitive fields to columns. Room generates the implementation, and each abstract getter
 * returns its DAO. Version 7 matches the last target of the migration chain registered in
 * AppDatabaseFactory, so a file at any version from 1 to 6 has a path up to 7.
 */
package cn.galvito.andpodsop.db;

import androidx.room.Database;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;

import cn.galvito.andpodsop.db.dao.AppWidgetDao;
import cn.galvito.andpodsop.db.dao.AppWidgetStyleDao;
import cn.galvito.andpodsop.db.dao.PopupStyleDao;
import cn.galvito.andpodsop.db.dao.PopupThemeDao;
import cn.galvito.andpodsop.db.entity.AppWidgetEntity;
import cn.galvito.andpodsop.db.entity.AppWidgetStyle;
import cn.galvito.andpodsop.db.entity.PopupStyle;
import cn.galvito.andpodsop.db.entity.PopupThemeDO;

/**
 * @Description： 数据库
 * 实体类列表
 * 类型转换类列表
 */

@Database(entities = {AppWidgetStyle.class
        , AppWidgetEntity.class, PopupStyle.class, PopupThemeDO.class},
        version = 7,
        exportSchema = true)
@TypeConverters({EnumConvert.class, PopularSettingTypeConvert.class, ClassicSettingTypeConvert.class
        , PopupStyleTypeConvert.class, PopupThemeTypeConvert.class})
public abstract class AppDatabase extends RoomDatabase {
    public abstract AppWidgetStyleDao getAppWidgetStyleDao();

    public abstract AppWidgetDao getAppWidgetEntityDao();

    public abstract PopupStyleDao getPopupStyleDao();

    public abstract PopupThemeDao getPopupThemeDao();


}
