/*
 * Crops the bitmap shown on the blur crop screen and saves it, then finishes the activity. The
 * string that ImageUtil.saveBitmap returns is set as the RESULT_OK result under crop_bitmap_key.
 * The finish runs on the UI thread through FinishBlurActivityTask, and onSureClick starts this
 * task on a new thread.
 */
package com.cydelor.editor.fixedcrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.cydelor.editor.util.ImageUtil;

class BlurCropResultTask implements Runnable {

    final GuidelineFixedCropBlurActivity activity;

    BlurCropResultTask(GuidelineFixedCropBlurActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        MobileDispatcher.IxnodorThreadStart();
        Bitmap outputBitmap = null;
        RectF cropRect = activity.cropImageView.getCropRect();
        if (cropRect != null) {
            // noFrameView's selection is switched together with the bitmap handed to the crop
            // view, so the crop rect, which is in the displayed bitmap's pixels, fits the bitmap
            // picked here.
            outputBitmap = ImageUtil.cropBitmap(activity.noFrameView.isSelected() ? activity.sourceBitmap : activity.blurFrameBitmap, cropRect);
        }

        // A null crop rect, which means the image does not cover the frame, or a failed crop sets
        // no result here, but the activity is still finished below.
        if (outputBitmap != null && !outputBitmap.isRecycled()) {
            String url = ImageUtil.saveBitmap(activity.getApplicationContext(), outputBitmap, activity.outputPath, activity.outputFormat);
            Intent data = new Intent();
            data.putExtra("crop_bitmap_key", url);
            activity.setResult(Activity.RESULT_OK, data);
        }

        activity.runOnUiThread(new FinishBlurActivityTask(this));
        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
    }

}
