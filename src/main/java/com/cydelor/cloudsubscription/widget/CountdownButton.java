/*
 * Shows either a close icon or a text label, and can count seconds down in the label before
 * running a callback. startCountdown shows the start value, replaces the handler and posts a
 * CountdownTicker on the next animation frame of the label. The ticker sends the first 0x121
 * message a second later. CountdownHandler then lowers the shared countdown field and updates the
 * label once a second until it runs finishCallback.
 */
package com.cydelor.cloudsubscription.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.cydelor.cloudsubscription.R;

import java.lang.ref.WeakReference;

public class CountdownButton extends FrameLayout {

    /**
     * A new handler is created on each startCountdown. CountdownTicker reads this field when it
     * runs, so it sends to whichever handler is current then.
     */
    CountdownHandler handler;
    /**
     * Seconds left. CountdownHandler reads and lowers it on each 0x121 message.
     */
    private int countdown;

    private Runnable finishCallback;

    private ImageView closeIcon;
    private TextView delayText;

    public CountdownButton(Context context) {
        super(context);
        initView();
    }

    public CountdownButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CountdownButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Inflates and attaches the layout with this view as parent, then keeps the two children that
     * every show method toggles.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_countdown_button, this, true);

        closeIcon = findViewById(R.id.iv_close_icon);
        delayText = findViewById(R.id.iv_close_delay);
    }

    /**
     * Setting countdown to 0 does not remove queued messages. A pending 0x121 then takes the
     * finish branch and runs the stored callback.
     */
    public void showLimitedLabel() {
        countdown = 0;
        closeIcon.setVisibility(GONE);
        delayText.setVisibility(VISIBLE);
        delayText.setText("Use with limited");
    }

    public void showCloseIcon() {
        countdown = 0;
        closeIcon.setVisibility(VISIBLE);
        delayText.setVisibility(GONE);
    }

    public void startCountdown(int seconds, Runnable finishCallback) {
        this.countdown = seconds;
        this.finishCallback = finishCallback;

        closeIcon.setVisibility(GONE);
        delayText.setVisibility(VISIBLE);
        delayText.setText(seconds + "s");

        // Drops ticks still queued on the previous handler before it is replaced, so the earlier
        // countdown stops advancing.
        if (handler != null) handler.removeMessages(0x121);
        handler = new CountdownHandler(this);
        ViewCompat.postOnAnimation(delayText, new CountdownTicker(this));
    }

    static class CountdownHandler extends Handler {

        /**
         * Held weakly so a queued message does not keep the button reachable; once the button is
         * collected, messages are ignored.
         */
        WeakReference<CountdownButton> buttonRef;

        CountdownHandler(CountdownButton cb) {
            this.buttonRef = new WeakReference<>(cb);
        }

        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            CountdownButton cb = buttonRef.get();
            if (cb == null) {
                return;
            }

            if (msg.what == 0x121) {
                // This is a post-decrement. Starting from 3, the label shows 2s, 1s and 0s a
                // second apart. On the next tick the test fails at 0, countdown goes from -1 back
                // to 0, and finishCallback runs.
                if (cb.countdown-- > 0) {
                    cb.delayText.setText(cb.countdown + "s");
                    this.sendEmptyMessageDelayed(0x121, 1000);
                } else {
                    cb.countdown = 0;
                    if (cb.finishCallback != null) {
                        cb.finishCallback.run();
                    }
                }
            }

        }
    }
}
