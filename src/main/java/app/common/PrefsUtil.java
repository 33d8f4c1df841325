/*
 * Stores and reads simple values in SharedPreferences, choosing the typed getter or setter from
 * the runtime class of the value or default passed in. The two-argument-key overloads use the
 * "app_data" preferences file and delegate to the overloads that take a file name. Writes are not
 * applied on the caller's thread: each Editor is handed to the ApplyCompat singleton, which posts
 * it to one background HandlerThread, so queued edits run in the order they were submitted.
 */
package app.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;

import java.lang.reflect.Method;

/**
 * 常用的数据类型的操作，包括SharedPreferences的读取/写入
 *
 */
public class PrefsUtil {

    /**
     * 存储默认的kv值
     */
    public static void putValue(Context context, String key, Object value) {
        // Same file name as the default getValue overload, so values written here are read back
        // there.
        putValue(context, "app_data", key, value);
    }

    /**
     * 获取默认kv值
     */
    public static Object getValue(Context context, String key, Object defaultValue) {
        return getValue(context, "app_data", key, defaultValue);
    }


    //总方法，根据默认值的类型读取SharedPreferences缓存内容
    public static Object getValue(Context context, String spName, String key, Object defaultObject) {

        // With no Context there is nothing to open, so null is returned rather than defaultObject.
        if (context == null) {
            return null;
        }

        SharedPreferences sp = context.getSharedPreferences(spName,
                Context.MODE_PRIVATE);

        // The default's class picks the getter; if the key already holds a different type,
        // SharedPreferences throws ClassCastException, which is not caught here.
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
        }

        // A null default or any other type (for example a Double) gives null even when the key
        // exists.
        return null;
    }

    /**
     * 将相应数据类型的数据存入SharedPreferences,根据Object参数类型选择写入方式
     */
    public static void putValue(Context context, String name, String key, Object obj) {

        // Null values are dropped silently, so this cannot be used to clear a key.
        if (obj == null || context == null) return;

        try {
            SharedPreferences.Editor edit = context.getSharedPreferences(
                    name, Context.MODE_PRIVATE).edit();
            if (obj instanceof String) {
                edit.putString(key, (String) obj);
            } else if (obj instanceof Integer) {
                edit.putInt(key, (Integer) obj);
            } else if (obj instanceof Boolean) {
                edit.putBoolean(key, (Boolean) obj);
            } else if (obj instanceof Float) {
                edit.putFloat(key, (Float) obj);
            } else if (obj instanceof Long) {
                edit.putLong(key, (Long) obj);
            } else {
                // Other types are stored as their toString() text, so reading them back needs a
                // String default.
                edit.putString(key, obj.toString());
            }
            // The edit is handed off, not applied here, so a read made right after this call may
            // still see the old value.
            ApplyCompat.getInstance().apply(edit);
        } catch (Exception e) {
            //ignore
        }
    }


    /**
     * 在后台线程中提交SharedPreferences的修改
     *
     */
    static class ApplyCompat {

        /**
         * Reflective lookup of Editor.apply with no parameters; null when the method is absent.
         */
        private static final Method applyMethod = findApplyMethod();

        private Handler handler;
        /**
         * Volatile so the double-checked locking in getInstance publishes a fully built instance
         * with its started thread and handler.
         */
        private static volatile ApplyCompat instance = null;

        private ApplyCompat() {
            HandlerThread thread = new HandlerThread("SharedPref Compat Thread");
            thread.start();
            handler = new Handler(thread.getLooper());
        }

        /**
         * The first call starts the background thread; later calls share it, so all edits go
         * through one queue.
         */
        public static ApplyCompat getInstance() {
            if (instance == null) {
                synchronized (ApplyCompat.class) {
                    if (instance == null) {
                        instance = new ApplyCompat();
                    }
                }
            }
            return instance;
        }

        /**
         * NoSuchMethodException is swallowed and reported as a null result instead.
         */
        private static Method findApplyMethod() {
            try {
                Class[] clsArray = new Class[0];
                return SharedPreferences.Editor.class.getMethod("apply", clsArray);
            } catch (NoSuchMethodException unused) {
                // fall through
            }
            return null;
        }

        public void apply(SharedPreferences.Editor editor) {
            // Each Handler post runs in order on the single looper thread, so two edits to the
            // same key land in call order.
            handler.post(new EditorCommitTask(this, editor));
        }
    }
}
