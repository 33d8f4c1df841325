/*
 * A Dialog that shows an animated GIF loaded by Glide and an optional close image, all set up by
 * initView from the constructor. The close image always gets a CloseClickListener but is visible
 * only when the constructor flag is true. show and dismiss catch and print any exception instead
 * of throwing it.
 */
package com.cydelor.storyart.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.cydelor.storyart.R;

public class LoadingDialog extends Dialog {
    private boolean showCloseButton = false;

    public LoadingDialog(Context context) {
        // Uses the loading_dialog style with the close image hidden.
        this(context, R.style.loading_dialog, false);
    }

    public LoadingDialog(Context context, boolean isShowClose) {
        this(context, R.style.loading_dialog, isShowClose);
    }

    public LoadingDialog(Context context, int theme, boolean isShowClose) {
        super(context, theme);
        this.showCloseButton = isShowClose;
        // initView must run after the flag is stored, because it reads showCloseButton to choose
        // the close image's visibility.
        initView(context);
    }

    private void initView(Context context) {
        setContentView(R.layout.ad_loading_dialog_layout);
        ImageView loadingIv = (ImageView) findViewById(R.id.dialog_loading_image);
        // Using the application context ties the Glide request to the app's lifecycle rather than
        // to the context passed in.
        Glide.with(context.getApplicationContext())
                .setDefaultRequestOptions(new RequestOptions())
                .asGif()
                .load(Integer.valueOf(R.drawable.gif_loading))
                .into(loadingIv);
        ImageView closeIv = (ImageView) findViewById(R.id.dialog_close_view);
        closeIv.setOnClickListener(new CloseClickListener(this));
        if (this.showCloseButton) {
            // 0 is View.VISIBLE and 8 is View.GONE, so a hidden close image takes no space in the
            // layout.
            closeIv.setVisibility(0);
        } else {
            closeIv.setVisibility(8);
        }
    }

    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void show() {
        try {
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
