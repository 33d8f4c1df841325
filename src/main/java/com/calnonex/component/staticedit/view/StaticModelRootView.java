/*
 * Hosts one StaticModelCellView per element of a layout or saved story, keeping them both as
 * children and in modelCells, and routes selection and image changes to them by layer id.
 * loadLayout and loadStoryConfig each clear the old cells, index the layers in the shared
 * LayerRefIndex, add the cells, append the control views on top and then link cells that reference
 * one another. Cells are laid out from viewWidth and viewHeight as they stand at load time.
 * onSizeChanged fits the view to AspectRatio.aspectRatio and posts a RootLayoutTask with the
 * fitted size.
 */
package com.calnonex.component.staticedit.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.ixnodor.agent.app.mobile.g2.BitmapInjector;
import com.calnonex.component.base.AspectRatio;
import com.calnonex.component.base.component.static_edit.CellTypeEnum;
import com.calnonex.component.base.component.static_edit.IStaticElement;
import com.calnonex.component.base.component.static_edit.IStoryConfig;
import com.calnonex.component.base.component.static_edit.StaticLayerView;
import com.calnonex.component.base.component.static_edit.icellview.IRef;
import com.calnonex.component.base.media.BitmapUtil;
import com.cydelor.common.utils.LogUtil;
import com.calnonex.component.base.media.VideoFrameExtractor;
import com.calnonex.component.staticedit.R;
import com.calnonex.component.staticedit.StaticLayoutUtils;
import com.calnonex.component.staticedit.bean.Layer;
import com.calnonex.component.staticedit.bean.LayerRefIndex;
import com.calnonex.component.staticedit.bean.Layout;
import com.calnonex.component.staticedit.bean.StaticConstraint;
import com.calnonex.component.staticedit.bean.StaticConstraintDetail;
import com.calnonex.component.staticedit.bean.StaticElement;
import com.calnonex.component.staticedit.control.EditControl;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import kotlin.Pair;

public class StaticModelRootView extends FrameLayout implements View.OnClickListener {
    protected EditControl editControl;
    /**
     * Copied into each cell by addCell, so a change reaches only cells created afterwards.
     */
    protected boolean needDec;

    /**
     * Re-added above the cells after every load with match-parent size; nothing in this class adds
     * to the list.
     */
    protected List<ControlView> controlViews;

    public void setEditUIListener(EditListener listener) {
        this.editUIListener = listener;
    }

    protected Bitmap bitmap;
    /**
     * One placeholder bitmap shared by every cell; ensureEmptyIcon decodes it when it is not
     * alive, and detaching from the window recycles it.
     */
    protected Bitmap emptyIconBitmap;
    /**
     * Size used when laying out new elements; onSizeChanged stores the reported size here, before
     * any aspect-ratio shrink.
     */
    protected int viewWidth;
    protected int viewHeight;

    public void setViewWidth(int viewWidth) {
        this.viewWidth = viewWidth;
    }

    public void setViewHeight(int viewHeight) {
        this.viewHeight = viewHeight;
    }

    /**
     * loadLayout sets this to false and loadStoryConfig to true; addCell passes it to each new
     * cell.
     */
    protected boolean isFromMyStory;

    public void setIsFromMyStory(boolean isFromMyStory) {
        this.isFromMyStory = isFromMyStory;
    }

    /**
     * Cells in creation order, matching the cell children; clearCells empties both together.
     */
    protected List<StaticLayerView> modelCells;
    private EditListener editUIListener;
    /**
     * Set by selectElementById only on a match, by activateElement, or directly.
     */
    private String currentElementId;
    /**
     * Defaults to true and is read by addCell, so it must be set before loading to reach the new
     * cells.
     */
    private boolean editable;
    /**
     * A value of exactly 1.9 switches view-type assignment to sub-type names; loadLayout
     * overwrites it from the layout, loadStoryConfig does not.
     */
    private float layoutVersion;
    private String bgMusicPath;
    private String bgMusicName;

    /**
     * Clicks that reach the root itself clear the selected state of every child, cells and control
     * views alike.
     */
    @Override
    public void onClick(View view) {
        List<Object> hookInfo = new ArrayList<>();
        hookInfo.add(view);
        MobileDispatcher.monitorListener(hookInfo, "com/calnonex/component/staticedit/view/StaticModelRootView", "onClick", "onClick(Landroid/view/View;)V");
        LogUtil.info("StaticModelRootView", "onClick");

        for (int i = 0; i < this.getChildCount(); ++i) {
            View child = this.getChildAt(i);
            child.setSelected(false);
        }

    }

    public StaticModelRootView(Context context) {
        this(context, null);
    }

    public StaticModelRootView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The view listens to its own clicks, and the empty icon is decoded before the EditControl,
     * which receives this view, is created.
     */
    public StaticModelRootView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.needDec = false;
        this.controlViews = new ArrayList<>();
        this.bitmap = null;
        this.emptyIconBitmap = null;
        this.viewWidth = 0;
        this.viewHeight = 0;
        this.isFromMyStory = false;
        this.modelCells = new ArrayList<>();
        this.editable = true;
        this.layoutVersion = 1.0f;
        this.setOnClickListener(this);
        this.ensureEmptyIcon();
        this.editControl = new EditControl(this);
    }

    public void setNeedDec(boolean needDec) {
        this.needDec = needDec;
    }

    /**
     * Scans modelCells in order and returns the layer id of the first element of type "media", or
     * null if there is none.
     */
    public String getFirstMediaViewId() {
        int size = this.modelCells.size();

        for (int i = 0; i < size; ++i) {
            StaticLayerView cell = this.modelCells.get(i);
            if (Objects.equals(cell.getStaticElement().getType(), "media")) {
                return cell.getLayerId();
            }
        }

        return null;
    }

    /**
     * Returns a new list of the cells whose view type equals the FLOAT type, in modelCells order;
     * it is empty when none match.
     */
    public List<StaticLayerView> getFloatMediaCells() {
        List<StaticLayerView> floatCells = new ArrayList<>();
        int size = this.modelCells.size();

        for (int i = 0; i < size; ++i) {
            StaticLayerView cell = this.modelCells.get(i);
            if (cell.getViewType().equals(CellTypeEnum.FLOAT.getViewType())) {
                floatCells.add(cell);
            }
        }

        return floatCells;
    }

    /**
     * A null layout or one without layers only logs an error and keeps the current cells. Layers
     * are indexed before any cell is added because addCell reads the index, and control views are
     * added after the cells so FrameLayout draws them on top.
     */
    public void loadLayout(Layout layout) {
        if (layout != null && !layout.getLayers().isEmpty()) {
            this.layoutVersion = layout.getVersion();
            this.isFromMyStory = false;
            this.clearCells();
            List<Layer> layers = layout.getLayers();
            LayerRefIndex refIndex = LayerRefIndex.Companion.getInstance();
            refIndex.indexLayers(layers);
            String cellBgColor = layout.getBg_color();
            // A missing or unparsable colour falls back to 0, which is fully transparent.
            int bgColor = 0;
            if (cellBgColor != null && !cellBgColor.isEmpty()) {
                try {
                    bgColor = Color.parseColor(cellBgColor);
                } catch (Exception e) {
                    bgColor = 0;
                }
            }

            Iterator<Layer> layerIterator = layers.iterator();

            while (layerIterator.hasNext()) {
                Layer layer = layerIterator.next();
                // text layers and non-editable image layers without a resource get no cell
                if (Objects.equals(layer.getType(), "text") || Objects.equals(layer.getType(), "image") && layer.getEditable() == 0 && TextUtils.isEmpty(layer.getRes_path())) {
                    continue;
                }

                StaticElement element = new StaticElement();
                element.setLayerId(layer.getId());
                element.setBlend(layer.getBlend());
                element.setLayerPath(layer.getPath());
                element.setCanvasWidth(layout.getCanvasSize().x);
                element.setType(layer.getType());
                element.setRootPath(layout.getRootPath());
                element.setImageName(layer.getRes_path());
                // The constraint array is read as top, left, bottom and right ratios, each paired
                // with a leading 0, so it needs at least four entries.
                float[] positionRatio = layer.getConstraints();
                StaticConstraint constraint = new StaticConstraint();
                constraint.setTop(new StaticConstraintDetail(0.0F, positionRatio[0]));
                constraint.setLeft(new StaticConstraintDetail(0.0F, positionRatio[1]));
                constraint.setBottom(new StaticConstraintDetail(0.0F, positionRatio[2]));
                constraint.setRight(new StaticConstraintDetail(0.0F, positionRatio[3]));
                element.setConstraints(constraint);
                element.setEditbale(layer.getEditable());
                element.setLayer(layer);
                element.setBgColor(bgColor);
                element.setSubType(layer.getSubtype());
                element.setAspectRatio(AspectRatio.aspectRatio);
                element.setViewWidth(this.viewWidth);
                element.setViewHeight(this.viewHeight);
                this.addCell(element, refIndex);
            }

            for (ControlView controlView : this.controlViews) {
                this.addView(controlView, new ViewGroup.LayoutParams(-1, -1));
            }

            this.postInvalidate();
            // Linking waits until every cell exists, since it looks referenced layer ids up among
            // the children.
            this.linkLayerViews(refIndex);

            // A second view-type pass over all cells runs after linking; addCell already assigned
            // one to each.
            for (int i = 0; i < this.modelCells.size(); ++i) {
                StaticLayerView cell = this.modelCells.get(i);
                this.assignViewType(cell);
            }
        } else {
            LogUtil.error("StaticModelRootView", "aniLayersBean param error");
        }
    }

    /**
     * Rebuilds cells from saved story elements, while the layout only supplies the layer list for
     * the reference index. Each element keeps its stored fields except aspect ratio and view size.
     * A missing or empty layout or config logs an error and keeps the current cells. Unlike
     * loadLayout, this path leaves layoutVersion unchanged and runs no second view-type pass.
     */
    public void loadStoryConfig(IStoryConfig myStoryConfig, Layout aniLayersBean) {
        if (aniLayersBean != null && aniLayersBean.getLayers() != null && !aniLayersBean.getLayers().isEmpty()) {
            if (myStoryConfig != null && myStoryConfig.getElements() != null && !myStoryConfig.getElements().isEmpty()) {
                this.isFromMyStory = true;
                this.clearCells();
                List<Layer> layers = aniLayersBean.getLayers();
                LayerRefIndex refIndex = LayerRefIndex.Companion.getInstance();
                refIndex.indexLayers(layers);
                List<IStaticElement> elements = myStoryConfig.getElements();

                for (int idx = 0; idx < elements.size(); ++idx) {
                    IStaticElement element = elements.get(idx);
                    element.setAspectRatio(AspectRatio.aspectRatio);
                    element.setViewWidth(this.viewWidth);
                    element.setViewHeight(this.viewHeight);
                    this.addCell(element, refIndex);
                }

                for (ControlView controlView : this.controlViews) {
                    this.addView(controlView, new ViewGroup.LayoutParams(-1, -1));
                }

                this.postInvalidate();
                this.linkLayerViews(refIndex);
            } else {
                LogUtil.error("StaticModelRootView", "myStoryConfig param error");
            }
        } else {
            LogUtil.error("StaticModelRootView", "aniLayersBean param error");
        }
    }

    /**
     * Each cell clears its views and recycles its images before every child, control views
     * included, is removed; modelCells is cleared too so it stays in step with the children.
     */
    public void clearCells() {
        if (this.getChildCount() <= 0) {
            return;
        }

        for (int i = 0; i < this.getChildCount(); ++i) {
            View child = this.getChildAt(i);
            if (child instanceof StaticModelCellView) {
                StaticModelCellView cell = (StaticModelCellView) child;
                cell.clearAllViews();
                cell.recycleImages();
            }
        }

        this.removeAllViews();
        this.modelCells.clear();
    }

    /**
     * An editable media element is FRONT whatever its sub-type; otherwise "Background", "Copy" and
     * "Float" give BG, COPY and FLOAT, and any other sub-type, null included, gives STATIC.
     */
    private void assignTypeBySubType(StaticLayerView layerView) {
        IStaticElement element = layerView.getStaticElement();
        if (element.getEditbale() == 1 && Objects.equals(element.getType(), "media")) {
            layerView.setViewType(CellTypeEnum.FRONT.getViewType());
        } else if (Objects.equals(element.getSubType(), "Background")) {
            layerView.setViewType(CellTypeEnum.BG.getViewType());
        } else if (Objects.equals(element.getSubType(), "Copy")) {
            layerView.setViewType(CellTypeEnum.COPY.getViewType());
        } else if (Objects.equals(element.getSubType(), "Float")) {
            layerView.setViewType(CellTypeEnum.FLOAT.getViewType());
        } else {
            layerView.setViewType(CellTypeEnum.STATIC.getViewType());
        }

    }

    /**
     * Decodes the empty_icon drawable only when BitmapUtil.isAlive rejects the current bitmap, so
     * repeated calls reuse one bitmap.
     */
    private void ensureEmptyIcon() {
        if (!BitmapUtil.isAlive(this.emptyIconBitmap)) {
            this.emptyIconBitmap = BitmapInjector.decodeResource(this.getResources(), R.drawable.empty_icon, "android.graphics.BitmapFactory", "decodeResource");
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (this.emptyIconBitmap != null && !this.emptyIconBitmap.isRecycled()) {
            this.emptyIconBitmap.recycle();
            this.emptyIconBitmap = null;
        }

        if (this.bitmap != null && !this.bitmap.isRecycled()) {
            this.bitmap.recycle();
            this.bitmap = null;
        }

    }

    /**
     * Takes the first cell child whose layer id matches, stores it as current and reports its
     * source image path. The listener is called even with no match, then with null, and in that
     * case currentElementId keeps its old value.
     */
    public void selectElementById(String layerId) {
        String imagePath = null;

        for (int i = 0; i < this.getChildCount(); ++i) {
            View child = this.getChildAt(i);
            if (child instanceof StaticModelCellView) {
                StaticModelCellView cell = (StaticModelCellView) child;
                IStaticElement element = cell.getStaticElement();
                String cellLayerId = element.getLayerId();
                if (cellLayerId.equals(layerId)) {
                    imagePath = element.getLocalImageSrcPath();
                    this.currentElementId = layerId;
                    break;
                }
            }
        }

        if (this.editUIListener != null) {
            this.editUIListener.onImagePathResolved(imagePath);
        }

    }

    public void setCurrentElementId(String currentElementId) {
        this.currentElementId = currentElementId;
    }

    /**
     * Checks only StaticModelCellView children in child order and returns the first with a
     * matching layer id, or null.
     */
    public StaticModelCellView findCellByLayerId(String layerId) {
        for (int i = 0; i < this.getChildCount(); ++i) {
            View child = this.getChildAt(i);
            if (child instanceof StaticModelCellView) {
                StaticModelCellView cell = (StaticModelCellView) child;
                IStaticElement element = cell.getStaticElement();
                if (element.getLayerId().equals(layerId)) {
                    return cell;
                }
            }
        }

        return null;
    }

    /**
     * Only a version of exactly 1.9 uses sub-type names; any other, including the default 1.0,
     * uses layer references.
     */
    private void assignViewType(StaticLayerView layerView) {
        if (this.layoutVersion == 1.9f) {
            this.assignTypeBySubType(layerView);
        } else {
            this.assignTypeByRefs(layerView);
        }

    }

    /**
     * Editable media elements are FRONT. Otherwise a layer whose refs are null or empty is STATIC,
     * and one with refs is FLOAT unless some ref has type "image": refs of types [media, image]
     * give BG, while refs of type [media] give FLOAT.
     */
    private void assignTypeByRefs(StaticLayerView layerView) {
        IStaticElement element = layerView.getStaticElement();
        if (element.getEditbale() == 1 && Objects.equals(element.getType(), "media")) {
            layerView.setViewType(CellTypeEnum.FRONT.getViewType());
        } else {
            List<IRef> refs = layerView.getLayer().getRefs();
            if (refs != null) {
                int size = refs.size();
                if (size > 0) {
                    // a reference to an image layer makes this a background cell
                    String viewType = CellTypeEnum.FLOAT.getViewType();

                    for (int i = 0; i < size; ++i) {
                        if (Objects.equals(refs.get(i).getType(), "image")) {
                            viewType = CellTypeEnum.BG.getViewType();
                            break;
                        }
                    }

                    layerView.setViewType(viewType);
                    return;
                }
            }

            layerView.setViewType(CellTypeEnum.STATIC.getViewType());
        }

    }

    /**
     * For each media id, then each image id, in the index, the matching cell gets its image and
     * transition reference id lists plus the cells behind them, and every such referenced cell is
     * flagged with setRefOtherCell(true). The transition list always begins with the owning cell,
     * so a media cell M whose transition ids match cells A and B gets [M, A, B], with A and B in
     * modelCells order. Ids without a cell are skipped.
     */
    private void linkLayerViews(LayerRefIndex refIndex) {
        List<String> mediaIds = refIndex.getMediaIds();
        List<String> imageIds = refIndex.getImageIds();
        List<String> layerIds = new ArrayList<>();
        layerIds.addAll(mediaIds);
        layerIds.addAll(imageIds);

        for (int i = 0; i < layerIds.size(); ++i) {
            String layerId = layerIds.get(i);
            StaticModelCellView cell = this.findCellByLayerId(layerId);
            if (cell != null) {
                cell.setImgTypeLayerIds(refIndex.getImageIdsFor(layerId));
                cell.setTranslationTypeLayerIds(refIndex.getTransitionIdsFor(layerId));
                List<StaticLayerView> imgTypeViews = new ArrayList<>();
                List<StaticLayerView> translationTypeViews = new ArrayList<>();

                for (StaticLayerView other : this.modelCells) {
                    if (cell.getImgTypeLayerIds().contains(other.getStaticElement().getLayerId())) {
                        other.getStaticElement().setRefOtherCell(true);
                        imgTypeViews.add(other);
                    }

                    if (cell.getTranslationTypeLayerIds().contains(other.getStaticElement().getLayerId())) {
                        other.getStaticElement().setRefOtherCell(true);
                        translationTypeViews.add(other);
                    }
                }

                cell.setImgTypeLayerViews(imgTypeViews);
                translationTypeViews.add(0, cell);
                cell.setTranslationTypeLayerViews(translationTypeViews);
            }
        }

    }

    /**
     * Builds one cell from this view's current editable, needDec, empty icon and isFromMyStory
     * settings, adds it as a child and records it in modelCells. "ani_text" elements keep
     * match-parent params; all others get params from StaticLayoutUtils.applyLayout using
     * viewWidth and viewHeight.
     */
    protected void addCell(IStaticElement element, LayerRefIndex layerRefIndex) {
        StaticModelCellView cell = new StaticModelCellView(this.getContext());
        cell.setEditable(this.editable);
        cell.setEditControl(this.editControl);
        this.ensureEmptyIcon();
        cell.setBitmapEmptyIcon(this.emptyIconBitmap);
        cell.setNeedDec(this.needDec);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
        if (!Objects.equals(element.getType(), "ani_text")) {
            StaticLayoutUtils.applyLayout(element, params, this.viewWidth, this.viewHeight);
        }

        this.addView(cell, params);
        cell.setIsFromMyStory(this.isFromMyStory);
        if (element.getEditbale() == 1) {
            String layerId = element.getLayerId();
            if (layerId != null && !TextUtils.isEmpty(layerId)) {
            }
        }

        // Image reference ids come from the index before the element is bound; linkLayerViews sets
        // them again for cells the index lists as media or image.
        if (element.getLayerId() != null && layerRefIndex != null) {
            cell.setImgTypeLayerIds(layerRefIndex.getImageIdsFor(element.getLayerId()));
        }

        cell.staticElement = element;
        this.assignViewType(cell);
        cell.resetStaticElement(element);
        if (element.getEditbale() == 1) {
            cell.setOnClickListener(new SelectCellClickListener(this, cell));
        }

        this.modelCells.add(cell);
    }

    /**
     * Gives every cell the new size and recomputes its params in place, except for "ani_text"
     * elements. The control view receives the same params object, and setting the params again
     * makes the views lay out anew.
     */
    void updateConstraints(int width, int height) {
        LogUtil.info("StaticModelRootView", "updateConstraint viewWidth=" + width + " viewHeight=" + height);
        if (this.getChildCount() <= 0) {
            return;
        }

        for (int i = 0; i < this.getChildCount(); ++i) {
            View child = this.getChildAt(i);
            if (child instanceof StaticModelCellView) {
                StaticModelCellView cell = (StaticModelCellView) child;
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) cell.getLayoutParams();
                IStaticElement element = cell.getStaticElement();
                element.setViewWidth(width);
                element.setViewHeight(height);
                if (!Objects.equals(element.getType(), "ani_text")) {
                    StaticLayoutUtils.applyLayout(element, layoutParams, width, height);
                }
                cell.setLayoutParams(layoutParams);
                if (cell.getControlView() != null) {
                    cell.getControlView().setLayoutParams(layoutParams);
                }
            }
        }

    }


    /**
     * Drops segmentation, the mask path and the element's story, engine and last-location data so
     * a new image starts fresh; the stroke view is emptied only when the cell has both a stroke
     * bitmap and a stroke view.
     */
    private void resetCell(StaticModelCellView cell) {
        cell.setSegmented(false);
        if (cell.getStrokeBitmap() != null && cell.getStrokeImageView() != null) {
            cell.getStrokeImageView().setImageBitmap(null);
        }

        cell.setMaskImgPath("");
        IStaticElement element = cell.getStaticElement();
        element.setMyStoryBitmapPath("");
        element.setMyStoryP2_1Path("");
        element.setEngineImgPath(null);
        element.setLastLocationConstraint(null);
    }

    /**
     * Applies a picked image to the cell with this layer id and then to each cell in its image
     * reference list, returning after that first match. The pair holds the source path first and
     * an optional target path second. Nothing changes unless the source file exists.
     */
    public void updateCellImage(String layerId, Pair<String, String> paths) {
        for (int i = 0; i < this.getChildCount(); ++i) {
            View child = this.getChildAt(i);
            if (child instanceof StaticModelCellView) {
                StaticModelCellView cell = (StaticModelCellView) child;
                IStaticElement element = cell.getStaticElement();
                String srcPath = paths.getFirst();
                String targetPath = paths.getSecond();
                String cellLayerId = element.getLayerId();
                if (Objects.equals(cellLayerId, layerId) && new File(srcPath).exists()) {
                    element.setLocalImageSrcPath(srcPath);
                    // An empty or null target makes the source serve as both, e.g. ("a.jpg", "")
                    // stores a.jpg as both source and target.
                    if (targetPath != null && !targetPath.equals("")) {
                        element.setLocalImageTargetPath(targetPath);
                    } else {
                        element.setLocalImageTargetPath(srcPath);
                    }

                    element.setEngineImgPath(null);
                    this.resetCell(cell);
                    List<String> imgTypeLayerIds = cell.getImgTypeLayerIds();
                    element.setLastLocationConstraint(null);
                    cell.bindElement(element);
                    Iterator<String> idIterator = imgTypeLayerIds.iterator();

                    // Walks the reference ids, skipping those with no cell, and leaves the method
                    // once they run out, so later children are never checked.
                    while (true) {
                        StaticModelCellView refCell;
                        do {
                            if (!idIterator.hasNext()) {
                                return;
                            }

                            String refLayerId = idIterator.next();
                            refCell = this.findCellByLayerId(refLayerId);
                        } while (refCell == null);

                        IStaticElement refElement = refCell.staticElement;
                        refElement.setLastLocationConstraint(null);
                        this.resetCell(refCell);
                        if (targetPath != null && !targetPath.equals("")) {
                            // video source: referencing cells get a thumbnail frame instead
                            Bitmap frame = VideoFrameExtractor.Companion.extractFrame(srcPath);
                            // A millisecond timestamp name under video_thumb in the cache
                            // directory gives each extracted frame its own file, and both paths of
                            // the referencing element point to it; a failed save is only printed.
                            String animSrcPath = this.getContext().getCacheDir() + "/video_thumb/" + System.currentTimeMillis() + ".png";

                            try {
                                Bitmap copy = frame.copy(Bitmap.Config.ARGB_8888, true);
                                BitmapUtil.saveJpeg(copy, animSrcPath);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                            refElement.setLocalImageTargetPath(animSrcPath);
                            refElement.setLocalImageSrcPath(animSrcPath);
                        } else {
                            // Each referencing cell points at the same source file.
                            refElement.setLocalImageTargetPath(srcPath);
                            refElement.setLocalImageSrcPath(srcPath);
                        }

                        refElement.setEngineImgPath(null);
                        refCell.bindElement(refElement);
                    }
                }
            }
        }

    }

    /**
     * Calls refresh on each cell child; control views are skipped.
     */
    public void refreshCells() {
        for (int i = 0; i < this.getChildCount(); ++i) {
            View child = this.getChildAt(i);
            if (child instanceof StaticModelCellView) {
                ((StaticModelCellView) child).refresh();
            }
        }

    }

    /**
     * Stores the id and notifies the listener without checking that a cell with this id exists.
     */
    public void activateElement(String layerId) {
        this.setCurrentElementId(layerId);
        if (this.editUIListener != null) {
            this.editUIListener.onElementActivated();
        }

    }

    public float getLayoutVersion() {
        return this.layoutVersion;
    }

    public void setLayoutVersion(float layoutVersion) {
        this.layoutVersion = layoutVersion;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    /**
     * Returns the live list, not a copy, so changes made by callers alter this view's bookkeeping.
     */
    public List<StaticLayerView> getModelCells() {
        return this.modelCells;
    }

    public String getCurrentElementId() {
        return this.currentElementId;
    }

    public void setBgMusicPath(String bgMusicPath) {
        this.bgMusicPath = bgMusicPath;
    }

    public void setBgMusicName(String bgMusicName) {
        this.bgMusicName = bgMusicName;
    }

    public String getBgMusicPath() {
        return this.bgMusicPath;
    }

    public String getBgMusicName() {
        return this.bgMusicName;
    }

    public int getViewWidth() {
        return this.viewWidth;
    }

    public int getViewHeight() {
        return this.viewHeight;
    }

    /**
     * When width/height differs from AspectRatio.aspectRatio by more than 0.001, the width is kept
     * and a rounded height is derived; if that height does not fit, the full height is kept and
     * the width is derived instead. With ratio 0.75 and 1080x1920 the height becomes
     * (int)(1080/0.75+0.5)=1440, giving 1080x1440. With 1080x1200, 1440 is too tall, so height
     * stays 1200 and width becomes (int)(1200*0.75+0.5)=900.
     */
    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        LogUtil.info("StaticModelRootView", "onSizeChanged w=" + width + " h=" + height);
        int finalWidth = width;
        int finalHeight = height;
        ViewGroup.LayoutParams layoutParams;
        float aspectRatio;
        // shrink the view so that it fits the layout's aspect ratio
        if (Math.abs(width * 1.0F / height - AspectRatio.aspectRatio) > 0.001F) {
            LogUtil.info("StaticModelRootView", "change width height");
            layoutParams = this.getLayoutParams();
            layoutParams.width = width;
            aspectRatio = AspectRatio.aspectRatio;
            layoutParams.height = (int)(width / aspectRatio + 0.5F);
            if (layoutParams.height > height) {
                layoutParams.height = height;
                layoutParams.width = (int)(height * aspectRatio + 0.5F);
            }

            this.setLayoutParams(layoutParams);
            finalWidth = layoutParams.width;
            finalHeight = layoutParams.height;
        }

        // The stored size is the reported one, while the posted task gets the fitted size; posting
        // runs that update later on the UI thread instead of inside this callback.
        this.viewWidth = width;
        this.viewHeight = height;
        this.post(new RootLayoutTask(this, finalWidth, finalHeight));
        LogUtil.info("StaticModelRootView", "final fnW=" + finalWidth + " fnH=" + finalHeight);
    }

    /**
     * Callbacks to the editing UI: onImagePathResolved receives the source path found by
     * selectElementById, or null when no cell matched, and onElementActivated follows each
     * activateElement call.
     */
    public interface EditListener {
        void onImagePathResolved(String imagePath);

        void onElementActivated();
    }
}
