package com.ixnodor.agent.app.mobile.g2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.ixnodor.agent.app.util.BitmapUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * View lookups for MobileDispatcher.monitorListener: which argument of a listener call is the
 * view acted on, and a screenshot of the window that view sits in.
 */
public class ViewHelper {

    private static final String VIEW_DESCRIPTOR = "Landroid/view/View;";

    /**
     * allArgs are the listener method's arguments in order, and methodDescriptor is its name and
     * descriptor, for example "onItemClick(Landroid/widget/AdapterView;Landroid/view/View;IJ)V".
     * The argument at the first parameter declared as android.view.View is the current view
     * (the clicked item above, not the AdapterView). Without such a parameter, or when that
     * argument is not a View, the first argument that is a View is used. Returns null when no
     * argument is a View.
     */
    public static View getCurrentView(List<Object> allArgs, String methodDescriptor) {
        if (allArgs == null || allArgs.isEmpty()) {
            return null;
        }
        int index = parameterTypes(methodDescriptor).indexOf(VIEW_DESCRIPTOR);
        if (index >= 0 && index < allArgs.size() && allArgs.get(index) instanceof View) {
            return (View) allArgs.get(index);
        }
        for (Object arg : allArgs) {
            if (arg instanceof View) {
                return (View) arg;
            }
        }
        return null;
    }

    /**
     * Draws the root view of the window holding view into a bitmap and returns it as Base64 PNG.
     * Returns "" for a null view, a window not laid out yet, or any failure.
     */
    public static String getScreenImage(View view) {
        if (view == null) {
            return "";
        }
        try {
            View root = view.getRootView();
            int width = root.getWidth();
            int height = root.getHeight();
            if (width <= 0 || height <= 0) {
                return "";
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            String data = BitmapUtil.bitmapToBase64(bitmap);
            bitmap.recycle();
            return data == null ? "" : data;
        } catch (Exception | OutOfMemoryError e) {
            return "";
        }
    }

    /**
     * Parameter type descriptors between the brackets of a method descriptor, in order. For
     * example "f(I[Ljava/lang/String;J)V" gives I, [Ljava/lang/String; and J. A name without
     * brackets gives an empty list.
     */
    private static List<String> parameterTypes(String descriptor) {
        List<String> types = new ArrayList<>();
        if (descriptor == null) {
            return types;
        }
        int start = descriptor.indexOf('(');
        int end = descriptor.indexOf(')', start + 1);
        if (start < 0 || end < 0) {
            return types;
        }
        int i = start + 1;
        while (i < end) {
            int typeStart = i;
            while (i < end && descriptor.charAt(i) == '[') {
                i++;
            }
            if (i < end && descriptor.charAt(i) == 'L') {
                int semicolon = descriptor.indexOf(';', i);
                if (semicolon < 0 || semicolon > end) {
                    break;
                }
                i = semicolon + 1;
            } else {
                i++;
            }
            types.add(descriptor.substring(typeStart, i));
        }
        return types;
    }
}
