/*
 * Stores app settings in one private SharedPreferences file. put and putForAgr write primitives
 * and strings, and get reads back whatever type was stored. putObject and getObject keep
 * Serializable objects as Base64 text. Every write uses apply, which updates memory at once and
 * writes to disk in the background.
 */
package com.zalsanex.smcommunity.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.zalsanex.smcommunity.configs.MainApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 所有数据存在同一个 SharedPreferences 文件里
 */
public class SPUtils {

    public static final String FILE_NAME = "smcommunity_data";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 读取 key 存的值（存的是什么类型就返回什么类型），没有时返回 defaultObject
     */
    @SuppressWarnings("unchecked")
    public static <T> T get(Context context, String key, T defaultObject) {
        // getAll returns values in their stored types, so get can serve any type without knowing
        // it in advance.
        Object value = getSp(context).getAll().get(key);
        if (value == null) {
            return defaultObject;
        }
        // The cast is unchecked. If key holds an Integer but the caller expects a String, the
        // ClassCastException appears where the caller assigns the result.
        return (T) value;
    }

    /**
     * 保存 String、Integer、Boolean、Long、Float，其他类型按 toString 保存；null 删除该 key
     */
    public static void put(Context context, String key, Object object) {
        SharedPreferences.Editor editor = getSp(context).edit();
        if (object == null) {
            editor.remove(key);
        } else if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else {
            // Types without their own branch are stored as strings. A Double 1.5 is stored as
            // "1.5", and get later returns it as a String.
            editor.putString(key, object.toString());
        }
        editor.apply();
    }

    /**
     * 不带 Context 的保存，使用应用的 Context，写到同一个文件
     */
    public static void putForAgr(String key, String value) {
        put(MainApplication.myContext, key, value);
    }

    /**
     * 保存可序列化对象（转成 Base64 字符串），null 删除该 key
     */
    public static void putObject(Context context, String key, Object object) {
        if (object == null) {
            getSp(context).edit().remove(key).apply();
            return;
        }
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            // A non-Serializable object throws ClassCastException here. The catch below logs it,
            // and the key keeps its previous value.
            oos.writeObject((Serializable) object);
            oos.close();
            // Base64 text lets the binary serialized form be stored as a String preference.
            // getObject decodes it with the same DEFAULT flags.
            String str = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
            getSp(context).edit().putString(key, str).apply();
        } catch (Exception e) {
            LogUtils.e("SPUtils", "putObject " + key + " 失败: " + e);
        }
    }

    /**
     * 读取 putObject 保存的对象，没有或读取失败返回 null
     */
    public static Object getObject(Context context, String key) {
        String str = getSp(context).getString(key, null);
        // A missing key and an empty string both read as no object.
        if (StringUtils.isEmpty(str)) {
            return null;
        }
        try {
            byte[] bytes = Base64.decode(str, Base64.DEFAULT);
            ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(bytes));
            Object object = ois.readObject();
            ois.close();
            return object;
        } catch (Exception e) {
            LogUtils.e("SPUtils", "getObject " + key + " 失败: " + e);
            return null;
        }
    }
}
