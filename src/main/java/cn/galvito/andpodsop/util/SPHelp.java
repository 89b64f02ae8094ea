/*
 * Three SharedPreferences stores: user (account and per-user choices), app (caches and one-off
 * flags) and access (token and plaza tags). init must run once, from App, before any other call.
 * The getters take a default whose type decides which typed getter is used, and return that
 * default when nothing is stored; the setters choose the typed putter from the value's type.
 */
package cn.galvito.andpodsop.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

public class SPHelp {
    private static final String SP_USER = "andpods_user";
    private static final String SP_APP = "andpods_app";
    /**
     * These are the three store file names, and data already saved stays under the name it was
     * written with.
     */
    private static final String SP_ACCESS = "andpods_access";

    /**
     * These are null until init runs, so any get or set before then throws NullPointerException.
     */
    private static SharedPreferences userSp;
    private static SharedPreferences appSp;
    private static SharedPreferences accessSp;

    public static void init(Context context) {
        // The application context outlives activities, so the stores keep no activity alive. The
        // passed context is used only when it has no application context.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        userSp = app.getSharedPreferences(SP_USER, Context.MODE_PRIVATE);
        appSp = app.getSharedPreferences(SP_APP, Context.MODE_PRIVATE);
        accessSp = app.getSharedPreferences(SP_ACCESS, Context.MODE_PRIVATE);
    }

    public static Object getUserParam(String key, Object defaultObject) {
        return getParam(userSp, key, defaultObject);
    }

    public static void setUserParam(String key, Object object) {
        setParam(userSp, key, object);
    }

    public static Object getAppParam(String key, Object defaultObject) {
        return getParam(appSp, key, defaultObject);
    }

    public static void setAppParam(String key, Object object) {
        setParam(appSp, key, object);
    }

    public static Object getAccessParam(String key, Object defaultObject) {
        return getParam(accessSp, key, defaultObject);
    }

    public static void setAccessParam(String key, Object object) {
        setParam(accessSp, key, object);
    }

    /**
     * Example: getAppParam("k", 0) calls getInt and returns an Integer, or 0 when "k" is absent.
     * If "k" holds a different type, Android's typed getter throws ClassCastException.
     */
    @SuppressWarnings("unchecked")
    private static Object getParam(SharedPreferences sp, String key, Object defaultObject) {
        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        } else if (defaultObject instanceof Set) {
            // Only the Set type is checked, and its elements are taken as strings.
            return sp.getStringSet(key, (Set<String>) defaultObject);
        }
        // A null default reads the value as a string.
        return sp.getString(key, null);
    }

    /**
     * Example: setAppParam("k", 2.5) passes a Double and stores the string "2.5", which reads back
     * only with a String default.
     */
    @SuppressWarnings("unchecked")
    private static void setParam(SharedPreferences sp, String key, Object object) {
        SharedPreferences.Editor editor = sp.edit();
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else if (object instanceof Set) {
            editor.putStringSet(key, (Set<String>) object);
        } else if (object == null) {
            editor.remove(key);
        } else {
            editor.putString(key, object.toString());
        }
        // apply updates the in-memory store at once and writes to disk in the background, so a
        // read right after this call sees the new value.
        editor.apply();
    }
}
