// Stand-in for the data binding runtime (androidx.databinding:databinding-runtime is not served):
// the members the generated bindings call. As in the real runtime, requestRebind posts the
// binding to the main thread (the real one waits for the next frame), a binding with a lifecycle
// owner waits until the owner is started, and executePendingBindings binds at once. mapBindings
// finds views by the "layout/..._0" and "binding_N" tags the layouts carry, or by the id table.
// LiveData fields are observed with the lifecycle owner, and a change rebinds.
package androidx.databinding;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

public abstract class ViewDataBinding extends BaseObservable {
    private final View root;
    private boolean rebinding;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private boolean pendingRebind;
    private LifecycleOwner lifecycleOwner;
    private final SparseArray<LiveData<Object>> liveData = new SparseArray<>();
    private final SparseArray<Observer<Object>> observers = new SparseArray<>();

    protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
        this.root = root;
    }

    public View getRoot() {
        return root;
    }

    protected abstract void executeBindings();

    public abstract boolean hasPendingBindings();

    protected abstract boolean onFieldChange(int localFieldId, Object object, int fieldId);

    protected void requestRebind() {
        if (lifecycleOwner != null && !lifecycleOwner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) return;
        if (pendingRebind) return;
        pendingRebind = true;
        MAIN.post(() -> {
            pendingRebind = false;
            executePendingBindings();
        });
    }

    public LifecycleOwner getLifecycleOwner() {
        return lifecycleOwner;
    }

    public void setLifecycleOwner(LifecycleOwner owner) {
        lifecycleOwner = owner;
        owner.getLifecycle().addObserver((androidx.lifecycle.LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_START) executePendingBindings();
        });
        for (int i = 0; i < liveData.size(); i++) liveData.valueAt(i).observe(owner, observers.valueAt(i));
    }

    @SuppressWarnings("unchecked")
    protected boolean updateLiveDataRegistration(int localFieldId, LiveData<?> observable) {
        LiveData<Object> old = liveData.get(localFieldId);
        if (old == observable) return false;
        if (old != null) old.removeObserver(observers.get(localFieldId));
        liveData.remove(localFieldId);
        if (observable == null) return true;
        LiveData<Object> data = (LiveData<Object>) observable;
        Observer<Object> observer = value -> {
            if (onFieldChange(localFieldId, data, 0)) requestRebind();
        };
        liveData.put(localFieldId, data);
        observers.put(localFieldId, observer);
        if (lifecycleOwner != null) data.observe(lifecycleOwner, observer);
        return true;
    }

    public void executePendingBindings() {
        if (rebinding) return;
        rebinding = true;
        try {
            if (hasPendingBindings()) executeBindings();
        } finally {
            rebinding = false;
        }
    }

    protected void setRootTag(View view) {
        view.setTag(this);
    }

    protected void setRootTag(View[] views) {
        for (View v : views) v.setTag(this);
    }

    public static boolean safeUnbox(Boolean b) {
        return b != null && b;
    }

    public static int safeUnbox(Integer i) {
        return i == null ? 0 : i;
    }

    protected static Object[] mapBindings(DataBindingComponent component, View root, int numBindings, IncludedLayouts includes, SparseIntArray viewsWithIds) {
        Object[] bindings = new Object[numBindings];
        map(root, bindings, viewsWithIds);
        return bindings;
    }

    protected static Object[] mapBindings(DataBindingComponent component, View[] roots, int numBindings, IncludedLayouts includes, SparseIntArray viewsWithIds) {
        Object[] bindings = new Object[numBindings];
        for (View root : roots) map(root, bindings, viewsWithIds);
        return bindings;
    }

    private static void map(View view, Object[] bindings, SparseIntArray viewsWithIds) {
        Object tag = view.getTag();
        int index = -1;
        if (tag instanceof String) {
            String s = (String) tag;
            if (s.startsWith("layout/")) index = Integer.parseInt(s.substring(s.lastIndexOf('_') + 1));
            else if (s.startsWith("binding_")) index = Integer.parseInt(s.substring(8));
        }
        if (index < 0 && viewsWithIds != null && view.getId() != View.NO_ID) index = viewsWithIds.get(view.getId(), -1);
        if (index >= 0 && index < bindings.length && bindings[index] == null) bindings[index] = view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) map(group.getChildAt(i), bindings, viewsWithIds);
        }
    }

    protected static class IncludedLayouts {
    }
}
