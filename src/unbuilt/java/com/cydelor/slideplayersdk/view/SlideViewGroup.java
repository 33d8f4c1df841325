/*
 * A FrameLayout meant to hold SlideView children and pass them a preview listener.
 * setOnPreviewListener stores the listener and forwards it to slideView when that field is set.
 * getController returns the controller field as it stands, and detach only logs before calling the
 * superclass.
 */
package com.cydelor.slideplayersdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.cydelor.common.utils.LogUtil;
import com.cydelor.slideplayersdk.listener.SlideViewListener;
import com.cydelor.slideplayersdk.player.BasePlayer;

import java.util.ArrayList;
import java.util.List;

public class SlideViewGroup extends FrameLayout {

    private BasePlayer controller;
    private SlideView slideView;
    private List<SlideView> slideViews = new ArrayList<>();
    private boolean initialized = false;
    private SlideViewListener previewListener;

    public SlideViewGroup(Context context) {
        this(context, null);
    }

    public SlideViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BasePlayer getController() {
        return controller;
    }

    @Override
    protected void onDetachedFromWindow() {
        LogUtil.info("SlideViewGroup", "lifecycle-onDetachedFromWindow, self:" + this.hashCode());
        super.onDetachedFromWindow();
    }

    public void setOnPreviewListener(SlideViewListener l) {
        previewListener = l;
        // A listener set while slideView is null is only stored in previewListener.
        if (null != slideView) {
            slideView.setOnPreviewListener(previewListener);
        }
    }
}
