/*
 * Crops GuidelineFixedCropActivity's source bitmap to the rectangle the crop view maps onto it and
 * saves the result through ImageUtil.saveBitmap. It then sets RESULT_OK with the returned string
 * under crop_bitmap_key. Afterwards it posts FinishActivityTask with runOnUiThread, so the
 * activity is closed on the UI thread whether or not a result was set.
 */
package com.cydelor.editor.fixedcrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.cydelor.editor.util.ImageUtil;

class CropResultTask implements Runnable {

    final GuidelineFixedCropActivity activity;

    CropResultTask(GuidelineFixedCropActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        MobileDispatcher.IxnodorThreadStart();
        Bitmap outputBitmap = null;
        // getCropRect returns null when the image does not fully cover the crop frame; then
        // nothing is cropped or saved, and no result is set here.
        RectF cropRect = activity.cropImageView.getCropRect();
        if (cropRect != null) {
            outputBitmap = ImageUtil.cropBitmap(activity.sourceBitmap, cropRect);
        }

        if (outputBitmap != null && !outputBitmap.isRecycled()) {
            String url = ImageUtil.saveBitmap(activity.getApplicationContext(), outputBitmap, activity.outputPath, activity.outputFormat);
            Intent data = new Intent();
            data.putExtra("crop_bitmap_key", url);
            activity.setResult(Activity.RESULT_OK, data);
        }

        activity.runOnUiThread(new FinishActivityTask(this));
        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
    }

}
