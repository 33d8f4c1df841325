/*
 * A FrameLayout cell that shows one static-edit element. bindElement builds a background view plus
 * stacked mask, front and stroke image views from the element's files, and layoutImageViews sizes
 * them to the front bitmap's aspect ratio and then either restores the saved placement or
 * cover-fits them. Touches on the front view go to an ImageTouchListener. recordLocationInfo turns
 * the front view's translation, scale and pivot into fractional rectangles stored on the
 * IStaticElement, and layoutImageViews reads them back on the next layout. The front bitmap is
 * cached in p2Bitmap (with a second copy in p2_1Bitmap), reloaded from the element's paths when
 * missing or recycled, and handed to the front view by posted tasks. setViewType,
 * setBitmapEmptyIcon, setNeedDec, setEditable and setIsFromMyStory are read while binding, so they
 * must be set before bindElement or resetStaticElement, and setEditControl must come before
 * setControlView.
 */
package com.calnonex.component.staticedit.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ixnodor.agent.app.mobile.g2.BitmapInjector;
import com.cydelor.common.utils.ThreadUtils;
import com.calnonex.component.base.AspectRatio;
import com.calnonex.component.base.component.static_edit.CellTypeEnum;
import com.calnonex.component.base.component.static_edit.IStaticElement;
import com.calnonex.component.base.component.static_edit.StaticLayerView;
import com.calnonex.component.base.component.static_edit.icellview.ILayer;
import com.calnonex.component.base.component.static_edit.icellview.IRef;
import com.calnonex.component.base.media.BitmapUtil;
import com.cydelor.common.utils.LogUtil;
import com.calnonex.component.staticedit.StaticLayoutUtils;
import com.calnonex.component.staticedit.control.EditControl;
import com.calnonex.component.staticedit.control.ImageTouchListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Child order sets drawing order in this FrameLayout: in a fresh cell the container comes first,
 * then the background, then the mask, front and stroke views in the order setupFrontViews adds
 * them, so later-added views draw on top.
 */
public class StaticModelCellView extends FrameLayout implements StaticLayerView {

    /**
     * Receives editControl in setControlView; setSelected drives its visibility and media flag,
     * and its presence at setup time decides whether the touch listener gets gestureDetector.
     */
    protected ControlView controlView;
    /**
     * Passed to BitmapUtil.loadBitmap for the element's own image in the editable and non-editable
     * setups.
     */
    protected boolean needDec = false;
    /**
     * Handed to each new background view, so it must be set before binding.
     */
    protected Bitmap bitmapEmptyIcon;
    /**
     * The view the user moves and scales; its translation, scale and pivot are what
     * recordLocationInfo reads and what layoutImageViews writes.
     */
    public StaticImageView frontImageView;
    /**
     * Cached mutable copy of the front bitmap; getP2Bitmap reloads it from the element's paths
     * when it is null or recycled.
     */
    Bitmap p2Bitmap;
    /**
     * Second cached copy, reloaded by getP2_1Bitmap from the element's P2_1 path or the local
     * target path; unlike p2Bitmap it is never pushed into a view in this class.
     */
    private Bitmap p2_1Bitmap;
    /**
     * Kept aligned with frontImageView: layoutImageViews gives it the same size, pivot, scale and
     * translation.
     */
    protected StaticImageView maskImageView;
    /**
     * Created only by setupFrontViews and aligned with frontImageView the same way as the mask
     * view.
     */
    protected StaticImageView strokeImageView;
    protected PointF pointF = new PointF();

    /**
     * Maps the bitmap's pixel rectangle into the laid-out cell box; rebuilt on each successful
     * layoutImageViews and combined with the front view's matrix in getImageMatrix.
     */
    private Matrix baseMatrix = new Matrix();
    /**
     * When set false through setEditable, the setups attach no ImageTouchListener.
     */
    private boolean editable = true;
    /**
     * isSingleLayer treats the cell as single only while this list is empty.
     */
    private List<String> imgTypeLayerIds = new ArrayList<>();
    private List<String> translationTypeLayerIds = new ArrayList<>();
    private List<StaticLayerView> imgTypeLayerViews = new ArrayList<>();
    /**
     * Shared by reference with the front view's ImageTouchListener; setupEditableImage adds this
     * cell to it once, so a list passed in by setTranslationTypeLayerViews is changed in place.
     */
    private List<StaticLayerView> translationTypeLayerViews = new ArrayList<>();
    EditControl editControl;
    private final String defaultColor = "#000000";
    private boolean isFromMyStory;
    private boolean segmented = false;
    /**
     * Chooses the branch in bindElement; defaults to FRONT, and FLOAT makes recordLocationInfo use
     * recordFloatLocation instead of recordFrontLocation.
     */
    private String viewType = CellTypeEnum.FRONT.getViewType();
    /**
     * The stroke, filter, mask-path and layer accessors below pass straight through to this
     * element and need it to be set.
     */
    protected IStaticElement staticElement;

    public StaticModelCellView(Context context) {
        this(context, null);
    }

    public StaticModelCellView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Created afresh by setupBackgroundView on each bind and set to GONE once an image view is set
     * up over it.
     */
    protected StaticBackgroundView backgroundView;


    public StaticModelCellView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 可分发touch事件
        setMotionEventSplittingEnabled(true);

        // gestureListener is a field initializer, so it already exists when this runs; the
        // detector is later handed to ImageTouchListener only when a control view is present.
        gestureDetector = new GestureDetector(context, gestureListener);
        // Added as the first child; clearAllViews removes it with the rest, and binding does not
        // add it back.
        container = new FrameLayout(context);
        addView(container);
    }

    /**
     * Builds the children in order: background, then the element's own image if its root-path file
     * exists (editable or not), then by view type the FRONT or BG/COPY setup when the local target
     * file exists, then the layer rotation. A null element is stored and nothing else happens. For
     * FLOAT and STATIC the type step builds nothing. For a FRONT element with both an editable
     * base image and a target file, setupEditableImage runs first and setupFrontViews then
     * replaces its front view.
     */
    public void bindElement(IStaticElement staticElement) {
        this.staticElement = staticElement;
        if (this.staticElement == null) {
            return;
        }
        setupBackgroundView();
        if (staticElement.getImageName() != null && !staticElement.getImageName().equals("")) {
            String staticImagePath = staticElement.getRootPath() + File.separator + staticElement.getImageName();
            File staticImageFile = new File(staticImagePath);
            if (staticImageFile.exists()) {
                if (staticElement.getEditbale() == 1) {
                    //可编辑的底图
                    setupEditableImage();
                } else {
                    setupNonEditableImage();
                }
            }
        }

        if (viewType.equals(CellTypeEnum.FLOAT.getViewType())) {
        } else if (viewType.equals(CellTypeEnum.FRONT.getViewType())) {
            if (this.staticElement.getLocalImageTargetPath() != null) {
                File frontImageFile = new File(staticElement.getLocalImageTargetPath());
                if (frontImageFile.exists()) {
                    setupFrontViews();
                }
            }
        } else if (viewType.equals(CellTypeEnum.BG.getViewType()) || viewType.equals(CellTypeEnum.COPY.getViewType())) {
            if (this.staticElement.getLocalImageTargetPath() != null) {
                File bgImageFile = new File(staticElement.getLocalImageTargetPath());
                if (bgImageFile.exists()) {
                    setupImageViews();
                }
            }
        } else if (viewType.equals(CellTypeEnum.STATIC.getViewType())) {

        }

        // Runs whether or not any image was set up, so every bound cell takes the layer's
        // rotation.
        applyLayerRotation();
    }

    /**
     * Unlike bindElement, this clears the old children first; on null it stores null, logs and
     * leaves the current views as they are.
     */
    public void resetStaticElement(IStaticElement staticElement) {
        this.staticElement = staticElement;
        if(staticElement==null){
            LogUtil.logDebug("StaticModelCellView", "null==staticElement");
            return;
        }
        // Releasing and removing everything first matters because bindElement alone only replaces
        // views of the roles it builds.
        clearAllViews();
        bindElement(staticElement);
    }

    /**
     * The background is cleared even when there are no children; with children, the image views
     * are released before every child, the container included, is removed.
     */
    public void clearAllViews() {
        if (backgroundView != null) {
            backgroundView.clear();
        }
        if (getChildCount() <= 0)
            return;
        //需要将子图片回收
        releaseImages();
        removeAllViews();
    }

    /**
     * Used for BG and COPY cells: builds a mask view and an initially invisible front view from
     * the target image, with no stroke view and no touch listener, and leaves the background's
     * visibility as it was.
     */
    private void setupImageViews() {
        String staticImagePath = staticElement.getLocalImageTargetPath();
        String fixedPath;
        // For image-type elements the substitute is the engine image path, otherwise the my-story
        // bitmap path; it replaces the target path only when isFromMyStory is set and the
        // substitute is non-empty.
        if(Objects.equals(staticElement.getType(), "image")){
            fixedPath=staticElement.getEngineImgPath();
        }else{
            fixedPath=staticElement.getMyStoryBitmapPath();
        }

        if (null == staticImagePath) {
            LogUtil.logDebug("StaticModelCellView", "null==localImageTargetPath");
            return;
        }
        String targetPath=staticImagePath;
        if (isFromMyStory) {
            if(fixedPath!=null&&!fixedPath.isEmpty()){
                targetPath=fixedPath;
            }
        }
        Bitmap tBitmap = StaticLayoutUtils.loadBitmap(getContext(), targetPath);
        FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The old mask view is removed before a new one is added so repeated binds do not stack
        // views; added before the front view, the mask draws beneath it.
        if (maskImageView != null) {
            removeView(maskImageView);
            maskImageView = null;
        }
        maskImageView = new StaticImageView(getContext());
        addView(maskImageView, fp);
        if (frontImageView != null) {
            removeView(frontImageView);
            frontImageView = null;
        }
        frontImageView = new StaticImageView(getContext());
        frontImageView.setLayoutParams(fp);
        setP2_1Bitmap(tBitmap);
        // setP2Bitmap also posts the bitmap to frontImageView, which is why the front view is
        // created first; p2_1Bitmap gets a copy of the same decoded bitmap.
        setP2Bitmap(tBitmap);
        addView(frontImageView);
        // Hidden until layoutImageViews finishes; if the cell has no size yet, layoutImageViews
        // returns early and the view stays invisible.
        frontImageView.setVisibility(INVISIBLE);
        layoutImageViews(getWidth(), getHeight());
        // Deselecting hides the control view when the element has a target image.
        setSelected(false);
    }


    /**
     * Always replaces the previous background view, and it ends up under any image views added
     * afterwards.
     */
    private void setupBackgroundView() {
        if (backgroundView != null) {
            removeView(backgroundView);
            backgroundView = null;
        }
        backgroundView = new StaticBackgroundView(getContext());
        backgroundView.setBitmapEmptyIcon(bitmapEmptyIcon);
        addView(backgroundView, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // A non-editable element gets a transparent background with drawing turned off and no
        // click handling; an editable one gets a CellClickListener.
        if (staticElement.getEditbale() != 1) {//不可编辑
            backgroundView.setDrawFlag(false);
            backgroundView.setBackgroundColor(Color.TRANSPARENT);
        } else {
            backgroundView.setOnClickListener(new CellClickListener(this));
        }
    }

    /**
     * Returns the laid-out size when both sides are non-zero; otherwise derives it from the
     * element's view size minus the constraint percentages. Example: view size 1000x1000 with left
     * 0.1, right 0.1, top 0.2, bottom 0.1 gives 800x700. A zero element width becomes 100 before
     * the constraints apply; a zero height stays zero.
     */
    private Point getCellViewSizeWithoutLayout() {
        int cellViewWidth = getWidth();
        int cellViewHeight = getHeight();
        //没有直接获取cellView长宽的方法，只能通过constraint来转换获取
        if (cellViewWidth == 0 || cellViewHeight == 0) {
            cellViewWidth = staticElement.getViewWidth();
            if (cellViewWidth == 0) {
                cellViewWidth = 100;
            }
            cellViewWidth = (int) (cellViewWidth *
                    (1.f - staticElement.getConstraints().getLeft().getPercentage() - staticElement.getConstraints().getRight().getPercentage()));
            cellViewHeight = (int) (staticElement.getViewHeight() *
                    (1.f - staticElement.getConstraints().getTop().getPercentage() - staticElement.getConstraints().getBottom().getPercentage()));
        }
        return new Point(cellViewWidth, cellViewHeight);
    }

    /**
     * When the front view has no size yet, fits the front bitmap's aspect ratio into the derived
     * cell size, width first, the same way layoutImageViews sizes it.
     */
    private Point getFrontImgViewSizeWithOutLayout() {
        int frontImgWidth = frontImageView.getWidth();
        int frontImgHeight = frontImageView.getHeight();

        if (frontImgWidth == 0 || frontImgHeight == 0) {
            Point cellSizePoint = getCellViewSizeWithoutLayout();
            int cellViewWidth = cellSizePoint.x;
            int cellViewHeight = cellSizePoint.y;
            frontImgWidth = cellViewWidth;

            Bitmap bitmap = getP2Bitmap();
            // Example: a 400x300 bitmap in a 200x100 cell gives height 300*200/400 = 150, which
            // exceeds 100, so width becomes 400*100/300 = 133 and height 100.
            frontImgHeight = (int) (bitmap.getHeight() * frontImgWidth / bitmap.getWidth() + 0.5f);

            if (frontImgHeight > cellViewHeight) {
                frontImgWidth = (int) (bitmap.getWidth() * cellViewHeight / bitmap.getHeight() + 0.5f);
                frontImgHeight = cellViewHeight;
            }
        }

        return new Point(frontImgWidth, frontImgHeight);
    }

    /**
     * Prefers the element's stored view size; only when a side is zero does it read the parent's
     * current size, which requires the parent to be a ViewGroup.
     */
    private Point getParentViewSizeWithOutLayout() {
        int parentWidth = staticElement.getViewWidth();
        int parentHeight = staticElement.getViewHeight();

        if(parentWidth == 0 || parentHeight == 0) {
            ViewGroup parentView = (ViewGroup) getParent();
            parentWidth = parentView.getWidth();
            parentHeight = parentView.getHeight();
        }

        return new Point(parentWidth, parentHeight);
    }
    /**
     * Used for FRONT cells: builds mask, front and stroke views in that drawing order from the
     * target image, hides the background, attaches a touch listener when editing is allowed, and
     * loads the stroke image if the element names one.
     */
    private void setupFrontViews() {
        String staticImagePath = staticElement.getLocalImageTargetPath();
        String fixedPath;
        if(Objects.equals(staticElement.getType(), "image")){
            fixedPath=staticElement.getEngineImgPath();
        }else{
            fixedPath=staticElement.getMyStoryBitmapPath();
        }

        if (null == staticImagePath) {
            LogUtil.logDebug("StaticModelCellView", "null==localImageTargetPath");
            return;
        }
        String targetPath=staticImagePath;
        if (isFromMyStory) {
            if(fixedPath!=null&&!fixedPath.isEmpty()){
                targetPath=fixedPath;
            }
        }

        Bitmap tBitmap = StaticLayoutUtils.loadBitmap(getContext(), targetPath);
        FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        if (maskImageView != null) {
            removeView(maskImageView);
            maskImageView = null;
        }
        maskImageView = new StaticImageView(getContext());
        addView(maskImageView, fp);
        if (frontImageView != null) {
            removeView(frontImageView);
            frontImageView = null;
        }
        frontImageView = new StaticImageView(getContext());
        frontImageView.setLayoutParams(fp);
        setP2Bitmap(tBitmap);
        // In my-story mode the P2_1 copy may come from its own path; otherwise p2_1Bitmap holds
        // the same image as p2Bitmap.
        if (isFromMyStory) {
            String myStoryPic = staticElement.getMyStoryP2_1Path();
            if(myStoryPic!=null&&!myStoryPic.isEmpty()){
                tBitmap = StaticLayoutUtils.loadBitmap(getContext(), myStoryPic);
            }
        }
        setP2_1Bitmap(tBitmap);
        addView(frontImageView);
        if (strokeImageView != null) {
            removeView(strokeImageView);
            strokeImageView = null;
        }
        strokeImageView = new StaticImageView(getContext());
        addView(strokeImageView, fp);
        frontImageView.setVisibility(INVISIBLE);
        layoutImageViews(getWidth(), getHeight());
        if(backgroundView != null) {
            backgroundView.setVisibility(GONE);
        }
        // Needs both an editable element and editing not turned off by setEditable. Rotation is
        // disabled, and edgeMargin is 60 dp in pixels, for example 180 px at density 3.
        if (staticElement.getEditbale() == 1 && editable) {
            ImageTouchListener imageTouchListener = new ImageTouchListener();
            imageTouchListener.setRotationEnabled(false);
            imageTouchListener.edgeMargin = 60f * getResources().getDisplayMetrics().density;
            // The detector is passed only if a control view was set before binding; otherwise the
            // listener gets null.
            imageTouchListener.gestureDetector = controlView != null ?
                    gestureDetector : null;
            frontImageView.setOnTouchListener(imageTouchListener);
            // The shared list is handed over as it stands; this cell is not added to it here.
            imageTouchListener.setTranslationTypeLayerViews(translationTypeLayerViews);
        }

        // Outside my-story mode the selection state is left as it was.
        if (isFromMyStory) {
            setSelected(false);
        }

        Bitmap bitmap = null;
        if (staticElement.getStrokeImgPath() != null && !staticElement.getStrokeImgPath().isEmpty()) {
            bitmap = StaticLayoutUtils.loadBitmap(getContext(), staticElement.getStrokeImgPath());
        }
        // With no stroke path, or a load that returns null, the new stroke view stays empty.
        if(bitmap!=null) {
            strokeImageView.setImageBitmap(bitmap);
        }
    }

    /**
     * 可编辑的图片
     */
    private void setupEditableImage() {
        // Shows the element's own image (root path plus image name) as the movable front view. Any
        // mask and stroke views are removed and not rebuilt, so getMaskBitmap and getStrokeBitmap
        // return null afterwards until another setup creates them.
        String staticImagePath = staticElement.getRootPath() + File.separator + staticElement.getImageName();
        // A null result still goes through: setP2Bitmap(null) clears p2Bitmap, and a later
        // getP2Bitmap then tries the element's my-story or target path.
        Bitmap tBitmap = BitmapUtil.loadBitmap(getContext(), staticImagePath, needDec);
        FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        //edit mode
        if (maskImageView != null) {
            removeView(maskImageView);
            maskImageView = null;
        }
        if (frontImageView != null) {
            removeView(frontImageView);
            frontImageView = null;
        }
        frontImageView = new StaticImageView(getContext());
        frontImageView.setLayoutParams(fp);
        setP2Bitmap(tBitmap);
        addView(frontImageView);
        if (strokeImageView != null) {
            removeView(strokeImageView);
            strokeImageView = null;
        }
        frontImageView.setVisibility(INVISIBLE);
        layoutImageViews(getWidth(), getHeight());
        if(backgroundView != null) {
            backgroundView.setVisibility(GONE);
        }
        if (staticElement.getEditbale() == 1 && editable) {
            ImageTouchListener imageTouchListener = new ImageTouchListener();
            imageTouchListener.setRotationEnabled(false);
            imageTouchListener.edgeMargin = 60f * getResources().getDisplayMetrics().density;
            imageTouchListener.gestureDetector = controlView != null ?
                    gestureDetector : null;
            frontImageView.setOnTouchListener(imageTouchListener);
            // Added once so repeated binds do not list this cell twice; since the list object is
            // shared, the addition is also seen by whoever passed it in.
            if (!translationTypeLayerViews.contains(this)) {
                translationTypeLayerViews.add(this);
            }
            imageTouchListener.setTranslationTypeLayerViews(translationTypeLayerViews);
        }

        if (isFromMyStory) {
            setSelected(false);
        }
    }


    /**
     * 不可编辑的图片
     */
    private void setupNonEditableImage() {
        // Shows the element's own image as a visible, fixed front view with no touch listener. If
        // decoding returns null it returns before touching any view, leaving the previous front
        // view and background in place.
        String staticImagePath = staticElement.getRootPath() + File.separator + staticElement.getImageName();
        Bitmap tBitmap = BitmapUtil.loadBitmap(getContext(), staticImagePath, needDec);
        if (tBitmap == null) {
            return;
        }
        if (frontImageView != null) {
            removeView(frontImageView);
            frontImageView = null;
        }
        FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        frontImageView = new StaticImageView(getContext());
        frontImageView.setLayoutParams(fp);
        setP2Bitmap(tBitmap);
        addView(frontImageView);
        // Made visible at once rather than waiting for layoutImageViews.
        frontImageView.setVisibility(VISIBLE);
        layoutImageViews(getWidth(), getHeight());

        if(backgroundView != null) {
            backgroundView.setVisibility(GONE);
        }
    }


    /**
     * Rotates the whole cell, children included, by the layer's rotation in degrees around the
     * view's pivot.
     */
    private void applyLayerRotation() {
        setRotation(staticElement.getLayer().getRotation());
    }

    // toggles this view's selection and deselects its siblings
    final void toggleSelectedInSiblings() {
        // Example with three siblings: if this one is selected, all three end deselected; if not,
        // only this one ends selected. Each child's own setSelected runs, including this class's
        // override.
        ViewParent parent = getParent();
        if (parent instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) parent;
            for (int i = 0; i < vg.getChildCount(); i++) {
                View child = vg.getChildAt(i);
                child.setSelected(child == this && !child.isSelected());
            }
        }
    }

    /**
     * Writes the current front-view placement into the element. If the cell has no size yet, the
     * image views are first laid out at the derived size so there is a front size to measure; that
     * reapplies the last saved placement or the default cover fit.
     */
    public void recordLocationInfo() {
        if (staticElement == null) {
            return;
        }
        if (getWidth() <= 0 || getHeight() <= 0) {
            LogUtil.logDebug("StaticModelCellView", "recordLocationInfo getWidth()<=0||getHeight()<=0");
            Point cellViewSizePoint = getCellViewSizeWithoutLayout();
            layoutImageViews(cellViewSizePoint.x, cellViewSizePoint.y);
        }
        if (viewType.equals(CellTypeEnum.FLOAT.getViewType())) {
            recordFloatLocation();
        } else {
            recordFrontLocation();
        }
    }

    /**
     * Calls recycle on each image view that exists; unlike releaseImages it leaves the segmented
     * flag alone.
     */
    public void recycleImages() {
        if (frontImageView != null) {
            frontImageView.recycle();
        }

        if (strokeImageView != null) {
            strokeImageView.recycle();
        }

        if (maskImageView != null) {
            maskImageView.recycle();
        }
    }

    /**
     * Calls release on each existing image view and resets segmented; clearAllViews runs it before
     * removing the children.
     */
    public void releaseImages() {
        if (frontImageView != null) {
            frontImageView.release();
        }
        if (strokeImageView != null) {
            strokeImageView.release();
        }

        if (maskImageView != null) {
            maskImageView.release();
        }
        segmented = false;
    }

    /**
     * A disabled cell swallows every touch: children, including the front view's touch listener,
     * receive nothing and the event is reported as not handled.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return isEnabled() ? super.dispatchTouchEvent(ev) : false;
    }

    /**
     * For FLOAT cells: stores the front view's placement relative to the cell, its pivot, the
     * parent width, and a crop area that is relative to the parent, or relative to the cell when
     * the layer has a floating_scale_x or floating_scale_y ref.
     */
    private void recordFloatLocation() {
        if (this.frontImageView != null) {
            boolean isScale = false;
            // isScale becomes true if any ref has one of the two scale types; later refs cannot
            // reset it.
            for (int i = 0; i < this.getLayer().getRefs().size(); i++) {
                IRef ref = this.getLayer().getRefs().get(i);
                if("floating_scale_y".equals(ref.getType()) || "floating_scale_x".equals(ref.getType())) {
                    isScale = true;
                }
            }

            Point cellSizePoint = getCellViewSizeWithoutLayout();
            RectF rectF = new RectF();
            int cellViewWidth = cellSizePoint.x;
            int cellViewHeight = cellSizePoint.y;
            Point frontImgViewSize = getFrontImgViewSizeWithOutLayout();
            Point parentViewSize = getParentViewSizeWithOutLayout();

            // Cell's top-left corner in parent pixels, from the left and top constraint
            // percentages.
            float parentX = parentViewSize.x * staticElement.getConstraints().getLeft().getPercentage();
            float parentY = parentViewSize.y * staticElement.getConstraints().getTop().getPercentage();

            // Visual left edge of a view scaled about its pivot: translation minus pivot times
            // (scale - 1). Example: translation 10, pivot 50, scale 2 gives 10 - 50 = -40.
            float frontImageX = frontImageView.getTranslationX() - frontImageView.getPivotX() * (frontImageView.getScaleX() - 1);
            float frontImageY = frontImageView.getTranslationY() - frontImageView.getPivotY() * (frontImageView.getScaleY() - 1);

            // 底图左上角坐标
            float[] location = new float[]{parentX + frontImageX, parentY + frontImageY};

            float frontImageWidth = frontImgViewSize.x * frontImageView.getScaleX();
            float frontImageHeight = frontImgViewSize.y * frontImageView.getScaleY();

            // 底图大小
            float parentWidth = parentViewSize.x;
            float parentHeight = parentViewSize.y;

            // 存父底图相对尺寸
            rectF.left = location[0] * 1.f / parentWidth;
            rectF.top = location[1] * 1.f / parentHeight;
            // The parent-relative rectangle starts at the front view's visual corner and spans the
            // cell size times the view's scale, each divided by the parent size.
            rectF.right = (location[0] + frontImageView.getScaleX() * cellViewWidth) * 1.f / parentWidth;
            rectF.bottom = (location[1] + frontImageView.getScaleY() * cellViewHeight) * 1.f / parentHeight;

            // Cell-relative rectangle from the same visual corner and the scaled front size; it
            // becomes the crop area when isScale is set.
            float[] locationScale = new float[]{frontImageX, frontImageY};
            RectF scalePositionRectF = new RectF();
            scalePositionRectF.left = locationScale[0] * 1.f / cellViewWidth;
            scalePositionRectF.top = locationScale[1] * 1.f / cellViewHeight;
            scalePositionRectF.right = (locationScale[0] + frontImageWidth) * 1.f / cellViewWidth;
            scalePositionRectF.bottom = (locationScale[1] + frontImageHeight) * 1.f / cellViewHeight;

            RectF lastLocationRectF = new RectF();
            // The saved location uses raw translation, not the pivot-corrected corner, because
            // layoutImageViews restores it as translation together with the saved pivot.
            locationScale = new float[]{frontImageView.getTranslationX(), frontImageView.getTranslationY()};
            lastLocationRectF.left = locationScale[0] * 1.f / cellViewWidth;
            lastLocationRectF.top = locationScale[1] * 1.f / cellViewHeight;
            lastLocationRectF.right = (locationScale[0] + frontImageWidth) * 1.f / cellViewWidth;
            lastLocationRectF.bottom = (locationScale[1] + frontImageHeight) * 1.f / cellViewHeight;
            staticElement.setLastLocationConstraint(lastLocationRectF);

            staticElement.setPivotX(frontImageView.getPivotX());
            staticElement.setPivotY(frontImageView.getPivotY());

            staticElement.setLastParentWidth(parentViewSize.x);

            staticElement.setCropArea(isScale ? scalePositionRectF : rectF);
        }
    }

    /**
     * For every non-FLOAT cell: saves the front view's translation and scaled size as fractions of
     * the cell, plus its pivot and the cell width, then saves as crop area the part of the
     * transformed front image that the cell window covers, in fractions of that image's size.
     */
    private void recordFrontLocation() {
        if (frontImageView == null) {
            return;
        }

        Point cellSizePoint = getCellViewSizeWithoutLayout();
        int cellViewWidth = cellSizePoint.x;
        int cellViewHeight = cellSizePoint.y;
        Point frontImgViewSize = getFrontImgViewSizeWithOutLayout();

        if (frontImageView != null) {
            RectF rectF = new RectF();
            // Example: cell 400x300, front view 400x300, translation (40, 30), scale 1.5 gives a
            // scaled size of 600x450 and the rectangle (0.1, 0.1, 1.6, 1.6); layoutImageViews at
            // width 400 turns it back into translation 40 and scale (640 - 40) / 400 = 1.5.
            float[] location = new float[]{frontImageView.getTranslationX(), frontImageView.getTranslationY()};
            float frontImageWidth = frontImgViewSize.x * frontImageView.getScaleX();
            float frontImageHeight = frontImgViewSize.y * frontImageView.getScaleY();
            rectF.left = (location[0] * 1.f) / cellViewWidth;
            rectF.top = (location[1] * 1.f) / cellViewHeight;
            rectF.right = ((location[0] + frontImageWidth) * 1.f) / cellViewWidth;
            rectF.bottom = ((location[1] + frontImageHeight) * 1.f) / cellViewHeight;
            staticElement.setLastLocationConstraint(rectF);
            staticElement.setPivotX(frontImageView.getPivotX());
            staticElement.setPivotY(frontImageView.getPivotY());
        }

        // Here the stored parent width is the cell width; layoutImageViews only checks that it is
        // above zero before restoring.
        staticElement.setLastParentWidth(cellViewWidth);
        RectF rectF = new RectF(0, 0, 0, 0);
        if (frontImageView != null) {
            // The view matrix holds translation, scale and pivot but not the layout offset, so the
            // mapped rectangle is in the front view's own laid-out frame.
            Matrix imageViewMatrix = frontImageView.getMatrix();
            Matrix mOriginMatrix = null;
            mOriginMatrix = new Matrix();
            mOriginMatrix.setRectToRect(new RectF(0, 0, frontImgViewSize.x, frontImgViewSize.y), new RectF(0, 0, 1, 1), Matrix.ScaleToFit.CENTER);

            rectF = new RectF(0, 0, frontImgViewSize.x, frontImgViewSize.y);
            imageViewMatrix.mapRect(rectF);

            float layoutImgWidth = rectF.width();
            float layoutImgHeight = rectF.height();
            // The negated mapped corner is how far the cell's origin lies inside the transformed
            // image.
            float translateXLeftPadding = -rectF.left;
            float translateYTopPadding = -rectF.top;
            float imageViewAspectRatio = (float) cellViewHeight / cellViewWidth;
            float scaleAspectRatio = (float) frontImgViewSize.y / frontImgViewSize.x;
            float translateXRightPadding;
            float translateYBottomPadding;

            // Both branches reduce to the cell's own width and height, since cellViewHeight /
            // (cellViewHeight / cellViewWidth) is cellViewWidth. Example: a 400x300 view at scale
            // 2, pivot 0, translation (-100, -50) maps to (-100, -50, 700, 550); with a 400x300
            // cell the crop is (100/800, 50/600, 500/800, 350/600), about (0.125, 0.083, 0.625,
            // 0.583).
            if (imageViewAspectRatio > scaleAspectRatio) {
                // bitmap width fill screen，compute padding value
                translateYBottomPadding = translateYTopPadding + cellViewHeight;
                translateXRightPadding = translateXLeftPadding + cellViewHeight / imageViewAspectRatio;
            } else {// bitmap height fill screen，compute padding value
                translateXRightPadding = translateXLeftPadding + cellViewWidth;
                translateYBottomPadding = translateYTopPadding + cellViewWidth * imageViewAspectRatio;
            }
            //change to percent padding value
            rectF.left = translateXLeftPadding / layoutImgWidth;
            rectF.top = translateYTopPadding / layoutImgHeight;
            rectF.right = translateXRightPadding / layoutImgWidth;
            rectF.bottom = translateYBottomPadding / layoutImgHeight;
        }
        //存底图裁剪区域位置百分比
        staticElement.setCropArea(rectF);
    }


    public ControlView getControlView() {
        return controlView;
    }

    /**
     * Passes the current editControl on, so setEditControl must come first; a null argument throws
     * here.
     */
    public void setControlView(ControlView controlView) {
        this.controlView = controlView;
        this.controlView.setEditControl(editControl);

    }

    @Override
    public String getEngineImgPath() {
        return staticElement.getEngineImgPath();
    }

    @Override
    public void setEngineImgPath(String engineImgPath) {
        staticElement.setEngineImgPath(engineImgPath);
    }

    public String getFilterName() {
        return staticElement.getFilterName();
    }

    public void setFilterName(String filterName) {
        staticElement.setFilterName(filterName);
    }

    public float getFilterStrength() {
        return 0.0f;
    }

    public void setFilterStrength(float value) {
        staticElement.setFilterStrength(value);
    }

    /**
     * Does nothing without a front view; otherwise posts a DisplayImageTask, so even on the main
     * thread the bitmap is handed over on a later turn of the message loop.
     */
    public void setFrontBitmap(Bitmap tBitmap) {
        if (frontImageView != null) {
            post(new DisplayImageTask(this, tBitmap));
        }
    }

    /**
     * May decode from the element's paths when the cached copy is gone.
     */
    public Bitmap getFrontBitmap() {
        return getP2Bitmap();
    }

    public String getFrontBitmapPath() {
        return staticElement.getLocalImageTargetPath();
    }

    public void setFrontBitmapPath(String bitmapPath) {
        staticElement.setLocalImageTargetPath(bitmapPath);
    }

    /**
     * Returns a new matrix from bitmap pixels to cell coordinates: baseMatrix's fit followed by
     * the front view's translation, scale and pivot. Example: a 400x300 bitmap laid out in 200x200
     * has a base scale of 0.5, and a front view at scale 2 with pivot 0 brings the total to 1.
     */
    public Matrix getImageMatrix() {
        Matrix matrix = new Matrix(baseMatrix);
        if (frontImageView != null) {
            // 叠加前景图的变换矩阵
            matrix.postConcat(frontImageView.getMatrix());
        }
        return matrix;
    }

    public List<String> getImgTypeLayerIds() {
        return imgTypeLayerIds;
    }

    public void setImgTypeLayerIds(List<String> imgTypeLayerIds) {
        this.imgTypeLayerIds = imgTypeLayerIds;
    }

    public List<String> getTranslationTypeLayerIds() {
        return translationTypeLayerIds;
    }

    public void setTranslationTypeLayerIds(List<String> translationTypeLayerIds) {
        this.translationTypeLayerIds = translationTypeLayerIds;
    }

    public List<StaticLayerView> getImgTypeLayerViews() {
        return imgTypeLayerViews;
    }

    public void setImgTypeLayerViews(List<? extends StaticLayerView> imgTypeLayerViews) {
        this.imgTypeLayerViews = (List<StaticLayerView>) imgTypeLayerViews;
    }

    @Override
    public List<StaticLayerView> getTranslationTypeLayerViews() {
        return translationTypeLayerViews;
    }

    /**
     * Also repoints the front view's existing touch listener at the new list, so the cell and the
     * listener keep sharing one list.
     */
    public void setTranslationTypeLayerViews(List<StaticLayerView> translationTypeLayerViews) {
        this.translationTypeLayerViews = translationTypeLayerViews;
        if (null != this.frontImageView && this.frontImageView.getTouchListener() != null) {
            ImageTouchListener imageTouchListener = this.frontImageView.getTouchListener();
            imageTouchListener.setTranslationTypeLayerViews(translationTypeLayerViews);
        }
    }

    @Override
    public ILayer getLayer() {
        return staticElement.getLayer();
    }

    /**
     * Null while no front view exists; otherwise getP2Bitmap, which may reload.
     */
    public Bitmap getLayerBitmap() {
        if (this.frontImageView != null) {
            return getP2Bitmap();
        }
        return null;
    }

    @Override
    public String getLayerId() {
        return staticElement.getLayerId();
    }

    @Override
    public Bitmap getMaskBitmap() {
        if (this.maskImageView != null) {
            return this.maskImageView.getImageBitmap();
        }
        return null;
    }

    @Override
    public String getMaskBitmapPath() {
        return staticElement.getCutoutMaskPath();
    }

    public String getMaskImgPath() {
        return staticElement.getCutoutMaskPath();
    }

    @Override
    public void setMaskImgPath(String cutoutMaskPath) {
        staticElement.setCutoutMaskPath(cutoutMaskPath);
    }

    /**
     * Lazy load: when the cache is null or recycled, it decodes from the my-story bitmap path, or
     * from the local target path if that is empty, and pushes the result to the front view,
     * directly on the main thread and through a posted FrontBitmapTask elsewhere. With neither
     * path set, the cached value is returned unchanged.
     */
    @Override
    public Bitmap getP2Bitmap() {
        if (this.p2Bitmap == null || this.p2Bitmap.isRecycled()) {
            String bitmapPath = getStaticElement().getMyStoryBitmapPath();

            if (bitmapPath == null || bitmapPath.isEmpty()) {
                bitmapPath = getStaticElement().getLocalImageTargetPath();
            }

            if (bitmapPath != null&&!bitmapPath.isEmpty()) {
                p2Bitmap = BitmapInjector.decodeFile(bitmapPath, "android.graphics.BitmapFactory", "decodeFile");
                if (ThreadUtils.isMainThread()) {
                    setFrontBitmap(p2Bitmap);
                } else {
                    post(new FrontBitmapTask(this));
                }
            }
        }
        return p2Bitmap;
    }

    /**
     * Stores a mutable ARGB_8888 copy, so later changes to the caller's bitmap do not reach the
     * cache, and posts the copy to the front view; null clears the cache and posts null.
     */
    @Override
    public void setP2Bitmap(Bitmap p2Bitmap) {
        if (null != p2Bitmap) {
            this.p2Bitmap = p2Bitmap.copy(Bitmap.Config.ARGB_8888, true);
            setFrontBitmap(this.p2Bitmap);
        } else {
            this.p2Bitmap = null;
            setFrontBitmap(null);
        }
    }

    /**
     * Same lazy reload as getP2Bitmap, from the P2_1 path or the target path, but the result is
     * not pushed to any view.
     */
    @Override
    public Bitmap getP2_1Bitmap() {
        if (this.p2_1Bitmap == null || this.p2_1Bitmap.isRecycled()) {
            String bitmapPath = getStaticElement().getMyStoryP2_1Path();
            if (bitmapPath == null || bitmapPath.isEmpty()) {
                bitmapPath = getStaticElement().getLocalImageTargetPath();
            }
            if (bitmapPath != null&&!bitmapPath.isEmpty()) {
                p2_1Bitmap = BitmapInjector.decodeFile(bitmapPath, "android.graphics.BitmapFactory", "decodeFile");
            }
        }
        return p2_1Bitmap;
    }

    /**
     * Keeps its own mutable ARGB_8888 copy; null clears it.
     */
    @Override
    public void setP2_1Bitmap(Bitmap p2_1Bitmap) {
        if (null != p2_1Bitmap) {
            this.p2_1Bitmap = p2_1Bitmap.copy(Bitmap.Config.ARGB_8888, true);
        } else {
            this.p2_1Bitmap = null;
        }
    }

    public String getRootPath() {
        return staticElement.getRootPath();
    }


    @Override
    public float getRotationY() {
        return super.getRotationY();
    }


    @Override
    public float getScaleX() {
        return super.getScaleX();
    }


    @Override
    public float getScaleY() {
        return super.getScaleY();
    }

    @Override
    public IStaticElement getStaticElement() {
        return staticElement;
    }

    /**
     * Null without a stroke view. When the view holds no usable bitmap, it reloads from the stroke
     * path and sets the result back; on the main thread that set is immediate, elsewhere it is
     * posted. The loaded bitmap is returned either way and may be null.
     */
    @Override
    public Bitmap getStrokeBitmap() {
        if(strokeImageView == null){
            return null;
        }
        Bitmap bitmap = strokeImageView.getImageBitmap();
        if(bitmap == null || bitmap.isRecycled()){
            if (staticElement.getStrokeImgPath() != null && !staticElement.getStrokeImgPath().isEmpty()) {
                bitmap = StaticLayoutUtils.loadBitmap(getContext(), staticElement.getStrokeImgPath());
            }
            setStrokeBitmap(bitmap);
        }
        return bitmap;
    }

    @Override
    public void setStrokeBitmap(Bitmap strokeBitmap) {
        // On the main thread the swap is made at once, so the caller reads back what it set
        // (the outline effect sets the stroke and merges it in the same turn).
        if (strokeImageView != null && android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) {
            new ImageSwapTask(this, strokeBitmap).run();
        } else if (strokeImageView != null) {
            // Off the main thread the swap is posted to the stroke view itself; with no stroke
            // view nothing happens.
            strokeImageView.post(new ImageSwapTask(this, strokeBitmap));
        }
    }

    public float getStrokeWidth() {
        return staticElement.getStrokeWidth();
    }

    @Override
    public void setStrokeWidth(float strokeWidth) {
        staticElement.setStrokeWidth(strokeWidth);
    }

    public String getStrokeImgPath() {
        return staticElement.getStrokeImgPath();
    }

    public void setStrokeImgPath(String strokeImgPath) {
        staticElement.setStrokeImgPath(strokeImgPath);
    }

    public String getStrokeResource() {
        return staticElement.getStrokeResource();
    }

    @Override
    public void setStrokeResource(String strokeResource) {
        staticElement.setStrokeResource(strokeResource);
    }

    public int getStrokeType() {
        return staticElement.getStrokeType();
    }

    @Override
    public void setStrokeType(int strokeType) {
        staticElement.setStrokeType(strokeType);
    }

    public boolean isBlend() {
        return staticElement.getBlend() == 1;
    }

    public void setBlend(int blend) {
        staticElement.setBlend(blend);
    }

    @Override
    public void setHasDefaultStroke(boolean hasDefaultStroke) {
        staticElement.setHasDefaultStroke(hasDefaultStroke);
    }

    @Override
    public void setUseDefaultStroke(boolean useDefaultStroke) {
        staticElement.setUseDefaultStroke(useDefaultStroke);
    }

    @Override
    public float getTranslationX() {
        return super.getTranslationX();
    }


    /**
     * Read only when a background view is created, so it affects the next bind.
     */
    public void setBitmapEmptyIcon(Bitmap tBitmap) {
        bitmapEmptyIcon = tBitmap;
    }

    public void setNeedDec(boolean needDec) {
        this.needDec = needDec;
    }

    /**
     * Layout of the image views is handed to a posted CellConstraintTask carrying the new size, so
     * it runs on a later turn of the message loop.
     */
    @Override
    protected void onSizeChanged(int w, int h, int old_w, int old_h) {

        super.onSizeChanged(w, h, old_w, old_h);

        post(new CellConstraintTask(this, w, h));

    }

    /**
     * Fits the front bitmap into width by height keeping its ratio, gives the stroke and mask
     * views the same box, resets all three transforms, then either restores the element's saved
     * placement or scales them to cover the box and centres them. Nothing changes without a front
     * view, with a non-positive side, or when no front bitmap can be had.
     */
    public void layoutImageViews(int width, int height) {
        if (frontImageView == null) {
            return;
        }
        if (width <= 0 || height <= 0) {
            return;
        }
        if (getP2Bitmap() == null || frontImageView.getLayoutParams() == null) {
            LogUtil.logError("StaticModelCellView", "null == staticImageView.getImageBitmap()||null==staticImageView.getLayoutParams()");
            return;
        }
        Bitmap currentBitmap = getP2Bitmap();
        ViewGroup.LayoutParams fp = frontImageView.getLayoutParams();
        // Width comes first, then height from the bitmap's ratio; if that is too tall, height is
        // capped and width recomputed. Example: a 400x300 bitmap in a 200x200 box gives 200x150.
        fp.width = width;
        fp.height = (int) (currentBitmap.getHeight() * width / currentBitmap.getWidth() + 0.5f);
        if (fp.height > height) {
            fp.height = height;
            fp.width = (int) (currentBitmap.getWidth() * height / currentBitmap.getHeight() + 0.5f);
        }
        frontImageView.setLayoutParams(fp);
        frontImageView.setTranslationX(0);
        frontImageView.setTranslationY(0);
        frontImageView.setScaleX(1.0f);
        frontImageView.setScaleY(1.0f);
        // The stroke view follows the front view step for step, so the stroke stays registered
        // over the image.
        ImageView primaryImageView = strokeImageView;
        if (primaryImageView != null) {
            ViewGroup.LayoutParams imageViewFP = primaryImageView.getLayoutParams();
            imageViewFP.height = fp.height;
            imageViewFP.width = fp.width;
            primaryImageView.setLayoutParams(imageViewFP);
            primaryImageView.setTranslationX(0);
            primaryImageView.setTranslationY(0);
            primaryImageView.setScaleX(1.0f);
            primaryImageView.setScaleY(1.0f);
        }

        if (maskImageView != null) {
            ViewGroup.LayoutParams maskLp = maskImageView.getLayoutParams();
            maskLp.width = fp.width;
            maskLp.height = fp.height;
            maskImageView.setLayoutParams(maskLp);
            maskImageView.setTranslationX(0);
            maskImageView.setTranslationY(0);
            maskImageView.setScaleX(1.0f);
            maskImageView.setScaleY(1.0f);
        }

        // START keeps the bitmap's ratio and aligns it top-left: 400x300 into 200x200 scales by
        // 0.5 to 200x150.
        baseMatrix.reset();
        baseMatrix.setRectToRect(new RectF(0, 0, currentBitmap.getWidth(), currentBitmap.getHeight()), new RectF(0, 0, width, height), Matrix.ScaleToFit.START);

        //恢复
        if (staticElement != null && staticElement.getLastLocationConstraint() != null && staticElement.getLastParentWidth() > 0) {
            // Restoring needs a saved location and a positive last parent width; the saved
            // fractions scale with the new box, so a placement survives a size change.
            RectF cropPositionRectF = staticElement.getLastLocationConstraint();
            frontImageView.setPivotX(staticElement.getPivotX());
            frontImageView.setPivotY(staticElement.getPivotY());
            if (primaryImageView != null) {
                primaryImageView.setPivotX(staticElement.getPivotX());
                primaryImageView.setPivotY(staticElement.getPivotY());
            }
            if (maskImageView != null) {
                maskImageView.setPivotX(staticElement.getPivotX());
                maskImageView.setPivotY(staticElement.getPivotY());
            }
            float leftPx = width * cropPositionRectF.left;
            float topPx = height * cropPositionRectF.top;
            float rightPx = width * cropPositionRectF.right;
            float bottomPx = height * cropPositionRectF.bottom;
            // Scale is the saved span over the laid-out size, and translation is the saved left
            // and top in pixels, applied with the saved pivot to match how the record methods
            // stored it.
            float widthScale = (rightPx - leftPx) / fp.width;
            float heightScale = (bottomPx - topPx) / fp.height;
            frontImageView.setScaleX(widthScale);
            frontImageView.setScaleY(heightScale);
            frontImageView.setTranslationX(leftPx);
            frontImageView.setTranslationY(topPx);

            if (primaryImageView != null) {
                primaryImageView.setScaleX(widthScale);
                primaryImageView.setScaleY(heightScale);
                primaryImageView.setTranslationX(leftPx);
                primaryImageView.setTranslationY(topPx);
            }
            if (maskImageView != null) {
                maskImageView.setScaleX(widthScale);
                maskImageView.setScaleY(heightScale);
                maskImageView.setTranslationX(leftPx);
                maskImageView.setTranslationY(topPx);
            }
        } else {
            // Default cover fit: scale up only along a side that falls short of the box, then use
            // the larger factor for both axes around a top-left pivot. Example: 200x150 in 200x200
            // gives factors 1 and 1.333, so both axes use 1.333.
            float widthScale = 1.0f;
            if (fp.width < width) {
                widthScale = width * 1.0f / fp.width;
            }
            float heightScale = 1.0f;
            if (fp.height < height) {
                heightScale = height * 1.0f / fp.height;
            }

            frontImageView.setPivotX(0);
            frontImageView.setPivotY(0);
            float maxScale = Math.max(widthScale, heightScale);

            frontImageView.setScaleX(maxScale);
            frontImageView.setScaleY(maxScale);

            if (primaryImageView != null) {
                primaryImageView.setPivotX(0);
                primaryImageView.setPivotY(0);
                primaryImageView.setScaleX(maxScale);
                primaryImageView.setScaleY(maxScale);
            }

            if (maskImageView != null) {
                maskImageView.setPivotX(0);
                maskImageView.setPivotY(0);
                maskImageView.setScaleX(maxScale);
                maskImageView.setScaleY(maxScale);
            }


            // The overflow is split evenly: 1.333 * 200 = 266.7 wide exceeds 200 by 66.7, so all
            // three views shift left by 33.3; the height fits exactly, so translationY stays at
            // the 0 set above.
            float scaleWidth = maxScale * fp.width;
            float scaleHeight = maxScale * fp.height;
            if (scaleWidth > width) {
                float translateX = -(scaleWidth - width) / 2.0f;
                frontImageView.setTranslationX(translateX);
                if (maskImageView != null) {
                    maskImageView.setTranslationX(translateX);
                }
                if (primaryImageView != null) {
                    primaryImageView.setTranslationX(translateX);
                }
            }

            if (scaleHeight > height) {
                float translateY = -(scaleHeight - height) / 2.0f;
                frontImageView.setTranslationY(translateY);
                if (maskImageView != null) {
                    maskImageView.setTranslationY(translateY);
                }
                if (primaryImageView != null) {
                    primaryImageView.setTranslationY(translateY);
                }
            }

        }
        // The mask view's visibility is left as it was; only the front and stroke views are shown
        // here.
        frontImageView.setVisibility(VISIBLE);
        if (primaryImageView != null) {
            primaryImageView.setVisibility(VISIBLE);
        }
    }

    /**
     * 按目标宽度把本视图绘制成位图
     */
    @Override
    public Bitmap createCellBitmap(int targetWidth) {
        // Needs a laid-out cell with a front view and an element, and first records the current
        // placement into the element; returns null if any of these is missing or the parent has
        // zero width.
        if (getWidth() > 0 && frontImageView != null && staticElement != null) {
            recordLocationInfo();
            int parentWidth = ((ViewGroup) getParent()).getWidth();
            if (parentWidth <= 0) {
                return null;
            }
            float targetWidthF = targetWidth;
            // Height follows AspectRatio.aspectRatio as width over height, rounded: width 1080 at
            // ratio 0.75 gives 1440.
            int targetHeight = (int) (targetWidthF / AspectRatio.aspectRatio + 0.5f);
            Bitmap bitmap = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            // applyConstraints receives fp and the target size; fp's margins and size then give
            // the clip rectangle and this cell's offset in the output.
            StaticLayoutUtils.applyConstraints(staticElement, fp, targetWidth, targetHeight);
            // Left and top round to nearest, while right and bottom add 1 before truncating, so a
            // fractional edge falls inside the clip.
            canvas.clipRect(new Rect((int) (fp.leftMargin + 0.5f), (int) (fp.topMargin + 0.5f),
                    (int) (fp.leftMargin + fp.width + 1.0f), (int) (fp.topMargin + fp.height + 1.0f)));
            canvas.translate(fp.leftMargin, fp.topMargin);
            // Maps screen pixels to output pixels by the ratio of target width to parent width,
            // e.g. 1080 / 360 = 3; draw then renders this view and all its children at that scale.
            float scale = targetWidthF * 1.0f / parentWidth;
            canvas.scale(scale, scale);
            draw(canvas);
            return bitmap;
        }
        return null;
    }

    /**
     * A cell counts as single only with no image-type layer ids and no bitmap in the mask view;
     * getMaskBitmap is null whenever no mask view exists.
     */
    @Override
    public boolean isSingleLayer() {
        return imgTypeLayerIds.isEmpty() && getMaskBitmap() == null;
    }

    /**
     * Posted, since the auto effects call it from their worker threads.
     */
    @Override
    public void attachFilterView(View view) {
        // The view is added as the last child, at 1x1 pixel.
        post(() -> addView(view, new FrameLayout.LayoutParams(1, 1)));
    }

    /**
     * Keeps the element's place and transform up to date with what the cell shows.
     */
    public void refresh() {
        recordLocationInfo();
    }

    /**
     * Lays the pictures out again at the cell's new size.
     */
    void updateConstraint(int width, int height) {
        layoutImageViews(width, height);
    }

    @Override
    public void setMaskBitmap(Bitmap tBitmap) {
        // On the main thread the swap is made at once, so the caller reads back what it set
        // (the segment effect sets the mask and cuts the photo with it in the same turn).
        if (this.maskImageView != null && android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) {
            new ThumbnailImageTask(this, tBitmap).run();
        } else if (this.maskImageView != null) {
            // Off the main thread the swap is posted to this cell; with no mask view the call does
            // nothing, so a mask can only be set after a setup that creates one.
            post(new ThumbnailImageTask(this, tBitmap));
        }
    }

    @Override
    public StaticImageView getFrontStaticImageView() {
        return frontImageView;
    }

    @Override
    public ImageView getMaskImageView() {
        return this.maskImageView;
    }

    @Override
    public StaticImageView getStrokeImageView() {
        return strokeImageView;
    }

    @Override
    public String getViewType() {
        return viewType;
    }

    /**
     * Read by bindElement and recordLocationInfo; changing it after binding does not rebuild the
     * views.
     */
    @Override
    public void setViewType(String viewType) {
        this.viewType = viewType;
    }

    public void setStaticElement(IStaticElement staticElement) {
        this.staticElement = staticElement;
    }

    /**
     * Initialised before the constructor body runs, so the GestureDetector built there receives a
     * non-null listener.
     */
    GestureDetector.SimpleOnGestureListener gestureListener = new CellGestureListener(this);

    /**
     * Given to each new ImageTouchListener only when controlView is set at setup time.
     */
    protected GestureDetector gestureDetector;
    private FrameLayout container;

    /**
     * Needs staticElement whenever a control view is set. With no target image path the control
     * only learns it has no media and its visibility is not touched; otherwise it is shown exactly
     * while selected.
     */
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);

        if (null != controlView) {
            if (TextUtils.isEmpty(staticElement.getLocalImageTargetPath())) {
                controlView.setHasMedia(false);
            } else {
                controlView.setHasMedia(true);
                controlView.setControlViewVisibility(selected);
            }
        }

    }

    /**
     * Not forwarded to a control view that is already set; call this before setControlView.
     */
    public void setEditControl(EditControl editControl) {
        this.editControl = editControl;
    }

    /**
     * Read during setup to choose substitute image paths and to deselect the cell.
     */
    public void setIsFromMyStory(boolean isFromMyStory) {
        this.isFromMyStory = isFromMyStory;
    }

    /**
     * Cleared again by releaseImages.
     */
    @Override
    public void setSegmented(boolean segmented) {
        this.segmented = segmented;
    }

    /**
     * Affects only touch listeners attached in later setups.
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public int getStrokeResIndex() {
        return staticElement.getStrokeResIndex();
    }

    @Override
    public void setStrokeResIndex(int strokeResIndex) {
        staticElement.setStrokeResIndex(strokeResIndex);
    }
}
