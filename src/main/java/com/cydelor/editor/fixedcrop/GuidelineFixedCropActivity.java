package com.cydelor.editor.fixedcrop;

import android.os.Bundle;
import android.view.View;

import com.melnetor.selfie.route.Activity;
import com.cydelor.common.utils.ThreadUtils;
import com.cydelor.common.utils.bitmap.BitmapDecoder;
import com.cydelor.editor.BaseCropActivity;
import com.cydelor.editor.R;

/**
 * Fixed-aspect crop of the source image alone; its result is set by CropResultTask.
 */
@Activity(path = "guideline_fixed_crop")
public class GuidelineFixedCropActivity extends BaseCropActivity {

    CropImageView cropImageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guideline_fixed_crop);

        cropImageView = findViewById(R.id.civ_crop_view);
        cropImageView.setPadding(ThreadUtils.dpToPx(getApplicationContext(), 32));
        cropImageView.setAspectRatio(aspectX, aspectY);

        if (imageUri != null) {
            sourceBitmap = BitmapDecoder.decodeUri(imageUri, getApplicationContext(), targetWidth, targetHeight);
            showImage();
        }
    }

    public void onSureClick(View view) {
        new Thread(new CropResultTask(this)).start();
    }

    @Override
    protected void showImage() {
        if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
            cropImageView.setImageBitmap(sourceBitmap);
        } else {
            finish();
        }
    }
}
