/*
 * Room row tying one app widget id, the primary key, to one AppWidgetStyle styleId, so each widget
 * id holds only one such link.
 */
package cn.galvito.andpodsop.db.entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class AppWidgetEntity {
    @PrimaryKey
    private int appWidgetId;
    @ColumnInfo
    private int styleId;

    /**
     * Room can build loaded rows with this constructor because its parameter names match the
     * fields.
     */
    public AppWidgetEntity( int appWidgetId, int styleId) {
        this.appWidgetId = appWidgetId;
        this.styleId = styleId;
    }

    public int getAppWidgetId() {
        return appWidgetId;
    }

    public int getStyleId() {
        return styleId;
    }

    public void setAppWidgetId(int appWidgetId) {
        this.appWidgetId = appWidgetId;
    }

    public void setStyleId(int styleId) {
        this.styleId = styleId;
    }
}
