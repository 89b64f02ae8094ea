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
        // A null argument throws NullPointerException here, as it does in the other three ToStr
        // methods.
        return themeEnum.name();
    }

    @TypeConverter
    public ThemeEnum themeStrToEnum(String tag) {
        // A null tag makes valueOf throw NullPointerException, and an unknown name makes it throw
        // IllegalArgumentException.
        return ThemeEnum.valueOf(tag);
    }


    //endregion

    //region WidgetType

    @TypeConverter
    public String widgetTypeEnumToStr(AppWidgetTypeEnum tag) {
        return tag.name();
    }

    @TypeConverter
    public AppWidgetTypeEnum strToWidgetTypeEnum(String tag) {
        // The result round-trips with widgetTypeEnumToStr: a value written as its name() reads
        // back as the same constant.
        return AppWidgetTypeEnum.valueOf(tag);
    }

    //endregion

    //region HeadsetStyle

    @TypeConverter
    public String headsetStyleEnumToStr(HeadsetStyleEnum tag) {
        return tag.name();
    }

    @TypeConverter
    public HeadsetStyleEnum strToHeadsetStyleEnum(String tag) {
        // Only this reader tolerates missing data. TextUtils.isEmpty catches both null and "", so
        // a NULL or empty stored value reads back as ANIMATION instead of throwing.
        if (TextUtils.isEmpty(tag)) {
            return HeadsetStyleEnum.ANIMATION;
        }
        return HeadsetStyleEnum.valueOf(tag);
    }


    //endregion

    @TypeConverter
    public String popupStyleEnumToStr(PopupEnum popupEnum) {
        return popupEnum.name();
    }

    @TypeConverter
    public PopupEnum strToPopupStyleEnum(String tag) {
        // Unlike strToHeadsetStyleEnum there is no empty check, so a null tag or "" throws.
        return PopupEnum.valueOf(tag);
    }

}
