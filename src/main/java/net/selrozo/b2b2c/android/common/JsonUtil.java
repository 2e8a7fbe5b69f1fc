package net.selrozo.b2b2c.android.common;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Type;

/**
 * Reads one member of a JSON object, as text or as a bean.
 */
public class JsonUtil {

    private static final Gson gson = new Gson();

    /**
     * The member's text, or "" when the text is no object or lacks the member.
     */
    public static String getString(String json, String key) {
        try {
            return new JSONObject(json).optString(key);
        } catch (JSONException e) {
            return "";
        }
    }

    public static <T> T getBean(String json, String key, Class<T> clazz) {
        return gson.fromJson(getString(json, key), clazz);
    }

    public static <T> T getBean(String json, String key, Type type) {
        return gson.fromJson(getString(json, key), type);
    }

    public static <T> T getBean(String json, String key, String innerKey, Type type) {
        return getBean(getString(json, key), innerKey, type);
    }
}
