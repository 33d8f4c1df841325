package com.cydelor.facesegment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import com.cydelor.cloudsegment.CloudSegment;

/**
 * Plain stand-in for the maker's segmentation engine, which no package serves: with cloud on the
 * masks come from CloudSegment, otherwise each mask stays as it is given. The image channels
 * (0 image, 1 option mask, 2 bokeh mask) are kept as copies, read back scaled to the reader's
 * bitmap; the bokeh itself is not rendered. The outline of a mask is its bounding box.
 */
public class FaceSegmentEngine {
    private final Context context;
    private boolean useCloud;
    private final Bitmap[] channels = new Bitmap[3];

    public FaceSegmentEngine(Context context) {
        this.context = context;
    }

    /** Releases the kept images. */
    public void a() {
        for (int i = 0; i < channels.length; i++) {
            channels[i] = null;
        }
    }

    /** Turns cloud segmentation on or off. */
    public void a(boolean useCloud) {
        this.useCloud = useCloud;
    }

    /**
     * Fills masks[i] for sources[i]: with cloud on, each mask keeps its colour where the cloud
     * mask is opaque and becomes transparent elsewhere; without cloud, or when the cloud gives
     * nothing, the masks stay as given.
     */
    public void a(Bitmap[] sources, Bitmap[] masks) {
        if (!useCloud) {
            return;
        }
        Bitmap[] cloudMasks = CloudSegment.segment(context, sources);
        if (cloudMasks == null) {
            return;
        }
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        for (int i = 0; i < masks.length && i < cloudMasks.length; i++) {
            if (cloudMasks[i] != null) {
                new Canvas(masks[i]).drawBitmap(cloudMasks[i], null,
                        new Rect(0, 0, masks[i].getWidth(), masks[i].getHeight()), paint);
            }
        }
    }

    public void setSourceImage(Bitmap image) {
        for (int i = 0; i < channels.length; i++) {
            setImageWithType(image, i);
        }
    }

    public void setImageWithType(Bitmap image, int channel) {
        channels[channel] = image.copy(Bitmap.Config.ARGB_8888, false);
    }

    /** Draws the kept image of a channel into bitmap, scaled to it; leaves it if none is kept. */
    public void readImage(Bitmap bitmap, int channel) {
        Bitmap kept = channels[channel];
        if (kept == null) {
            return;
        }
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        new Canvas(bitmap).drawBitmap(kept, null, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), paint);
    }

    /** Keeps the mask as the bokeh channel; the target is left unblurred. */
    public void applyBokeh(Bitmap target, Bitmap mask, byte[] kernel, int level) {
        setImageWithType(mask, 2);
    }

    /**
     * The bounding box of the pixels whose alpha is above threshold, as one four-corner contour;
     * null when there are none.
     */
    public static GetOutlLine getOutLineByMask(Bitmap mask, int threshold) {
        int width = mask.getWidth();
        int height = mask.getHeight();
        int[] pixels = new int[width * height];
        mask.getPixels(pixels, 0, width, 0, 0, width, height);
        int left = width, top = height, right = -1, bottom = -1;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if ((pixels[y * width + x] >>> 24) > threshold) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        if (right < 0) {
            return null;
        }
        GetOutlLine line = new GetOutlLine();
        line.point = new float[][]{{left, top, right + 1, top, right + 1, bottom + 1, left, bottom + 1}};
        return line;
    }
}
