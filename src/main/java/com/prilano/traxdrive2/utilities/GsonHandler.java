package com.prilano.traxdrive2.utilities;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * JSON conversions between server answers, loosely typed maps and model classes.
 */
public class GsonHandler {
    private static final Gson gson = new Gson();

    /** A JSON object as a map; null or empty text gives null. Numbers come back as Double. */
    public static HashMap<String, Object> getHashMap(String json) {
        if (json == null || json.trim().isEmpty())
            return null;
        return gson.fromJson(json, new TypeToken<HashMap<String, Object>>() {}.getType());
    }

    /** A JSON array of objects as a list of maps; null or empty text gives null. */
    public static List<Map<String, Object>> getArrayHashMap(String json) {
        if (json == null || json.trim().isEmpty())
            return null;
        return gson.fromJson(json, new TypeToken<List<Map<String, Object>>>() {}.getType());
    }

    /** Fills a model class from a map by way of its JSON form, honouring @SerializedName. */
    public static <T> T convertToClassObject(Map<String, Object> map, Class<T> classOfT) {
        return gson.fromJson(gson.toJsonTree(map), classOfT);
    }

    public static String getJsonString(Object object) {
        return gson.toJson(object);
    }

    /** The object as a JSON request body. */
    public static RequestBody getRequestJson(Object object) {
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), getJsonString(object));
    }
}
