/*
 * RecyclerView that scrolls itself by reposting a ScrollTask while running, pausing on touch and
 * resuming when the touch ends. Two flags drive it: started records that startScroll was called
 * and is never cleared, while running is cleared by stopAutoScroll and gates each scheduled step.
 */
package com.cydelor.storyart.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

import java.lang.ref.WeakReference;

public class SubscribeScrollView extends RecyclerView {
    private boolean running;
    private boolean started;

    ScrollTask scrollTask = new ScrollTask(this);

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Pause auto-scroll while touched, resume once the touch ends.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (running) {
                    stopAutoScroll();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                // Only resume if auto-scroll was started earlier; a view that never called
                // startScroll stays still after a tap.
                if (started) {
                    startScroll();
                }
                break;
            default:
                break;
        }

        return super.onTouchEvent(ev);
    }

    public SubscribeScrollView(Context context) {
        super(context);
    }

    public SubscribeScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Cancelling any pending task first keeps a single chain of posted steps, so repeated calls do
     * not double the speed.
     */
    public void startScroll() {
        if (running) {
            stopAutoScroll();
        }
        started = true;
        running = true;
        postDelayed(scrollTask, 20);
    }

    public void stopAutoScroll() {
        running = false;
        removeCallbacks(scrollTask);
    }

    static class ScrollTask implements Runnable {
        private final WeakReference<SubscribeScrollView> viewRef;

        public ScrollTask(SubscribeScrollView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void run() {
            MobileDispatcher.IxnodorThreadStart();
            SubscribeScrollView view = viewRef.get();
            if (view != null && view.running && view.started) {
                // Each step moves 2 pixels on both axes every 20 ms, roughly 100 pixels per second
                // when frames keep up.
                view.scrollBy(2, 2);
                view.postDelayed(view.scrollTask, 20);
            }
            MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
        }
    }
}
