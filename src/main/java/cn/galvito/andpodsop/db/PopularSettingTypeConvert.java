/*
 * Room type converter pair that turns a PopularSetting into a String for storage and back into a
 * PopularSetting when reading, using one shared Gson instance.
 */
package cn.galvito.andpodsop.db;

import androidx.room.TypeConverter;

import cn.galvito.andpodsop.entity.BackgroundTypeEnum;
import cn.galvito.andpodsop.entity.PopularSetting;
import cn.galvito.andpodsop.util.GsonEnumTypeAdapter;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class PopularSettingTypeConvert {
    /**
     * One Gson is built per converter object from GsonBuilder, with a GsonEnumTypeAdapter for
     * BackgroundTypeEnum constructed with BackgroundTypeEnum.COLOR.
     */
    Gson gson = new GsonBuilder()
            .registerTypeAdapter(BackgroundTypeEnum.class, new GsonEnumTypeAdapter<>(BackgroundTypeEnum.COLOR))

            .create();

    @TypeConverter
    public String enumToStr(PopularSetting popularSetting) {
        return gson.toJson(popularSetting);
    }

    @TypeConverter
    public PopularSetting strToEnum(String popularSetting) {
        return gson.fromJson(popularSetting, PopularSetting.class);
    }
}
