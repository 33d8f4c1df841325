/*
 * A bottom-sheet styled Dialog whose window size comes from two dimension resource ids given to
 * the constructor, read in onCreate together with zero decor padding and a transparent background.
 * setSize can replace that size later. Content set by layout id is inflated without a parent, and
 * dismiss and show just call the Dialog versions.
 */
package com.cydelor.storyart.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.cydelor.storyart.R;

public class BottomSheetDialog extends Dialog {

    private View contentView;
    private int widthResId;
    private int heightResId;

    /**
     * The ids are only stored here and turned into pixels in onCreate, so both must name dimension
     * resources.
     */
    public BottomSheetDialog(Context context, int widthResId,int heightResId) {
        super(context, R.style.AppTheme_BottomSheet);
        this.heightResId = heightResId;
        this.widthResId = widthResId;
    }

    @Override
    public void setContentView(View view) {
        // requestWindowFeature must run before any content is added, which is why the title is
        // removed before super.setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.setContentView(view);
    }

    public void setSize(int width, int height) {
        // Sizes of zero or less are ignored, so MATCH_PARENT (-1) and WRAP_CONTENT (-2) cannot be
        // set through this method.
        if (width <= 0 || height <= 0) return;
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.width = width;
        lp.height = height;
        this.getWindow().setAttributes(lp);
    }

    @Override
    public void dismiss() {
        super.dismiss();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        // getDimension returns pixels as a float, and the cast truncates, e.g. 320.7 becomes 320.
        lp.width = (int) getContext().getResources().getDimension(widthResId);
        lp.height = (int) getContext().getResources().getDimension(heightResId);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getWindow().setAttributes(lp);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflating with a null root drops the layout_* attributes of the layout's root view.
        contentView = LayoutInflater.from(getContext()).inflate(layoutResID, null);
        super.setContentView(contentView);
    }

    @Override
    public void show() {
        super.show();
    }
}
