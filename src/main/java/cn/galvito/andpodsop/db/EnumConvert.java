/*
 * Room type converters that store four enum types as their constant names and turn them back into
 * enums with valueOf.
 */
package cn.galvito.andpodsop.db;

import android.text.TextUtils;

import androidx.room.TypeConverter;

import cn.galvito.andpodsop.entity.AppWidgetTypeEnum;
import cn.galvito.andpodsop.entity.HeadsetStyleEnum;
import cn.galvito.andpodsop.entity.PopupEnum;
import cn.galvito.andpodsop.entity.ThemeEnum;

/**
 * The stored text is exactly name(), so renaming or removing an enum constant makes rows holding
 * the old name unreadable, because valueOf throws IllegalArgumentException for them.
 */
public class EnumConvert {
    //region theme

    @TypeConverter
    public String themeEnumToStr(ThemeEnum themeEnum) {
        // A null argument is stored as NULL, as in the other three ToStr methods.
        return themeEnum == null ? null : themeEnum.name();
    }

    @TypeConverter
    public ThemeEnum themeStrToEnum(String tag) {
        // A null tag reads back as null, and an unknown name makes valueOf throw
        // IllegalArgumentException.
        return tag == null ? null : ThemeEnum.valueOf(tag);
    }


    //endregion

    //region WidgetType

    @TypeConverter
    public String widgetTypeEnumToStr(AppWidgetTypeEnum tag) {
        return tag == null ? null : tag.name();
    }

    @TypeConverter
    public AppWidgetTypeEnum strToWidgetTypeEnum(String tag) {
        // The result round-trips with widgetTypeEnumToStr: a value written as its name() reads
        // back as the same constant.
        return tag == null ? null : AppWidgetTypeEnum.valueOf(tag);
    }

    //endregion

    //region HeadsetStyle

    @TypeConverter
    public String headsetStyleEnumToStr(HeadsetStyleEnum tag) {
        return tag == null ? null : tag.name();
    }

    @TypeConverter
    public HeadsetStyleEnum strToHeadsetStyleEnum(String tag) {
        // Only this reader gives a default for missing data. TextUtils.isEmpty catches null and "", so
        // a NULL or empty stored value reads back as ANIMATION instead of throwing.
        if (TextUtils.isEmpty(tag)) {
            return HeadsetStyleEnum.ANIMATION;
        }
        return HeadsetStyleEnum.valueOf(tag);
    }


    //endregion

    @TypeConverter
    public String popupStyleEnumToStr(PopupEnum popupEnum) {
        return popupEnum == null ? null : popupEnum.name();
    }

    @TypeConverter
    public PopupEnum strToPopupStyleEnum(String tag) {
        // Unlike strToHeadsetStyleEnum there is no empty check: a null tag reads back as null, and
        // "" throws.
        return tag == null ? null : PopupEnum.valueOf(tag);
    }

}
