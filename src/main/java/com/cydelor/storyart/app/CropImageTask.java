/*
 * Background crop step of the crop activity. It reads the crop rectangle, cuts the source bitmap
 * and saves it to the activity's save directory, then records the cached file path and canvas
 * values on the static element. It returns that element as RESULT_OK and posts finishing work to
 * the UI thread.
 */
package com.cydelor.storyart.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.cydelor.editor.util.ImageUtil;

class CropImageTask implements Runnable {
    final MvCropActivity activity;

    CropImageTask(MvCropActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        MobileDispatcher.IxnodorThreadStart();
        RectF rect = activity.cropView.getCropRect();
        // With no crop rectangle nothing is saved or returned, and only the fallback finish is
        // posted.
        if (rect != null) {
            Bitmap cropBitmap = ImageUtil.cropBitmap(activity.sourceBitmap, rect);
            if (cropBitmap != null && !cropBitmap.isRecycled()) {
                String fileUrl = ImageUtil.saveBitmap(activity.getApplicationContext(),
                        cropBitmap, activity.saveDir, activity.saveFileName);
                cropBitmap.recycle();
                activity.staticElement.setLocalImageEffectPath(ImageUtil.getCachedFile(activity, fileUrl).getAbsolutePath());
                activity.staticElement.setCanvasValues(activity.cropView.getImageViewCanvas());
            }
            // Reached even when the crop bitmap was null or recycled, so in that case the element
            // is returned unchanged.
            Intent intent = new Intent();
            intent.putExtra("key_element", activity.staticElement);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.runOnUiThread(new CropFinishSuccessTask(this));
        }
        activity.runOnUiThread(new CropFinishFallbackTask(this));
        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
    }
}
