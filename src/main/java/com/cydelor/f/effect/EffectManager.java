package com.cydelor.f.effect;

import android.content.Context;
import android.util.SparseArray;

/**
 * Hands out one handle per effect id, the same one until the handles are released.
 */
public class EffectManager {
    private final SparseArray<Long> handles = new SparseArray<>();
    private long nextHandle = 1;

    public EffectManager(Context context) {
    }

    public synchronized long acquireHandle(int id) {
        Long handle = handles.get(id);
        if (handle == null) {
            handle = nextHandle++;
            handles.put(id, handle);
        }
        return handle;
    }

    public synchronized void releaseAll() {
        handles.clear();
    }
}
