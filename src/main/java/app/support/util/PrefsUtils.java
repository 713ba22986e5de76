/*
 * Reads and writes single values in a named, app-private SharedPreferences file and opens it by
 * name on every call. Getters return defValue when the key is absent. Each writer and removePref
 * uses commit(), which writes synchronously on the calling thread and returns whether the write
 * succeeded.
 */
package app.support.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 内部存储的偏好设置，用来使用key-value持久化数据
 *
 */
public class PrefsUtils {

    /**
     * @return defValue if not exists
     */
    public static boolean getBoolean2(Context ctx, String prefName, String key, boolean defValue){
        // Context.MODE_PRIVATE keeps the file readable only by this app, or by apps sharing its
        // user ID.
        SharedPreferences preferences= ctx.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        // Reading a key that was stored with another type throws ClassCastException instead of
        // returning defValue.
        return preferences.getBoolean(key, defValue);
    }

    /**
     * @return defValue if not exists
     */
    public static int getInt2(Context ctx, String prefName, String key, int defValue){
        SharedPreferences preferences= ctx.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        return preferences.getInt(key, defValue);
    }

    /**
     * @return defValue if not exists
     */
    public static long getLong2(Context ctx, String prefName, String key, long defValue){
        SharedPreferences preferences= ctx.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        return preferences.getLong(key, defValue);
    }

    /**
     * @return defValue if not exists
     */
    public static String getString2(Context ctx, String prefName, String key, String defValue){
        SharedPreferences preferences= ctx.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        return preferences.getString(key, defValue);
    }

    public static boolean removePref(Context ctx, String prefName, String key) {
        SharedPreferences preferences= ctx.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        // Each call uses a fresh editor holding one change, so setting several keys means several
        // separate commits and disk writes.
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(key);
        return editor.commit();
    }

    public static boolean putBoolean(Context ctx, String prefName, String key, boolean value){
        SharedPreferences preferences= ctx.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        return editor.commit();
    }

    public static boolean putInt(Context ctx, String prefName, String key, int value){
        SharedPreferences preferences= ctx.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        return editor.commit();
    }

    public static boolean putLong(Context ctx, String prefName, String key, long value){
        SharedPreferences preferences= ctx.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(key, value);
        return editor.commit();
    }

    public static boolean putString(Context ctx, String prefName, String key, String value){
        SharedPreferences preferences= ctx.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Passing null as value removes the key.
        editor.putString(key, value);
        return editor.commit();
    }
}
