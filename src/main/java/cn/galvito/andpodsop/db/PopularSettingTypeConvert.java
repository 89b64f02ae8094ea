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
import com.google.gson.d_2;

public class PopularSettingTypeConvert {
    /**
     * One Gson is built per converter object from d_2, with a GsonEnumTypeAdapter for
     * BackgroundTypeEnum constructed with BackgroundTypeEnum.COLOR.
     */
    Gson gson = new d_2()
            .d(BackgroundTypeEnum.class, new GsonEnumTypeAdapter<>(BackgroundTypeEnum.COLOR))

            .b();

    @TypeConverter
    public String enumToStr(PopularSetting popularSetting) {
        return gson.s(popularSetting);
    }

    @TypeConverter
    public PopularSetting strToEnum(String popularSetting) {
        return gson.h(popularSetting, PopularSetting.class);
    }
}
