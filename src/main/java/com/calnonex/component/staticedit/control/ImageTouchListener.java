package com.calnonex.component.staticedit.control;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.calnonex.component.base.component.static_edit.StaticLayerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Drags a cell's front picture with one finger and scales it with two; the layers that move with
 * it (translationTypeLayerViews) follow. At least edgeMargin pixels stay inside the parent.
 */
public class ImageTouchListener implements View.OnTouchListener {
    public float edgeMargin;
    public GestureDetector gestureDetector;
    private boolean rotationEnabled = true;
    private List<StaticLayerView> translationTypeLayerViews = new ArrayList<>();
    private float lastX;
    private float lastY;
    private float lastSpan;

    public void setRotationEnabled(boolean rotationEnabled) {
        this.rotationEnabled = rotationEnabled;
    }

    public void setTranslationTypeLayerViews(List<StaticLayerView> translationTypeLayerViews) {
        this.translationTypeLayerViews = translationTypeLayerViews;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX(0) + view.getTranslationX();
                lastY = event.getY(0) + view.getTranslationY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                lastSpan = span(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The drag goes on from a finger that stays down.
                int rest = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(rest) + view.getTranslationX();
                lastY = event.getY(rest) + view.getTranslationY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    float span = span(event);
                    if (lastSpan > 0 && span > 0) {
                        float scale = view.getScaleX() * span / lastSpan;
                        for (View v : movedViews(view)) {
                            v.setScaleX(scale);
                            v.setScaleY(scale);
                        }
                    }
                    lastSpan = span;
                } else {
                    // Event coordinates are relative to the moving view, so the translation is
                    // added back to get a steady reference.
                    float x = event.getX(0) + view.getTranslationX();
                    float y = event.getY(0) + view.getTranslationY();
                    float tx = clamp(view.getTranslationX() + x - lastX, view.getWidth() * view.getScaleX(), parentSize(view, true));
                    float ty = clamp(view.getTranslationY() + y - lastY, view.getHeight() * view.getScaleY(), parentSize(view, false));
                    for (View v : movedViews(view)) {
                        v.setTranslationX(tx);
                        v.setTranslationY(ty);
                    }
                    lastX = x;
                    lastY = y;
                }
                break;
            default:
                break;
        }
        return true;
    }

    private float clamp(float translation, float size, int parentSize) {
        if (parentSize <= 0) {
            return translation;
        }
        return Math.max(edgeMargin - size, Math.min(parentSize - edgeMargin, translation));
    }

    private static int parentSize(View view, boolean width) {
        Object parent = view.getParent();
        if (!(parent instanceof View)) {
            return 0;
        }
        return width ? ((View) parent).getWidth() : ((View) parent).getHeight();
    }

    private static float span(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    private List<View> movedViews(View view) {
        List<View> views = new ArrayList<>();
        views.add(view);
        for (StaticLayerView layerView : translationTypeLayerViews) {
            for (View v : new View[]{layerView.getFrontStaticImageView(), layerView.getMaskImageView(), layerView.getStrokeImageView()}) {
                if (v != null && !views.contains(v)) {
                    views.add(v);
                }
            }
        }
        return views;
    }
}
