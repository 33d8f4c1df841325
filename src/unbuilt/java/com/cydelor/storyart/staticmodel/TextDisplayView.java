/*
 * Draws an editable text box, laid out with a StaticLayout or rendered by a
 * DynamicAnimatorManager, and lets the user drag, resize, rotate and delete it with touch handles.
 * The text, font, size, alignment and spacing setters feed into applyLayout, which rebuilds the
 * layout and recomputes rectTextLayoutSrc, the padded text box in layout space. textMatrix maps
 * that box onto the view, and both onDraw and the touch code read it. Each move or rotation
 * applied to textMatrix is mirrored into dynamicMatrix and saveTextMatrix, scaled by the preview
 * and save factors, so the three stay in step. A touch-down picks the gesture from the handle or
 * area that was hit, and the move, up and cancel events that follow keep that gesture until the
 * next touch-down.
 */
package com.cydelor.storyart.staticmodel;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.cydelor.bzmedia.utils.BZLogUtil;
import com.cydelor.common.utils.ThreadUtils;
import com.cydelor.storyart.R;
import com.cydelor.storyart.adsorption.AdsorptionManager;
import com.cydelor.storyart.bean.Point;
import com.cydelor.storyart.bean.StaticElement;
import com.cydelor.storyart.data.TextInfo;
import com.cydelor.storyart.listener.TextControlListener;
import com.cydelor.storyart.util.PolygonHitTest;
import com.app.dynamictextlib.animations.DynamicAnimatorManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TextDisplayView extends View {
    private static final String TAG = "bz_TextDisplayView";

    /**
     * Dashed grey stroke for the selection border; its dash length and width scale with screen
     * density.
     */
    private final Paint borderPaint;
    /**
     * Optional snapping helper. When set, translateBy passes each drag delta through it and
     * clampToBounds reports touch-up to it. It is cleared when the view is detached.
     */
    AdsorptionManager adsorptionManager;
    private TextPaint textPaint;
    private TextPaint shadowPaint;
    private DynamicAnimatorManager dynamicAnimatorManager;
    private StaticElement element;
    /**
     * Current layout of the text. While it is null the view neither draws nor handles touches
     * itself.
     */
    private StaticLayout staticLayout;
    private String text;
    /**
     * Maps layout coordinates (rectTextLayoutSrc) to view coordinates. onDraw concatenates it, and
     * hit testing maps the box corners through it.
     */
    private Matrix textMatrix;
    /**
     * Follows every translation and rotation of textMatrix, with distances and pivots multiplied
     * by previewScaleX/Y.
     */
    private Matrix dynamicMatrix;
    float previewScaleX, previewScaleY;
    /**
     * Follows textMatrix like dynamicMatrix, but scaled by saveScaleX/Y.
     */
    private Matrix saveTextMatrix;
    float saveScaleX, saveScaleY;

    private Rect srcRect;
    private RectF dstRect;

    /**
     * Text box in layout space, with paddingX/paddingY included on each side. applyLayout sets it,
     * and it is the rectangle drawn as the border.
     */
    private RectF rectTextLayoutSrc;
    /**
     * rectTextLayoutSrc mapped into view space. It is refreshed at touch-down, on each later touch
     * event and by getRectTextLayoutDst.
     */
    private RectF rectTextLayoutDst;
    /**
     * Corners of rectTextLayoutSrc as x,y pairs in the order top-left, top-right, bottom-left,
     * bottom-right; mappedPoints holds the same corners in view space.
     */
    private float[] touchPoints;
    private float[] mappedPoints;
    private Point pointTopLeft, pointTopRight, pointBottomLeft, pointBottomRight;
    private Point touchPoint;
    /**
     * The same corners reordered around the outline (top-left, top-right, bottom-right,
     * bottom-left) for the polygon hit test.
     */
    private List<Point> cornerPoints;
    /**
     * Accumulated user and model rotation in degrees, wrapped by addRotation.
     */
    private double rotationAngle = 0;
    /**
     * Last point a translation was applied from; translateBy moves by the difference to the new
     * point.
     */
    private float dragStartX, dragStartY;
    /**
     * x of the last scale event. handleScale widens the layout by how far the finger moved left of
     * it.
     */
    private float scaleStartX;
    /**
     * Previous pointer position for rotation. handleRotate measures the angle swept from here to
     * the new event.
     */
    private float touchX, touchY;
    private float lineSpacing = 1.1f;
    private float textSpaceH = 0;
    private Layout.Alignment textAlign = Layout.Alignment.ALIGN_CENTER;
    private boolean layout2Center = false;
    /**
     * Width the user picked by scaling. When positive, applyLayout uses it in place of any
     * requested width.
     */
    private int scaleWidth = 0;
    private int scaleHeight = 0;
    private int lottieTextWidth = 0;
    /**
     * Width of the most recent layout, which getTextInfo reports when scaleWidth is unset.
     */
    private int lastLayoutWidth = 0;
    private float textPadding;
    private float letterOffset;

    private Bitmap btnCancelBitmap, btnScaleBitmap, btnRotateBitmap;
    private Bitmap textureBitmap;
    /**
     * -1 means no texture. onDraw and getTextInfo use the bitmap only when this is not -1.
     */
    private int textureIndex = -1;
    private Shader textureShader;
    private GestureDetector gestureDetector;
    /**
     * When false, translateBy, handleRotate and handleScale change nothing and delete is not
     * reported. It defaults to false.
     */
    private boolean movable;
    /**
     * These sizes are in dp and are converted to pixels in the constructor.
     */
    private float paddingX = 6.0f, paddingY = 4.0f;
    private float handleSize = 23.0f, touchSlop = 5.0f;
    private float minScaleWidth = 40.0f;
    /**
     * Number of upcoming rotate events to ignore after a snap to a multiple of 90 degrees.
     */
    private int snapCount = 0;
    public final int defaultTextSize = 20;
    private boolean isDynamic;
    private boolean isDynamicText;
    private boolean scaleEnabled;
    /**
     * Gesture chosen at touch-down; later events of the same touch keep acting on it.
     */
    private EventType currentEvent;
    /**
     * Set once the user has scaled. From then on, applyLayout centres each new layout on the box's
     * current centre.
     */
    private boolean userEdited;
    /**
     * Horizontal centre of the box in layout space. When non-zero, applyLayout centres new layouts
     * on it.
     */
    private float centerX;
    private boolean handleTouch;
    private boolean useTexture;
    /**
     * Extra rotation for dynamic text. onDraw turns the border back by it, and once
     * tmpRotateMatrix holds it, touch-down and updateMatrices include it in rectTextLayoutDst.
     */
    private float dynamicTextRotation;
    private Matrix tmpRotateMatrix;
    /**
     * Copy of the layout with its own paint, drawn instead of the live text when drawOriginalBmp
     * is set.
     */
    private StaticLayout shadowLayout;
    private TextPaint tmpPaint;
    private int rotation;


    private int deltaRotation; //预览时相对于保存时的rotation差值
    /**
     * Rotation that updateMatrices applies once on the first draw, unless fromMyStory is set.
     */
    private float modelAngle;

    /**
     * Reference width for dynamic text. dyScaleMatrix shifts by half the difference between it and
     * the current width.
     */
    private int baseWidth;
    private boolean fromMyStory;

    public TextDisplayView(Context context) {
        this(context, null);
    }

    public TextDisplayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextDisplayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Padding of 10 dp that getPaddedWidth adds on each side of the widest line.
        textPadding = ThreadUtils.dpToPx(context, 10.f);
        currentEvent = EventType.NONE;
        dynamicAnimatorManager = null;
        movable = false;
        adsorptionManager = null;
        isDynamic = false;
        isDynamicText = false;
        scaleEnabled = true;
        userEdited = false;
        centerX = 0.0f;
        handleTouch = true;
        useTexture = false;
        dynamicTextRotation = 0;
        tmpRotateMatrix = new Matrix();
        initTextConfigDone = false;
        originalMatrix = new Matrix();
        shadowLayout = null;
        tmpPaint = null;

        rotation = 0;
        deltaRotation = 0;
        modelAngle = 0f;
        previewScaleX = 1.0f;
        previewScaleY = 1.0f;
        saveScaleX = 1.0f;
        saveScaleY = 1.0f;
        cornerPoints = new ArrayList<>();
        letterOffset = 0f;
        // paddingX through minScaleWidth are given in dp. For example, density 3 makes handleSize
        // 69 px and touchSlop 15 px, so a handle is hit within 49.5 px of its centre.
        float density = getResources().getDisplayMetrics().density;
        paddingX *= density;
        paddingY *= density;
        handleSize *= density;
        touchSlop *= density;
        minScaleWidth *= density;
        textMatrix = new Matrix();
        dynamicMatrix = new Matrix();
        saveTextMatrix = new Matrix();
        dyScaleMatrix = new Matrix();
        srcRect = new Rect();
        dstRect = new RectF();
        rectTextLayoutSrc = new RectF();
        rectTextLayoutDst = new RectF();
        touchPoints = new float[8];
        mappedPoints = new float[8];
        loadButtonBitmaps();
        borderPaint = new Paint();
        borderPaint.setColor(0xFFB8B8B8);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2.f * density);
        borderPaint.setAntiAlias(true);
        // Dash and gap have the same length, 8 dp each.
        float dash = 8.0f * density;
        borderPaint.setPathEffect(new DashPathEffect(new float[]{dash, dash}, 0.0f));
        textPaint = new TextPaint();
        textPaint.setTextSize(defaultTextSize * density);
        textPaint.setAntiAlias(true);
        textPaint.setDither(true);
    }

    /**
     * Decodes the delete, scale and rotate handle images; release recycles them.
     */
    protected void loadButtonBitmaps() {
        Resources resources = getResources();
        btnCancelBitmap = BitmapFactory.decodeResource(resources, R.drawable.btn_cancel);
        btnScaleBitmap = BitmapFactory.decodeResource(resources, R.drawable.btn_scaling);
        btnRotateBitmap = BitmapFactory.decodeResource(resources, R.drawable.btn_rotate);
    }

    /**
     * Builds a new view with a fresh paint and no layout, then copies state across. The matrices,
     * rectangles, animator, adsorption manager and element are shared by reference, so
     * transforming one view moves the other; only the texture bitmap is duplicated. The clone
     * draws nothing until a layout is built, for example by refreshAll or setText.
     */
    @Override
    public TextDisplayView clone() {
        TextDisplayView dv = new TextDisplayView(this.getContext());
        dv.dynamicAnimatorManager = this.dynamicAnimatorManager;
        dv.text = this.text;
        dv.textMatrix = this.textMatrix;
        dv.dynamicMatrix = this.dynamicMatrix;
        dv.saveTextMatrix = this.saveTextMatrix;
        dv.rectTextLayoutSrc = this.rectTextLayoutSrc;
        dv.rectTextLayoutDst = this.rectTextLayoutDst;
        dv.rotationAngle = this.rotationAngle;
        dv.scaleStartX = this.scaleStartX;
        dv.touchX = this.touchX;
        dv.touchY = this.touchY;
        dv.dragStartX = this.dragStartX;
        dv.dragStartY = this.dragStartY;
        dv.lineSpacing = this.lineSpacing;
        dv.textSpaceH = this.textSpaceH;
        dv.textAlign = this.textAlign;
        dv.layout2Center = this.layout2Center;
        dv.scaleWidth = this.scaleWidth;
        dv.lottieTextWidth = this.lottieTextWidth;
        dv.lastLayoutWidth = this.lastLayoutWidth;
        // A recycled bitmap cannot be copied, so in that case the clone has no texture bitmap.
        if (textureBitmap != null && !textureBitmap.isRecycled()) {
            dv.textureBitmap = textureBitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
        dv.textureIndex = this.textureIndex;
        dv.movable = this.movable;
        dv.adsorptionManager = this.adsorptionManager;
        dv.scaleEnabled = this.scaleEnabled;
        dv.userEdited = this.userEdited;
        dv.centerX = this.centerX;
        dv.isDynamicText = this.isDynamicText;
        dv.deltaRotation = this.deltaRotation;
        dv.rotation = this.rotation;

        dv.previewScaleX = this.previewScaleX;
        dv.previewScaleY = this.previewScaleY;
        dv.saveScaleX = this.saveScaleX;
        dv.saveScaleY = this.saveScaleY;
        dv.element = this.element;
        return dv;
    }

    /**
     * Re-applies the current text, font, alignment, size, line spacing and letter spacing through
     * their setters. This rebuilds the layout and, for dynamic text, pushes each value to the
     * animator. setColor clears the texture, so only the one of texture or colour that is in use
     * is re-applied.
     */
    public void refreshAll() {
        BZLogUtil.d(TAG, "updateDynamicTextView");
        setText(getText());
        setTypeface(getTypeFace());
        setTextAlign(getTextAlign());
        setTextSize(getTextSize());
        setLineSpacing(getLineSpacing());
        setTextSpaceH(getTextSpaceH());
        if (useTexture) {
            setTextureBitmap(textureBitmap, textureIndex);
        } else {
            setColor(getColor());
        }
    }


    /**
     * Snapshot for rendering elsewhere. It carries a fresh paint with the colour, typeface and
     * letter spacing, plus a new repeating BitmapShader only when a live texture bitmap and index
     * exist. isValid needs a laid-out view. layoutWidth falls back to scaleWidth when no layout
     * exists, and scaleWidth falls back to lastLayoutWidth when unset.
     */
    public TextInfo getTextInfo() {
        TextInfo ti = new TextInfo();
        ti.isDynamic = this.dynamicAnimatorManager != null;
        ti.isValid = this.textPaint != null && this.getWidth() > 0;
        ti.text = this.getText();
        ti.rotation = this.rotation;
        ti.viewWidth = getWidth();
        ti.viewHeight = getHeight();
        ti.layoutWidth = staticLayout != null ? staticLayout.getWidth() : scaleWidth;
        ti.scaleWidth = scaleWidth <= 0 ? lastLayoutWidth : scaleWidth;
        ti.scaleHeight = scaleHeight;
        ti.textSize = this.getTextSize();
        ti.color = this.getColor();
        ti.textureIndex = this.getTextureIndex();
        ti.typeface = this.getTypeFace();
        ti.centerX = this.getCenterX();
        ti.lottieTextWidth = lottieTextWidth;
        ti.setDynamicMatrix(this.dynamicMatrix);
        ti.setTextMatrix(this.textMatrix);
        ti.textAlign = textAlign;
        ti.lineSpacing = lineSpacing;
        ti.textSpaceH = textSpaceH;
        ti.textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        ti.textPaint.setAntiAlias(true);
        ti.textPaint.setStyle(Paint.Style.FILL);
        ti.textPaint.setDither(true);
        ti.textPaint.setColor(textPaint.getColor());
        ti.textPaint.setTypeface(textPaint.getTypeface());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ti.textPaint.setLetterSpacing(textPaint.getLetterSpacing());
        }
        ti.textPaint.setShader(textureBitmap != null && !textureBitmap.isRecycled() && textureIndex != -1 ? new BitmapShader(textureBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT) : null);
        ti.letterOffset = letterOffset;
        ti.previewScaleX = previewScaleX;
        ti.previewScaleY = previewScaleY;
        return ti;
    }

    /**
     * Switches the view to animator-driven text; a null manager changes nothing. With
     * recalcMatrix, the base width, padding, offset, centring, alignment and font are derived from
     * the manager. The animation callback is installed either way.
     */
    public void bindDynamicAnimator(DynamicAnimatorManager dynamicAnimatorManager, int layoutWidth, int baseWidth, String text, boolean recalcMatrix) {
        if (dynamicAnimatorManager == null) {
            return;
        }
        this.dynamicAnimatorManager = dynamicAnimatorManager;
        this.text = text;
        isDynamicText = true;
        lastLayoutWidth = layoutWidth;
        scaleWidth = layoutWidth;
        if (recalcMatrix) {
            // baseWidth prefers the given value, then layoutWidth. If both are non-positive, the
            // previous baseWidth stays.
            if (baseWidth > 0) {
                this.baseWidth = baseWidth;
            } else {
                if (layoutWidth > 0) {
                    this.baseWidth = layoutWidth;
                }
            }
            // paddingY grows by half the animator's vertical padding each time this branch runs.
            paddingY += dynamicAnimatorManager.getVerticalPadding() / 2.0f;

            dyScaleMatrix.reset();
            // Shifts by half the width difference, split by rotation: x uses |cos| and y uses sin.
            // For example, baseWidth 300 and layoutWidth 200 give (50, 0) at rotation 0 and about
            // (0, 50) at rotation 90.
            dyScaleMatrix.postTranslate((float) ((this.baseWidth - layoutWidth) * Math.abs(Math.cos(rotation * Math.PI / 180)) * 0.5),
                    (float) ((this.baseWidth - layoutWidth) * Math.sin(rotation * Math.PI / 180) * 0.5));

            centerLayout(getWidth(), getHeight());
            // Maps the animator's alignment name, ignoring case, to a Layout alignment. Any value
            // other than left or right means centre.
            String alignMent = dynamicAnimatorManager.getAlignment();
            if (alignMent.equalsIgnoreCase("left")) {
                textAlign = Layout.Alignment.ALIGN_NORMAL;
            } else if (alignMent.equalsIgnoreCase("right")) {
                textAlign = Layout.Alignment.ALIGN_OPPOSITE;
            } else {
                textAlign = Layout.Alignment.ALIGN_CENTER;
            }
            String fontPath = dynamicAnimatorManager.getFontPath();
            // The font is loaded from the app assets at the path the animator gives.
            Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), fontPath);
            setTypeface(typeface);
            setTextAlign(textAlign);
        }
        dynamicAnimatorManager.setAnimationCallback(new DynamicAnimationCallback(this));
    }

    /**
     * Rebuilds through applyLayout without treating the change as a user scale, so the box keeps
     * its stored centring rule.
     */
    public void updateLayoutWidth(int width) {
        BZLogUtil.d(TAG, "updateStaticLayout width=" + width);
        applyLayout(width, false);
    }

    /**
     * Width in whole pixels of the widest line, splitting on \n only. Null or empty text gives 0.
     */
    public int getMaxLineWidth(Paint paint) {
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        String[] lines = text.toString().split("\\n");
        int maxLineWidth = 0;
        for (String line : lines) {
            int lineWidth = (int) paint.measureText(line);
            if (lineWidth > maxLineWidth) {
                maxLineWidth = lineWidth;
            }
        }
        return maxLineWidth;
    }

    /**
     * Rebuilds at the current layout width, or with -1 before any layout exists so that
     * applyLayout measures the text.
     */
    private void refreshLayout() {
        if (staticLayout != null) {
            updateLayoutWidth(staticLayout.getWidth());
        } else {
            updateLayoutWidth(-1);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        centerLayout(w, h);
    }

    /**
     * Replaces textMatrix and originalMatrix with a pure translation that puts the box centre on
     * the view centre, dropping any prior rotation. It runs only when layout2Center is set, a
     * layout or animator exists and both sizes are positive. For example, w 1080, h 1920 and box
     * (-12,-8,212,92) give centre (100,42), so the shift is (440,918); w/2 uses integer division.
     */
    private void centerLayout(int w, int h) {
        if (!layout2Center || (staticLayout == null && dynamicAnimatorManager == null) || w <= 0 || h <= 0) {
            return;
        }
        textMatrix.setTranslate(w / 2 - (rectTextLayoutSrc.left + rectTextLayoutSrc.width() / 2), h / 2 - (rectTextLayoutSrc.top + rectTextLayoutSrc.height() / 2));
        originalMatrix.setTranslate(w / 2 - (rectTextLayoutSrc.left + rectTextLayoutSrc.width() / 2), h / 2 - (rectTextLayoutSrc.top + rectTextLayoutSrc.height() / 2));
    }

    private boolean editLayoutChanged;

    private boolean initialized;

    /**
     * For static text, a null value is stored but not laid out. An existing layout keeps its
     * width; otherwise baseWidth is used, and a non-positive value measures the text. Dynamic text
     * always lays out at baseWidth. In every case, a positive scaleWidth overrides the width
     * inside applyLayout.
     */
    public void setText(String text, int baseWidth) {
        this.text = text;
        if (!isDynamicText) {
            if (text == null) {
                return;
            }
            if (staticLayout != null) {
                updateLayoutWidth(staticLayout.getWidth());
            } else {
                updateLayoutWidth(baseWidth);
            }
        } else {
            updateLayoutWidth(baseWidth);
        }
    }

    public String getText() {
        return text;
    }

    /**
     * Layout width in pixels without padding, or the view width before any layout exists.
     */
    public int getPaintWidth() {
        if (staticLayout != null) {
            return staticLayout.getWidth();
        } else {
            return getWidth();
        }
    }

    /**
     * Width of the padded box, including paddingX on both sides.
     */
    public int getOriginalWidth() {
        if (rectTextLayoutSrc != null) {
            return (int) rectTextLayoutSrc.width();
        } else {
            return getPaddedWidth(textPaint);
        }
    }

    /**
     * Widest line plus textPadding on each side. For example, a 300 px line at density 2 gives
     * 340.
     */
    public int getPaddedWidth(Paint paint) {
        return (int) (getMaxLineWidth(paint) + textPadding * 2);
    }

    /**
     * Like the two-argument form, but static text keeps its current width (or is measured on first
     * layout) and dynamic text lays out at scaleWidth.
     */
    public void setText(String text) {
        this.text = text;
        if (!isDynamicText) {
            if (text == null) {
                return;
            }
            refreshLayout();
        } else {
            updateLayoutWidth(scaleWidth);
        }
    }

    public void setMovable(boolean movable) {
        this.movable = movable;
    }

    /**
     * Touch-down maps the box corners into the view and picks a gesture. The delete, scale and
     * rotate handles at the top-right, bottom-left and bottom-right corners count only while
     * selected, and are checked in that order, so overlapping handles on a tiny box resolve to
     * delete. Otherwise a touch inside the box moves it and a touch outside deselects it. Later
     * events continue that gesture, and touch-up also pulls the box back on screen.
     */
    protected void handleTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The rectangle used for moves and bounds includes the dynamic text rotation,
                // while the corner hit points below use textMatrix alone.
                Matrix brushMatrix = new Matrix(textMatrix);
                if (dynamicTextRotation != 0) {
                    brushMatrix.postConcat(tmpRotateMatrix);
                }
                brushMatrix.mapRect(rectTextLayoutDst, rectTextLayoutSrc);
                touchPoints[0] = rectTextLayoutSrc.left;
                touchPoints[1] = rectTextLayoutSrc.top;

                touchPoints[2] = rectTextLayoutSrc.right;
                touchPoints[3] = rectTextLayoutSrc.top;

                touchPoints[4] = rectTextLayoutSrc.left;
                touchPoints[5] = rectTextLayoutSrc.bottom;

                touchPoints[6] = rectTextLayoutSrc.right;
                touchPoints[7] = rectTextLayoutSrc.bottom;
                // Setting every start point to the touch-down point means the first move, scale or
                // rotate call sees zero distance or angle.
                touchX = event.getX();
                touchY = event.getY();
                dragStartX = touchX;
                dragStartY = touchY;
                scaleStartX = touchX;
                textMatrix.mapPoints(mappedPoints, touchPoints);
                cornerPoints.clear();
                if (pointTopLeft == null) {
                    pointTopLeft = new Point(mappedPoints[0], mappedPoints[1]);
                } else {
                    pointTopLeft.setPoint(mappedPoints[0], mappedPoints[1]);
                }
                if (pointTopRight == null) {
                    pointTopRight = new Point(mappedPoints[2], mappedPoints[3]);
                } else {
                    pointTopRight.setPoint(mappedPoints[2], mappedPoints[3]);
                }
                if (pointBottomLeft == null) {
                    pointBottomLeft = new Point(mappedPoints[4], mappedPoints[5]);
                } else {
                    pointBottomLeft.setPoint(mappedPoints[4], mappedPoints[5]);
                }
                if (pointBottomRight == null) {
                    pointBottomRight = new Point(mappedPoints[6], mappedPoints[7]);
                } else {
                    pointBottomRight.setPoint(mappedPoints[6], mappedPoints[7]);
                }
                if (touchPoint == null) {
                    touchPoint = new Point(touchX, touchY);
                } else {
                    touchPoint.setPoint(touchX, touchY);
                }

                cornerPoints.add(pointTopLeft); //Top left
                cornerPoints.add(pointTopRight); // Top right
                cornerPoints.add(pointBottomRight); // Bottom right
                cornerPoints.add(pointBottomLeft); // Bottom left
                // Point-in-polygon test against the rotated box, so a move starts only on the text
                // itself and not on its axis-aligned bounds.
                boolean inView = PolygonHitTest.contains(cornerPoints, touchPoint);
                // A handle counts as hit when the touch lies within half the handle size plus
                // touchSlop of the mapped corner on both axes.
                if (isSelected() && Math.abs(touchX - mappedPoints[2]) < handleSize / 2.0f + touchSlop
                        && Math.abs(touchY - mappedPoints[3]) < handleSize / 2.0f + touchSlop) {
                    currentEvent = EventType.DELETE;
                    notifyDelete(event);
                } else if (isSelected() && Math.abs(touchX - mappedPoints[4]) < handleSize / 2.0f + touchSlop
                        && Math.abs(touchY - mappedPoints[5]) < handleSize / 2.0f + touchSlop) {
                    currentEvent = EventType.SCALE;
                    handleScale(event);
                } else if (isSelected() && Math.abs(touchX - mappedPoints[6]) < handleSize / 2.0f + touchSlop
                        && Math.abs(touchY - mappedPoints[7]) < handleSize / 2.0f + touchSlop) {
                    currentEvent = EventType.ROTATE;
                    handleRotate(event);
                } else if (inView) {
                    currentEvent = EventType.MOVE;
                    handleMove(event);
                } else {
                    currentEvent = EventType.NONE;
                    setSelected(false);
                }
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Refreshed from textMatrix alone, without the dynamic text rotation used at
                // touch-down.
                textMatrix.mapRect(rectTextLayoutDst, rectTextLayoutSrc);

                if (currentEvent == EventType.DELETE) {
                    notifyDelete(event);
                } else if (currentEvent == EventType.SCALE) {
                    handleScale(event);
                    // When a scale ends, the width is limited to the view width and the layout is
                    // rebuilt at that width.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (scaleWidth > getWidth()) {
                            scaleWidth = getWidth();
                            updateLayoutWidth(scaleWidth);
                        }
                    }
                } else if (currentEvent == EventType.ROTATE) {
                    handleRotate(event);
                } else if (currentEvent == EventType.MOVE) {
                    handleMove(event);
                }
                // Runs after every gesture type, including none and delete. The pull-back moves
                // anything only when movable.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    clampToBounds(event);
                }
                break;
        }
        // A redraw is posted only while a gesture is active.
        if (currentEvent != EventType.NONE) {
            post(new InvalidateRunnable(this));
        }
    }

    /**
     * Reads rectTextLayoutDst as the current touch event left it, so it must run after
     * handleTouchEvent has refreshed that rectangle.
     */
    private void clampToBounds(MotionEvent event) {
        // Pull the text back when more than 10% of it lies outside this view
        if (adsorptionManager != null) {
            adsorptionManager.onActionUp(event);
        }
        float x = event.getX();
        float y = event.getY();
        // A scale or rotate leaves dragStartX/Y at the touch-down point, so they are moved to the
        // event position here and translateBy shifts by the correction alone.
        dragStartX = x;
        dragStartY = y;
        boolean translate = false;
        // Each side moves the target point so that exactly 10% stays outside. For example, width
        // 200 and left -50 is 25% out, so x grows by 30 and left ends at -20. The correction is
        // applied through translateBy, so all three matrices and adsorption move together.
        if ((rectTextLayoutDst.left < 0) && ((-rectTextLayoutDst.left / ((float) rectTextLayoutDst.width())) > 0.1f)) {
            x -= rectTextLayoutDst.left + rectTextLayoutDst.width() * 0.1f;
            translate = true;
        }

        // The right and bottom cases mirror the left and top ones. For example, view width 1000
        // and box 900..1100 is 50% out, so x drops by 80 and right ends at 1020.
        if (rectTextLayoutDst.right > getWidth() && ((rectTextLayoutDst.right - getWidth()) / (rectTextLayoutDst.width()) > 0.1f)) {
            x -= rectTextLayoutDst.right - getWidth() - rectTextLayoutDst.width() * 0.1f;
            translate = true;
        }

        if (rectTextLayoutDst.top < 0 && ((-rectTextLayoutDst.top / rectTextLayoutDst.height()) > 0.1f)) {
            y -= rectTextLayoutDst.top + rectTextLayoutDst.height() * 0.1f;
            translate = true;
        }

        if (rectTextLayoutDst.bottom > getHeight() && ((rectTextLayoutDst.bottom - getHeight()) / (rectTextLayoutDst.height()) > 0.1f)) {
            y -= rectTextLayoutDst.bottom - getHeight() - rectTextLayoutDst.height() * 0.1f;
            translate = true;
        }
        if (translate) {
            translateBy(x, y);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (staticLayout == null) {
            return super.onTouchEvent(event);
        }
        if (!handleTouch) {
            return false;
        }
        handleTouchEvent(event);
        if (currentEvent != EventType.NONE || super.onTouchEvent(event)) {
            return true;
        }
        return false;
    }

    /**
     * Recycles the three handle bitmaps, then stops and releases the animator if one is bound.
     */
    public void release() {
        if (btnCancelBitmap != null && !btnCancelBitmap.isRecycled()) {
            btnCancelBitmap.recycle();
            btnCancelBitmap = null;
        }
        if (btnScaleBitmap != null && !btnScaleBitmap.isRecycled()) {
            btnScaleBitmap.recycle();
            btnScaleBitmap = null;
        }
        if (btnRotateBitmap != null && !btnRotateBitmap.isRecycled()) {
            btnRotateBitmap.recycle();
            btnRotateBitmap = null;
        }
        if (dynamicAnimatorManager != null) {
            dynamicAnimatorManager.stop();
            dynamicAnimatorManager.release();
        }
    }

    /**
     * Reports deletion once per touch, at touch-down, and only when the box is movable and a
     * listener is set. Later events of the delete gesture do nothing.
     */
    private void notifyDelete(MotionEvent event) {
        if (textControlListener != null) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (movable) {
                    textControlListener.onDelete(this);
                }
            }
        }
    }

    /**
     * Moves all three matrices by the distance from the last drag point, with the preview and save
     * copies scaled; for example, previewScaleX 0.5 turns a 100 px drag into 50. Adsorption may
     * alter the deltas first. When not movable nothing happens, and the drag point is not updated
     * either.
     */
    private void translateBy(float x, float y) {
        if (movable) {
            float dx = x - dragStartX;
            float dy = y - dragStartY;
            if (adsorptionManager != null) {
                dx = adsorptionManager.adsorbX(rectTextLayoutDst.centerX(), dx);
                dy = adsorptionManager.adsorbY(rectTextLayoutDst.centerY(), dy);
            }
            textMatrix.postTranslate(dx, dy);
            dynamicMatrix.postTranslate(dx * previewScaleX, dy * previewScaleY);
            saveTextMatrix.postTranslate(dx * saveScaleX, dy * saveScaleY);
            dragStartX = x;
            dragStartY = y;
        }
    }

    /**
     * After moving, the event goes to a GestureDetector created on first use, so only events of a
     * move gesture reach its listener.
     */
    private void handleMove(MotionEvent event) {
        translateBy(event.getX(), event.getY());
        if (gestureDetector == null) {
            gestureDetector = new GestureDetector(getContext(), new TouchGestureListener(this));
        }
        gestureDetector.onTouchEvent(event);
    }

    /**
     * Dragging the bottom-left handle to the left widens the layout: the new width is the current
     * layout width minus the x distance since the last event, and at least minScaleWidth. For
     * example, width 400 and a 30 px move left give 430. The layout is rebuilt centred on the box,
     * and scaleStartX advances so each event adds only its own step.
     */
    private void handleScale(MotionEvent event) {
        if (!scaleEnabled) {
            return;
        }
        if (staticLayout == null || movable == false) {
            return;
        }
        float dx = event.getX() - scaleStartX;
        float scaleWidthEnd = (staticLayout != null ? (staticLayout.getWidth() - dx) : 0);
        if (scaleWidthEnd < minScaleWidth) {
            scaleWidthEnd = minScaleWidth;
        }
        scaleWidth = (int) scaleWidthEnd;

        // For dynamic text, only the offset matrix uses a width capped at the view width;
        // scaleWidth keeps the uncapped value until touch-up.
        if (isDynamicText) {
            dyScaleMatrix.reset();
            if (scaleWidthEnd > getWidth()) {
                scaleWidthEnd = getWidth();
            }
            dyScaleMatrix.postTranslate((float) ((this.baseWidth - scaleWidthEnd) * Math.abs(Math.cos(rotation * Math.PI / 180)) * 0.5),
                    (float) ((this.baseWidth - scaleWidthEnd) * Math.sin(rotation * Math.PI / 180) * 0.5));
            BZLogUtil.d(TAG, "rotation=" + rotation);
        }
        applyLayout(scaleWidth, true);
        userEdited = true;
        scaleStartX = event.getX();
    }

    /**
     * angle is the current total and rotation is the proposed step. When the new total comes
     * within 5 degrees of a multiple of 90 ahead in the step's direction, the step is changed to
     * end exactly on it and the next 5 calls return 0, holding the box there. For example, total
     * 86 with step +1 gives 87 mod 90, so the step becomes 4; total 92 with step -1 gives 1, so
     * the step becomes -2.
     */
    public float adjustRotationSnap(float angle, float rotation) {
        if (snapCount > 0) {
            snapCount--;
            return 0;
        }
        // Adding 360 keeps the remainder non-negative for totals above -360.
        float snapFactor = (angle + rotation + 360) % 90;
        if (rotation < 0 && snapFactor < 5f) {
            rotation -= snapFactor;
            snapCount = 5;
        } else if (rotation > 0 && snapFactor > 90 - 5f) {
            rotation += (90 - snapFactor);
            snapCount = 5;
        }
        return rotation;
    }

    /**
     * Turns the box about its view-space centre by the angle swept between the previous and
     * current pointer positions, as seen from that centre.
     */
    private void handleRotate(MotionEvent event) {
        if (!movable) {
            return;
        }
        float centerX = rectTextLayoutDst.centerX();
        float centerY = rectTextLayoutDst.centerY();
        float[] points = new float[]{centerX, centerY};
        // atan only covers -90..90 degrees, so π is added when the pointer is left of the centre
        // to get the full direction. For example, a pointer straight to the left gives atan(0)=0,
        // plus π, which is 180 degrees.
        double angle1 = Math.atan((double) (touchY - points[1]) / (touchX - points[0]));
        if (touchX - points[0] < 0) {
            angle1 = angle1 + Math.PI;
        }
        this.touchX = event.getX();
        this.touchY = event.getY();
        double angle2 = Math.atan((double) (touchY - points[1]) / (touchX - points[0]));
        if (touchX - points[0] < 0) {
            angle2 = angle2 + Math.PI;
        }

        //转为角度
        float deltaAngle = (float) (180 * (angle2 - angle1) / Math.PI);
        deltaAngle = adjustRotationSnap((float) rotationAngle, deltaAngle);
        addRotation(deltaAngle);
        textMatrix.postRotate(deltaAngle, centerX, centerY);
        dynamicMatrix.postRotate(deltaAngle, centerX * previewScaleX, centerY * previewScaleY);
        saveTextMatrix.postRotate(deltaAngle, centerX * saveScaleX, centerY * saveScaleY);

        // Kept as an int, so the fraction of the accumulated angle is dropped before deltaRotation
        // is added.
        rotation = (int) rotationAngle + deltaRotation;
        if (dynamicAnimatorManager != null) {
            // The same half-width-difference offset as in bindDynamicAnimator, recomputed for the
            // new angle.
            dyScaleMatrix.reset();
            dyScaleMatrix.postTranslate((float) ((baseWidth - staticLayout.getWidth()) * Math.abs(Math.cos(rotation * Math.PI / 180)) * 0.5),
                    (float) ((baseWidth - staticLayout.getWidth()) * Math.sin(rotation * Math.PI / 180) * 0.5));

            BZLogUtil.d(TAG, "rotation=" + rotation);
        }
        if (textControlListener != null) {
            textControlListener.onRotate(rotation);
        }
    }

    /**
     * Wraps once by 360 when the total passes ±360, so 350 + 20 becomes 10. Exactly ±360 is kept
     * as it is.
     */
    public void addRotation(double angle) {
        rotationAngle += angle;
        if (rotationAngle > 360) {
            rotationAngle -= 360;
        }
        if (rotationAngle < -360) {
            rotationAngle += 360;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (staticLayout == null) {
            return;
        }
        if (getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);
        }
        if (canvas.getDrawFilter() == null) {
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG));
        }
        // The model angle is applied once on the first draw, when the box is known, and is skipped
        // for fromMyStory views.
        if (!initialized && !fromMyStory) {
            updateMatrices();
            initialized = true;
        }

        canvas.save();
        // originalMatrix with shadowLayout draws the content as first laid out, while textMatrix
        // draws the live, edited state.
        if (drawOriginalBmp) {
            canvas.concat(originalMatrix);
        } else {
            canvas.concat(textMatrix);
        }

        if (isSelected()) {
            canvas.save();
            if (isDynamicText) {
                tmpRotateMatrix.reset();
                // Counter-rotates the border about the box's bottom-left corner. touch-down and
                // updateMatrices reuse the same matrix.
                tmpRotateMatrix.postRotate(-dynamicTextRotation, rectTextLayoutSrc.left, rectTextLayoutSrc.bottom);
                canvas.concat(tmpRotateMatrix);
            }
            canvas.drawRect(rectTextLayoutSrc, borderPaint);
            canvas.restore();
        }
        if (textureBitmap != null && textureIndex != -1) {
            // A new shader is built each frame from the texture bitmap. Static text picks it up
            // here, while dynamic text receives it in setTextureBitmap.
            textureShader = new BitmapShader(textureBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            textPaint.setShader(textureShader);
        } else {
            textPaint.setShader(null);
        }
        if (drawOriginalBmp) {
            canvas.translate(offsetX, offsetY);
            if (shadowLayout != null) {
                shadowLayout.draw(canvas);
            }
        } else {
            // Only a horizontal shift is needed: applyLayout puts the box top at -paddingY, so y 0
            // is where the text starts.
            canvas.translate(rectTextLayoutSrc.left + paddingX, 0);
            if (isDynamicText) {
                if (dynamicAnimatorManager != null) {
                    dynamicAnimatorManager.draw(canvas);
                }
            } else {
                if (staticLayout != null) {
                    staticLayout.draw(canvas);
                }
            }
            // The shift is remembered so the drawOriginalBmp path places shadowLayout at the same
            // spot.
            if (!hasOffset) {
                offsetX = rectTextLayoutSrc.left + paddingX;
                offsetY = 0;
            }
        }
        // Handles are centred on the box corners. After the shift above, x = -paddingX and width +
        // paddingX reach the box edges, and y = -paddingY and height + paddingY are its top and
        // bottom, matching the corners hit-tested at touch-down.
        if (staticLayout != null && isSelected() && !isDynamicText) {
            // draw close button
            srcRect.set(0, 0, btnCancelBitmap.getWidth(), btnCancelBitmap.getHeight());
            dstRect.set(staticLayout.getWidth() + paddingX - handleSize / 2.0f, -paddingY - handleSize / 2.0f, staticLayout.getWidth() + paddingX + handleSize / 2.0f, -paddingY + handleSize / 2.0f);
            if (movable) {
                canvas.drawBitmap(btnCancelBitmap, srcRect, dstRect, textPaint);
            }
            // draw scale button
            srcRect.set(0, 0, btnScaleBitmap.getWidth(), btnScaleBitmap.getHeight());
            dstRect.set(-paddingX - handleSize / 2.0f, staticLayout.getHeight() + paddingY - handleSize / 2.0f,
                    -paddingX + handleSize / 2.0f, staticLayout.getHeight() + paddingY + handleSize / 2.0f);
            if (movable && scaleEnabled) {
                canvas.drawBitmap(btnScaleBitmap, srcRect, dstRect, textPaint);
            }
            // draw rotate button
            srcRect.set(0, 0, btnRotateBitmap.getWidth(), btnRotateBitmap.getHeight());
            dstRect.set(staticLayout.getWidth() + paddingX - handleSize / 2.0f, staticLayout.getHeight() + paddingY - handleSize / 2.0f,
                    staticLayout.getWidth() + paddingX + handleSize / 2.0f, staticLayout.getHeight() + paddingY + handleSize / 2.0f);
            if (movable) {
                canvas.drawBitmap(btnRotateBitmap, srcRect, dstRect, textPaint);
            }
        }
        // Dynamic text uses scaleWidth and scaleHeight for the handle corners and shows all three
        // handles regardless of movable.
        if (dynamicAnimatorManager != null && isSelected()) {
            canvas.translate(0, rectTextLayoutSrc.top + paddingY);
            srcRect.set(0, 0, btnCancelBitmap.getWidth(), btnCancelBitmap.getHeight());
            dstRect.set(scaleWidth + paddingX - handleSize / 2.0f, -paddingY - handleSize / 2.0f, scaleWidth + paddingX + handleSize / 2.0f, -paddingY + handleSize / 2.0f);
            canvas.drawBitmap(btnCancelBitmap, srcRect, dstRect, textPaint);
            srcRect.set(0, 0, btnScaleBitmap.getWidth(), btnScaleBitmap.getHeight());
            dstRect.set(-paddingX - handleSize / 2.0f, scaleHeight + paddingY - handleSize / 2.0f,
                    -paddingX + handleSize / 2.0f, scaleHeight + paddingY + handleSize / 2.0f);
            canvas.drawBitmap(btnScaleBitmap, srcRect, dstRect, textPaint);
            srcRect.set(0, 0, btnRotateBitmap.getWidth(), btnRotateBitmap.getHeight());
            dstRect.set(scaleWidth + paddingX - handleSize / 2.0f, scaleHeight + paddingY - handleSize / 2.0f,
                    scaleWidth + paddingX + handleSize / 2.0f, scaleHeight + paddingY + handleSize / 2.0f);
            canvas.drawBitmap(btnRotateBitmap, srcRect, dstRect, textPaint);
        }

        canvas.restore();
    }

    /**
     * One-off rotation by modelAngle about the box centre. It is applied to all three matrices
     * like a rotate gesture, but without snapping and without notifying the listener.
     */
    private void updateMatrices() {
        Matrix brushMatrix = new Matrix(textMatrix);
        if (dynamicTextRotation != 0) {
            brushMatrix.postConcat(tmpRotateMatrix);
        }
        brushMatrix.mapRect(rectTextLayoutDst, rectTextLayoutSrc);
        float centerX = rectTextLayoutDst.centerX();
        float centerY = rectTextLayoutDst.centerY();
        float deltaAngle = modelAngle;
        addRotation(deltaAngle);
        textMatrix.postRotate(deltaAngle, centerX, centerY);
        dynamicMatrix.postRotate(deltaAngle, centerX * previewScaleX, centerY * previewScaleY);
        saveTextMatrix.postRotate(deltaAngle, centerX * saveScaleX, centerY * saveScaleY);
        this.rotation = (int) rotationAngle + deltaRotation;
        if (dynamicAnimatorManager != null) {
            dyScaleMatrix.reset();
            dyScaleMatrix.postTranslate((float) ((this.baseWidth - staticLayout.getWidth()) * Math.abs(Math.cos(rotation * Math.PI / 180)) * 0.5),
                    (float) ((this.baseWidth - staticLayout.getWidth()) * Math.sin(rotation * Math.PI / 180) * 0.5));

            BZLogUtil.d(TAG, "rotation=" + rotation);
        }
    }

    private float offsetX, offsetY;
    private boolean drawOriginalBmp;
    private Matrix originalMatrix;
    private boolean originalMatrixSet;
    private boolean hasOffset;

    /**
     * Only the first call takes effect, and it stores a copy; centerLayout can still overwrite it.
     */
    public void setOriginalMatrix(Matrix originalMatrix) {
        if (!originalMatrixSet) {
            this.originalMatrix = new Matrix(originalMatrix);
        }
        originalMatrixSet = true;
    }

    /**
     * Stores the given instance rather than a copy, so later moves also change the caller's
     * matrix.
     */
    public void setTextMatrix(Matrix textMatrix) {
        this.textMatrix = textMatrix;
    }

    public void setDynamicMatrix(Matrix matrix) {
        this.dynamicMatrix = matrix;
    }

    public Matrix getDynamicMatrix() {
        return dynamicMatrix;
    }

    public Matrix getDyScaleMatrix() {
        return dyScaleMatrix;
    }

    public Matrix getSaveTextMatrix() {
        return saveTextMatrix;
    }

    public void setSaveTextMatrix(Matrix saveTextMatrix) {
        this.saveTextMatrix = saveTextMatrix;
    }

    public Matrix getTextMatrix() {
        return textMatrix;
    }

    public void setDrawOriginalBmp(boolean drawOriginalBmp) {
        this.drawOriginalBmp = drawOriginalBmp;
    }

    public RectF getRectTextLayoutSrc() {
        return rectTextLayoutSrc;
    }

    /**
     * Refreshes the shared rectangle from textMatrix and returns it; callers get the internal
     * instance.
     */
    public RectF getRectTextLayoutDst() {
        textMatrix.mapRect(rectTextLayoutDst, rectTextLayoutSrc);
        return rectTextLayoutDst;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the snapping helper so it is not used after detachment.
        adsorptionManager = null;
    }

    public void setAdsorptionManager(AdsorptionManager adsorptionManager) {
        this.adsorptionManager = adsorptionManager;
    }

    /**
     * Marks the view as textured even when the bitmap is null or the index is -1. Only dynamic
     * text gets a shader here; static text gets one in onDraw.
     */
    public void setTextureBitmap(Bitmap textureBitmap, int textureIndex) {
        this.textureBitmap = textureBitmap;
        this.textureIndex = textureIndex;
        useTexture = true;

        if (isDynamicText) {
            if (textureBitmap != null && textureIndex != -1) {
                textureShader = new BitmapShader(this.textureBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                if (dynamicAnimatorManager != null) {
                    dynamicAnimatorManager.setShader(textureShader);
                    postInvalidate();
                }
            }
        }
    }

    /**
     * Factors applied to each later move and rotation pivot when mirroring into dynamicMatrix.
     * Earlier changes are not rescaled.
     */
    public void setScale(float scaleX, float scaleY) {
        previewScaleX = scaleX;
        previewScaleY = scaleY;
    }

    public void setSaveScale(float scaleX, float scaleY) {
        saveScaleX = scaleX;
        saveScaleY = scaleY;
    }

    /**
     * Renders the view, without selection chrome, into a new bitmap targetWidth wide, whose height
     * is targetWidth divided by a fixed constant. The canvas is scaled by targetWidth over the
     * view width; for example, 1080 for a 540 px view gives 2. Returns null when either width is
     * non-positive, and the selection state is restored afterwards.
     */
    public Bitmap captureBitmap(int targetWidth) {

        if (targetWidth <= 0 || getWidth() <= 0) {
            return null;
        }
        boolean hasSelected = isSelected();
        setSelected(false);
        float scale = targetWidth * 1.0f / getWidth();
        Bitmap textBitmap = Bitmap.createBitmap(targetWidth, (int) (targetWidth / 0.5622189f), Bitmap.Config.ARGB_8888);
        Canvas tmpUseCanvas = new Canvas(textBitmap);
        tmpUseCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG));
        tmpUseCanvas.scale(scale, scale);
        tmpUseCanvas.drawColor(Color.TRANSPARENT);
        draw(tmpUseCanvas);
        setSelected(hasSelected);
        return textBitmap;
    }

    public DynamicAnimatorManager getDynamicAnimatorManager() {
        return dynamicAnimatorManager;
    }

    TextControlListener textControlListener;
    private Matrix dyScaleMatrix;

    /**
     * CRLF and LF are first turned into CR so that all three line endings split the same way.
     * split drops trailing empty lines.
     */
    private List<String> splitLines(String value) {
        return Arrays.asList(value.replaceAll("\r\n", "\r").replaceAll("\n", "\r").split("\r"));
    }

    /**
     * Width of the widest line in unrounded pixels with textPaint, used when applyLayout gets no
     * usable width.
     */
    private float measureTextWidth(String value) {
        float maxWidth = 0;
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        for (String line : splitLines(value)) {
            float lineWidth = textPaint.measureText(line);
            if (lineWidth > maxWidth) {
                maxWidth = lineWidth;
            }
        }
        return maxWidth;
    }

    /**
     * Central rebuild: picks the width, lays out the text, hands the layout to the animator,
     * refreshes the shadow copy, then places the padded box. A positive scaleWidth always wins
     * over the width passed in, and a non-positive width measures the text. Empty or null text
     * becomes a single space so the layout has a line.
     */
    private void applyLayout(int width, boolean savedLayout) {
        if (TextUtils.isEmpty(text)) {
            text = " ";
        }
        if (width <= 0) {
            width = (int) measureTextWidth(text);
        }
        if (scaleWidth > 0) {
            width = scaleWidth;
        }
        lastLayoutWidth = width;
        int layoutHeight = scaleHeight;
        staticLayout = new StaticLayout(text, textPaint, width, textAlign, lineSpacing, 0, false);
        int textHeight = staticLayout.getHeight();
        if (dynamicAnimatorManager != null) {
            dynamicAnimatorManager.setStaticLayout(staticLayout);
        }
        // Once editLayoutChanged is set, the shadow layout is frozen. Until then it is rebuilt
        // with a copy of the current paint.
        if (!editLayoutChanged && text != null) {
            shadowPaint = new TextPaint();
            shadowPaint.setColor(textPaint.getColor());
            shadowPaint.setShader(textPaint.getShader());
            shadowPaint.setTextSize(textPaint.getTextSize());
            shadowPaint.setTypeface(textPaint.getTypeface());
            shadowPaint.setDither(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                shadowPaint.setLetterSpacing(textPaint.getLetterSpacing());
            }
            shadowLayout = new StaticLayout(text, shadowPaint, width, textAlign, lineSpacing, 0, false);
        }
        float centreX = rectTextLayoutSrc.centerX();
        // Box placement: a user scale keeps the current box centre and records it in centerX;
        // otherwise a stored non-zero centerX is used; otherwise the box starts at -paddingX. For
        // example, width 200, paddingX 12 and centre 150 give left 38 and right 262.
        if (savedLayout || userEdited) {
            rectTextLayoutSrc.set(centreX - width * 0.5f - paddingX,
                    -paddingY, 0.5f * width + centreX + paddingX, textHeight + paddingY);
            this.centerX = centreX;
        } else if (this.centerX != 0.0f) {
            rectTextLayoutSrc.set(this.centerX - width * 0.5f - paddingX,
                    -paddingY, 0.5f * width + this.centerX + paddingX, textHeight + paddingY);
        } else {
            rectTextLayoutSrc.set(-paddingX, -paddingY, width + paddingX, textHeight + paddingY);
        }
        // For dynamic text, the layout size also serves as the scale size used to place its
        // handles.
        if (isDynamicText) {
            this.scaleWidth = width;
            this.scaleHeight = textHeight;
        }
        postInvalidate();
    }


    /**
     * A non-zero value makes applyLayout centre later layouts on it, unless a user scale takes
     * over.
     */
    public void setCenterX(float centerX) {
        this.centerX = centerX;
    }

    public float getCenterX() {
        return centerX;
    }

    public void setDynamic(boolean dynamic) {
        isDynamic = dynamic;
    }

    /**
     * A non-positive value leaves scaleWidth unchanged but still relays out. If scaleWidth is
     * still positive the old width is kept; otherwise the text is measured.
     */
    public void setScaleWidth(int scaleWidth) {
        if (scaleWidth > 0) {
            this.scaleWidth = scaleWidth;
        }
        updateLayoutWidth(scaleWidth);
    }

    public int getScaleWidth() {
        return scaleWidth;
    }

    public void setScaleHeight(int scaleHeight) {
        this.scaleHeight = scaleHeight;
    }

    public int getScaleHeight() {
        return scaleHeight;
    }

    public int getColor() {
        return textPaint != null ? textPaint.getColor() : Color.BLACK;
    }

    /**
     * A plain colour replaces any texture by clearing the bitmap, shader and index. For dynamic
     * text it also removes the animator paint's shader before passing on the colour.
     */
    public void setColor(int newColor) {
        textPaint.setColor(newColor);
        this.textureBitmap = null;
        this.textureShader = null;
        this.textureIndex = -1;
        useTexture = false;
        if (isDynamicText && dynamicAnimatorManager != null) {

            dynamicAnimatorManager.getPaint().setShader(null);
            dynamicAnimatorManager.setColor(newColor);
        }
        postInvalidate();
    }

    public int getTextureIndex() {
        return textureIndex;
    }

    public Typeface getTypeFace() {
        return textPaint != null ? textPaint.getTypeface() : null;
    }

    /**
     * A null typeface keeps the current one. Static text is still re-laid out, but dynamic text is
     * not.
     */
    public void setTypeface(Typeface typeface) {
        if (typeface != null) {
            textPaint.setTypeface(typeface);
        }

        if (isDynamicText) {
            if (dynamicAnimatorManager != null && typeface != null) {
                dynamicAnimatorManager.setTypeface(typeface);
                updateLayoutWidth(scaleWidth);
            }
        } else {
            refreshLayout();
        }
    }

    public Layout.Alignment getTextAlign() {
        return textAlign;
    }

    /**
     * Dynamic text converts the alignment to the integer codes the animator takes: normal,
     * opposite and anything else each get their own code.
     */
    public void setTextAlign(Layout.Alignment textAlign) {
        this.textAlign = textAlign;
        if (isDynamicText) {
            if (dynamicAnimatorManager != null) {
                if (textAlign == Layout.Alignment.ALIGN_NORMAL) {
                    dynamicAnimatorManager.setAlignment(2);
                } else if (textAlign == Layout.Alignment.ALIGN_OPPOSITE) {
                    dynamicAnimatorManager.setAlignment(3);
                } else {
                    dynamicAnimatorManager.setAlignment(4);
                }
                updateLayoutWidth(scaleWidth);
            }
        } else {
            refreshLayout();
        }
    }

    public void setLineSpacing(float lineSpacing) {
        this.lineSpacing = lineSpacing;
        if (isDynamicText) {
            if (dynamicAnimatorManager != null) {
                dynamicAnimatorManager.setLineSpacing(lineSpacing);
                updateLayoutWidth(scaleWidth);
            }
        } else {
            refreshLayout();
        }
    }

    public float getLineSpacing() {
        return lineSpacing;
    }

    /**
     * Letter spacing needs API 21. On older versions the call is ignored and the stored value does
     * not change.
     */
    public void setTextSpaceH(float textSpaceH) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.textSpaceH = textSpaceH;
            textPaint.setLetterSpacing(textSpaceH);
            if (isDynamicText) {
                if (dynamicAnimatorManager != null) {
                    dynamicAnimatorManager.setLetterSpacing(this.textSpaceH);
                    updateLayoutWidth(scaleWidth);
                }
            } else {
                refreshLayout();
            }
        }
    }

    public float getTextSpaceH() {
        return textSpaceH;
    }


    /**
     * Read only by centerLayout, which runs on size changes and when an animator is bound, so it
     * must be set before those.
     */
    public void setLayout2Center(boolean layout2Center) {
        this.layout2Center = layout2Center;
    }

    /**
     * Stored only to be reported by getTextInfo.
     */
    public void setLottieTextWidth(int lottieTextWidth) {
        this.lottieTextWidth = lottieTextWidth;
    }

    public float getTextSize() {
        return textPaint != null ? textPaint.getTextSize() : 30.f;
    }

    public void setTextSize(float textSize) {
        textPaint.setTextSize(textSize);
        if (isDynamicText) {
            if (dynamicAnimatorManager != null) {
                dynamicAnimatorManager.setTextSize(textSize);
                updateLayoutWidth(scaleWidth);
            }
        } else {
            refreshLayout();
        }
    }

    public void setInitTextConfigDone(boolean initTextConfigDone) {
        this.initTextConfigDone = initTextConfigDone;
    }

    private boolean initTextConfigDone;

    public float getDynamicTextRotation() {
        return dynamicTextRotation;
    }

    /**
     * Takes effect through tmpRotateMatrix, which onDraw rebuilds only while dynamic text is
     * selected.
     */
    public void setDynamicTextRotation(float dynamicTextRotation) {
        this.dynamicTextRotation = dynamicTextRotation;
    }

    public void setHandlleTouchEvent(boolean handlleTouchEvent) {
        this.handleTouch = handlleTouchEvent;
    }

    public void setUseTexture(boolean useTexture) {
        this.useTexture = useTexture;
    }

    public float getSaveScaleX() {
        return saveScaleX;
    }

    public float getSaveScaleY() {
        return saveScaleY;
    }

    public float getPreviewScaleX() {
        return previewScaleX;
    }

    public float getPreviewScaleY() {
        return previewScaleY;
    }

    public void setOnTextControlListener(TextControlListener textControlListener) {
        this.textControlListener = textControlListener;
    }

    /**
     * Overrides the stored rotation; the next rotate gesture or first draw recomputes it from
     * rotationAngle.
     */
    public void setLottieRotation(int rotation) {
        this.rotation = rotation;
    }

    public StaticElement getElement() {
        return element;
    }

    public void setElement(StaticElement element) {
        this.element = element;
    }

    /**
     * Only takes effect if set before the first draw.
     */
    public void setModelAngle(float modelAngle) {
        this.modelAngle = modelAngle;
    }

    public float getModelAngle() {
        return this.modelAngle;
    }

    /**
     * Added to rotationAngle whenever rotation is recomputed.
     */
    public void setDeltaRotation(int deltaRotation) {
        this.deltaRotation = deltaRotation;
    }

    /**
     * When true, the first draw skips applying modelAngle.
     */
    public void setFromMyStory(boolean fromMyStory) {
        this.fromMyStory = fromMyStory;
    }

    /**
     * When true, applyLayout stops rebuilding shadowLayout, so the drawOriginalBmp path keeps
     * showing the earlier text.
     */
    public void setEditLayoutHasChange(boolean editLayoutChanged) {
        this.editLayoutChanged = editLayoutChanged;
    }
}
