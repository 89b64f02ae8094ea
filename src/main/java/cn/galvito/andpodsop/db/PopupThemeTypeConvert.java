/*
 * Room type converters that store Author, JsonConfig and a String-to-String tag map as text
 * columns, each turned back into its type by the partner method through the one gson field.
 */
package cn.galvito.andpodsop.db;

import androidx.room.TypeConverter;

import cn.galvito.andpodsop.entity.Author;
import cn.galvito.andpodsop.entity.JsonConfig;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.reflect.TypeToken;

public class PopupThemeTypeConvert {
    Gson gson = new GsonBuilder().create();

    @TypeConverter
    public String authorToStr(Author author){
      return   gson.toJson(author);
    }

    @TypeConverter
    public Author strToAuthor(String aString){
        return gson.fromJson(aString,Author.class);
    }

    @TypeConverter
    public  JsonConfig  strToJsonConfig(String str){
         return  gson.fromJson(str,JsonConfig.class);
    }

    @TypeConverter
    public String jsonConfigToStr(JsonConfig jsonConfig){
        return gson.toJson(jsonConfig);
    }



    @TypeConverter
    public String   tagsToStr(Map<String,String> data){
          return gson.toJson(data);
    }


    @TypeConverter
    public Map<String,String> strToTags(String aStr){
        // The anonymous subclass keeps HashMap<String, String> in its generic superclass
        // signature, which a Class literal would lose to erasure, so the Type passed on still
        // names the key and value types.
        Type type = new TypeToken<HashMap<String, String>>(){}.getType();
        return  gson.fromJson(aStr,type);
    }






}
