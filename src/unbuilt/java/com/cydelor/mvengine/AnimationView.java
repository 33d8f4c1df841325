/*
 * Plays an animation package whose description is parsed from a directory into an AnimationInfo.
 * Once the view has both a nonzero size and that info, it builds one stacked child per Lottie or
 * overlay-video layer, starts a music player for an audio layer, and adds a progress bar under the
 * content. Lottie animator updates drive the progress bar and an optional frame listener. pause,
 * seekFrame and release act on all players together and are synchronized on the view; release
 * removes every child, so the next info gets freshly built layers.
 */
package com.cydelor.mvengine;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.RenderMode;
import com.cydelor.bzmedia.utils.BZAssetsFileManager;
import com.cydelor.bzmedia.utils.BZDensityUtil;
import com.cydelor.bzmedia.utils.BZLogUtil;
import com.cydelor.mvengine.util.AnimationInfoParser;
import com.cydelor.mvengine.util.BitmapRecycler;
import com.cydelor.mvengine.bean.AnimationInfo;
import com.cydelor.mvengine.bean.DynamicConfigInfo;
import com.cydelor.mvengine.bean.LayersBean;
import com.cydelor.mvengine.bean.StaticElement;
import com.cydelor.overlayvideo.OverlayVideoView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class AnimationView extends FrameLayout implements ValueAnimator.AnimatorUpdateListener {
    private Context context;
    private AnimationInfo animInfo;
    private HashMap<String, Bitmap> bitmapCache = new HashMap<>();

    private LayersBean lottieLayer;
    private LayersBean audioLayer;
    private LayersBean overlayLayer;

    IjkMediaPlayer musicPlayer;
    LottieAnimationView lottieView;

    private OverlayVideoView overlayView;
    private DynamicConfigInfo dynamicConfig;
    private String musicPath;
    private String videoPath;

    private ProgressView progressView;

    private final String defaultName = "None";
    private final String tag = "AnimationView";

    boolean loop;

    private boolean autoPlay = true;
    private PreparedListener preparedListener;
    private boolean started = false;
    private boolean released = false;
    private boolean prepared = false;
    private boolean paused;
    private AtomicBoolean cancelled = new AtomicBoolean(false);

    private RectF contentRect = null;
    private ContentRectListener contentRectListener;

    private FrameUpdateListener frameListener = null;
    boolean visible = true;
    private boolean progressEnabled = false;

    public AnimationView(Context context) {
        super(context);
        initContext();
    }

    public AnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initContext();
    }

    /**
     * Fits the animation's aspect ratio into the view with 2dp held back at the bottom, sizes the
     * layer children to that rectangle, and gives the progress bar the leftover height. Example: a
     * 720x1280 animation in a 1080x1920 view with a 6px pad fits 1914/1280 = 1.4953, giving about
     * 1076x1914 centred horizontally and a 6px-high bar.
     */
    private void updateLayout() {
        int width = getWidth();
        int height = getHeight();
        // Both onSizeChanged and setDataSource call this, so whichever of size or info arrives
        // second is the one that builds the layers.
        if (width == 0 || height == 0 || animInfo == null) {
            return;
        }

        int pad = (int) BZDensityUtil.dip2px(getContext(), 2);
        contentRect = fitRect(animInfo.width, animInfo.height, width, height - pad);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                (int) contentRect.width(), (int) contentRect.height(), Gravity.CENTER_HORIZONTAL);

        int childrenCount = getChildCount();
        // Layers are created only when there are no children, which is the case first time and
        // after release; later size changes only resize existing children.
        if (childrenCount == 0) {
            addLayers(animInfo, params);
            progressView = new ProgressView(getContext());
            //添加进度条
            addView(progressView, new FrameLayout.LayoutParams(
                    params.width, (int)(height-contentRect.height()), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        } else {
            for (int i = 0; i < childrenCount; i++) {
                View child = getChildAt(i);
                // The progress bar keeps bottom gravity and the leftover height; every other child
                // gets the content size.
                if (child instanceof ProgressView == false){
                    child.setLayoutParams(params);
                }else{
                    child.setLayoutParams(new FrameLayout.LayoutParams(
                            params.width, (int)(height-contentRect.height()), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
                }
            }
            requestLayout();
        }
    }

    public AnimationInfo getAnimInfo() {
        return animInfo;
    }

    public RectF getContentRect() {
        return contentRect;
    }

    /**
     * 获取现有水印预览的图像
     *
     * @return
     */
    public Bitmap getCurrentFrame() {
        // Needs contentRect, so it only works after updateLayout has run with both size and info;
        // the progress bar is excluded from the snapshot.
        int width = (int) contentRect.width();
        int height = (int) contentRect.height();

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            if (view != null && view instanceof ProgressView == false) {
                view.draw(canvas);
            }
        }

        return bitmap;
    }

    public List<StaticElement> getElements() {
        if (animInfo != null) {
            return animInfo.getElements();
        }

        return null;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The value is used as the fraction of the bar's width to fill, so values from 0 to 1 span
        // an empty to a full bar.
        if (animation.getAnimatedValue() == null){
            return;
        }

        float animatedValue = (float)animation.getAnimatedValue();
        if(progressView != null && progressEnabled)
        {
            progressView.setProgress(animatedValue);
        }

        //回调帧监听
        if(frameListener != null)
        {
            frameListener.onFrameUpdate(animatedValue);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateLayout();

        // contentRect callback
        if (contentRectListener != null && contentRect != null) {
            contentRectListener.onContentRectChanged(contentRect);
        }

    }

    public void setCancel(boolean cancel) {
        cancelled.set(cancel);
    }

    public void setDataSource(String json) {
        BZLogUtil.d(tag, "json path=" + json);

        File jsonFile = new File(json);
        if (jsonFile.exists()) {
            jsonFile.listFiles();
        }


        // The trailing separator lets addLayers build layer paths by plain concatenation with
        // rootPath.
        if (!json.endsWith(File.separator)) {
            json += File.separator;
        }
        // If parsing returns null, the current animation keeps playing untouched; otherwise
        // playback is paused and torn down first, so the new layers are built on an empty view.
        AnimationInfo info = AnimationInfoParser.parse(context, json);
        if (info != null) {
            info.setRootPath(json);
            pause();
            release();
            setDataSource(info);
        }
    }

    public void setEnableProgressView(boolean enabled)
    {
        progressEnabled = enabled;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public interface ContentRectListener {
        void onContentRectChanged(RectF contentRect);
    }

    public void setOnChangeWaterRLListener(ContentRectListener listener) {
        this.contentRectListener = listener;
    }

    public interface PreparedListener {}

    public void setOnPreparedListener(PreparedListener listener) {
        this.preparedListener = listener;
    }

    /**
     * 暂停
     *
     * @param pause
     */
    public void setPause(boolean pause) {
        this.paused = pause;
    }

    /**
     * Layers are handled in list order and unknown types are ignored. Every visual layer uses the
     * same params, so later layers draw on top of earlier ones. If a type appears twice, the field
     * keeps the last one.
     */
    private void addLayers(AnimationInfo info, FrameLayout.LayoutParams params) {
        if (info == null) {
            return;
        }

        List<LayersBean> layers = info.getLayers();
        for (LayersBean layer : layers) {
            if ("lottie".equals(layer.getType())) {
                lottieLayer = layer;
                LottieAnimationView view = new LottieAnimationView(context);
                // Software rendering is chosen only on API level 24.
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
                    view.setRenderMode(RenderMode.SOFTWARE);
                }
                String lottiePath = info.rootPath + layer.getPath();
                try {
                    // Absolute paths are opened directly; relative ones are resolved through
                    // BZAssetsFileManager. If opening fails, the view is still added, just without
                    // an animation.
                    String finalPath = lottiePath.startsWith(File.separator) ? lottiePath
                            : BZAssetsFileManager.getFinalPath(context.getApplicationContext(), lottiePath);
                    view.setAnimation(new FileInputStream(finalPath), lottiePath);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                view.addAnimatorUpdateListener(this);
                addView(view, params);
                lottieView = view;
            } else if ("overlay_video".equals(layer.getType())) {
                overlayLayer = layer;
                overlayView = new OverlayVideoView(context);
                overlayView.setDataSource(info.rootPath + layer.getPath());
                addView(overlayView, params);

                // The overlay is shown empty at content size before any playback.
                overlayView.showEmpty(params.width, params.height);

                overlayView.setVideoListener(new VideoEventListener(this));

                if (dynamicConfig == null) {
                    dynamicConfig = new DynamicConfigInfo();
                }
                dynamicConfig.setBackgroundVideo(info.rootPath + layer.getPath());
                videoPath = info.rootPath + layer.getPath();
            } else if ("audio".equals(layer.getType())) {
                audioLayer = layer;
                String path;
                // A replace path takes precedence and is used as given, without the rootPath
                // prefix.
                if (!TextUtils.isEmpty(layer.getReplacePath())) {
                    path = layer.getReplacePath();
                } else {
                    path = info.rootPath + layer.getPath();
                }
                setMusicPath(path);
            }
        }
    }

    private void initContext() {
        context = getContext();
    }

    /**
     * Does nothing unless started is set; the overlay video is stopped rather than paused.
     */
    public synchronized void pause() {
        if (!started) {
            return;
        }

        if (musicPlayer != null) {
            if (musicPlayer.isPlaying()) {
                musicPlayer.pause();
            }
        }

        if (lottieView != null) {
            lottieView.pauseAnimation();
        }

        if (overlayView != null) {
            overlayView.stop();
        }

        started = false;
    }

    /**
     * Scales the content box uniformly to fit inside the view box and centres it. Example: 100x50
     * into 300x300 gives scale 3 and (0,75)-(300,225). updateLayout uses only the width and
     * height, so the vertical offset is dropped.
     */
    private RectF fitRect(int contentWidth, int contentHeight, int viewWidth, int viewHeight) {
        Matrix matrix = new Matrix();
        RectF src = new RectF(0, 0, contentWidth, contentHeight);
        RectF dst = new RectF(0, 0, viewWidth, viewHeight);
        matrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        matrix.mapRect(src);
        return src;
    }

    public interface FrameUpdateListener
    {
        void onFrameUpdate(float progress);
    }

    /**
     * Draws a grey track, then a left-aligned gradient fill whose width is progress times the view
     * width.
     */
    class ProgressView extends View
    {
        private Paint paint = null;
        private int backgroundColor = Color.parseColor("#888893");
        private float progress = 0;

        /**
         * postInvalidate lets this be called from any thread.
         */
        public void setProgress(float p)
        {
            progress = p;
            postInvalidate();
        }

        public ProgressView(Context context) {
            this(context, null);
        }

        public ProgressView(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public ProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            initPaint();
        }

        private void initPaint()
        {
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.FILL);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            canvas.drawColor(backgroundColor);

            // The gradient spans the whole bar, so the colour at the fill's edge follows the
            // progress.
            if (getWidth() > 0) {
                LinearGradient gradient = new LinearGradient(
                        0, 0, getWidth(), getHeight(),
                        Color.parseColor("#FF2872EE"),
                        Color.parseColor("#FF50FFC2"),
                        Shader.TileMode.CLAMP);
                paint.setShader(gradient);

                canvas.drawRect(0, 0, getWidth()*progress, getHeight(), paint);
            }
        }
    }

    /**
     * currentPos is in milliseconds; music and overlay seek to it directly, while Lottie gets a
     * frame index from the integer ms per frame. Example: fps 30 gives 33ms, so 1000ms maps to
     * frame 30. When a Lottie view exists, animInfo must be non-null and fps positive.
     */
    public synchronized void seekFrame(int currentPos) {
        if (musicPlayer != null) {
            musicPlayer.seekTo(currentPos);
        }

        if (lottieView != null) {
            int fps = animInfo.fps;
            int interval = (1000 / fps);
            int frame = currentPos / interval;
            lottieView.setFrame(frame);
        }

        if (overlayView != null) {
            overlayView.seekTo(currentPos);
        }
    }

    public synchronized void release() {
        if (musicPlayer != null) {
            if (musicPlayer.isPlaying()) {
                musicPlayer.stop();
            }
            musicPlayer.reset();
            musicPlayer.release();
            musicPlayer = null;
        }

        if (lottieView != null) {
            // The listener is detached first so the discarded Lottie view stops driving the
            // progress bar and frame listener.
            lottieView.removeUpdateListener(this);
            lottieView.cancelAnimation();
            lottieView = null;
        }

        if (overlayView != null) {
            overlayView.stop();
            overlayView.release();
            overlayView = null;
        }

        BitmapRecycler.recycle(bitmapCache.values());
        bitmapCache.clear();

        animInfo = null;
        dynamicConfig = null;
        videoPath = null;

        // Removing all children lets the next updateLayout rebuild layers from scratch.
        removeAllViews();

        started = false;
        released = false;
    }

    /**
     * Layers are built only if the view has no children, so new info needs a prior release, as
     * setDataSource(String) does, to get its own views.
     */
    public void setDataSource(AnimationInfo info) {
        animInfo = info;
        updateLayout();
    }

    /**
     * Any previous player is reset and released before a new one replaces it. prepareAsync
     * prepares without blocking the caller. The player is kept even when setting its source fails.
     */
    private void setMusicPath(String path) {
        musicPath = path;
        if (musicPlayer != null) {
            musicPlayer.reset();
            musicPlayer.release();
            musicPlayer = null;
        }
        IjkMediaPlayer player = new IjkMediaPlayer();

        try {
            if (path.startsWith(File.separator)) {
                player.setDataSource(path);
            } else {
                player.setDataSource(BZAssetsFileManager.getFinalPath(context.getApplicationContext(), path));
            }
            player.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }

        musicPlayer = player;
        if (dynamicConfig == null) {
            dynamicConfig = new DynamicConfigInfo();
        }
        dynamicConfig.setBackgroundMusic(path);
    }
}
