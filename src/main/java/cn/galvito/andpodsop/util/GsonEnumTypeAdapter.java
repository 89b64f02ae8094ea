/*
 * Gson adapter for the app's GsonEnum types: an enum is written as the string its serialize()
 * gives and read back through deserialize() on the default constant. A missing, null or unknown
 * value reads as the default given to the constructor.
 */
package cn.galvito.andpodsop.util;

import cn.galvito.andpodsop.entity.GsonEnum;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class GsonEnumTypeAdapter<E extends GsonEnum> implements JsonSerializer<E>, JsonDeserializer<E> {
    private final E defaultValue;

    public GsonEnumTypeAdapter(E defaultValue) {
        this.defaultValue = defaultValue;
    }

    @Override
    public JsonElement serialize(E src, Type typeOfSrc, JsonSerializationContext context) {
        if (src == null) {
            return JsonNull.INSTANCE;
        }
        return new JsonPrimitive(src.serialize());
    }

    @Override
    @SuppressWarnings("unchecked")
    public E deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        if (json == null || json.isJsonNull() || !json.isJsonPrimitive()) {
            return defaultValue;
        }
        try {
            E value = (E) defaultValue.deserialize(json.getAsString());
            return value != null ? value : defaultValue;
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }
}
