/*
 * Static helpers that read and write typed values and Java-serialized objects in named
 * SharedPreferences files, with the short forms defaulting to the app_data file. Reads run on the
 * calling thread. Each typed or serialized write builds an editor and hands it to CommitQueue,
 * whose single background thread commits queued editors one at a time in the order they were
 * posted. As a result, a read right after a write can still return the old value until the queued
 * commit has run.
 */
package com.cydelor.storyart.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.lang.reflect.Method;

public class PrefsUtil {
  public static Object getPref(Context context, String key, Object defValue) {
    return getPrefByKey(context, "app_data", key, defValue);
  }

  public static void putPref(Context context, String key, Object obj) {
    putPrefByKey(context, "app_data", key, obj);
  }

  public static void putSerializable(Context context, String key, Object obj) {
    putSerializableByKey(context, "app_data", key, obj);
  }

  public static Object getPrefByKey(
      Context context, String prefKey, String valueKey, Object defValue) {
    // A null context returns null rather than defValue.
    if (context == null) {
      return null;
    }
    SharedPreferences sharedPreferences = context.getSharedPreferences(prefKey, 0);
    // The getter is chosen from defValue's runtime type, so "" reads a String and 0L a long; a
    // null or unsupported default such as a Double returns null, and a key stored under another
    // type makes the typed getter throw ClassCastException.
    if (defValue instanceof String) {
      return sharedPreferences.getString(valueKey, (String) defValue);
    } else if (defValue instanceof Integer) {
      return sharedPreferences.getInt(valueKey, (Integer) defValue);
    } else {
      if (defValue instanceof Boolean) {
        return sharedPreferences.getBoolean(valueKey, (Boolean) defValue);
      }
      if (defValue instanceof Float) {
        return sharedPreferences.getFloat(valueKey, (Float) defValue);
      }
      if (defValue instanceof Long) {
        return sharedPreferences.getLong(valueKey, (Long) defValue);
      }
      return null;
    }
  }

  public static void putPrefByKey(Context context, String prefKey, String valueKey, Object obj) {
    // A null value or context writes nothing; any existing value under the key is neither
    // overwritten nor removed.
    if (obj != null && context != null) {
      try {
        SharedPreferences.Editor edit = context.getSharedPreferences(prefKey, 0).edit();
        if (obj instanceof String) {
          edit.putString(valueKey, (String) obj);
        } else if (obj instanceof Integer) {
          edit.putInt(valueKey, (Integer) obj);
        } else if (obj instanceof Boolean) {
          edit.putBoolean(valueKey, (Boolean) obj);
        } else if (obj instanceof Float) {
          edit.putFloat(valueKey, (Float) obj);
        } else if (obj instanceof Long) {
          edit.putLong(valueKey, (Long) obj);
        } else {
          // Any other type is stored as its toString text, so it reads back only through a String
          // default.
          edit.putString(valueKey, obj.toString());
        }
        // The commit happens later on the queue thread; any exception while building the editor is
        // caught here, so the caller sees no failure.
        PrefsUtil.CommitQueue.getInstance().enqueueApply(edit);
      } catch (Exception ignored) {
      }
    }
  }

  // Stores the object Java-serialized and Base64-encoded as a string.
  public static void putSerializableByKey(Context context, String prefKey, String valueKey, Object obj) {
    // context must be non-null here; obj must be Serializable, otherwise writeObject throws an
    // IOException that is printed below, and nothing is written.
    SharedPreferences prefs = context.getSharedPreferences(prefKey, 0);
    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
    ObjectOutputStream objectOutputStream = null;
    try {
      objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
      objectOutputStream.writeObject(obj);
      // The flag value 0 passed here must stay the same as the one used by Base64.decode in
      // getSerializableByKey.
      String encoded = new String(Base64.encode(byteArrayOutputStream.toByteArray(), 0));
      SharedPreferences.Editor edit = prefs.edit();
      edit.putString(valueKey, encoded);
      PrefsUtil.CommitQueue.getInstance().enqueueApply(edit);
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      try {
        byteArrayOutputStream.close();
        if (objectOutputStream != null) {
          objectOutputStream.close();
        }
      } catch (IOException e2) {
        e2.printStackTrace();
      }
    }
  }

  public static <T> T getSerializable(Context context, String prefKey, Class<T> cls) {
    // The second argument is the value key inside app_data, not a file name.
    return getSerializableByKey(context, "app_data", prefKey, cls);
  }

  @SuppressWarnings("unchecked")
  public static <T> T getSerializableByKey(
      Context context, String prefKey, String valueKey, Class<T> cls) {
    SharedPreferences prefs = context.getSharedPreferences(prefKey, 0);
    // A missing key returns null before any decoding is attempted.
    if (!prefs.contains(valueKey)) {
      return null;
    }
    String string = prefs.getString(valueKey, null);
    byte[] decode = Base64.decode(string, 0);
    ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(decode);
    ObjectInputStream objectInputStream = null;
    try {
      objectInputStream = new ObjectInputStream(byteArrayInputStream);
      // cls only fixes T; the object is not checked against it, so a mismatched type fails with
      // ClassCastException where the caller uses the result.
      return (T) objectInputStream.readObject();
    } catch (StreamCorruptedException e) {
      e.printStackTrace();
      return null;
    } catch (IOException e) {
      e.printStackTrace();
      return null;
    } catch (ClassNotFoundException e) {
      e.printStackTrace();
      return null;
    } finally {
      try {
        byteArrayInputStream.close();
        if (objectInputStream != null) {
          objectInputStream.close();
        }
      } catch (IOException e2) {
        e2.printStackTrace();
      }
    }
  }

  // Commits editor changes on a dedicated background thread.
  static class CommitQueue {
    private static final Method applyMethod = lookupApplyMethod();
    /**
     * volatile, so that double-checked getInstance publishes a fully constructed queue to other
     * threads.
     */
    private static volatile CommitQueue instance = null;
    private Handler handler;

    private CommitQueue() {
      // The queue owns one HandlerThread started here; since getInstance creates only one queue,
      // all queued commits in the process run on that thread, one at a time.
      HandlerThread handlerThread = new HandlerThread("SharedPref Compat Thread");
      handlerThread.start();
      this.handler = new Handler(handlerThread.getLooper());
    }

    public static CommitQueue getInstance() {
      if (instance == null) {
        synchronized (CommitQueue.class) {
          // The second null check, inside the lock, keeps two racing first callers from each
          // creating a queue and a thread.
          if (instance == null) {
            instance = new CommitQueue();
          }
        }
      }
      return instance;
    }

    private static Method lookupApplyMethod() {
      try {
        return SharedPreferences.Editor.class.getMethod("apply", new Class<?>[0]);
      } catch (NoSuchMethodException e) {
        return null;
      }
    }

    public void enqueueApply(final SharedPreferences.Editor editor) {
      // Posts instead of writing: the editor's commit runs later on the queue thread, after every
      // editor posted before it.
      this.handler.post(new EditorCommitTask(this, editor));
    }
  }
}
