package com.cydelor.editor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;

/**
 * Shared state of the fixed-aspect crop screens, read from the starting intent: the image (the
 * intent's data), the aspect, and the cache suffix and quality the crop is saved with. The image
 * is decoded to at most the screen's size.
 */
public abstract class BaseCropActivity extends Activity {
    public static final String EXTRA_ASPECT_X = "aspect_x";
    public static final String EXTRA_ASPECT_Y = "aspect_y";
    public static final String EXTRA_OUTPUT_PATH = "output_path";
    public static final String EXTRA_OUTPUT_FORMAT = "output_format";

    protected int aspectX;
    protected int aspectY;
    protected Uri imageUri;
    protected int targetWidth;
    protected int targetHeight;
    public Bitmap sourceBitmap;
    public Bitmap blurFrameBitmap;
    public String outputPath;
    public int outputFormat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        imageUri = intent.getData();
        aspectX = intent.getIntExtra(EXTRA_ASPECT_X, 1);
        aspectY = intent.getIntExtra(EXTRA_ASPECT_Y, 1);
        outputPath = intent.getStringExtra(EXTRA_OUTPUT_PATH) == null ? "jpg" : intent.getStringExtra(EXTRA_OUTPUT_PATH);
        outputFormat = intent.getIntExtra(EXTRA_OUTPUT_FORMAT, 95);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        targetWidth = metrics.widthPixels;
        targetHeight = metrics.heightPixels;
    }

    protected abstract void showImage();
}
