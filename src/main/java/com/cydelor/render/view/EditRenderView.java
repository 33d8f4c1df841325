/*
 * Hosts an EditRenderSurface for still-image input and fits the image inside the view while
 * keeping its aspect ratio. The surface either fills the whole view or is sized and placed to
 * match that fitted area. setImage hands the bitmap to the surface and recomputes the area.
 * onSizeChanged runs refreshLayout, which recomputes the area, rewrites the surface's layout
 * params and posts a layout request.
 */
package com.cydelor.render.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cydelor.common.utils.LogUtil;
import com.cydelor.render.constant.ScaleType;
import com.cydelor.render.constant.SrcType;
import com.cydelor.ui.scaledview.ScaledTextureView;

public class EditRenderView extends RenderViewBase<EditRenderSurface> {
    private RectF imageArea;

    /**
     * True by default, so the surface fills the view; false sizes and offsets it to imageArea.
     */
    private boolean surfaceSizeFixed = true;

    public EditRenderView(Context context) {
        super(context, false, SrcType.IMG_TEX);
    }

    public EditRenderView(Context context, AttributeSet attrs) {
        super(context, attrs, false, SrcType.IMG_TEX);
    }

    @Override
    public void createSurface(boolean opaque, int srcType) {
        surface = new EditRenderSurface(getContext().getApplicationContext());
    }

    public void refreshLayout() {
        LogUtil.log("EditRenderView", "refreshLayout Surface w " + surface.getOutputWidth() + " h " + surface.getOutputHeight() +
                " w " + getWidth() + " h " + getHeight() + " fixed " + surfaceSizeFixed);

        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }

        // These checks match updateImageArea's own guards, so past this point imageArea has been
        // computed and the else branch below can read it.
        if (surface == null || surface.getOutputHeight() == 0 || surface.getOutputWidth() == 0) {
            return;
        }

        // Resize render surface to handle image.
        updateImageArea();
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) surface.getLayoutParams();
        if (surfaceSizeFixed) {
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.leftMargin = 0;
            lp.topMargin = 0;
            lp.rightMargin = 0;
        } else {
            lp.leftMargin = (int) imageArea.left;
            lp.topMargin = (int) imageArea.top;
            // The right margin reuses the left inset because the fit is centred; the bottom margin
            // is never set.
            lp.rightMargin = (int) imageArea.left;
            lp.width = (int) imageArea.width();
            lp.height = (int) imageArea.height();
        }

        // Posted to the view's message queue, so it runs after this call returns rather than
        // inside onSizeChanged.
        post(new LayoutRequestTask(EditRenderView.this));
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        LogUtil.log("EditRenderView", "onSizeChanged w " + w + " h " + h +
                " sw " + getWidth() + " sh " + getHeight());

        super.onSizeChanged(w, h, oldw, oldh);

        refreshLayout();
    }

    /**
     * Use it to set the input image.
     *
     * @param bitmap Original bitmap.
     */
    public void setImage(Bitmap bitmap) {
        surface.setImage(bitmap);
        updateImageArea();
    }

    public ScaledTextureView getScaleView() {
        return surface;
    }

    public void setRenderScaleType(ScaleType scaleType) {
        surface.setRenderScaleType(scaleType);
    }

    public void setSurfaceViewSizeFixed(boolean isFixed) {
        this.surfaceSizeFixed = isFixed;
    }

    /**
     * Before the first computation this returns an empty rect rather than null. updateImageArea
     * replaces the object instead of updating it, so a rect a caller already holds is not
     * refreshed.
     */
    public RectF getImageArea() {
        if (imageArea == null) {
            imageArea = new RectF();
        }
        return imageArea;
    }

    public int getImageWidth() {
        return surface.getOutputWidth();
    }

    public int getImageHeight() {
        return surface.getOutputHeight();
    }

    private void updateImageArea() {
        if (0 == getWidth() || 0 == getHeight()) {
            return;
        }
        if (null == surface || 0 == surface.getOutputHeight() || 0 == surface.getOutputWidth()) {
            return;
        }
        RectF src = new RectF(0, 0, surface.getOutputWidth(), surface.getOutputHeight());
        RectF dest = new RectF(0, 0, getWidth(), getHeight());

        Matrix matrix = new Matrix();
        // Example: a 1000x500 image in a 1080x1920 view scales by 1.08 to 1080x540 and is centred,
        // giving left 0, top 690, bottom 1230.
        matrix.setRectToRect(src, dest, Matrix.ScaleToFit.CENTER);
        // src is mapped in place, so afterwards it holds the fitted rect in view pixels.
        matrix.mapRect(src);
        imageArea = src;
    }
}
