/*
 * Room type converters that let CustomPopupImageInfo, HeadsetAnimationImage and
 * HeadsetImageItemImpl values be stored in text columns, with one method for each direction per
 * type. Room picks a converter by its parameter and return types. Every method goes through the
 * same gson field, so a value written by one method is read back by its partner.
 */
package cn.galvito.andpodsop.db;

import androidx.room.TypeConverter;

import cn.galvito.andpodsop.entity.CustomPopupImageInfo;
import cn.galvito.andpodsop.entity.HeadsetAnimationImage;
import cn.galvito.andpodsop.entity.HeadsetImageItemImpl;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class PopupStyleTypeConvert {
    /**
     * Built once per converter instance and shared by all six methods; it is not static, so each
     * converter object carries its own.
     */
    Gson gson = new GsonBuilder().create();

    @TypeConverter
    public CustomPopupImageInfo strToCustomPopupImageInfo(String content) {
        return gson.fromJson(content, CustomPopupImageInfo.class);
    }

    @TypeConverter
    public HeadsetAnimationImage strToHeadsetAnimationImage(String content) {
        return gson.fromJson(content, HeadsetAnimationImage.class);
    }

    @TypeConverter
    public String headsetAnimationImageToStr(HeadsetAnimationImage headsetAnimationImage) {
        return gson.toJson(headsetAnimationImage);
    }

    @TypeConverter
    public String customPopupImageInfoToStr(CustomPopupImageInfo customPopupImageInfo) {
        return gson.toJson(customPopupImageInfo);
    }

    @TypeConverter
    public HeadsetImageItemImpl strToHeadsetImageItem(String content) {
        return gson.fromJson(content, HeadsetImageItemImpl.class);
    }

    @TypeConverter
    public String headsetImageItemToStr(HeadsetImageItemImpl headsetImageItem) {
        return gson.toJson(headsetImageItem);
    }
}
