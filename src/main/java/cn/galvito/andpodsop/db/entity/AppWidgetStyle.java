/*
 * Room row describing one widget look: a name, a theme, a widget type, and classic and popular
 * settings objects, with styleId given by the database on insert. The widget id it is placed on is
 * held only in memory because Room ignores that field. AppWidgetEntity records the lasting
 * widget-to-style link by styleId.
 */
package cn.galvito.andpodsop.db.entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import cn.galvito.andpodsop.entity.AppWidgetTypeEnum;
import cn.galvito.andpodsop.entity.ClassicSetting;
import cn.galvito.andpodsop.entity.PopularSetting;
import cn.galvito.andpodsop.entity.ThemeEnum;

import java.io.Serializable;

@Entity
public class AppWidgetStyle implements Serializable {
    /**
     * An id of 0 on insert lets Room assign a new one; any other value is written as given.
     */
    @PrimaryKey(autoGenerate = true)
    private int styleId;
    @ColumnInfo
    private String name;
    /**
     * ThemeEnum, ClassicSetting, PopularSetting and AppWidgetTypeEnum are not SQLite types, so
     * Room needs type converters to store these columns.
     */
    @ColumnInfo
    private ThemeEnum theme;
    @ColumnInfo
    private ClassicSetting classicSetting;
    @ColumnInfo
    private PopularSetting popularSettings;
    @ColumnInfo
    private AppWidgetTypeEnum widgetType;
    /**
     * Not stored, so a style read from Room has 0 here until setAppWidgetId runs; Java
     * serialization still carries it.
     */
    @Ignore
    private int appwidgetId;

    public int getAppWidgetId() {
        return appwidgetId;
    }

    public ClassicSetting getClassicSetting() {
        return classicSetting;
    }

    public String getName() {
        return name;
    }

    public PopularSetting getPopularSettings() {
        return popularSettings;
    }

    public int getStyleId() {
        return styleId;
    }

    public ThemeEnum getTheme() {
        return theme;
    }

    public AppWidgetTypeEnum getWidgetType() {
        return widgetType;
    }

    public void setAppWidgetId(int appwidgetId) {
        this.appwidgetId = appwidgetId;
    }

    public void setClassicSetting(ClassicSetting classicSetting) {
        this.classicSetting = classicSetting;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPopularSettings(PopularSetting popularSettings) {
        this.popularSettings = popularSettings;
    }

    public void setStyleId(int styleId) {
        this.styleId = styleId;
    }

    public void setTheme(ThemeEnum theme) {
        this.theme = theme;
    }

    public void setWidgetType(AppWidgetTypeEnum widgetType) {
        this.widgetType = widgetType;
    }
}
