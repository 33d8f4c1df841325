/*
 * Shows a source bitmap fitted into the view under a zoom matrix and overlays a mask bitmap that
 * touch strokes paint or erase, then builds a bokeh composite through FaceSegmentEngine. In option
 * mode the mask is drawn over the source at maskAlpha. Otherwise originalImage is drawn first,
 * then the processed source with the mask area cut out by DST_OUT, plus an optional tint layer.
 * imageMatrix maps bitmap pixels to view pixels, while the mask canvas applies the inverse so
 * strokes land in bitmap pixels. Finished strokes are recorded so applyBokeh can replay them onto
 * a mask read back from the engine; setImage and setMaskImage must run before drawing or
 * applyBokeh.
 */
package com.cydelor.facesegment;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.cydelor.ui.scaledview.TouchScaleHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class FaceSegmentView extends View {

    protected boolean optionMode = true;
    protected Context context = null;
    /**
     * Created lazily by setMaskImage or replayStrokes; applyBokeh calls it directly, so
     * setMaskImage must have run first.
     */
    protected FaceSegmentEngine engine = null;
    /**
     * Canvas over maskImage, built lazily in drawCurrentPath with a matrix from fitted view
     * coordinates back to bitmap pixels; replayStrokes sets it to null so the next draw builds a
     * fresh one.
     */
    protected Canvas maskCanvas = null;
    // 前景、背景模式
    protected boolean foregroundMode = true;
    // 画布目标图像
    protected Bitmap sourceImage = null;
    // 背景图像
    protected Bitmap originalImage = null;
    // 抠图
    protected Bitmap maskImage = null;
    protected int coverColor = 0xff000000;
    // 动画期间遮罩颜色
    protected int animColor = Color.parseColor("#60ff3344");
    // 当前动画遮罩颜色
    protected int currentAnimColor = animColor;
    // 画笔颜色
    protected int paintColor = Color.parseColor("#60ffffff");
    // 目标图像绘制矩阵
    protected Matrix imageMatrix = null;
    // 触摸矩阵
    protected Matrix touchMatrix = null;
    // 当前画笔路径
    protected Path currentPath = null;
    // 前景画笔路径
    protected Path foregroundPath = null;
    // 背景画笔路径
    protected Path backgroundPath = null;
    // 遮罩画笔
    protected Paint maskAlphaPaint = null;
    // 散景画笔
    protected Paint bokehPaint = null;
    // 触摸点画笔
    protected Paint circlePaint = null;
    // 清屏画笔
    protected Paint clearPaint = null;
    // 缩放镜
    protected MagnifierView magnifierView = null;
    // 上次触摸坐标
    float lastX;
    float lastY;
    /**
     * Two-float scratch array for mapping one touch point through touchMatrix, so no array is
     * allocated per touch event.
     */
    protected float[] pointBuffer = null;
    // 遮罩颜色
    protected int maskColor = Color.parseColor("#ffff3344");
    // 前景遮罩画笔
    protected Paint maskStrokePaint;
    /**
     * Uses the CLEAR xfermode, so its strokes turn mask pixels fully transparent instead of
     * painting them.
     */
    protected Paint eraserPaint;
    /**
     * Static, so every instance shares it and each initPaints call overwrites it with density * 18
     * / 100.
     */
    protected static float baseStrokeWidth;
    //多步画笔回退
    protected List<List<StrokeRecord>> strokeGroups = new ArrayList<List<StrokeRecord>>();
    protected List<List<StrokeRecord>> redoStrokeGroups = new ArrayList<List<StrokeRecord>>();
    /**
     * Each finished stroke from handleDaubTouch is appended here; a new stroke clears redoStrokes.
     */
    protected List<StrokeRecord> strokes = new ArrayList<StrokeRecord>();
    protected List<StrokeRecord> redoStrokes = new ArrayList<StrokeRecord>();
    /**
     * When true, onDraw skips both the mask overlay and the cut-out composite, so only the images
     * are shown.
     */
    protected boolean hideMask = false;
    protected PorterDuffXfermode dstOutXfermode = null;
    protected boolean hasBokehLayer = false;
    // move enable
    protected boolean moveEnabled = false;
    // daub enable
    protected boolean daubEnabled = true;
    protected boolean debugEnabled = false;
    protected boolean magnifierEnabled = false;
    /**
     * False until the first successful bokeh; after that applyBokeh reads the mask back from the
     * engine and replays strokes instead of passing maskImage in.
     */
    protected boolean bokehApplied = false;
    // cleared while a stroke is being drawn
    protected boolean spareFlag = false;
    // Mask alpha(0 ~ 255)
    protected int maskAlpha = 178;
    protected boolean showAnimOverlay = false;
    // touch cursor
    protected boolean showCursor = false;
    // touch at view's center
    protected boolean centerCursor = false;
    /**
     * Together with bokehKernelCache it records which kernel is cached; only loadBokehKernel
     * updates it.
     */
    protected BokehType bokehType = BokehType.DISK;
    protected int bokehLevel = 0;
    protected byte[] bokehKernelCache = null;
    // 抠图尺寸宽度
    protected int imageWidth = 0;
    // 抠图尺寸高度
    protected int imageHeight = 0;
    // 计算后抠图区间
    protected RectF imageBounds = null;
    // 画笔尺寸
    protected float strokeWidth = 0;
    private boolean useCloud = false;

    ValueAnimator animator = null;

    // 散景后遮罩画笔的模糊半径
    private float bokehBlurRadius = 0;

    // set once the current path has been drawn onto the mask
    boolean hasMoved = false;

    List<StrokeRecord> cachedStrokes = null;

    public enum BokehType {
        DISK,
        HEART,
        HEXAGONAL,
        TRIANGLE
    }

    public Bitmap getMaskImage() {
        return maskImage;
    }

    /**
     * Takes the zoom helper's X scale as the zoom factor, so 2 means content is drawn at twice its
     * fitted size.
     */
    public float getScale() {
        float[] values = new float[9];
        scaledViewHelper.getMatrix().getValues(values);
        return values[Matrix.MSCALE_X];
    }

    public interface ActionUpListener {
        void onActionUp();
    }

    ActionUpListener actionUpListener = null;

    public void setActionUpListener(ActionUpListener actionUpListener) {
        this.actionUpListener = actionUpListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Without a usable bitmap or a non-zero view size, the else branch falls back to the
        // default View drawing.
        if (prepareMatrices()) {
            initImageBounds();
            // Concatenates the zoom so every bitmap drawn below is zoomed and panned together.
            canvas.concat(scaledViewHelper.getMatrix());
            if (sourceImage != null && !sourceImage.isRecycled()) {
                canvas.drawBitmap(sourceImage, imageMatrix, null);
            }
            if (optionMode) {
                if (!hideMask) {
                    if (maskImage != null && !maskImage.isRecycled()) {
                        canvas.drawBitmap(maskImage, imageMatrix, maskAlphaPaint);
                    }
                }
            } else {
                // originalImage is the background that shows through wherever the mask removes
                // pixels from the processed source drawn on the layer above.
                if (originalImage != null && !originalImage.isRecycled()) {
                    canvas.drawBitmap(originalImage, imageMatrix, null);
                }
                if (maskImage != null && !maskImage.isRecycled()) {
                    if (sourceImage != null && !sourceImage.isRecycled()) {
                        if (!hideMask) {
                            // 1. draw to a temp layer
                            int layerSaveCount = canvas.saveLayer(imageBounds, null, Canvas.ALL_SAVE_FLAG);
                            // 2. draw sourceImage
                            canvas.drawBitmap(sourceImage, imageMatrix, bokehPaint);
                            // 3. erase the masked area
                            bokehPaint.setXfermode(dstOutXfermode);
                            canvas.drawBitmap(maskImage, imageMatrix, bokehPaint);
                            // 4. restoreCount
                            bokehPaint.setXfermode(null);
                            canvas.restoreToCount(layerSaveCount);
                        }

                        // 5. 覆盖动画遮罩颜色
                        if (showAnimOverlay && !hideMask) {
                            // Fills a layer with the tint, then DST_OUT with the mask clears the
                            // tint where the mask is opaque, leaving it only outside the mask.
                            int overlaySaveCount = canvas.saveLayer(imageBounds, null, Canvas.ALL_SAVE_FLAG);
                            canvas.drawColor(currentAnimColor);
                            canvas.drawBitmap(maskImage, imageMatrix, clearPaint);
                            canvas.restoreToCount(overlaySaveCount);
                        }
                    }
                }
            }
            if (magnifierEnabled) {
                if (sourceImage != null && !sourceImage.isRecycled()) {
                    // Corners in the order top-left, top-right, bottom-left, bottom-right, mapped
                    // to screen space through the fit and then the zoom.
                    magnifierPoints = new float[]{0, 0,
                            sourceImage.getWidth(), 0,
                            0, sourceImage.getHeight(),
                            sourceImage.getWidth(), sourceImage.getHeight()};
                    // bitmap corners --> view coordinates
                    imageMatrix.mapPoints(magnifierPoints);
                    // apply the zoom matrix
                    scaledViewHelper.getMatrix().mapPoints(magnifierPoints);
                    if (magnifierView != null) {
                        magnifierView.setImageFloats(magnifierPoints);
                    }
                }
            }
            if (showCursor) {
                if (centerCursor) {
                    // Dropping the zoom puts the circle at the screen centre, so its radius is
                    // scaled by hand: strokeWidth 40, no blur and zoom 2 give radius 40.
                    canvas.setMatrix(null);
                    canvas.drawCircle(getWidth() / 2, getHeight() / 2, (strokeWidth + bokehBlurRadius) * getMatrixScale(scaledViewHelper.getMatrix()) / 2, circlePaint);
                } else if (touchPoint.x > 8 && touchPoint.y > 8) {
                    canvas.drawCircle(this.lastX, this.lastY, (strokeWidth + bokehBlurRadius) / 2, circlePaint);
                }
            }

        } else {
            super.onDraw(canvas);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        prepareMatrices();
    }

    RectF imageRect = null;
    RectF viewRect = null;
    private float[] magnifierPoints = null;

    /**
     * Returns false with no live bitmap or a zero-sized view. imageMatrix is built only while
     * null, as a CENTER fit: a 1000×500 bitmap in a 500×500 view scales by 0.5 and is shifted down
     * 125 px.
     */
    private boolean prepareMatrices() {
        if (sourceImage == null || sourceImage.isRecycled()) {
            return false;
        }
        if (imageRect == null) {
            imageRect = new RectF();
        }
        imageRect.set(0, 0, sourceImage.getWidth(), sourceImage.getHeight());
        if (viewRect == null) {
            viewRect = new RectF();
        }
        if (getWidth() <= 0 || getHeight() <= 0) {
            return false;
        }
        viewRect.set(0, 0, getWidth(), getHeight());
        if (imageMatrix == null) {
            imageMatrix = new Matrix();
            imageMatrix.setRectToRect(imageRect, viewRect, Matrix.ScaleToFit.CENTER);
        }
        return true;
    }

    /**
     * Uses imageWidth and imageHeight from setImage and runs only once, so later image or size
     * changes keep the first bounds.
     */
    private void initImageBounds() {
        if (imageBounds == null) {
            imageBounds = new RectF();
            imageBounds.set(0, 0, imageWidth, imageHeight);
            if (imageMatrix != null) {
                imageMatrix.mapRect(imageBounds);
                scaledViewHelper.setContentBounds(imageBounds);
            }
        }
    }

    /**
     * Both constructors depend on initPaints, which creates the paints, paths and zoom helper that
     * onDraw and getScale use.
     */
    public FaceSegmentView(Context context) {
        super(context);
        this.context = context;
        initPaints();

    }

    public FaceSegmentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initPaints();
    }

    /******************** Bokeh process **********************/
    public void setBokehAlpha(float alpha) {
        if (optionMode) return;
        applyBokehAlpha(alpha);
    }

    /**
     * Keeps the current level and changes only the kernel shape.
     */
    public boolean applyBokehType(BokehType type) {
        if (optionMode) return false;
        return applyBokeh(bokehLevel, type);
    }

    /**
     * Keeps the current kernel type and changes only the level.
     */
    public boolean applyBokehLevel(int level) {
        if (optionMode) return false;
        return applyBokeh(level, bokehType);
    }

    /**
     * Unlike setBokehAlpha it has no mode check; bokehPaint alpha affects only the processed
     * source drawn in the non-option composite.
     */
    public void applyBokehAlpha(float alpha) {
        bokehPaint.setAlpha((int) (255 * alpha));
        postInvalidate();
    }

    /**
     * Stores the level before validating, so a failed call still changes it. It copies sourceImage
     * once into originalImage as the background, then reads the engine image of type 0 into a new
     * imageWidth×imageHeight bitmap. Level 0 just swaps that bitmap in. Otherwise it loads the
     * kernel, takes the mask from the engine (type 2) or from maskImage on the first pass, runs
     * the engine bokeh and swaps the results in, recycling the old bitmaps. It returns false when
     * in option mode, when an image is missing or when the kernel cannot be loaded.
     */
    public boolean applyBokeh(int level, BokehType type) {
        if (optionMode) return false;
        bokehLevel = level;

        if (sourceImage == null ||
                sourceImage.isRecycled() ||
                maskImage == null ||
                maskImage.isRecycled()) {
            return false;
        }

        if (originalImage == null || originalImage.isRecycled()) {
            originalImage = sourceImage.copy(Bitmap.Config.ARGB_8888, true);
        }
        Bitmap targetImage = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
        this.engine.readImage(targetImage, 0);

        if (bokehLevel == 0) {
            sourceImage.recycle();
            sourceImage = targetImage;
            postInvalidate();
            return true;
        }

        // A read failure is only printed; the null that is left makes the method return false.
        byte[] kernelBytes = null;
        try {
            kernelBytes = loadBokehKernel(type);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (kernelBytes == null) {
            return false;
        }

        Bitmap maskBitmap;
        if (bokehApplied) {
            maskBitmap = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
            this.engine.readImage(maskBitmap, 2);
        } else {
            // On the first pass the current mask is pushed into the engine as type 2 and drawn on
            // in place.
            this.engine.setImageWithType(maskImage, 2);
            maskBitmap = maskImage;
        }

        long start = 0L;
        if (debugEnabled) {
            start = System.currentTimeMillis();
        }
        this.engine.applyBokeh(targetImage, maskBitmap, kernelBytes, level);
        if (debugEnabled) {
            long cost = System.currentTimeMillis() - start;
            Log.e("FaceSegmentView", "bokeh costTime = " + cost + "ms");
        }
        if (bokehApplied) {
            // Later passes read a fresh mask from the engine, so recorded strokes are painted onto
            // it again.
            replayStrokes(maskBitmap);
        } else {
            bokehApplied = true;
            // mask stroke blur radius
            bokehBlurRadius = 12 * this.getResources().getDisplayMetrics().density + 0.5f;
            maskStrokePaint.setMaskFilter(new BlurMaskFilter(bokehBlurRadius,
                    BlurMaskFilter.Blur.NORMAL));
            setMode(true);
        }
        if (sourceImage != null && !sourceImage.isRecycled()) {
            sourceImage.recycle();
            sourceImage = targetImage;
        }
        // On the first pass maskBitmap is maskImage itself, so nothing is recycled or replaced.
        if (maskBitmap != maskImage && maskImage != null && !maskImage.isRecycled()) {
            maskImage.recycle();
            maskImage = maskBitmap;
        }
        postInvalidate();
        return true;
    }

    // loads the defocus kernel from assets, cached for the last used type
    private byte[] loadBokehKernel(BokehType type) throws IOException {
        if (bokehType == type && bokehKernelCache != null) {
            return bokehKernelCache;
        }
        String assetPath;
        switch (type) {
            case HEART:
                assetPath = "defocusKernel/Heart";
                break;
            case HEXAGONAL:
                assetPath = "defocusKernel/Hexagonal";
                break;
            case TRIANGLE:
                assetPath = "defocusKernel/Triangle";
                break;
            default:
                assetPath = "defocusKernel/Disk";
                break;
        }
        InputStream input = getContext().getAssets().open(assetPath);
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        while (true) {
            int read = input.read(buffer);
            if (read <= 0) {
                break;
            }
            output.write(buffer, 0, read);
            output.flush();
        }
        byte[] kernelBytes = output.toByteArray();
        input.close();
        output.close();
        bokehKernelCache = kernelBytes;
        bokehType = type;
        return kernelBytes;
    }

    /**
     * In option mode it checks the per-stroke lists, otherwise the grouped lists; 1 asks about
     * recorded strokes, 2 about the redo list, and any other value returns false.
     */
    public boolean hasStrokeHistory(int what) {
        if (optionMode) {
            if (what == 1) {
                return !strokes.isEmpty();
            } else if (what == 2) {
                return !redoStrokes.isEmpty();
            }
        } else {
            if (what == 1) {
                return !strokeGroups.isEmpty();
            } else if (what == 2) {
                return !redoStrokeGroups.isEmpty();
            }
        }
        return false;
    }

    /**
     * One recorded stroke: its mode, a path copied when the stroke ended, and the paint width in
     * use at that moment.
     */
    class StrokeRecord {
        boolean isForeground;
        Path path;
        float strokeWidth;

        public StrokeRecord(boolean isForeground, Path path, float strokeWidth) {
            this.isForeground = isForeground;
            this.path = path;
            this.strokeWidth = strokeWidth;
        }
    }

    /**
     * Reads the engine mask (type 1 in option mode, otherwise 2) into maskBitmap, then redraws
     * every recorded stroke with its own width and mode. It reuses this.maskCanvas only when the
     * target is maskImage, and clears the field so drawCurrentPath builds a fresh canvas later.
     * Afterwards the mode is left at the last stroke's mode, and setPaintWidth restores the
     * current width and turns on the centred cursor.
     */
    private void replayStrokes(Bitmap maskBitmap) {
        Canvas maskCanvas = null;
        if (maskBitmap == maskImage) {
            maskCanvas = this.maskCanvas;
        }
        if (engine == null) {
            engine = new FaceSegmentEngine(this.getContext());
        }
        engine.readImage(maskBitmap, optionMode ? 1 : 2);
        this.maskCanvas = null;
        foregroundPath.reset();
        backgroundPath.reset();
        if (optionMode) {
            for (StrokeRecord stroke : strokes) {
                if (stroke == null) {
                    continue;
                }
                maskStrokePaint.setStrokeWidth(stroke.strokeWidth);
                eraserPaint.setStrokeWidth(stroke.strokeWidth);
                if (magnifierView != null) {
                    magnifierView.setPaintWidth(stroke.strokeWidth);
                }
                // Only one path holds the stroke, and setMode then points currentPath at it, which
                // is the path actually drawn.
                foregroundPath.reset();
                backgroundPath.reset();
                if (stroke.isForeground) {
                    foregroundPath.set(stroke.path);
                } else {
                    backgroundPath.set(stroke.path);
                }
                setMode(stroke.isForeground);
                if (maskCanvas == null && maskBitmap != null) {
                    maskCanvas = new Canvas(maskBitmap);
                    maskCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                    // The bitmap rectangle is mapped into view space and then mapped back to
                    // bitmap size, which gives the inverse of the fit: a fit scale of 0.5 makes
                    // this canvas scale by 2.
                    RectF srcRect = new RectF(0, 0, imageWidth, imageHeight);
                    prepareMatrices();
                    imageMatrix.mapRect(srcRect);
                    RectF dstRect = new RectF(0, 0, imageWidth, imageHeight);
                    Matrix matrix = new Matrix();
                    matrix.setRectToRect(srcRect, dstRect, Matrix.ScaleToFit.FILL);
                    maskCanvas.setMatrix(matrix);
                }
                if (maskCanvas != null) {
                    maskCanvas.drawPath(currentPath, (foregroundMode ? maskStrokePaint : eraserPaint));
                }
                setPaintWidth(strokeWidth);
            }
        } else {
            for (List<StrokeRecord> group : strokeGroups) {
                for (StrokeRecord stroke : group) {
                    if (stroke == null) {
                        continue;
                    }
                    maskStrokePaint.setStrokeWidth(stroke.strokeWidth);
                    eraserPaint.setStrokeWidth(stroke.strokeWidth);
                    if (magnifierView != null) {
                        magnifierView.setPaintWidth(stroke.strokeWidth);
                    }
                    foregroundPath.reset();
                    backgroundPath.reset();
                    if (stroke.isForeground) {
                        foregroundPath.set(stroke.path);
                    } else {
                        backgroundPath.set(stroke.path);
                    }
                    setMode(stroke.isForeground);
                    if (maskCanvas == null && maskBitmap != null) {
                        maskCanvas = new Canvas(maskBitmap);
                        maskCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                        RectF srcRect = new RectF(0, 0, imageWidth, imageHeight);
                        prepareMatrices();
                        imageMatrix.mapRect(srcRect);
                        RectF dstRect = new RectF(0, 0, imageWidth, imageHeight);
                        Matrix matrix = new Matrix();
                        matrix.setRectToRect(srcRect, dstRect, Matrix.ScaleToFit.FILL);
                        maskCanvas.setMatrix(matrix);
                    }
                    if (maskCanvas != null) {
                        maskCanvas.drawPath(currentPath, (foregroundMode ? maskStrokePaint : eraserPaint));
                    }
                }
                setPaintWidth(strokeWidth);
            }
        }
    }

    /**
     * The paths must exist before setMode so currentPath is not null. optionTouchListener is
     * already set because field initializers run before the constructor body calls this.
     */
    public void initPaints() {
        this.circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        touchMatrix = new Matrix();
        pointBuffer = new float[2];

        foregroundPath = new Path();
        backgroundPath = new Path();
        setMode(true);

        maskAlphaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskAlphaPaint.setAlpha(maskAlpha);

        // At density 2.75 this gives 0.495 px as the starting stroke width.
        baseStrokeWidth = this.getResources().getDisplayMetrics().density * 18 / 100;

        eraserPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        eraserPaint.setColor(0);
        eraserPaint.setStyle(Paint.Style.STROKE);
        eraserPaint.setStrokeJoin(Paint.Join.ROUND);
        eraserPaint.setStrokeCap(Paint.Cap.ROUND);
        eraserPaint.setStrokeWidth(baseStrokeWidth);
        eraserPaint.setAntiAlias(true);
        eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        maskStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskStrokePaint.setColor(maskColor);
        maskStrokePaint.setStyle(Paint.Style.STROKE);
        maskStrokePaint.setStrokeJoin(Paint.Join.ROUND);
        maskStrokePaint.setStrokeCap(Paint.Cap.ROUND);
        maskStrokePaint.setStrokeWidth(baseStrokeWidth);
        maskStrokePaint.setAntiAlias(true);

        bokehPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dstOutXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);

        scaledViewHelper = new TouchScaleHandler(this);
        scaledViewHelper.setGestureEnabled(false, true);
        // Starts with the option-mode listener, matching the default optionMode of true.
        scaledViewHelper.setExternalTouchListener(optionTouchListener);

        clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Used by the tint overlay to cut the mask shape out of the tint colour.
        clearPaint.setXfermode(dstOutXfermode);
        // software rendering on API 18 and below
        if (Build.VERSION.SDK_INT <= 18) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    public void setCoverColor(int coverColor) {
        this.coverColor = coverColor;
    }

    public void setDaubEnable(boolean enable) {
        daubEnabled = enable;
    }

    public void setDebug(boolean enable) {
        debugEnabled = enable;
    }

    public void setAnimColor(int animColor) {
        this.animColor = animColor;
        currentAnimColor = animColor;
    }

    /**
     * Null or recycled bitmaps are ignored. The stored size sets the bokeh bitmap size and the
     * mask mapping, but an existing imageMatrix and imageBounds are not rebuilt.
     */
    public void setImage(Bitmap sourceImage) {
        if (sourceImage != null && !sourceImage.isRecycled()) {
            imageWidth = sourceImage.getWidth();
            imageHeight = sourceImage.getHeight();
            this.sourceImage = sourceImage;
            invalidate();
        }

    }

    public void setMaskColor(int color) {
        maskColor = color;
        maskStrokePaint.setColor(maskColor);
    }

    /**
     * Copies the mask into a mutable ARGB_8888 bitmap so strokes can draw on it, then hands that
     * copy to the engine.
     */
    public void setMaskImage(Bitmap maskImage) {
        this.maskImage = maskImage.copy(Bitmap.Config.ARGB_8888, true);
        if (engine == null) {
            engine = new FaceSegmentEngine(this.getContext());
        }
        this.engine.setSourceImage(this.maskImage);
    }

    /**
     * currentPath is not a path of its own but points at the foreground or background path, so
     * strokes build whichever one the mode selects.
     */
    public void setMode(boolean foregroundMode) {
        this.foregroundMode = foregroundMode;
        if (foregroundMode) {
            currentPath = foregroundPath;
        } else {
            currentPath = backgroundPath;
        }
    }

    public void setMoveEnable(boolean enable) {
        moveEnabled = enable;
    }

    /**
     * Switches the zoom helper's touch listener. Leaving option mode also resets both paths and
     * points currentPath at the foreground path, without changing foregroundMode.
     */
    public void setOptionMode(boolean optionMode) {
        this.optionMode = optionMode;
        scaledViewHelper.setExternalTouchListener(optionMode ? optionTouchListener : bokehTouchListener);
        if (!optionMode) {
            foregroundPath.reset();
            backgroundPath.reset();
            currentPath = foregroundPath;
        }
    }

    public void setPaintColor(int color) {
        this.paintColor = color;
        this.circlePaint.setColor(color);
    }

    private float getMatrixScale(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /**
     * Also centres the cursor, so the next draw shows the new size in the middle of the view until
     * a touch moves it.
     */
    public void setPaintWidth(float paintWidth) {
        this.centerCursor = true;
        strokeWidth = paintWidth;
        this.maskStrokePaint.setStrokeWidth(paintWidth);
        this.eraserPaint.setStrokeWidth(paintWidth);
        if (magnifierView != null) {
            magnifierView.setPaintWidth(paintWidth);
        }
        postInvalidate();
    }

    /**
     * 缩放处理
     * 点击处理
     * 移动处理
     */
    TouchScaleHandler scaledViewHelper = null;

    private OnTouchListener optionTouchListener = new PanZoomTouchListener(this);

    PointF touchPoint = new PointF();

    private OnTouchListener bokehTouchListener = new DrawTouchListener(this);

    public void setShowCursor(boolean show) {
        showCursor = show;
        postInvalidate();
    }

    public void setUseCloud(boolean useCloud) {
        this.useCloud = useCloud;
    }

    /**
     * Links the two views both ways and applies the base stroke width to both.
     */
    public void setMagnifier(MagnifierView magnifierView) {
        this.magnifierView = magnifierView;
        if (this.magnifierView != null) {
            this.magnifierView.setDisplayView(this);
            setPaintWidth(baseStrokeWidth);
        }
    }

    public void setMagnifierEnabled(boolean enable) {
        magnifierEnabled = enable;
    }

    // daub touch handling: builds the current path and records the stroke on release
    void handleDaubTouch(MotionEvent event) {
        if (daubEnabled && !moveEnabled) {
            if (magnifierEnabled && magnifierView != null) {
                magnifierView.updateTouch(event);
            }
            touchPoint.set(event.getX(), event.getY());
            pointBuffer[0] = touchPoint.x;
            pointBuffer[1] = touchPoint.y;
            // touchMatrix starts as identity in initPaints, so points pass through unchanged
            // unless it is changed.
            touchMatrix.mapPoints(pointBuffer);
            float x = pointBuffer[0];
            float y = pointBuffer[1];
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    centerCursor = false;
                    showCursor = false;
                    currentPath.reset();
                    currentPath.moveTo(x, y);
                    lastX = x;
                    lastY = y;
                    break;
                case MotionEvent.ACTION_UP:
                    showCursor = false;
                    // Each quadTo ends at a midpoint, so this extends the path to the last
                    // accepted point.
                    currentPath.lineTo(lastX, lastY);
                    if (hasMoved && maskImage != null && !maskImage.isRecycled()) {
                        drawCurrentPath();
                        // The recorded width comes from the paint in use: for foreground it is the
                        // zoom-compensated width set by drawCurrentPath, for the eraser the width
                        // from setPaintWidth.
                        strokes.add(new StrokeRecord(foregroundMode, new Path(currentPath), (foregroundMode ? maskStrokePaint : eraserPaint).getStrokeWidth()));
                        redoStrokes.clear();
                        hasMoved = false;
                    }
                    currentPath.reset();
                    if (actionUpListener != null) {
                        actionUpListener.onActionUp();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    centerCursor = false;
                    showCursor = false;
                    float dx = x - lastX;
                    float dy = y - lastY;
                    if (Math.sqrt(dx * dx + dy * dy) >= 5.0) {
                        // Using the previous point as the control point and the midpoint as the
                        // end point keeps joins smooth between successive segments.
                        currentPath.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                        lastX = x;
                        lastY = y;
                        hasMoved = true;
                        drawCurrentPath();
                    }
                    break;
                default:
                    break;
            }
            invalidate();
        }
    }

    // draws the current path onto the mask, stroke width compensated for the zoom
    public void drawCurrentPath() {
        if (maskCanvas == null && maskImage != null) {
            maskCanvas = new Canvas(maskImage);
            maskCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            RectF srcRect = new RectF(0, 0, maskImage.getWidth(), maskImage.getHeight());
            prepareMatrices();
            imageMatrix.mapRect(srcRect);
            RectF dstRect = new RectF(0, 0, maskImage.getWidth(), maskImage.getHeight());
            Matrix matrix = new Matrix();
            matrix.setRectToRect(srcRect, dstRect, Matrix.ScaleToFit.FILL);
            maskCanvas.setMatrix(matrix);
        }
        if (maskCanvas != null) {
            maskStrokePaint.setStrokeWidth(strokeWidth / getScale());
            maskCanvas.drawPath(currentPath, (foregroundMode ? maskStrokePaint : eraserPaint));
        }
    }

}
