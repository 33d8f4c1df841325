/*
 * Shows a full-screen, top-anchored loading overlay with an animated GIF, a close control and a
 * progress label. startLoading shows the dialog, builds its view on first use and starts the GIF;
 * stopLoading dismisses it and stops the GIF. Progress appears either as a count out of a total,
 * via setTotal and updateProgressCount, or as a plain percentage; both write the same label, so
 * the last call wins.
 */
package com.cydelor.storyart.app.mv.videocrop;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestOptions;

import music.video.slideshow.maker.R;

public class LoadingDialog extends AlertDialog {

    ImageView gifView;
    LoadingCallback callback;
    private TextView progressText;
    private int total;

    public LoadingDialog(Context context) {
        super(context);
    }

    private void setupView() {
        Window window = getWindow();
        window.setGravity(Gravity.TOP);
        window.setBackgroundDrawableResource(R.color.transparent);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        // Plain assignment replaces whatever flags the window already had; FLAG_NOT_FOCUSABLE
        // keeps key focus away from the overlay.
        lp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                WindowManager.LayoutParams.FLAG_FULLSCREEN;
        window.setAttributes(lp);

        setContentView(R.layout.resource_loading_layout);

        gifView = findViewById(R.id.loading_video_view);
        RequestOptions options = new RequestOptions();
        Glide.with(getContext())
                .setDefaultRequestOptions(options)
                .asGif()
                .load(R.drawable.gif_loading)
                .into(gifView);

        new LoadingDialogPreparedListener(this);

        View closeView = findViewById(R.id.loading_close_view);
        closeView.setOnClickListener(new LoadingDialogClickListener(this));

        progressText = findViewById(R.id.loading_progress_view);
    }

    public void updateProgressCount(int percent) {
        // Integer math truncates: a total of 40 at 25 percent shows 10/40, and a total of 10 at 33
        // percent shows 3/10; setTotal must come first, or the label reads 0/0.
        int current = percent * this.total / 100;
        progressText.setText(current + "/" + this.total);
    }

    @Override
    public void dismiss() {
        // Dismissing once the window is no longer attached can throw IllegalArgumentException; it
        // is logged and dropped, so callers need not check.
        try {
            super.dismiss();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    public void setCallback(LoadingCallback callback) {
        this.callback = callback;
    }

    public void setProgressPercent(int percent) {
        this.progressText.setText(percent + "%");
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void stopLoading() {
        if (isShowing()) {
            dismiss();
        }

        GifDrawable gifDrawable = ((GifDrawable) gifView.getDrawable());
        if (gifDrawable != null && gifDrawable.isRunning()) {
            gifDrawable.stop();
        }
    }

    public void startLoading() {
        if (!isShowing()) {
            // show() runs before setupView, and gifView doubles as the built-once marker, so later
            // calls only restart the GIF.
            show();
            if (gifView == null) {
                setupView();
            }
            GifDrawable gifDrawable = ((GifDrawable) gifView.getDrawable());
            if (gifDrawable != null && !gifDrawable.isRunning()) {
                gifDrawable.start();
            }
        }
    }

    public void onCancel() {

    }


    public interface LoadingCallback {
        void onCancel();
    }
}
