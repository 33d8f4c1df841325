package com.cydelor.storyart.media;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import music.video.slideshow.maker.R;

public class LoadingDialog {

    /**
     * Shows a non-cancelable loading GIF and, 1500 ms later, dismisses it and runs runnable on the
     * handler's thread. If building or showing the dialog throws, the exception is swallowed and
     * runnable is posted right away without the dialog.
     */
    public static void showLoadingDialog(Activity context, Runnable runnable, Handler handler) {
        try {
            Dialog dialog = new Dialog(context, R.style.Theme_dialog);
            dialog.setContentView(R.layout.common_background_job_view);
            ImageView gifView = dialog.findViewById(R.id.editor_loading);
            RequestOptions requestOptions = new RequestOptions();
            Glide.with(context.getApplicationContext()).setDefaultRequestOptions(requestOptions).asGif().load(R.drawable.gif_loading).into(gifView);

            dialog.setCancelable(false);
            dialog.show();

            handler.postDelayed(new DismissRunnable(context,dialog,runnable), 1500);

        } catch (Exception e) {
            handler.post(runnable);
        }
    }
}
