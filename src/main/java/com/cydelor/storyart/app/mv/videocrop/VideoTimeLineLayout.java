/*
 * Shows the video as a horizontal strip of thumbnails under a dimmed overlay that leaves the clip
 * window clear, with a vertical marker at clipOffset and the clip length printed above.
 * setClipInfo works out how many ms one thumbnail covers, stores that in CropConfig.maxDuration,
 * caps the thumbnail count and prepares scrollRunnable. As a VideoStatusListener, the layout
 * starts, pauses, resumes or cancels a VideoAnimator that spans the clip. A LayoutHandler message
 * ends a scroll by cancelling the animator and reporting false to playCallback.
 */
package com.cydelor.storyart.app.mv.videocrop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydelor.common.utils.LogUtil;
import com.cydelor.common.utils.ThreadUtils;

import java.lang.ref.WeakReference;
import java.util.Locale;

import music.video.slideshow.maker.R;

class VideoTimeLineLayout extends ConstraintLayout
    implements CropMarker, VideoStatusListener {

  private RecyclerView timelineView;
  TimelineAdapter adapter;
  int thumbAreaWidth;
  private TextView durationText;
  private VideoAnimator animator;
  final Rect visibleRect = new Rect();
  int scrollState = 0;
  int sidePadding;
  float itemWidth;
  /**
   * Pixel offset of the marker line from the left edge of the clip window, read by
   * ClipFrameView.onDraw.
   */
  int clipOffset;
  long videoDuration;
  long clipDuration;
  ClipFrameView clipFrameView;
  Runnable scrollRunnable;
  int scrollOffset;
  LayoutHandler handler;
  OnCompleteListener frameListener;
  OnStateListener playCallback;
  OnProgressListener clipChangeListener;

  public VideoTimeLineLayout(Context context) {
    super(context);
    initView();
  }

  public VideoTimeLineLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView();
  }

  public VideoTimeLineLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView();
  }

  @Override
  public void onVideoCompleted() {
    LogUtil.debug("VideoFrameLineView", "Video stop.");
    if (null != animator) {
      // Cancelled, not paused, so the next onVideoPlay starts over from the clip start.
      animator.cancelAnimator();
    }
  }

  @Override
  public void onVideoPause() {
    LogUtil.debug("VideoFrameLineView", "Video pause.");
    // A second pause while already paused is skipped.
    if (null != animator && !animator.isPaused()) {
      animator.pause();
    }
  }

  @Override
  public void onVideoPlay() {
    LogUtil.debug("VideoFrameLineView", "Video playing...");
    // Creates and starts the animator on first play, resumes a paused one and restarts a finished
    // or cancelled one; a running animator is left alone.
    if (null == animator) {
      animator = createFrameAnimator();
      animator.start();
    } else if (animator.isPaused()) {
      LogUtil.debug("VideoFrameLineView", "Video animation pause.");
      animator.resume();
    } else if (!animator.isAnimating()) {
      LogUtil.debug("VideoFrameLineView", "Video animation stopped.");
      animator.start();
    }
  }

  private VideoAnimator createFrameAnimator() {
    // The animation duration never exceeds clipDuration.
    final long duration = videoDuration < clipDuration ? videoDuration : clipDuration;
    VideoAnimator animator = new VideoAnimator(duration);
    animator.setUpdateListener(new ThumbsAnimationUpdateListener(this));
    animator.setEndListener(new AnimationEndListener(this));
    return animator;
  }

  private void initView() {
    sidePadding = (int) (getResources().getDimension(R.dimen.dp_72));
    itemWidth = getResources().getDimension(R.dimen.dp_42);
    ViewGroup.inflate(getContext(), R.layout.activity_video_timeline, this);
    // Width left for thumbnails between the two side paddings: a 1080 px screen with 216 px
    // padding on each side leaves 648 px.
    thumbAreaWidth = ThreadUtils.getScreenWidth(getContext()) - sidePadding * 2;
    timelineView = findViewById(R.id.timeline);
    timelineView.addItemDecoration(new ThumbnailSpacingDecoration(this));
    timelineView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
    adapter = new TimelineAdapter(getContext());
    timelineView.setAdapter(adapter);
    timelineView.addOnLayoutChangeListener(new ThumbsLayoutListener(this));
    timelineView.addOnScrollListener(scrollListener);
    // A zero size with all four edges constrained to this layout makes the frame view fill it.
    LayoutParams frameParams = new LayoutParams(0, 0);
    frameParams.topToTop = getId();
    frameParams.leftToLeft = getId();
    frameParams.rightToRight = getId();
    frameParams.bottomToBottom = getId();
    clipFrameView = new ClipFrameView(getContext());
    addView(clipFrameView, frameParams);
    durationText = new TextView(getContext());
    durationText.setId(View.generateViewId());
    durationText.setTextColor(0xffffffff);
    durationText.setTextSize(12);
    LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    params.leftToLeft = getId();
    params.rightToRight = getId();
    params.topToTop = getId();
    // Constrained to both sides and between the top and the timeline, so the label sits centred
    // above the thumbnails.
    params.bottomToTop = timelineView.getId();
    addView(durationText, params);
    handler = new LayoutHandler(this);
  }

  /**
   * Instance initialisers run before the constructor body, so this listener exists when initView
   * adds it, even though it is declared later.
   */
  private final RecyclerView.OnScrollListener scrollListener = new TimeLineScrollListener(this);

  private void onScrollFinished() {
    // Without a playCallback, the animator is left running.
    if (null != playCallback) {
      if (null != animator) {
        animator.cancelAnimator();
      }

      playCallback.onStateChanged(false);
    }
  }

  public void clearFrames() {
    if (null != adapter) {
      adapter.releaseDefaultThumb();
    }
  }

  class ClipFrameView extends View {

    private final Paint strokePaint;
    private final Paint maskPaint;
    private final Paint fillPaint;
    private final int lineExtension;
    private final float strokeWidth;

    public ClipFrameView(Context context) {
      super(context);
      lineExtension = (int) getResources().getDimension(R.dimen.dp_4);
      strokeWidth = getResources().getDimension(R.dimen.dp_2);
      strokePaint = new Paint();
      strokePaint.setColor(0xffffffff);
      strokePaint.setStyle(Paint.Style.STROKE);
      strokePaint.setStrokeWidth(strokeWidth);
      maskPaint = new Paint();
      maskPaint.setColor(0xff000000);
      maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
      fillPaint = new Paint();
      fillPaint.setColor(0xffffffff);
      fillPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
      super.onDraw(canvas);
      Rect area = visibleRect;
      // Everything drawn into this layer is composited at alpha 162 of 255.
      canvas.saveLayerAlpha(0, 0, getWidth(), getHeight(), 162, Canvas.ALL_SAVE_FLAG);
      // SRC_OUT keeps new pixels only where the layer is still empty, so after the window
      // rectangle is drawn, the full-size rectangle fills everything except the window, dimming
      // thumbnails outside the clip.
      canvas.drawRect(area.left + sidePadding, area.top, area.right - sidePadding, area.bottom, maskPaint);
      canvas.drawRect(0, 0, getWidth(), getHeight(), maskPaint);
      canvas.restore();
      RectF frameRect =
          new RectF(area.left + sidePadding, area.top, area.right - sidePadding, area.bottom);
      canvas.drawRoundRect(
          frameRect, getResources().getDimension(R.dimen.dp_2),
          getResources().getDimension(R.dimen.dp_2), strokePaint);
      // The marker bar is strokeWidth wide, sits clipOffset px right of the window's left edge and
      // reaches lineExtension above and below the strip.
      float left = area.left + sidePadding + clipOffset;
      canvas.drawRect(
          left,
          area.top - lineExtension,
          left + strokeWidth,
          area.bottom + lineExtension,
          fillPaint);
    }
  }

  static class LayoutHandler extends Handler {

    /**
     * Held weakly so a queued message does not keep the layout alive; once the layout is
     * collected, messages are dropped.
     */
    WeakReference<VideoTimeLineLayout> layoutRef;

    LayoutHandler(VideoTimeLineLayout layout) {
      layoutRef = new WeakReference<>(layout);
    }

    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      VideoTimeLineLayout layout = layoutRef.get();
      if (layout == null) {
        return;
      }
      // 769 is the only message code handled.
      if (msg.what == 769) {
        layout.onScrollFinished();
      }
    }
  }

  public void setClipInfo(VideoContainer container, long startPos, long clipDuration) {
    this.clipDuration = clipDuration;
    // videoDuration comes from the container, not from startPos.
    videoDuration = container.getDuration();
    // clipDuration 15000 is shown as 15.0 inside the mv_str_total format, using the default
    // locale's decimal mark.
    durationText.setText(String.format(getResources().getString(R.string.mv_str_total), String.format(Locale.getDefault(), "%.1f", clipDuration * 1f / 1000f)));
    // The ms covered by one thumbnail width: clipDuration 15000, thumbAreaWidth 648 and itemWidth
    // 126 give 15000 / 648 * 126 = 2916, so the window spans about 648 / 126 = 5.1 thumbnails.
    final int maxDuration = (int)(this.clipDuration * 1f / thumbAreaWidth * itemWidth);
    CropConfig.setMaxDuration(maxDuration);
    if (videoDuration > 0) {
      // Rounded thumbnail count for the whole video, e.g. with 2916, 60000 / 2916 + 0.5 gives 21;
      // skipped when the duration is not positive.
      int maxPos = (int)((videoDuration * 1f) / CropConfig.maxDuration + 0.5f);
      adapter.setItemLimit(maxPos);
    }
    container.isCallbackActive(new TimelineClipListener(this));
    // Only built here; it captures startPos and converts it to pixels, e.g. 5832 * 126 / 2916 +
    // 0.5 gives a scroll of 252.
    scrollRunnable = () -> {
      final int position = (int)(startPos * itemWidth / CropConfig.maxDuration + 0.5f);
      timelineView.scrollBy(position, 0);
      LogUtil.debug("VideoFrameLineView", "ScrollBy done. start=" + position);
    };
  }

  public void setFrameListener(OnCompleteListener frameListener) {
    this.frameListener = frameListener;
  }

  public void setPlayCallback(OnStateListener playCallback) {
    this.playCallback = playCallback;
  }

  public void setClipChangeListener(OnProgressListener clipChangeListener) {
    this.clipChangeListener = clipChangeListener;
  }
}
