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
import com.google.gson.d_2;

public class ClassicSettingTypeConvert {

    /**
     * One Gson is built per converter object from d_2, with a GsonEnumTypeAdapter for IconTypeEnum
     * constructed with IconTypeEnum.FLAT.
     */
    Gson gson = new d_2()
            .d(IconTypeEnum.class, new GsonEnumTypeAdapter<>(IconTypeEnum.FLAT))

            .b();

    @TypeConverter
    public String enumToStr(ClassicSetting classicSetting) {
        return gson.s(classicSetting);
    }

    @TypeConverter
    public ClassicSetting strToEnum(String classicSetting) {
        return gson.h(classicSetting, ClassicSetting.class);
    }
}
