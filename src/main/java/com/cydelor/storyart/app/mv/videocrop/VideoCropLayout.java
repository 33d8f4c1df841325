/*
 * Shows a video behind a fixed crop window and dims everything outside that window; touch events
 * go to a gesture detector. onSizeChanged fits the clip area of the video into this layout to get
 * viewBounds. It then scales the whole video so that area fills viewBounds and sets the starting
 * offsets. onLayout centers the video view and shifts it by offsetX and offsetY. getClipArea and
 * getThumbnailClipArea turn the current size and offsets back into fractions of the video, and
 * playback, clip timing and timeline callbacks are passed on to the VideoCropView.
 */
package com.cydelor.storyart.app.mv.videocrop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.cydelor.common.utils.LogUtil;
import com.cydelor.common.utils.ThreadUtils;

import music.video.slideshow.maker.R;

/**
 * Draw cropping rectangle on the surface view area, with support to touch gesture.
 */
public class VideoCropLayout extends FrameLayout implements
        OnStateListener, OnProgressListener, OnCompleteListener {

    /**
     * Child video view, sized to cropWidth × cropHeight by onSizeChanged and placed by onLayout;
     * the playback methods here delegate to it.
     */
    VideoCropView cropView;
    private GestureDetector gestureDetector;
    private boolean touchDisabled;
    private int handleSize;
    private int strokeWidth;
    /**
     * Offsets computed by onSizeChanged; isCropChanged compares the current offsets against them.
     */
    private int initialOffsetX;
    private int initialOffsetY;
    /**
     * Horizontal offset of the video view from the center of this layout.
     */
    int offsetX;
    /**
     * Vertical offset of the video view from the center of this layout.
     */
    int offsetY;
    /**
     * The width of the video view
     */
    int cropWidth;
    /**
     * The height of the video view
     */
    int cropHeight;

    private final Rect cropRect = new Rect();
    private int videoWidth = 640;
    private int videoHeight = 576;
    /**
     * Crop window in this layout's coordinates. It is recomputed in onSizeChanged and copied into
     * cropRect for the overlay on each layout.
     */
    final Rect viewBounds = new Rect();

    /**
     * Normalized clip region from setClipArea; onSizeChanged reads left, top, right and bottom as
     * edges between 0 and 1.
     */
    private final RectF clipArea = new RectF();
    private final GestureDetector.SimpleOnGestureListener gestureListener
            = new CropGestureListener(this);

    public VideoCropLayout(Context context) {
        super(context);
        initViews();
    }

    public VideoCropLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public VideoCropLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Children never get touches, because super is not called. With touch disabled the event
        // is declined; otherwise it goes to the gesture detector and is consumed.
        if (touchDisabled) {
            return false;
        }

        gestureDetector.onTouchEvent(event);
        final int action = event.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (offsetX == 0) {
                    int dy = offsetY;
                }
                break;
        }
        return true;
    }

    public RectF getClipArea() {
        // Example: cropWidth 1200, viewBounds width 600 and offsetX 0 give left (600/2)/1200 =
        // 0.25 and right 0.5 + 0.25 = 0.75, the middle half of the video.
        float left = ((cropWidth - viewBounds.width()) / 2f - offsetX) / cropWidth;
        float top = ((cropHeight - viewBounds.height()) / 2f + offsetY) / cropHeight;
        float right = viewBounds.width() / (float) cropWidth + left;
        float bottom = viewBounds.height() / (float) cropHeight + top;
        return new RectF(left, top, right, bottom);
    }

    public long getClipStart() {
        return cropView.getClipStart();
    }

    public RectF getThumbnailClipArea() {
        float left = ((cropWidth - viewBounds.width()) / 2f - offsetX) / cropWidth;
        // Unlike getClipArea, offsetY is subtracted here, so the two results differ vertically
        // whenever offsetY is not zero.
        float top = ((cropHeight - viewBounds.height()) / 2f - offsetY) / cropHeight;
        float right = viewBounds.width() / (float) cropWidth + left;
        float bottom = viewBounds.height() / (float) cropHeight + top;
        return new RectF(left, top, right, bottom);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Copied on each layout, so the overlay draws the bounds last set by onSizeChanged.
        cropRect.set(viewBounds);
        LogUtil.log("VideoCropLayout", "Crop region bounds=" + cropRect);
        // Example: width 1080, cropWidth 1200 and offsetX 300 give left −60 + 300 = 240 and right
        // 1140 + 300 = 1440.
        int viewLeft = (getWidth() - cropWidth) / 2 + offsetX;
        int viewTop = (getHeight() - cropHeight) / 2 + offsetY;
        int viewRight = (getWidth() + cropWidth) / 2 + offsetX;
        int viewBottom = (getHeight() + cropHeight) / 2 + offsetY;
        cropView.layout(viewLeft, viewTop, viewRight, viewBottom);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Fit the video size
        int videoClipWidth = (int) (videoWidth * clipArea.width());
        int videoClipHeight = (int) (videoHeight * clipArea.height());
        // An empty clip area keeps the previous bounds, sizes and offsets.
        if (videoClipWidth == 0 || videoClipHeight == 0) {
            return;
        }

        RectF videoBounds = new RectF(0, 0, videoClipWidth, videoClipHeight);
        RectF contentBounds = new RectF(0, 0, w, h);
        Matrix matrix = new Matrix();
        // CENTER keeps the aspect ratio: 320×576 fitted into 1080×1080 scales by min(3.375, 1.875)
        // = 1.875 to 600×1080, placed at left 240.
        matrix.setRectToRect(videoBounds, contentBounds, Matrix.ScaleToFit.CENTER);
        matrix.mapRect(videoBounds);
        LogUtil.log("VideoCropLayout", "Crop view bounds=" + videoBounds);

        // Video rendering area relative to the coordinates of this layout.
        Rect renderRect = new Rect((int) videoBounds.left, (int) videoBounds.top,
                (int) videoBounds.right, (int) videoBounds.bottom);

        if (!viewBounds.equals(renderRect)) {
            viewBounds.set(renderRect);
        }

        // Compares the whole video's shape with the fitted clip box. In the example 640/576 ≈ 1.11
        // is greater than 600/1080 ≈ 0.56, so the height fills 1080 and cropWidth becomes 1080 ×
        // 640 / 576 = 1200. The overlay dims the parts outside viewBounds.
        float viewRatio = videoWidth / (float) videoHeight;
        float bgRatio = videoBounds.width() / videoBounds.height();
        if (viewRatio > bgRatio) { // Crop top & bottom area. Box = Height.
            cropHeight = (int) videoBounds.height();
            cropWidth = (int) (videoBounds.height() * videoWidth / videoHeight);
        } else {// Crop side region. Box = Width.
            cropWidth = (int) videoBounds.width();
            cropHeight = (int) (videoBounds.width() * videoHeight / videoWidth);
        }
        // The cast holds because addView in initViews gives the child default FrameLayout params.
        FrameLayout.LayoutParams params = (LayoutParams) cropView.getLayoutParams();
        params.width = cropWidth;
        params.height = cropHeight;
        cropView.setLayoutParams(params);

        // Moves the video so the clip region lines up with viewBounds. Clip 0..0.5 with cropWidth
        // 1200 gives (1 − 0 − 0.5) × 1200 / 2 = 300, which matches the onLayout example; a
        // centered clip 0.25..0.75 gives 0. Each size change also resets any offset changed since
        // then.
        initialOffsetX = (int) ((1 - clipArea.left - clipArea.right)
                * cropWidth / 2);
        initialOffsetY = (int) ((1 - clipArea.top - clipArea.bottom)
                * cropHeight / 2);
        offsetX = initialOffsetX;
        offsetY = initialOffsetY;
    }

    public void setClipArea(RectF area) {
        // The stored area only drives sizing and offsets here.
        clipArea.set(area);
        cropView.setClipArea(new RectF(0, 0, 1.0f, 1.0f)); // Preview full video
        // Before the first measure the size is zero, and sizing waits for the framework's own
        // onSizeChanged call.
        if (getWidth() > 0 && getHeight() > 0) {
            onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
        }
        requestLayout();
    }

    public void setClipDuration(long clipStart, long clipDuration) {
        cropView.setClipDuration(clipStart, clipDuration);
    }

    public void setTextureUpdateListener(CropMarker listener) {
        cropView.setTextureUpdateListener(listener);
    }

    public void setVideoSize(int width, int height) {
        // Sizes of zero or less are ignored, which keeps the ratio divisions in onSizeChanged away
        // from zero.
        if (width <= 0 || height <= 0) {
            return;
        }

        videoWidth = width;
        videoHeight = height;
        if (getWidth() > 0 && getHeight() > 0) {
            onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
        }
        requestLayout();
    }

    public void setVideoSource(String filePath) {
        cropView.setVideoSource(filePath);
    }

    public void setVideoStatusListener(VideoStatusListener listener) {
        cropView.setVideoStatusListener(listener);
    }

    private void initViews() {
        offsetY = 0;
        handleSize = ThreadUtils.dpToPx(getContext(), 40f);
        strokeWidth = (int) getResources().getDimension(R.dimen.dp_1);
        // The overlay stays hidden until the video view reports it is prepared. It is added after
        // that view, so it draws on top.
        CropOverlayView cropRegionView = new CropOverlayView(getContext());
        cropRegionView.setVisibility(INVISIBLE);
        cropView = new VideoCropView(getContext());
        cropView.setOnPreparedListener(() -> cropRegionView.setVisibility(VISIBLE));
        addView(cropView);
        addView(cropRegionView, generateDefaultLayoutParams());
        gestureDetector = new GestureDetector(getContext(), gestureListener);
    }

    public void resume() {
        cropView.onResume();
    }

    public void pause() {
        cropView.onPause();
    }

    public void release() {
        cropView.onDestroy();
    }

    public void play() {
        cropView.playIfPaused();
    }

    public void stop() {
        cropView.pauseIfPlaying();
    }

    public boolean isCropChanged() {
        // True when the current offsets differ from those set by the last onSizeChanged, or when
        // the video view reports a changed clip.
        return initialOffsetX != offsetX || initialOffsetY != offsetY
                || cropView.hasClipChanged();
    }

    @Override
    public void onComplete() {
        LogUtil.log("VideoCropLayout", "Clip play done.");
        // Restarts the clip by seeking back to its start.
        cropView.seekToStart();
    }

    @Override
    public void onStateChanged(boolean scrolling) {
        LogUtil.log("VideoCropLayout", "onClipStateChanged=" + scrolling
                + ", isEnabled=" + cropView.isEnabled());
        // performClick runs only while enabled, and the view is then disabled, so repeated
        // scrolling=true events do not click again. scrolling=false re-enables it and replays.
        if (scrolling && cropView.isEnabled()) {
            cropView.performClick();
            cropView.setEnabled(false);
        } else if (!scrolling) {
            cropView.setEnabled(true);
            cropView.seekToStart();
        }
    }

    @Override
    public void onProgress(long start, long end) {
        LogUtil.log("VideoCropLayout", "Clip bounds, start=" + start + ", end=" + end);
        cropView.onClipRangeChanged(start, end);
    }

    /**
     * Dimming mask with a white border around cropRect, drawn over the video view.
     */
    private class CropOverlayView extends View {

        private final Paint borderPaint = new Paint();
        private final Paint maskPaint = new Paint();

        public CropOverlayView(Context context) {
            super(context);
            borderPaint.setColor(0xFFFFFFFF);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(5f);
            maskPaint.setColor(0xFF000000);
            maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            Rect bounds = cropRect;
            // Draw background mask
            int alpha = 255 - 93;
            canvas.saveLayerAlpha(0, 0, getWidth(), getHeight(), alpha, Canvas.ALL_SAVE_FLAG);
            // Clear outside of cropping rectangle
            canvas.drawRect(bounds, maskPaint);
            canvas.drawRect(0, 0, getWidth(), getHeight(), maskPaint);
            canvas.restore();
            // The border is inset by strokeWidth on each side, and the paint strokes 5 pixels
            // wide.
            canvas.drawRect(bounds.left + strokeWidth, bounds.top + strokeWidth,
                    bounds.right - strokeWidth, bounds.bottom - strokeWidth, borderPaint);
        }
    }

}
