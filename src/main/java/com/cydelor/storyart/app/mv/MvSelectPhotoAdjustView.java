/*
 * Shows a horizontal strip of photo slots for a music-video template and decides when the chosen
 * photos can be handed on. setAdapterData must run first: it fixes the allowed photo count range,
 * the resource folder and the adapter, and most other methods read the adapter or range it sets.
 * Tapping OK either confirms right away or, when the template's resource folder is empty, asks the
 * download listener for resources and waits behind a loading dialog until onDownloadFinished.
 * Confirmation prepares the elements through ThreadPoolHelper, fills empty slots by cycling
 * through filled ones, then passes the list to the SelectPhotoClickListener.
 */
package com.cydelor.storyart.app.mv;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.arch.core.util.Function;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.melnetor.gallery.util.ClickUtil;
import com.cydelor.common.utils.LogUtil;
import com.cydelor.mvengine.bean.StaticElement;
import com.cydelor.storyart.analytics.EventReporter;
import com.cydelor.storyart.app.download.MvDownloadManager;
import com.cydelor.storyart.bean.MvTemplate;
import com.cydelor.storyart.common.bean.CateBean;
import com.cydelor.storyart.common.net.StoragePaths;
import com.cydelor.storyart.media.ThreadPoolHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import kotlin.jvm.functions.Function2;

import music.video.slideshow.maker.R;

public class MvSelectPhotoAdjustView extends FrameLayout {

    private static final String TAG = "MvSelectPhotoAdjustView";

    protected Context context;
    protected TextView promptText;
    protected TextView tipText3;
    protected TextView countText;
    protected TextView okButton;

    protected RecyclerView photoList;
    protected MvSelectPhotoAdapter photoAdapter;

    /**
     * Own copy of the template elements, refilled in setAdapterData; during confirmation empty
     * slots are filled in place from filled ones before the list goes to onPhotosSelected.
     */
    protected final List<StaticElement> elements = new ArrayList<StaticElement>();
    /**
     * Element count from the last setAdapterData; getElementCount falls back to it only while
     * elements is empty.
     */
    protected int elementTotal = 0;
    /**
     * first is the minimum number of photos needed to proceed (never below 1), second is the
     * template's maximum; both are set in setAdapterData.
     */
    private Pair<Integer, Integer> photoCountRange;
    /**
     * Template resource folder, built from the MV directory plus the category's resource id; an
     * existing non-empty folder counts as resources present.
     */
    private String resourceRootPath;
    protected String templateId;

    /**
     * Runs prepareElements on the elements during confirmation; a false result aborts it.
     */
    private MvPhotosList elementChecker;
    protected Dialog loadingDialog;
    private MvDownloadListener downloadListener;

    private SelectPhotoClickListener selectPhotoClickListener = null;

    /**
     * Set when OK was tapped while resources were missing; onDownloadFinished then continues to
     * confirmation, and cancelWaiting clears it.
     */
    protected boolean waitingForDownload = false;

    public MvSelectPhotoAdjustView(Context context) {
        this(context, null);
    }

    public MvSelectPhotoAdjustView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MvSelectPhotoAdjustView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    protected void initViews() {
        // Inflates into this FrameLayout, so the views found below are children of this view.
        inflate(context, R.layout.mv_select_photo_view, this);
        promptText = findViewById(R.id.select_phot_tip_1);
        countText = findViewById(R.id.select_phot_tip_2);
        tipText3 = findViewById(R.id.select_phot_tip_3);
        okButton = findViewById(R.id.select_photo_sure);
        elementChecker = new MvPhotosList(getContext());

        photoList = findViewById(R.id.select_photo_rv_list);

        LinearLayoutManager lm = new LinearLayoutManager(context);
        lm.setOrientation(LinearLayoutManager.HORIZONTAL);
        photoList.setLayoutManager(lm);

        // The dp_12 dimension becomes the first item's offset in pixels, truncated to int.
        int firstItemOffset = (int) context.getResources().getDimension(R.dimen.dp_12);
        photoList.addItemDecoration(new SelectPhotoFirstItemOffsetDecoration(this, firstItemOffset));

        okButton.setOnClickListener(v -> {
            if (!ClickUtil.isClickable()) return;
            // Goes straight to confirmation when too few photos are chosen (showLoadingAndConfirm
            // then does nothing) or when the resource folder already has files; only an adequate
            // selection without resources reaches the download steps below.
            if (!isSelectionEnough() || hasResourceFiles()) {
                showLoadingAndConfirm();
                return;
            }
            if (downloadListener != null) {
                downloadListener.onResourceMissing();
            }
            // If a download for this template or any loading is already running, the view only
            // waits; otherwise it asks the listener to start one. With no listener and no running
            // download, nothing further happens.
            if (MvDownloadManager.getInstance().isTaskRunning(templateId) || MvDownloadManager.getInstance().isLoading()) {
                Log.d(TAG, "mElements is downloading and waiting it.");
                waitingForDownload = true;
                showLoadingDialog();
            } else if (downloadListener != null) {
                downloadListener.startDownload();
                waitingForDownload = true;
                showLoadingDialog();
                Log.d(TAG, "mElements not exist and start downloading again.");
            }
        });
    }

    /**
     * True only if the folder exists and list() returns at least one entry; a missing folder or a
     * null listing counts as no resources.
     */
    private boolean hasResourceFiles() {
        File file = new File(resourceRootPath);
        if (file.exists()) {
            String[] resFiles = file.list();
            if (resFiles != null && resFiles.length > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Compares against the maximum in photoCountRange, so setAdapterData must have run first.
     */
    public boolean isSelectionFull() {
        return photoAdapter.getPhotoCount() >= photoCountRange.second;
    }

    public void destroy() {
        if (photoAdapter != null) {
            photoAdapter.onDestroy();
        }
    }

    /**
     * Refreshes the count text, then resumes the confirmation that an OK tap left pending while
     * resources downloaded.
     */
    public void onDownloadFinished() {
        updateTipText();

        if (waitingForDownload) {
            showLoadingAndConfirm();
        }
    }

    /**
     * Returns an empty list rather than null before an adapter exists.
     */
    public ArrayList<Integer> getPhotoPositions() {
        return null == photoAdapter ? new ArrayList<>() : photoAdapter.getPhotoPositions();
    }

    public int getSelectCount() {
        return null == photoAdapter ? 0 : photoAdapter.getPhotoCount();
    }

    public int getSelectedIndex() {
        return photoAdapter.getSelectedPosition();
    }

    private boolean isSelectionEnough() {
        return photoAdapter.getPhotoCount() >= photoCountRange.first;
    }

    /**
     * Prefers the live list size; elementTotal holds the same size captured in setAdapterData.
     */
    private int getElementCount() {
        if (elements.size() > 0) {
            return elements.size();
        } else {
            return elementTotal;
        }
    }

    /**
     * A null list leaves the view unchanged. Otherwise it sets the count range, copies the
     * elements, points resourceRootPath at the template's resource folder, writes the prompt and
     * builds a new adapter over the given list itself, not the copy.
     */
    public void setAdapterData(List<StaticElement> elements, CateBean cate, MvTemplate mv) {
        if (elements == null) {
            return;
        }
        elementTotal = elements.size();
        String minNumStr = mv.getMinResImageNum();
        // minResImageNum raises the minimum only when it is all digits and above 1; for example
        // "3" gives 3, while "0", "" or "2a" leave 1.
        int minNum = 1;
        if (!TextUtils.isEmpty(minNumStr) && TextUtils.isDigitsOnly(minNumStr)) {
            int num = Integer.parseInt(minNumStr);
            if (num > 1) {
                minNum = num;
            }
        }

        // resImageNum must be a decimal integer string, otherwise parseInt throws
        // NumberFormatException.
        int maxNum = Integer.parseInt(mv.getResImageNum());
        photoCountRange = Pair.create(minNum, maxNum);
        this.templateId = mv.getId();

        this.elements.clear();
        this.elements.addAll(elements);

        this.resourceRootPath = StoragePaths.getMvDir(getContext()) + File.separator + cate.getResId();
        LogUtil.log(TAG, "trace::resource root path=" + resourceRootPath);

        int promptRId = getPromptRes(cate.getCategory());
        String resImageNum = String.valueOf(getElementCount());
        String prompt = String.format(getResources().getString(promptRId), resImageNum);
        promptText.setText(prompt);
        photoAdapter = new MvSelectPhotoAdapter(elements, elements.size());

        tipText3.setVisibility(View.GONE);
        okButton.setVisibility(View.VISIBLE);
        // Removing a photo refreshes the count and tells the selection listener.
        photoAdapter.setOnItemCancelListener(position -> {
            updateTipText();
            if (selectPhotoClickListener != null) selectPhotoClickListener.onSelectionChanged();
        });

        photoList.setAdapter(photoAdapter);
        updateTipText();
        setOkBtnColor();
    }

    public void setMvDownloadListener(MvDownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    /**
     * Uses the active selector style once the minimum is met, otherwise a disabled-looking
     * background and grey text.
     */
    public void setOkBtnColor() {
        if (isSelectionEnough()) {
            okButton.setBackgroundResource(R.drawable.common_action_selector_r12);
            okButton.setTextColor(getResources().getColor(R.color.text_color_selector));
        } else {
            okButton.setBackgroundResource(R.drawable.mv_gallery_ok_btn_null_bg);
            okButton.setTextColor(Color.parseColor("#7E7D86"));
        }
    }

    public void setOnSelectPhotoClickListener(SelectPhotoClickListener listener) {
        selectPhotoClickListener = listener;
    }

    private static int getPromptRes(int category) {
        return R.string.mv_str_please_choose_pic;
    }

    /**
     * Needs both a selection listener and enough photos; confirmSelection then runs through
     * ThreadPoolHelper while the loading dialog shows.
     */
    private void showLoadingAndConfirm() {
        if (selectPhotoClickListener == null || !isSelectionEnough()) return;
        showLoadingDialog();
        ThreadPoolHelper.getInstance().execute(this::confirmSelection);
    }

    /**
     * On a failed prepare it closes the loading dialog, reports onPrepareFailed and logs
     * album_crop_failed without calling onPhotosSelected.
     */
    private void confirmSelection() {
        if (!elementChecker.prepareElements(elements)) {
            dismissLoading();
            if (downloadListener != null) downloadListener.onPrepareFailed();
            EventReporter.logEvent(getContext(), "album_crop_failed");
            return;
        }
        fillEmptyElements(elements, (empty, source) -> {//填空
            empty.setLocalImageTargetPath(source.getLocalImageTargetPath());
            empty.setLocalImageEffectPath(source.getLocalImageEffectPath());
            empty.setLocalVideoThumbPath(source.getLocalVideoThumbPath());
            return null;
        });
        dismissLoading();
        selectPhotoClickListener.onPhotosSelected(elements);
        // The logged value pairs the selected count with the slot count, for example "(3_5)" for 3
        // photos in a 5-slot template.
        EventReporter.logEventWithReason(context, "album_next_click", "album_next_value_click", "(" + photoAdapter.getPhotoCount() + "_" + getElementCount() + ")");//点击下一步(step)
    }

    /**
     * Calls checker only for elements with a non-empty target path and stops at the first false;
     * fillEmptyElements passes an always-true checker just to collect the filled elements.
     */
    private static boolean allElementsValid(List<StaticElement> elements, Function<StaticElement, Boolean> checker) {
        for (int i = 0; i < elements.size(); i++) {
            if (TextUtils.isEmpty(elements.get(i).getLocalImageTargetPath())) continue;
            if (!checker.apply(elements.get(i))) return false;
        }
        return true;
    }

    // Fills elements without an image with the existing ones, cycling through them.
    public static void fillEmptyElements(final List<StaticElement> elements, Function2<StaticElement, StaticElement, Void> filler) {
        final List<StaticElement> elementsExist = new ArrayList<>();
        allElementsValid(elements, element -> {
            elementsExist.add(element);
            return true;
        });
        // Nothing is filled when no element has an image or all of them do. Example: five elements
        // with images only at 0 and 3 give sources [e0, e3]; empty slots 1, 2 and 4 get e0, e3 and
        // e0 as the source index wraps.
        if (!elementsExist.isEmpty() && elementsExist.size() < elements.size()) {
            LogUtil.log(TAG, "Fill empty element.");
            int elementSrcIdx = 0;
            for (int i = 0; i < elements.size(); i++) {
                if (TextUtils.isEmpty(elements.get(i).getLocalImageTargetPath())) {
                    filler.invoke(elements.get(i), elementsExist.get(elementSrcIdx));
                    if (++elementSrcIdx >= elementsExist.size()) elementSrcIdx = 0;
                }
            }
        }
        elementsExist.clear();
    }

    /**
     * Leaves the dialog showing when no dialog or listener exists, or when canProceed returns
     * false; an IllegalArgumentException from dismiss is caught and printed.
     */
    private void dismissLoading() {
        if (loadingDialog == null || selectPhotoClickListener == null) return;
        if (!selectPhotoClickListener.canProceed()) return;
        try {
            loadingDialog.dismiss();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the non-cancelable dialog with a GIF spinner once and reuses it on later calls.
     */
    private void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new Dialog(getContext(), R.style.Theme_dialog);
            loadingDialog.setContentView(R.layout.common_background_job_view);
            ImageView iv = loadingDialog.findViewById(R.id.editor_loading);
            Glide.with(getContext()).setDefaultRequestOptions(new RequestOptions()).asGif().load(R.drawable.gif_loading).into(iv);
            loadingDialog.setCancelable(false);
        }
        loadingDialog.show();
    }

    /**
     * Clearing the flag stops a later onDownloadFinished from starting confirmation.
     */
    public void cancelWaiting() {
        dismissLoading();
        waitingForDownload = false;
    }

    /**
     * Adds the photo through the adapter, scrolls to the adapter's selected position and refreshes
     * the count.
     */
    public void selectItem(String selectedImg) {
        if (photoAdapter != null) {
            photoAdapter.addPhoto(selectedImg);
            int selectIndex = photoAdapter.getSelectedPosition();
            photoList.scrollToPosition(selectIndex);
            updateTipText();
        }
    }

    public void restoreSelection(ArrayList<Integer> selections, ArrayList<StaticElement> localFilePaths) {
        if (photoAdapter != null) {
            photoAdapter.restorePhotos(selections, localFilePaths);
            int selectedIndex = photoAdapter.getSelectedPosition();
            // Scrolls to the slot before the selected one, for example selection 4 scrolls to 3,
            // and 0 stays at 0.
            photoList.scrollToPosition(selectedIndex > 0 ? selectedIndex - 1 : 0);
            updateTipText();
        }
    }

    private void updateTipText() {
        // Shows selected over total, for example (2/5); the default locale formats the digits.
        String countTip = String.format(Locale.getDefault(), "(%d/%d)", photoAdapter.getPhotoCount(), getElementCount());
        countText.setText(countTip);
    }

    /**
     * Called by this view: onResourceMissing on each OK tap that finds resources missing,
     * startDownload when no download is running, onPrepareFailed when preparation fails.
     */
    public interface MvDownloadListener {

        void onResourceMissing();

        void startDownload();

        void onPrepareFailed();
    }

    /**
     * canProceed gates closing the loading dialog, onSelectionChanged follows a removed photo, and
     * onPhotosSelected receives the gap-filled elements after confirmation.
     */
    public interface SelectPhotoClickListener {

        boolean canProceed();

        void onSelectionChanged();

        void onPhotosSelected(List<StaticElement> elements);
    }
}
