package com.cydelor.storyart.app;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.cydelor.mvengine.bean.StaticElement;
import com.cydelor.storyart.app.view.CropImageView;
import com.cydelor.storyart.dialog.BottomSheetDialog;

import music.video.slideshow.maker.R;

/**
 * Crops a photo slot's picture: key_element's source picture in the crop frame of the template's
 * ratio (key_mv_entry_info, "w:h"); sure crops and saves it off the UI thread and returns the
 * element with the cropped picture as its effect path.
 */
public class MvCropActivity extends FragmentActivity {
    CropImageView cropView;
    Bitmap sourceBitmap;
    StaticElement staticElement;
    /** The saved picture's format, as ImageUtil.saveBitmap takes it. */
    String saveDir = "jpg";
    /** The saved picture's quality. */
    int saveFileName = 90;
    BottomSheetDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mv_crop);
        cropView = findViewById(R.id.crop_image_view);
        staticElement = getIntent().getParcelableExtra("key_element");
        if (staticElement == null) {
            finish();
            return;
        }
        String ratio = getIntent().getStringExtra("key_mv_entry_info");
        if (!TextUtils.isEmpty(ratio) && ratio.contains(":")) {
            String[] parts = ratio.split(":");
            cropView.setAspectRatio(Float.parseFloat(parts[0].trim()), Float.parseFloat(parts[1].trim()));
        }
        sourceBitmap = BitmapFactory.decodeFile(staticElement.getLocalImageSrcPath());
        cropView.setImageBitmap(sourceBitmap);
    }

    public void onSureClick(View v) {
        new Thread(new CropImageTask(this)).start();
    }

    public void onCancleClick(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        if (!cropView.isImageTouched()) {
            super.onBackPressed();
            overridePendingTransition(R.anim.subscribe_slient, R.anim.subscribe_activity_close);
            return;
        }
        dialog = new BottomSheetDialog(this, R.dimen.dp_264, R.dimen.dp_160);
        dialog.setContentView(LayoutInflater.from(this).inflate(R.layout.dialog_layout, null, false));
        dialog.findViewById(R.id.tv_dialog_yes).setOnClickListener(new CropCancelClickListener(this));
        dialog.findViewById(R.id.tv_dialog_no).setOnClickListener(new CropDismissClickListener(this));
        dialog.show();
    }
}
