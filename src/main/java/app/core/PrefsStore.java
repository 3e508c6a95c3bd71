/*
 * Wraps one static SharedPreferences behind static get and put methods. These pick the typed
 * accessor from the simple class name of the value passed in. String, Integer, Float, Long and
 * Boolean map to native preference types, and any other object is stored as Gson JSON text. Lists
 * are stored as a single JSON array string. A PrefsStore must be constructed before any static
 * method runs, because every one of them uses prefs, and each later construction swaps the
 * preferences for all callers.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonParser;
import com.google.gson.internal.Primitives;
import com.google.gson.internal.bind.JsonTreeReader;
import com.google.gson.internal.bind.JsonTreeWriter;

import java.util.ArrayList;
import java.util.List;

public class PrefsStore {
    public static PrefsStore instance;
    /**
     * Shared by every static method and replaced each time the constructor runs.
     */
    public static SharedPreferences prefs;

    /**
     * Opens the named private preferences file and installs it as the shared store.
     */
    public PrefsStore(Context ctx, String preferenceId) {
        prefs = ctx.getSharedPreferences(preferenceId, Context.MODE_PRIVATE);
    }

    /**
     * The default decides the type, and a null default throws NullPointerException before the try.
     * Returns the default when the key is absent. Returns null on any exception, for example the
     * ClassCastException SharedPreferences throws when the key holds a value of another type.
     */
    public static Object getValue(String key, Object value) {
        Object result = value;
        String simpleName = value.getClass().getSimpleName();
        try {
            switch (simpleName)
            {
                case ("String"):
                    result = prefs.getString(key, (String)value);
                    break;
                case ("Integer"):
                    result = prefs.getInt(key, (int)value);
                    break;
                case ("Float"):
                    result = prefs.getFloat(key, (float)value);
                    break;
                case ("Long"):
                    result = prefs.getLong(key, (long)value);
                    break;
                case ("Boolean"):
                    result = prefs.getBoolean(key, (boolean)value);
                    break;
                // Other types are read as JSON text and deserialized into the default's class. A
                // missing or empty string leaves the default as the result.
                default:
                    Gson gson = new Gson();
                    String json = prefs.getString(key, "");
                    if (!json.equals("") && json.length() > 0) {
                        result = gson.fromJson(json, value.getClass());
                    }
            }
        }
        catch (Exception ex) {
            // On failure the result is null, not the default.
            result = null;
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * Uses the same simple-name dispatch as getValue, so a value written here reads back when the
     * default has the same type. Returns false if a put throws, and apply still runs afterwards.
     */
    public static boolean putValue(String key, Object value) {
        boolean result = false;
        SharedPreferences.Editor editor = prefs.edit();
        String simpleName = value.getClass().getSimpleName();
        try {
            switch (simpleName)
            {
                case ("String"):
                    editor.putString(key, (String) value);
                    break;
                case ("Integer"):
                    editor.putInt(key, (int)value);
                    break;
                case ("Float"):
                    editor.putFloat(key, (float)value);
                    break;
                case ("Long"):
                    editor.putLong(key, (long)value);
                    break;
                case ("Boolean"):
                    editor.putBoolean(key, (boolean)value);
                    break;
                // Other objects are stored as their Gson JSON string, which getValue's default
                // branch reads back.
                default:
                    Gson gson = new Gson();
                    editor.putString(key, gson.toJson(value));
            }
            result = true;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        editor.apply();
        return result;
    }

    /**
     * Save List
     *
     * @param key   key
     * @param datas 数据
     * @param <T>   T
     * @return 存储是否成功
     */
    public static <T> boolean putList(String key, List<T> datas) {
        boolean result = false;
        SharedPreferences.Editor editor = prefs.edit();
        // An empty list removes the key and reports false, so getList later returns an empty list.
        if (datas.size() == 0) {
            editor.remove(key);
            editor.apply();
            return false;
        }

        // The first element's class picks the branch for the whole list, and a null first element
        // throws here, outside the try. In the typed branches, a later element of another type
        // fails its cast, which is caught: the method returns false and nothing is stored.
        String simpleName = datas.get(0).getClass().getSimpleName();
        JsonArray array = new JsonArray();

        try {
            switch (simpleName)
            {
                case ("String"):
                    for (int i = 0; i < datas.size(); i++) array.add((String) datas.get(i));
                    break;
                case ("Integer"):
                    for (int i = 0; i < datas.size(); i++) array.add((Integer) datas.get(i));
                    break;
                case ("Float"):
                    for (int i = 0; i < datas.size(); i++) array.add((Float) datas.get(i));
                    break;
                case ("Long"):
                    for (int i = 0; i < datas.size(); i++) array.add((Long) datas.get(i));
                    break;
                case ("Boolean"):
                    for (int i = 0; i < datas.size(); i++) array.add((Boolean) datas.get(i));
                    break;
                // Each element is serialized with its own runtime class into a JSON tree, and null
                // elements become JSON null.
                default:
                    Gson gson = new Gson();
                    for (int i = 0; i < datas.size(); i++)
                    {
                        JsonElement elem = null;
                        T t = datas.get(i);
                        if (t == null) {
                            elem = JsonNull.INSTANCE;
                        } else {
                            Class<?> cls = t.getClass();
                            JsonTreeWriter writer = new JsonTreeWriter();
                            gson.toJson(t, cls, writer);
                            elem = writer.get();
                        }
                        array.add(elem);
                    }
            }

            // The whole array is stored as one string; for example, Integers 1, 2 and 3 are stored
            // as [1,2,3].
            editor.putString(key, array.toString());
            result = true;
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        editor.apply();
        return result;
    }

    /**
     * Get List
     *
     * @param key   key
     * @param clazz Class
     * @param <T>   T
     * @return List
     */
    public static <T> List<T> getList(String key, Class<T> clazz) {
        // Returns an empty list when the key is missing or empty. On a parse or conversion error,
        // it logs the error and returns the elements read so far.
        List<T> datas = new ArrayList<>();
        String json = prefs.getString(key, null);
        if (json == null) {
            return datas;
        }
        Log.d("SharedPreferencesUtil", "getDataList, json:" + json);

        try {
            if (!json.equals("") && json.length() > 0) {
                Gson gson = new Gson();
                // The stored string must parse as a JSON array; anything else throws and is caught
                // below.
                JsonArray jsonArray = new JsonParser().parse(json).getAsJsonArray();
                for (JsonElement elem : jsonArray) {
                    T t = null;
                    if (elem != null) {
                        // A JSON null element deserializes to null, so nulls written by putList
                        // come back as null entries.
                        t = gson.fromJson(new JsonTreeReader(elem), clazz);
                    }
                    // Primitives.wrap maps a primitive class such as int.class to Integer.class,
                    // so the cast accepts the boxed value; casting null yields null.
                    datas.add(Primitives.wrap(clazz).cast(t));
                }
            }
        } catch (Exception e) {
            Log.e("SharedPreferencesUtil", "Exception : " + e.getMessage());
        }

        return datas;
    }
}
