// Stand-in for the data binding runtime: inflates a layout and hands its root(s) to the app's
// binder mapper, which the real build generates as androidx.databinding.DataBinderMapperImpl.
// Here the app's mapper is found by its class name, as that generated class would name it.
package androidx.databinding;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class DataBindingUtil {
    static final String APP_MAPPER = "com.cydelor.storyart.app.AppDataBinderMapper";
    private static List<DataBinderMapper> mappers;

    private static synchronized List<DataBinderMapper> mappers() {
        if (mappers == null) {
            mappers = new ArrayList<>();
            try {
                add((DataBinderMapper) Class.forName(APP_MAPPER).getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("no binder mapper " + APP_MAPPER, e);
            }
        }
        return mappers;
    }

    private static void add(DataBinderMapper mapper) {
        if (mappers.contains(mapper)) return;
        mappers.add(mapper);
        for (DataBinderMapper dep : mapper.collectDependencies()) add(dep);
    }

    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T bind(View root, int layoutId) {
        for (DataBinderMapper m : mappers()) {
            ViewDataBinding b = m.getDataBinder(null, root, layoutId);
            if (b != null) return (T) b;
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    static <T extends ViewDataBinding> T bind(View[] roots, int layoutId) {
        for (DataBinderMapper m : mappers()) {
            ViewDataBinding b = m.getDataBinder(null, roots, layoutId);
            if (b != null) return (T) b;
        }
        return null;
    }

    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent, boolean attachToParent) {
        int start = attachToParent && parent != null ? parent.getChildCount() : 0;
        View view = inflater.inflate(layoutId, parent, attachToParent);
        if (!attachToParent || parent == null) return bind(view, layoutId);
        int end = parent.getChildCount();
        if (end - start == 1) return bind(parent.getChildAt(start), layoutId);
        View[] roots = new View[end - start];
        for (int i = 0; i < roots.length; i++) roots[i] = parent.getChildAt(start + i);
        return bind(roots, layoutId);
    }

    public static <T extends ViewDataBinding> T setContentView(Activity activity, int layoutId) {
        activity.setContentView(layoutId);
        ViewGroup content = activity.findViewById(android.R.id.content);
        return bind(content.getChildAt(content.getChildCount() - 1), layoutId);
    }
}
