/*
 * Renders one template element inside a cell as text, animated text, a plain image, or a media
 * slot that holds a user video or image over a placeholder background, and it keeps those child
 * views in step with the element's saved state. initElement stores the element, clears old
 * children and branches on its type. The media path goes through initMedia, which adds a
 * placeholder, a touch overlay and then a video or image view. layoutImage and layoutVideo fit
 * that view to the cell and either restore a saved normalized location or fill the cell, centred.
 * Selection drives playback and the attached ControlView, while resetCell wipes the element's user
 * data and rebuilds the cell through initElement.
 */
package com.cydelor.storyart.staticmodel;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import com.app.dynamictextlib.MediaTextInfo;
import com.app.dynamictextlib.TextInfoParser;
import com.app.dynamictextlib.animations.DynamicAnimatorManager;
import com.cydelor.bzmedia.utils.BZBitmapUtil;
import com.cydelor.bzmedia.utils.BZFileUtils;
import com.cydelor.bzmedia.utils.BZLogUtil;
import com.cydelor.storyart.adsorption.AdsorptionManager;
import com.cydelor.storyart.app.AppConfig;
import com.cydelor.storyart.bean.StaticConstraint;
import com.cydelor.storyart.bean.StaticElement;
import com.cydelor.storyart.bean.StaticElementType;
import com.cydelor.storyart.editor.io.MediaStreamLoader;
import com.cydelor.storyart.listener.TextControlListener;
import com.cydelor.storyart.util.TemplateTextLoader;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the touch callback for media gestures, as the listener for ControlView buttons and as
 * the listener for text control events, so each of these parts calls back into this one cell.
 */
public class StaticModelCellView extends RelativeLayout implements MediaTouchListener.TouchCallback, ControlView.ControlViewEventListener, TextControlListener {
    /**
     * When true, IMAGE elements are decoded through loadScaledBitmap, which downsamples by screen
     * density. When false, they go through BZBitmapUtil.loadBitmap. Set it with setNeedDec before
     * initElement runs.
     */
    protected boolean needDecode = false;

    /**
     * Optional. When it is null, the media touch listener gets no gesture detector and setSelected
     * leaves the control UI alone. When it is set, initMedia registers this cell as its event
     * listener.
     */
    protected ControlView controlView;

    /**
     * Full-size overlay that initMedia adds right after the placeholder background, so it sits
     * above the placeholder and below any video or image view added later. It receives the
     * PreviewTouchListener.
     */
    protected View touchView;

    protected StaticElement staticElement;

    protected StaticImageView imageView;

    protected StaticBackgroundView backgroundView;

    protected StaticVideoView videoView;

    protected Bitmap emptyIconBitmap;

    protected TextDisplayView textDisplayView;
    /**
     * As declared, the array is empty, so both bounds checks on the texture index in initElement
     * fail and no texture bitmap is ever decoded from it.
     */
    public final int[] textureResIds = {};

    /**
     * Told when the cell is reset (onDeleted) and each time setSelected runs (onSelectionChanged).
     */
    StaticModelCellView.ElementDeleteListener elementDeleteListener;
    protected StaticModelCellView.ModelEventListener modelEventListener;
    /**
     * Passed to the text view in the TEXT branch and to ControlView.setVideoMute when the cell is
     * reset. The ANIMATION_TEXT branch always uses true instead.
     */
    protected boolean dynamic = false;
    protected PointF touchPoint = new PointF();
    protected AdsorptionManager adsorptionManager = null;
    /**
     * Created once per cell and reused each time initMedia adds a new touch overlay.
     */
    private View.OnTouchListener touchListener = new PreviewTouchListener(this);
    /**
     * Stops playVideo from calling start again on a video that is already playing. pauseVideo
     * clears it.
     */
    private boolean videoPlaying;
    private boolean isTouching = false;

    /**
     * Maps video frame pixels into cell coordinates, scaled to fit and anchored at the top-left.
     * layoutVideo rebuilds it, and getVideoMatrix combines it with the video view's own transform.
     */
    private Matrix videoMatrix = new Matrix();
    /**
     * Maps bitmap pixels into cell coordinates, scaled to fit and anchored at the top-left.
     * layoutImage rebuilds it, and getImageMatrix combines it with the image view's transform.
     */
    private Matrix imageMatrix = new Matrix();
    /**
     * When true, newly loaded media starts unselected instead of selected. The value is also
     * passed to each text view that createTextView builds.
     */
    private boolean fromMyStory;
    /**
     * Replaced by reference through the setVideoDynamicMatrix callback rather than copied, so a
     * caller that changes the matrix later also changes what this getter returns.
     */
    Matrix videoDynamicMatrix = new Matrix();
    private float baseRotation = 0.0F;

    protected GestureDetector gestureDetector;

    public StaticModelCellView(Context context) {
        this(context, null);
    }

    public StaticModelCellView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Enables splitting of motion events so that different pointers can reach different children.
     * A long press on the shared gesture detector triggers performLongClick on this cell.
     */
    public StaticModelCellView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.setMotionEventSplittingEnabled(true);
        StaticModelCellView.GestureListener gestureListener = new StaticModelCellView.GestureListener(this);
        this.gestureDetector = new GestureDetector(context, gestureListener);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    private void handleTouch(MotionEvent event) {
        if (this.controlView != null) {
            int action = event.getAction();
            if ((action & 255) == 2) {
                float x = event.getX();
                float y = event.getY();
                this.touchPoint.set(x, y);
            }

            this.gestureDetector.onTouchEvent(event);
        }
    }

    /**
     * Opens the path through MediaStreamLoader and decodes it with density scaling. The stream is
     * closed in the finally block on both the success path and the failure path. The method
     * returns null when no stream opens or when decoding throws, because bitmap is only assigned
     * after decodeStream returns.
     */
    public Bitmap loadScaledBitmap(Context context, String fullPath) {
        Bitmap bitmap = null;
        InputStream stream = null;

        Bitmap result;
        // The labeled block lets the success path break out to the shared return below, while the
        // catch path returns its own value after finally has closed the stream.
        decode:
        {
            Bitmap failedResult;
            try {
                stream = MediaStreamLoader.openStream(context, fullPath, true);
                if (stream != null) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    float screenDen = Resources.getSystem().getDisplayMetrics().density;
                    // Screens at density 3 or above decode at full size. Below that, the target
                    // density shrinks in proportion: at density 2.0, targetDen is 0.667 and
                    // inTargetDensity is 320, so BitmapFactory scales by 320/480 and a 1500x3000
                    // image comes out at 1000x2000.
                    float targetDen = screenDen >= 3.0F ? 1.0F : screenDen / 3.0F;
                    options.inSampleSize = 1;
                    options.inDensity = 480;
                    options.inTargetDensity = (int) ((float) options.inDensity * targetDen);
                    bitmap = BitmapFactory.decodeStream(stream, null, options);
                }
                break decode;
            } catch (Exception e) {
                BZLogUtil.e(e.toString());
                failedResult = bitmap;
            } finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException closeException) {
                        closeException.printStackTrace();
                    }
                }

            }

            return failedResult;
        }

        result = bitmap;
        return result;
    }

    /**
     * Does nothing for a null element. The placeholder background is added in every case, with a
     * click handler that selects the cell. The video or image view is added last, so it draws on
     * top and gets touches before the overlay. Once media is loaded, the placeholder becomes GONE.
     */
    protected void initMedia(StaticElement element) {
        if (element != null) {
            this.backgroundView = new StaticBackgroundView(this.getContext());
            this.backgroundView.setBitmapEmptyIcon(this.emptyIconBitmap);
            this.addView(this.backgroundView, new ViewGroup.LayoutParams(-1, -1));
            this.backgroundView.setOnClickListener(new StaticModelCellView.BackgroundClickListener(this, element));
            this.touchView = new View(this.getContext());
            this.addView(this.touchView, new ViewGroup.LayoutParams(-1, -1));
            this.touchView.setOnTouchListener(this.touchListener);
            // When neither target path is set, the slot is left empty with only the placeholder
            // and the overlay.
            if (element.getLocalImageTargetPath() != null || element.getLocalVideoTargetPath() != null) {
                MediaTouchListener touchListener = new MediaTouchListener();
                touchListener.rotateEnabled = false;
                // A threshold of 60 dp converted to pixels: on a density 3 screen that is 180 px.
                touchListener.touchThreshold = this.getResources().getDisplayMetrics().density * 60.0F;
                // The gesture detector, which turns a long press into performLongClick, is shared
                // only when a control view is attached.
                touchListener.gestureDetector = this.controlView != null ? this.gestureDetector : null;
                touchListener.setTouchCallback(this);
                String localImagePath;
                Bitmap mediaBitmap;
                // Only a VIDEO layer type takes this branch. Any other type falls through to the
                // image target path.
                if (element.getMediaLayerType() == MediaLayerType.VIDEO) {
                    localImagePath = element.getLocalVideoTargetPath();
                    // A missing video path returns after the placeholder and overlay are added,
                    // but before the control view listener is registered.
                    if (localImagePath == null) {
                        BZLogUtil.e("bz_StaticModelCellView", "null==localVideoTargetPath");
                        return;
                    }

                    this.videoView = new StaticVideoView(this.getContext());
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -1);
                    this.videoView.setLayoutParams(layoutParams);
                    this.videoView.setDataSource(localImagePath);
                    this.videoView.setPlayLoop(true);
                    if (element.isVideoIsMute()) {
                        this.videoView.setVolume(0.0F);
                    } else {
                        this.videoView.setVolume(1.0F);
                    }

                    // Starts playback before the view is attached. The videoPlaying flag stops the
                    // later setSelected(true) from starting it a second time.
                    this.playVideo();
                    this.addView(this.videoView);
                    this.videoView.setOnTouchListener(touchListener);
                    // A blurred video has its touch listener removed again, so it cannot be
                    // dragged or scaled.
                    if (element.getBlur() != 0) {
                        this.videoView.setOnTouchListener((View.OnTouchListener) null);
                    }

                    // Hidden while it is positioned, then shown right away. If the cell has no
                    // size yet, layoutVideo returns early and the video is shown unpositioned.
                    this.videoView.setVisibility(4);
                    this.layoutVideo(this.getWidth(), this.getHeight());
                    this.videoView.setVisibility(0);
                    this.backgroundView.setVisibility(8);
                    if (this.controlView != null) {
                        this.controlView.setMuteVisible(true);
                        // setSelected(false) pauses the video, so playVideo is called again
                        // afterwards to keep a My Story video playing while it is unselected.
                        if (this.fromMyStory) {
                            this.setSelected(false);
                            this.playVideo();
                        } else {
                            this.setSelected(true);
                        }
                    }
                } else {
                    localImagePath = element.getLocalImageTargetPath();
                    if (localImagePath == null) {
                        BZLogUtil.e("bz_StaticModelCellView", "null==localImageTargetPath");
                        return;
                    }

                    mediaBitmap = BZBitmapUtil.loadBitmap(this.getContext(), localImagePath);
                    this.imageView = new StaticImageView(this.getContext());
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -1);
                    this.imageView.setLayoutParams(layoutParams);
                    this.imageView.setImageBitmap(mediaBitmap);
                    this.addView(this.imageView);
                    this.imageView.setOnTouchListener(touchListener);
                    // Stays INVISIBLE until layoutImage runs with a positive size and a loaded
                    // bitmap. If the cell is still unmeasured here, the image appears only after a
                    // later layout.
                    this.imageView.setVisibility(4);
                    this.layoutImage(this.getWidth(), this.getHeight());
                    this.backgroundView.setVisibility(8);
                    if (this.controlView != null) {
                        this.controlView.setMuteVisible(false);
                    }

                    if (this.fromMyStory) {
                        this.setSelected(false);
                    } else {
                        this.setSelected(true);
                    }
                }

                if (this.controlView != null) {
                    this.controlView.setOnControlEventListener(this);
                }

            }
        }
    }

    /**
     * Sizes the image view to the bitmap's aspect ratio within the cell. It returns without change
     * when the view, a positive size, the bitmap or the layout params are missing, so visibility
     * is left as it was.
     */
    protected void layoutImage(int parentWidth, int parentHeight) {
        if (this.imageView == null || parentWidth <= 0 || parentHeight <= 0) {
            return;
        }
        if (this.imageView.getImageBitmap() == null || this.imageView.getLayoutParams() == null) {
            BZLogUtil.w("bz_StaticModelCellView", "null == staticImageView.getImageBitmap()||null==staticImageView.getLayoutParams()");
            return;
        }
        Bitmap bitmap = this.imageView.getImageBitmap();
        ViewGroup.LayoutParams layoutParams = this.imageView.getLayoutParams();
        layoutParams.width = (int) ((float) parentWidth * 1.0F + 0.5F);
        // The product and the division use int arithmetic, so the result is truncated before 0.5
        // is added. For a 1000x800 cell and a 400x600 bitmap, the height is 1500, which is more
        // than 800. The height then becomes 800 and the width 400*800/600 = 533.
        layoutParams.height = (int) (bitmap.getHeight() * parentWidth / bitmap.getWidth() + 0.5F);
        if (layoutParams.height > parentHeight) {
            layoutParams.height = (int) ((float) parentHeight * 1.0F + 0.5F);
            layoutParams.width = (int) (bitmap.getWidth() * parentHeight / bitmap.getHeight() + 0.5F);
        }

        this.imageView.setLayoutParams(layoutParams);
        // Using the same example, START scaling picks min(1000/400, 800/600) = 1.333, which maps
        // the bitmap to 533x800 at the origin.
        this.imageMatrix.reset();
        RectF srcRect = new RectF(0.0F, 0.0F, (float) bitmap.getWidth(), (float) bitmap.getHeight());
        RectF dstRect = new RectF(0.0F, 0.0F, (float) parentWidth, (float) parentHeight);
        this.imageMatrix.setRectToRect(srcRect, dstRect, Matrix.ScaleToFit.START);
        // A saved location holds fractions of the cell's size. For a width of 1000, left 0.1 and
        // right 0.6 give a 500 px span over a 533 px view, so scaleX is about 0.938 and the view
        // is translated to x = 100.
        if (this.staticElement != null && this.staticElement.getLastLocationConstraint() != null && this.staticElement.getLastParentWidth() > 0) {
            RectF lastLocation = this.staticElement.getLastLocationConstraint();
            this.imageView.setPivotX(this.staticElement.getPivotX());
            this.imageView.setPivotY(this.staticElement.getPivotY());
            float left = lastLocation.left * (float) parentWidth;
            float top = lastLocation.top * (float) parentHeight;
            float right = lastLocation.right * (float) parentWidth;
            float bottom = lastLocation.bottom * (float) parentHeight;
            float scaleX = (right - left) / (float) layoutParams.width;
            float scaleY = (bottom - top) / (float) layoutParams.height;
            this.imageView.setScaleX(scaleX);
            this.imageView.setScaleY(scaleY);
            this.imageView.setTranslationX(left);
            this.imageView.setTranslationY(top);
        } else {
            // With no saved location, the image covers the cell from a top-left pivot using the
            // larger ratio. For 533x800 in 1000x800, the scale is 1.876, giving about 1000x1501,
            // so translationY becomes about -350 to centre it. Translation is set only on an axis
            // that overflows.
            float scaleX = layoutParams.width < parentWidth ? (float) parentWidth * 1.0F / (float) layoutParams.width : 1.0F;
            float scaleY = layoutParams.height < parentHeight ? 1.0F * (float) parentHeight / (float) layoutParams.height : 1.0F;
            this.imageView.setPivotX(0.0F);
            this.imageView.setPivotY(0.0F);
            float scale = scaleX > scaleY ? scaleX : scaleY;
            this.imageView.setScaleX(scale);
            this.imageView.setScaleY(scale);
            float scalW = (float) layoutParams.width * scale;
            float scalH = (float) layoutParams.height * scale;
            if (scalW > (float) parentWidth) {
                this.imageView.setTranslationX(-(scalW - (float) parentWidth) / 2.0F);
            }

            if (scalH > (float) parentHeight) {
                this.imageView.setTranslationY(-(scalH - (float) parentHeight) / 2.0F);
            }
        }

        this.imageView.setVisibility(0);
    }

    /**
     * Binds the element and rebuilds the children for its type. A null element only logs. Each
     * early return below skips the final cell rotation.
     */
    public void initElement(StaticElement templateElement) {
        this.staticElement = templateElement;
        if (templateElement == null) {
            BZLogUtil.e("bz_StaticModelCellView", "null==staticElement");
        } else {
            // A template video overrides any user media. The layer is forced to VIDEO, and both
            // the source and target paths are set to rootPath plus the video name.
            if (!TextUtils.isEmpty(templateElement.getVideo())) {
                String path = templateElement.getRootPath() + templateElement.getVideo();
                BZLogUtil.d("bz_StaticModelCellView", "bgvideopath=" + path);
                templateElement.setMediaLayerType(MediaLayerType.VIDEO);
                templateElement.setLocalVideoSrcPath(path);
                templateElement.setLocalVideoTargetPath(path);
            }

            // Old children are reset and released before new ones are built, so calling
            // initElement again does not stack views.
            this.clearChildViews();
            String path;
            int textAlignment;
            String textColor;
            Bitmap bgBitmap;
            if (templateElement.getType() == StaticElementType.TEXT) {
                if (templateElement.getPlaceHolder() == null) {
                    BZLogUtil.e("bz_StaticModelCellView", "null == staticElement.getPlaceHolder()");
                    return;
                }

                this.createTextView();
                this.textDisplayView.setElement(templateElement);
                this.textDisplayView.setDynamic(this.dynamic);
                this.textDisplayView.setAdsorptionManager(this.adsorptionManager);
                this.textDisplayView.setMovable(true);
                this.textDisplayView.setModelAngle(templateElement.getAngle());
                this.textDisplayView.setDeltaRotation(templateElement.getLottieRotation());
                this.textDisplayView.setText(templateElement.getPlaceHolder(), templateElement.getLastParentWidth());
                this.textDisplayView.setCenterX(templateElement.getCenterX());
                this.typefaceIndexOf(templateElement.getFontName());
                final float rawSVTS = templateElement.getFontSize();

                int THUMBMAIL_TIME_WIDTH;
                // Font sizes are authored against a reference canvas width, which is the element's
                // canvas width or 460 when that is not positive. A cell 920 px wide with font size
                // 20 and no canvas width gets 920/460*20 = 40. An unmeasured cell keeps the raw
                // size until updateTextSize runs.
                int THUMBMAIL_TIME_WIDTH_TEMP = templateElement.getCanvasWidth();
                if (THUMBMAIL_TIME_WIDTH_TEMP > 0) {
                    THUMBMAIL_TIME_WIDTH = THUMBMAIL_TIME_WIDTH_TEMP;
                } else {
                    THUMBMAIL_TIME_WIDTH = 460;
                }

                float textSize = rawSVTS;
                if (this.getWidth() > 0 && templateElement.getFontSize() > 0) {
                    textSize = this.getWidth() * 1.0F / THUMBMAIL_TIME_WIDTH * templateElement.getFontSize();
                }

                this.textDisplayView.setTextSize(textSize);
                this.textDisplayView.setTextAlign(templateElement.getTextAlignment());
                this.textDisplayView.setScaleWidth(templateElement.getTextScaleWidth());
                // A value of 1 means solid colour only and 2 means texture only. Any other value
                // applies both a colour and a texture. Only 2 sets useTexture.
                int isUseTextTexture = templateElement.isUseTextTexture();
                if (isUseTextTexture == 1) {
                    if (templateElement.getTextColor() == null) {
                        this.textDisplayView.setColor(Color.parseColor("#000000"));
                    } else {
                        textColor = templateElement.getTextColor();
                        // Colours without a leading hash get one, so FF0000 becomes #FF0000.
                        // Color.parseColor throws on a malformed value, and that case falls back
                        // to black.
                        if (!textColor.startsWith("#")) {
                            textColor = "#" + textColor;
                        }

                        try {
                            int colorInt = Color.parseColor(textColor);
                            this.textDisplayView.setColor(colorInt);
                        } catch (Exception e) {
                            BZLogUtil.e("bz_StaticModelCellView", "textColor=" + textColor);
                            BZLogUtil.e("bz_StaticModelCellView", e);
                            this.textDisplayView.setColor(Color.parseColor("#000000"));
                        }
                    }
                } else if (isUseTextTexture == 2) {
                    // Here the variable textAlignment holds the texture index, not an alignment.
                    textAlignment = templateElement.getTexBitmapIndex();
                    if (textAlignment >= 0 && textAlignment < this.textureResIds.length) {
                        bgBitmap = BitmapFactory.decodeResource(this.getContext().getResources(), this.textureResIds[textAlignment]);
                        if (bgBitmap != null) {
                            this.textDisplayView.setTextureBitmap(bgBitmap, textAlignment);
                        }
                    }
                } else {
                    if (templateElement.getTextColor() == null) {
                        this.textDisplayView.setColor(Color.parseColor("#000000"));
                    } else {
                        textColor = templateElement.getTextColor();
                        if (!textColor.startsWith("#")) {
                            textColor = "#" + textColor;
                        }

                        try {
                            int colorInt = Color.parseColor(textColor);
                            this.textDisplayView.setColor(colorInt);
                        } catch (Exception e) {
                            BZLogUtil.e("bz_StaticModelCellView", "textColor=" + textColor);
                            BZLogUtil.e("bz_StaticModelCellView", e);
                            this.textDisplayView.setColor(Color.parseColor("#000000"));
                        }
                    }

                    textAlignment = templateElement.getTexBitmapIndex();
                    if (textAlignment >= 0 && textAlignment < this.textureResIds.length) {
                        bgBitmap = BitmapFactory.decodeResource(this.getContext().getResources(), this.textureResIds[textAlignment]);
                        if (bgBitmap != null) {
                            this.textDisplayView.setTextureBitmap(bgBitmap, textAlignment);
                        }
                    }
                }

                this.textDisplayView.setUseTexture(isUseTextTexture == 2);
                float lineSpacing;
                // Small values are taken as multipliers, and values above 1.5 in magnitude are
                // scaled by 0.15. For example, 10 becomes 1.5 and -5 becomes -0.75.
                if (Math.abs(templateElement.getLineSpacing()) <= 1.5D) {
                    lineSpacing = (float) templateElement.getLineSpacing();
                } else {
                    lineSpacing = (float) ((double) templateElement.getLineSpacing() * 1.5D / 10.0D);
                }

                // values in [1, 1.5] are used as they are, values in [-1.5, 0) are mapped to [0.7, 1)
                float displayLineSpacing = 0.0F;
                // Anything outside both ranges, such as 0.5 or 2, leaves the spacing at 0.
                // Continuing the example, -0.75 maps to 0.7 + 0.2*0.75 = 0.85.
                if (lineSpacing >= 1.0F && lineSpacing <= 1.5F) {
                    displayLineSpacing = lineSpacing;
                } else if (lineSpacing < 0.0F && lineSpacing >= -1.5F) {
                    displayLineSpacing = 0.7F + 0.2F * (lineSpacing + 1.5F);
                }

                this.textDisplayView.setLineSpacing(displayLineSpacing);
                // Letter spacing is stored as ten times the value applied, so 25 becomes 2.5.
                this.textDisplayView.setTextSpaceH((float) templateElement.getTextSpacing() / 10.0F);
                // Kept invisible until setTextConstraint has positioned it and shows it.
                this.textDisplayView.setVisibility(4);
                this.addView(this.textDisplayView, new ViewGroup.LayoutParams(-1, -1));
                this.textDisplayView.setOnTextControlListener(this);
                // A dynamic config attaches an animator. ALIGN_NORMAL maps to left and
                // ALIGN_CENTER to center. Any other alignment, including null, maps to right.
                if (!TextUtils.isEmpty(templateElement.getDynamicConfigPath())) {
                    DynamicAnimatorManager animatorManager = DynamicAnimatorManager.fromConfigPath(this.getContext(), templateElement.getDynamicConfigPath());
                    if (templateElement.getTextAlignment() == Layout.Alignment.ALIGN_NORMAL) {
                        animatorManager.setAlignment("left");
                    } else if (templateElement.getTextAlignment() == Layout.Alignment.ALIGN_CENTER) {
                        animatorManager.setAlignment("center");
                    } else {
                        animatorManager.setAlignment("right");
                    }

                    animatorManager.setTextSpacing((float) templateElement.getTextSpacing());
                    int widthT = templateElement.getTextScaleWidth();
                    if (widthT <= 0) {
                        // A view that was just added has not been laid out yet, so this fallback
                        // width is normally 0 at this point.
                        widthT = this.textDisplayView.getWidth();
                    }

                    this.textDisplayView.setLottieRotation(templateElement.getLottieRotation());
                    float rotation = animatorManager.getRotation();
                    this.textDisplayView.setDynamicTextRotation(rotation);
                    this.textDisplayView.bindDynamicAnimator(animatorManager, widthT, templateElement.getOriginalDyTextWidth(), this.textDisplayView.getText(), true);
                    this.textDisplayView.refreshAll();
                }
            } else if (templateElement.getType() == StaticElementType.IMAGE) {
                path = templateElement.getImageName();
                if (path == null) {
                    BZLogUtil.e("bz_StaticModelCellView", "null == path");
                    return;
                }

                Bitmap bitmap;
                // Uses the density-scaled decoder only when setNeedDec(true) was called.
                if (this.needDecode) {
                    bitmap = this.loadScaledBitmap(this.getContext(), path);
                } else {
                    bitmap = BZBitmapUtil.loadBitmap(this.getContext(), path);
                }

                if (bitmap != null && !bitmap.isRecycled()) {
                    // This is a local view, not the imageView field, so layoutImage,
                    // getImageBitmap and getImageMatrix do not see sticker images.
                    StaticImageView imageView = new StaticImageView(this.getContext());
                    imageView.setImageBitmap(bitmap);
                    this.addView(imageView, new ViewGroup.LayoutParams(-1, -1));
                } else {
                    BZLogUtil.e("bz_StaticModelCellView", "initSticker null==bitmap");
                    return;
                }
            } else if (templateElement.getType() == StaticElementType.MEDIA) {
                this.initMedia(templateElement);
            } else if (templateElement.getType() == StaticElementType.ANIMATION_TEXT) {
                // Reads the text style JSON from rootPath plus sourcePath. If the JSON fails to
                // parse, mediaTextInfo stays null and no text view is added.
                if (templateElement.getPlaceHolder() == null) {
                    BZLogUtil.e("bz_StaticModelCellView", "null == staticElement.getPlaceHolder()");
                    return;
                }

                BZLogUtil.d("bz_StaticModelCellView", templateElement.getSourcePath());
                this.createTextView();
                path = templateElement.getRootPath() + templateElement.getSourcePath();
                String assetsPath = TemplateTextLoader.readText(AppConfig.getInstance().appContext, path);
                MediaTextInfo mediaTextInfo = null;

                try {
                    JSONObject jsonObject = new JSONObject(assetsPath);
                    mediaTextInfo = TextInfoParser.Companion.parse(jsonObject);
                    if (mediaTextInfo != null) {
                        // Copies each edge constraint that is present onto the parsed info as a
                        // percentage of the cell.
                        if (templateElement.getConstraints().getLeft() != null) {
                            mediaTextInfo.setLeftPercent(templateElement.getConstraints().getLeft().getPercentage());
                        }

                        if (templateElement.getConstraints().getRight() != null) {
                            mediaTextInfo.setRightPercent(templateElement.getConstraints().getRight().getPercentage());
                        }

                        if (templateElement.getConstraints().getTop() != null) {
                            mediaTextInfo.setTopPercent(templateElement.getConstraints().getTop().getPercentage());
                        }

                        if (templateElement.getConstraints().getBottom() != null) {
                            mediaTextInfo.setBottomPercent(templateElement.getConstraints().getBottom().getPercentage());
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (mediaTextInfo != null) {
                    templateElement.setTypefaceIndex(this.typefaceIndexOf(templateElement.getFontName()));
                    mediaTextInfo.setStartFrame(templateElement.getStartFrame());
                    mediaTextInfo.setLineSpacing(templateElement.getLineSpacing());
                    mediaTextInfo.setAngle(templateElement.getAngle());
                    if (templateElement.getTextColor() != null && !templateElement.getTextColor().startsWith("#")) {
                        mediaTextInfo.setTextColor("#" + templateElement.getTextColor());
                    } else if (templateElement.getTextColor() != null) {
                        mediaTextInfo.setTextColor(templateElement.getTextColor());
                    }

                    mediaTextInfo.setFontName(templateElement.getFontName());
                    mediaTextInfo.setText(templateElement.getPlaceHolder());
                    DynamicAnimatorManager animator = DynamicAnimatorManager.Companion.fromTextInfo(this.getContext(), mediaTextInfo);
                    // The element's text id is stored as its dynamic config path.
                    templateElement.setDynamicConfigPath(templateElement.getTextId());
                    if (templateElement.getTextAlignment() == Layout.Alignment.ALIGN_NORMAL) {
                        animator.setAlignment("left");
                    } else if (templateElement.getTextAlignment() == Layout.Alignment.ALIGN_CENTER) {
                        animator.setAlignment("center");
                    } else {
                        animator.setAlignment("right");
                    }

                    animator.setTextSpacing((float) templateElement.getTextSpacing());
                    // textAlignment here holds the animator's measured text width, truncated to
                    // int. It is used below as the fallback width.
                    textAlignment = (int) animator.getTextWidth();
                    BZLogUtil.d("bz_StaticModelCellView", "edittext width=" + textAlignment);
                    // The animator is prepared and laid out before its size, spacing, colour and
                    // rotation are read, then its frame is reset before it is bound to the view.
                    animator.prepare();
                    animator.layoutText();
                    float textSizet = animator.getTextSize();
                    float spacingH = animator.getSpacingH();
                    float lineSpacingt = animator.getLineSpacing();
                    textColor = animator.getTextColor();
                    float rotation = animator.getRotation();
                    animator.resetFrame();
                    this.textDisplayView.setElement(templateElement);
                    this.textDisplayView.setDynamicTextRotation(rotation);
                    this.textDisplayView.setLineSpacing(lineSpacingt);
                    this.textDisplayView.setTextSpaceH(spacingH);
                    this.textDisplayView.setColor(Color.parseColor(textColor));
                    this.textDisplayView.setTextSize(textSizet);
                    this.textDisplayView.setDynamic(true);
                    this.textDisplayView.setAdsorptionManager(this.adsorptionManager);
                    this.textDisplayView.setMovable(true);
                    this.textDisplayView.setOnTextControlListener(this);
                    this.textDisplayView.setLayout2Center(false);
                    this.textDisplayView.setSelected(false);
                    this.textDisplayView.setDeltaRotation(templateElement.getLottieRotation());
                    this.textDisplayView.setText(templateElement.getPlaceHolder(), templateElement.getLastParentWidth());
                    this.textDisplayView.setCenterX(templateElement.getCenterX());
                    this.textDisplayView.setLottieRotation(templateElement.getLottieRotation());
                    this.addView(this.textDisplayView, new ViewGroup.LayoutParams(-1, -1));
                    // A saved scale width takes priority. Otherwise the animator's measured width
                    // is used.
                    int widthT = templateElement.getTextScaleWidth();
                    if (widthT <= 0) {
                        widthT = textAlignment;
                    }

                    this.textDisplayView.setLottieRotation(templateElement.getLottieRotation());
                    this.textDisplayView.bindDynamicAnimator(animator, widthT, templateElement.getOriginalDyTextWidth(), templateElement.getPlaceHolder(), true);
                    this.textDisplayView.refreshAll();
                }
            } else {
                BZLogUtil.e("bz_StaticModelCellView", "unknown type");
            }

            // Rotates the whole cell by the element's rotation, and this runs only when no branch
            // returned early.
            this.setRotation(templateElement.getRotation());

        }
    }

    /**
     * Must run before the text view is configured, because each call replaces the field with a
     * fresh view that carries the current fromMyStory flag.
     */
    protected void createTextView() {
        this.textDisplayView = new TextDisplayView(this.getContext());
        this.textDisplayView.setFromMyStory(this.fromMyStory);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        BZLogUtil.d("bz_StaticModelCellView", "onSizeChanged() called with: w = [" + w + "], h = [" + h + "], oldw = [" + oldw + "], oldh = [" + oldh + "]");
        this.post(new SizeChangeTask(this, w, h));
    }

    /**
     * Does nothing without a video view or while the flag says the video is already playing, so
     * repeated calls start playback only once.
     */
    public void playVideo() {
        if (!this.videoPlaying) {
            if (this.videoView != null) {
                this.videoView.start();
                this.videoPlaying = true;
            }

        }
    }

    /**
     * Unlike playVideo, this does not check the flag: it pauses whenever a video view exists.
     */
    public void pauseVideo() {
        if (this.videoView != null) {
            this.videoView.pause();
            this.videoPlaying = false;
        }
    }

    /**
     * Requires staticElement to be set. Listeners are told before any state is cleared, so
     * onModelUpdate still sees the user's media paths. The cell is then rebuilt from the cleared
     * element through initElement.
     */
    public void resetCell() {
        if (this.elementDeleteListener != null) {
            this.elementDeleteListener.onDeleted();
        }

        if (this.backgroundView != null) {
            this.backgroundView.setVisibility(View.VISIBLE);
        }

        if (this.modelEventListener != null) {
            this.modelEventListener.onModelUpdate(this.staticElement);
        }

        if (this.textDisplayView != null && this.textDisplayView.getDynamicAnimatorManager() != null) {
            this.textDisplayView.getDynamicAnimatorManager().release();
        }

        // Keeps the template's own bundled video file. The video target is deleted only when there
        // is no template video or when the target points somewhere else.
        if (TextUtils.isEmpty(this.staticElement.getVideo()) || !(this.staticElement.getRootPath() + this.staticElement.getVideo()).equals(this.staticElement.getLocalVideoTargetPath())) {
            BZFileUtils.deleteFile(this.staticElement.getLocalVideoTargetPath());
        }
        BZFileUtils.deleteFile(this.staticElement.getLocalImageTargetPath());
        this.clearChildViews();
        // Clears user content and transforms back to template defaults, with video muted and no
        // media layer, so the rebuild shows the placeholder again.
        this.staticElement.setPlaceHolder((String) null);
        this.staticElement.setLocalVideoTargetPath((String) null);
        this.staticElement.setLocalImageTargetPath((String) null);
        this.staticElement.setLocalVideoSrcPath((String) null);
        this.staticElement.setLocalImageSrcPath((String) null);
        this.staticElement.setMediaLayerType(MediaLayerType.NONE);
        this.staticElement.setLastLocationConstraint((RectF) null);
        this.staticElement.setTextMatrixValues((float[]) null);
        this.staticElement.setOrientation(0);
        this.staticElement.setVideoStarttime(0L);
        this.staticElement.setCenterX(0.0F);
        this.staticElement.setVideoIsMute(true);
        this.staticElement.setDynamicConfigPath(null);
        if (this.controlView != null) {
            this.controlView.setVideoMute(this.dynamic);
        }

        // The references are dropped so that the rebuild creates new views.
        this.videoView = null;
        this.imageView = null;
        this.initElement(this.staticElement);
    }

    public ControlView getControlView() {
        return this.controlView;
    }

    public void setControlView(ControlView controlView) {
        this.controlView = controlView;
    }

    @Override
    public boolean performClick() {
        boolean result = super.performClick();
        return result;
    }

    /**
     * Resets each ResettableView child, removes every child, then releases the video and text
     * views. With no children it returns at once, and neither field is released or cleared.
     */
    public void clearChildViews() {
        if (this.getChildCount() > 0) {
            for (int i = 0; i < this.getChildCount(); ++i) {
                View view = this.getChildAt(i);
                if (view instanceof ResettableView) {
                    ((ResettableView) view).reset();
                }
            }
        } else {
            return;
        }

        this.removeAllViews();
        if (this.videoView != null) {
            this.videoView.release();
            this.videoView = null;
        }

        if (this.textDisplayView != null) {
            this.textDisplayView.release();
            this.textDisplayView = null;
        }

    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (this.controlView != null) {
            if (TextUtils.isEmpty(this.staticElement.getLocalImageTargetPath()) && TextUtils.isEmpty(this.staticElement.getLocalVideoTargetPath())) {
                this.controlView.setHasMedia(false);
            } else {
                this.controlView.setHasMedia(true);
                this.controlView.setControlViewVisibility(selected);
                this.controlView.setShowBorder(selected);
            }
        }

        if (selected) {
            this.playVideo();
        } else {
            this.pauseVideo();
        }

        if (this.elementDeleteListener != null) {
            this.elementDeleteListener.onSelectionChanged(selected, this.staticElement);
        }

    }

    /**
     * Renders the whole cell into a new bitmap, but only for an IMAGE layer with a measured size,
     * and returns null otherwise. Selection is turned off during the draw so the control state is
     * unselected, then restored. Both changes go through setSelected, so playback and listeners
     * react twice.
     */
    public Bitmap getDynamicLayerBitmap() {
        Bitmap bitmap = null;
        if (this.imageView != null && this.staticElement != null && this.staticElement.getMediaLayerType() == MediaLayerType.IMAGE) {
            if (this.getWidth() > 0 && this.getHeight() > 0) {
                boolean selected = this.isSelected();
                this.setSelected(false);
                bitmap = Bitmap.createBitmap(this.getWidth(), this.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                this.draw(canvas);
                this.setSelected(selected);
            }
        }

        return bitmap;
    }

    public Bitmap getImageBitmap() {
        return this.imageView != null ? this.imageView.getImageBitmap() : null;
    }

    /**
     * Returns a new matrix, so the stored fit matrix cannot be changed through it.
     * Post-concatenating the view's scale, pivot and translation gives the mapping from bitmap
     * pixels to the final on-screen position.
     */
    public Matrix getImageMatrix() {
        Matrix matrix = new Matrix(this.imageMatrix);
        if (this.imageView != null) {
            Matrix layerMatrix = this.imageView.getMatrix();
            matrix.postConcat(layerMatrix);
        }

        return matrix;
    }

    public StaticElement getStaticElement() {
        return this.staticElement;
    }

    public TextDisplayView getTextDisplayView() {
        return this.textDisplayView;
    }

    public Matrix getVideoDynamicMatrix() {
        return videoDynamicMatrix;
    }

    /**
     * Built the same way as getImageMatrix: the fit matrix followed by the video view's own
     * transform, returned as a new matrix.
     */
    public Matrix getVideoMatrix() {
        Matrix matrix = new Matrix(this.videoMatrix);
        if (this.videoView != null) {
            Matrix layerMatrix = this.videoView.getMatrix();
            matrix.postConcat(layerMatrix);
        }

        return matrix;
    }

    public StaticVideoView getVideoView() {
        return this.videoView;
    }

    /**
     * Returns the live field rather than a copy, so changes made through it persist until
     * layoutVideo resets the matrix.
     */
    public Matrix getmVideoMatrix() {
        return this.videoMatrix;
    }

    public void setAdsorptionManager(AdsorptionManager adsorptionManager) {
        this.adsorptionManager = adsorptionManager;
    }

    public void setBitmapEmptyIcon(Bitmap emptyIcon) {
        this.emptyIconBitmap = emptyIcon;
    }

    public void setDynamic(boolean dynamic) {
        this.dynamic = dynamic;
    }

    public void setIsFromMyStory(boolean story) {
        this.fromMyStory = story;
    }

    public void setNeedDec(boolean need) {
        this.needDecode = need;
    }

    public void setOnElementDeleteListener(StaticModelCellView.ElementDeleteListener elementDeleteListener) {
        this.elementDeleteListener = elementDeleteListener;
    }

    public void setOnModelEventListener(StaticModelCellView.ModelEventListener listener) {
        this.modelEventListener = listener;
    }

    /**
     * Only stores the element. Views are rebuilt only through initElement.
     */
    public void setStaticElement(StaticElement templateElement) {
        this.staticElement = templateElement;
    }

    /**
     * Runs only for TEXT and ANIMATION_TEXT elements with a positive size and an existing text
     * view. Constraint percentages become pixels: bottom holds a height and right holds a width,
     * not edge coordinates. With w=1000, h=800, top 0.1, bottom 0.2, left 0.05 and right 0.15,
     * this gives height 560, width 800, top 80 and left 50.
     */
    public void setTextConstraint(StaticElement templateElement, int w, int h) {
        if (templateElement != null && w > 0 && h > 0 && this.textDisplayView != null && (templateElement.getType() == StaticElementType.TEXT || templateElement.getType() == StaticElementType.ANIMATION_TEXT)) {
            this.updateTextSize(w);
            Rect constrain = new Rect();
            int textWidth;
            if (templateElement.getConstraints() != null) {
                StaticConstraint constraints = templateElement.getConstraints();
                if (constraints.getHeight() != null) {
                    textWidth = (int) ((float) h * constraints.getHeight().getPercentage() * 1.0F + 0.5F);
                    if (textWidth > 0) {
                        constrain.bottom = textWidth;
                    }
                }

                // When both top and bottom are present and the derived height is positive, it
                // replaces the height taken from an explicit height constraint.
                if (constraints.getBottom() != null && constraints.getTop() != null) {
                    textWidth = (int) ((float) h * (1.0F - constraints.getBottom().getPercentage() - constraints.getTop().getPercentage()) * 1.0F + 0.5F);
                    if (textWidth > 0) {
                        constrain.bottom = textWidth;
                    }
                }

                if (constraints.getRight() != null && constraints.getLeft() != null) {
                    textWidth = (int) ((float) w * (1.0F - constraints.getRight().getPercentage() - constraints.getLeft().getPercentage()) * 1.0F + 0.5F);
                    if (textWidth > 0) {
                        constrain.right = textWidth;
                    }
                }

                if (constraints.getTop() != null) {
                    constrain.top = (int) ((float) h * constraints.getTop().getPercentage() * 1.0F + 0.5F);
                }

                if (constraints.getLeft() != null) {
                    constrain.left = (int) ((float) w * constraints.getLeft().getPercentage() * 1.0F + 0.5F);
                }
            }

            // Saved matrices mean the text was already placed, so they are restored as they are.
            // When there is no separate saved matrix, the lottie matrix fills in for it.
            if (this.staticElement.getTextMatrixValues() != null) {
                Matrix textMatrix = new Matrix();
                textMatrix.setValues(this.staticElement.getTextMatrixValues());
                this.textDisplayView.setTextMatrix(textMatrix);
                Matrix saveTextMatrix = new Matrix();
                if (this.staticElement.getLottietextMatrixValues() != null) {
                    saveTextMatrix.setValues(this.staticElement.getLottietextMatrixValues());
                    this.textDisplayView.setDynamicMatrix(saveTextMatrix);
                }

                Matrix farm = new Matrix();
                if (this.staticElement.getSaveTextMatrixValues() != null) {
                    farm.setValues(this.staticElement.getSaveTextMatrixValues());
                    this.textDisplayView.setSaveTextMatrix(farm);
                } else if (this.staticElement.getLottietextMatrixValues() != null) {
                    farm.setValues(this.staticElement.getLottietextMatrixValues());
                    this.textDisplayView.setSaveTextMatrix(saveTextMatrix);
                }

                this.textDisplayView.setLottieTextWidth(constrain.right);
            } else {
                // On first placement, the text is sized to the constraint width and translated to
                // the constraint's top-left corner.
                this.textDisplayView.setScaleWidth(constrain.right);
                this.textDisplayView.setLottieTextWidth(constrain.right);
                Matrix textMatrix = this.textDisplayView.getTextMatrix();
                if (textMatrix != null) {
                    textMatrix.setTranslate((float) constrain.left, (float) constrain.top);
                }
            }

            Matrix matrix = new Matrix();
            // The values are in row-major 3x3 order, which makes this a pure translation to the
            // constraint's left and top.
            float[] dst = new float[]{(float) 1, (float) 0, (float) constrain.left, (float) 0, (float) 1, (float) constrain.top, (float) 0, (float) 0, (float) 1};
            matrix.setValues(dst);
            this.textDisplayView.setOriginalMatrix(matrix);
            // Shows the text view that initElement left invisible, once its placement is known.
            this.textDisplayView.setVisibility(View.VISIBLE);
            this.textDisplayView.postInvalidate();
        }
    }

    @Override
    public void onControlDelete(View view) {
        this.resetCell();
        if (this.modelEventListener != null) {
            this.modelEventListener.onModelRefresh(true);
        }

    }

    @Override
    public void onControlMute(boolean mute) {
    }

    @Override
    public void onControlReset() {
    }

    @Override
    public void onControlVisibilityChanged(boolean visible) {
    }

    @Override
    public void setVideoDynamicMatrix(Matrix matrix) {
        this.videoDynamicMatrix = matrix;
    }

    @Override
    public void onControlEvent(View view) {
        if (this.modelEventListener != null) {
            this.updateSelection();
            if (this.textDisplayView != null) {
                this.textDisplayView.setSelected(true);
            }
            this.modelEventListener.onTextClick(this.staticElement, this.textDisplayView);
        }
    }

    @Override
    public void onRotationChanged(int scale) {
        this.staticElement.setLottieRotation(scale);
    }

    /**
     * 刷新当前选中
     */
    final void updateSelection() {
        final ViewParent parent = getParent();
        if (parent instanceof ViewGroup) {
            final ViewGroup vp = (ViewGroup) parent;
            for (int i = 0; i < vp.getChildCount(); i++) {
                final View v = vp.getChildAt(i);
                v.setSelected(v == this && !v.isSelected());
            }
        }
    }

    /**
     * Uses the same reference width rule as initElement: the canvas width, or 460 when that is not
     * positive. Nothing happens without a positive cell width, a text view, an element and a
     * positive font size.
     */
    private void updateTextSize(int w) {
        if (w <= 0) {
            return;
        }
        if (this.textDisplayView != null && this.staticElement != null && this.staticElement.getFontSize() > 0.0F) {
            int THUMBMAIL_TIME_WIDTH;
            int THUMBMAIL_TIME_WIDTH_TEMP = this.staticElement.getCanvasWidth();
            if (THUMBMAIL_TIME_WIDTH_TEMP > 0) {
                THUMBMAIL_TIME_WIDTH = THUMBMAIL_TIME_WIDTH_TEMP;
            } else {
                THUMBMAIL_TIME_WIDTH = 460;
            }

            float textSize = (float) w * 1.0F / (float) THUMBMAIL_TIME_WIDTH * this.staticElement.getFontSize();
            this.textDisplayView.setTextSize(textSize);
            this.textDisplayView.postInvalidate();
        }
    }

    /**
     * Needs positive video dimensions on the element, a video view with layout params, and a
     * positive cell size. Otherwise it returns and visibility is left unchanged.
     */
    final void layoutVideo(int parentWidth, int parentHeight) {
        if (this.videoView != null && parentWidth > 0 && parentHeight > 0) {
            if (this.staticElement == null || this.staticElement.getVideoWidth() <= 0 || this.staticElement.getVideoHeight() <= 0) {
                BZLogUtil.w("bz_StaticModelCellView", "null == staticElement || staticElement.getVideoWidth() <= 0 || staticElement.getVideoHeight() <= 0");
                return;
            }

            if (this.videoView.getLayoutParams() == null) {
                return;
            }

            RectF srcRect = new RectF(0.0F, 0.0F, (float) this.staticElement.getVideoWidth(), (float) this.staticElement.getVideoHeight());
            RectF dstRect = new RectF();
            this.videoMatrix.reset();
            RectF childRect = new RectF(0.0F, 0.0F, (float) parentWidth, (float) parentHeight);
            // The fitted rect sets the view's layout size. A 1920x1080 video in a 1080x1920 cell
            // fits at 0.5625, giving 1080x607.5, which becomes a layout of 1080x608.
            this.videoMatrix.setRectToRect(srcRect, childRect, Matrix.ScaleToFit.START);
            this.videoMatrix.mapRect(dstRect, srcRect);
            ViewGroup.LayoutParams layoutParams = this.videoView.getLayoutParams();
            layoutParams.width = (int) (dstRect.width() + 0.5F);
            layoutParams.height = (int) (dstRect.height() + 0.5F);
            this.videoView.setLayoutParams(layoutParams);
            float scaleX = (float) parentWidth * 1.0F / dstRect.width();
            float scaleY = (float) parentHeight * 1.0F / dstRect.height();
            // Taking the larger ratio makes the video cover the cell. In the example, scaleY is
            // 1920/607.5, about 3.16, so the scale is about 3.16.
            float scale = Math.max(scaleX, scaleY);
            this.videoView.setPivotX(0.0F);
            this.videoView.setScaleX(scale);
            this.videoView.setScaleY(scale);
            dstRect.set(0.0F, 0.0F, (float) layoutParams.width, (float) layoutParams.height);
            // The view's current transform is used to map its bounds, and the translation then
            // moves their centre to the cell centre. Offsets under one pixel snap to 0.
            Matrix surfaceMatrix = this.videoView.getMatrix();
            surfaceMatrix.mapRect(dstRect);
            float translateX = ((float) parentWidth * 1.0F / 2.0F) - dstRect.centerX();
            float translateY = ((float) parentHeight * 1.0F / 2.0F) - dstRect.centerY();
            translateX = Math.abs(translateX) < 1.0F ? 0.0F : translateX;
            translateY = Math.abs(translateY) < 1.0F ? 0.0F : translateY;
            this.videoView.setTranslationX(translateX);
            this.videoView.setTranslationY(translateY);
            // A saved location replaces the centred cover layout, using the same fractional rect
            // rule as layoutImage.
            if (this.staticElement != null && this.staticElement.getLastLocationConstraint() != null && this.staticElement.getLastParentWidth() > 0) {
                RectF lastLocation = this.staticElement.getLastLocationConstraint();
                this.videoView.setPivotX(this.staticElement.getPivotX());
                this.videoView.setPivotY(this.staticElement.getPivotY());
                float left = lastLocation.left * (float) parentWidth;
                float top = lastLocation.top * (float) parentHeight;
                float right = lastLocation.right * (float) parentWidth;
                float bottom = lastLocation.bottom * (float) parentHeight;
                float scalex = (right - left) / (float) layoutParams.width;
                float scaley = (bottom - top) / (float) layoutParams.height;
                this.videoView.setScaleX(scalex);
                this.videoView.setScaleY(scaley);
                this.videoView.setTranslationX(left);
                this.videoView.setTranslationY(top);
            }

            this.videoView.setVisibility(View.VISIBLE);
        }
    }

    private int typefaceIndexOf(String fontName) {
        int index = 0;
        return index;
    }

    /**
     * A static class holding an explicit reference to the cell. A long press becomes
     * performLongClick on the cell.
     */
    private static class GestureListener extends GestureDetector.SimpleOnGestureListener {
        private StaticModelCellView modelCellView;

        public GestureListener(StaticModelCellView modelCellView) {
            this.modelCellView = modelCellView;
        }

        public void onLongPress(MotionEvent e) {
            this.modelCellView.performLongClick();
        }
    }

    /**
     * Holds the element it was given when initMedia ran. Without a model listener, clicks neither
     * change selection nor report anything.
     */
    private static class BackgroundClickListener implements View.OnClickListener {
        private StaticElement staticElement;
        private StaticModelCellView modelCellView;

        public BackgroundClickListener(StaticModelCellView modelCellView, StaticElement staticElement) {
            this.modelCellView = modelCellView;
            this.staticElement = staticElement;
        }

        public void onClick(View v) {
            if (this.modelCellView.modelEventListener != null) {
                this.modelCellView.updateSelection();
                this.modelCellView.modelEventListener.onModelClick(this.staticElement);
            }

        }
    }

    /**
     * onDeleted is called at the start of resetCell. onSelectionChanged is called on every
     * setSelected call, including the temporary ones made while rendering a snapshot.
     */
    public interface ElementDeleteListener {
        void onDeleted();

        void onSelectionChanged(boolean selected, StaticElement element);
    }

    /**
     * onModelClick comes from a placeholder click, onTextClick from a control event,
     * onModelRefresh(true) after a delete, and onModelUpdate before a reset clears the element.
     */
    public interface ModelEventListener {
        void onModelReset();

        void onModelClick(StaticElement element);

        void onTextClick(StaticElement element, TextDisplayView textDisplayView);

        void onModelRefresh(boolean refresh);

        void onModelUpdate(StaticElement element);
    }
}
