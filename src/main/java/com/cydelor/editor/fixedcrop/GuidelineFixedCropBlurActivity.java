/*
 * Crop screen where the user frames either the decoded source image or a blurred-background
 * version of it at a fixed aspect ratio. onCreate decodes the image from imageUri and shows it in
 * a CropImageView, with the no-frame option selected. The two option views act as a pair, and
 * their selection is switched along with the bitmap handed to the crop view. The blurred version
 * is built on first selection and cached in blurFrameBitmap. Confirming hands the activity to
 * BlurCropResultTask on a new thread, which reads cropImageView, noFrameView and the bitmaps
 * through package-private fields.
 */
package com.cydelor.editor.fixedcrop;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.melnetor.selfie.route.Activity;
import com.cydelor.common.utils.DebugUtil;
import com.cydelor.common.utils.ThreadUtils;
import com.cydelor.common.utils.bitmap.BitmapDecoder;
import com.cydelor.editor.BaseCropActivity;
import com.cydelor.editor.R;
import com.cydelor.editor.util.BitmapBlurHelper;

@Activity(path = "guideline_fixed_crop_blur")
public class GuidelineFixedCropBlurActivity extends BaseCropActivity {

    private ImageView blurFrameView;

    CropImageView cropImageView;
    ImageView noFrameView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_guideline_fixed_crop_blur);

        cropImageView = findViewById(R.id.civ_crop_view);
        // Padding and aspect ratio are stored before the view is laid out, so the first
        // onSizeChanged already builds the frame from them.
        cropImageView.setPadding(ThreadUtils.dpToPx(getApplicationContext(), 32));
        cropImageView.setAspectRatio(aspectX, aspectY);

        noFrameView = findViewById(R.id.iv_no_frame);
        // Marks the source image as the starting choice, matching the bitmap that showImage puts
        // into the crop view.
        noFrameView.setSelected(true);

        blurFrameView = findViewById(R.id.iv_blur_frame);

        // Without an imageUri nothing is decoded and showImage is not called; with one, showImage
        // finishes the activity if decoding left no usable bitmap.
        if (imageUri != null) {
            sourceBitmap = BitmapDecoder.decodeUri(imageUri, getApplicationContext(), targetWidth, targetHeight);
            showImage();
        }
    }

    public void onNoFrameClick(View view) {
        // A click on the option that is already selected does nothing.
        if (!noFrameView.isSelected()) {
            noFrameView.setSelected(true);
            blurFrameView.setSelected(false);

            if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
                cropImageView.setImageBitmap(sourceBitmap);
                // Animates the pan and zoom back to the identity matrix, so the new bitmap starts
                // at its fitted placement.
                cropImageView.resetImage();
            }
        }
    }

    public void onBlurFrameClick(View view) {
        if (!blurFrameView.isSelected()) {
            noFrameView.setSelected(false);
            blurFrameView.setSelected(true);

            // The blurred bitmap is built once and reused. If building fails, the view keeps the
            // current image and the no-frame option is selected again.
            buildBlurBitmap();
            if (blurFrameBitmap != null && !blurFrameBitmap.isRecycled()) {
                cropImageView.setImageBitmap(blurFrameBitmap);
                cropImageView.resetImage();
            } else {
                noFrameView.setSelected(true);
                blurFrameView.setSelected(false);
            }
        }
    }

    public void onSureClick(View view) {
        // Cropping and saving run on a new thread, and each click starts another task.
        new Thread(new BlurCropResultTask(this)).start();
    }

    // draws the source image centered on a blurred, darkened copy filling the target aspect ratio
    private void buildBlurBitmap() {
        // Nothing is rebuilt while a usable cached bitmap exists, and nothing is built without a
        // usable source.
        if (blurFrameBitmap == null || blurFrameBitmap.isRecycled()) {
            if (sourceBitmap == null || sourceBitmap.isRecycled()) {
                return;
            }

            try {
                // The src rectangles below are computed from sourceBitmap's size and applied to
                // blurBitmap.
                Bitmap blurBitmap = BitmapBlurHelper.blur(getApplicationContext(), sourceBitmap);

                Bitmap outputBitmap;
                Rect src;
                Rect dst;
                // Compares the width/height ratios without division; this is true when the source
                // is relatively narrower than aspectX:aspectY. The output keeps the source width
                // with a shorter height, src takes the centred band of that height, and dst fits
                // the whole source to the output height, centred horizontally. Example: a 600x1200
                // source at 1:1 gives a 600x600 output, src (0,300,600,900), dst width
                // 600*600/1200 = 300, so dst is (150,0,450,600).
                if (sourceBitmap.getWidth() * aspectY < sourceBitmap.getHeight() * aspectX) {
                    int outputWidth = sourceBitmap.getWidth();
                    int outputHeight = aspectY * outputWidth / aspectX;

                    outputBitmap = Bitmap.createBitmap(outputWidth, outputHeight, Bitmap.Config.ARGB_8888);
                    src = new Rect(0, (sourceBitmap.getHeight() - outputHeight) / 2, sourceBitmap.getWidth(), sourceBitmap.getHeight() - (sourceBitmap.getHeight() - outputHeight) / 2);
                    dst = new Rect((outputWidth - sourceBitmap.getWidth() * outputHeight / sourceBitmap.getHeight()) / 2, 0, (outputWidth + sourceBitmap.getWidth() * outputHeight / sourceBitmap.getHeight()) / 2, outputHeight);
                } else {
                    // A source that is relatively wider or equal keeps its height and has its
                    // width trimmed instead. Example: 1200x600 at 1:1 gives 600x600, src
                    // (300,0,900,600) and dst (0,150,600,450).
                    int outputHeight = sourceBitmap.getHeight();
                    int outputWidth = aspectX * outputHeight / aspectY;

                    outputBitmap = Bitmap.createBitmap(outputWidth, outputHeight, Bitmap.Config.ARGB_8888);
                    src = new Rect((sourceBitmap.getWidth() - outputWidth) / 2, 0, sourceBitmap.getWidth() - (sourceBitmap.getWidth() - outputWidth) / 2, sourceBitmap.getHeight());
                    dst = new Rect(0, (outputHeight - sourceBitmap.getHeight() * outputWidth / sourceBitmap.getWidth()) / 2, outputWidth, (outputHeight + sourceBitmap.getHeight() * outputWidth / sourceBitmap.getWidth()) / 2);
                }

                Canvas canvas = new Canvas(outputBitmap);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setAntiAlias(true);
                paint.setFilterBitmap(true);
                // Order matters: the blurred band is stretched over the whole output, the
                // translucent colour darkens only that layer, and the sharp source drawn last is
                // untouched by the tint.
                canvas.drawBitmap(blurBitmap, src, new RectF(0, 0, outputBitmap.getWidth(), outputBitmap.getHeight()), paint);
                canvas.drawColor(Color.parseColor("#1E000000"));
                canvas.drawBitmap(sourceBitmap, null, dst, paint);

                // Cached only after drawing succeeds; on OutOfMemoryError it keeps its previous
                // null or recycled value, which makes onBlurFrameClick fall back to the no-frame
                // option.
                blurFrameBitmap = outputBitmap;

            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                DebugUtil.setEnabled(false);
            }
        }
    }

    @Override
    protected void showImage() {
        // When there is no usable source bitmap, the activity is finished instead.
        if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
            cropImageView.setImageBitmap(sourceBitmap);
        } else {
            finish();
        }
    }

}
