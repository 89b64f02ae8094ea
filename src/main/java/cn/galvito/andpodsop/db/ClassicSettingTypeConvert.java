/*
 * Room type converter pair that turns a ClassicSetting into a String for storage and back into a
 * ClassicSetting when reading, both through one Gson instance.
 */
package cn.galvito.andpodsop.db;

import androidx.room.TypeConverter;

import cn.galvito.andpodsop.entity.ClassicSetting;
import cn.galvito.andpodsop.entity.IconTypeEnum;
import cn.galvito.andpodsop.util.GsonEnumTypeAdapter;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class ClassicSettingTypeConvert {

    /**
     * One Gson is built per converter object from GsonBuilder, with a GsonEnumTypeAdapter for IconTypeEnum
     * constructed with IconTypeEnum.FLAT.
     */
    Gson gson = new GsonBuilder()
            .registerTypeAdapter(IconTypeEnum.class, new GsonEnumTypeAdapter<>(IconTypeEnum.FLAT))

            .create();

    @TypeConverter
    public String enumToStr(ClassicSetting classicSetting) {
        return gson.toJson(classicSetting);
    }

    @TypeConverter
    public ClassicSetting strToEnum(String classicSetting) {
        return gson.fromJson(classicSetting, ClassicSetting.class);
    }
}
