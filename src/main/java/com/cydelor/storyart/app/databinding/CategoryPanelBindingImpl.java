/*
 * Binds a MyCollectionViewModel to the category panel views and routes their clicks back to it.
 * setViewModel and changes to the four LiveData values each set a bit in dirtyFlags and request a
 * rebind. executeBindings then takes and clears those bits under the lock, re-reads only the
 * LiveData whose own bit or the model bit is set, and re-registers observation of it. It then
 * updates only the views tied to those bits. The five click listeners are made once in the
 * constructor and attached only on a full rebind; each forwards a fixed id to onItemClick, which
 * reads the current model at click time.
 */
package com.cydelor.storyart.app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import music.video.slideshow.maker.R;

public class CategoryPanelBindingImpl extends CategoryPanelBinding implements com.cydelor.storyart.app.listener.ItemClickListener.ItemClickCallback {

    // No included layouts.
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts INCLUDES = null;

    // Binding indexes of the views that are only looked up by id.
    private static final SparseIntArray VIEWS_WITH_IDS;

    static {
        // Slots 7 and 8 are found by id. mapBindings fills slots 0 to 6 from the layout itself, so
        // the array needs 9 entries.
        VIEWS_WITH_IDS = new SparseIntArray();
        VIEWS_WITH_IDS.put(R.id.top_layout, 7);
        VIEWS_WITH_IDS.put(R.id.recyclerview, 8);
    }

    // The layout root.
    private final RelativeLayout rootLayout;

    // Click listeners, each forwarding its id to onItemClick.
    private final android.view.View.OnClickListener resetClickListener;
    private final android.view.View.OnClickListener toggleClickListener;
    private final android.view.View.OnClickListener playClickListener;
    private final android.view.View.OnClickListener nextClickListener;
    private final android.view.View.OnClickListener backClickListener;

    /**
     * Bit layout: 0x01 selected count, 0x02 title, 0x04 checked count, 0x08 select-all, 0x10 the
     * view model, 0x20 full rebind. The field starts as all ones, but the constructor's
     * markAllDirty replaces it with 0x20 before any binding runs.
     */
    private long dirtyFlags = -1L;

    /**
     * The array has 9 slots, 0 to 8, and the private constructor reads every one of them.
     */
    public CategoryPanelBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root,
                ViewDataBinding.mapBindings(bindingComponent, root, 9, INCLUDES, VIEWS_WITH_IDS));
    }

    private CategoryPanelBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 4 is the number of LiveData this binding observes, ids 0 to 3 in onFieldChange. Slot
        // 0 is the root, and the other slots are matched to fields by index; for example, slot 6
        // becomes titleText and slot 1 becomes leftIcon.
        super(bindingComponent, root, 4,
                (TextView) bindings[6],
                (TextView) bindings[5],
                (TextView) bindings[4],
                (RecyclerView) bindings[8],
                (ImageView) bindings[1],
                (ImageView) bindings[3],
                (RelativeLayout) bindings[7],
                (TextView) bindings[2]);

        // Clears the view tags after mapping. topLayout and recyclerView, found by id, are left as
        // they are.
        titleText.setTag(null);
        actionText.setTag(null);
        rootLayout = (RelativeLayout) bindings[0];
        rootLayout.setTag(null);
        secondaryText.setTag(null);
        leftIcon.setTag(null);
        rightIcon.setTag(null);
        bottomText.setTag(null);

        // Tags the root with this binding so the binding can later be looked up from the view.
        setRootTag(root);

        // Each id must match a case in onItemClick. 5 leads to performBehavior, 3 to
        // updateSelectAll(false), 1 to the left icon action, 4 to the action click and 2 to
        // updateSelectAll(true).
        resetClickListener = new com.cydelor.storyart.app.listener.ItemClickListener(this, 5);
        toggleClickListener = new com.cydelor.storyart.app.listener.ItemClickListener(this, 3);
        playClickListener = new com.cydelor.storyart.app.listener.ItemClickListener(this, 1);
        nextClickListener = new com.cydelor.storyart.app.listener.ItemClickListener(this, 4);
        backClickListener = new com.cydelor.storyart.app.listener.ItemClickListener(this, 2);

        // Must come after the listener fields are set, because the pass it schedules attaches
        // them.
        markAllDirty();
    }

    /**
     * Stores the model before marking bit 0x10, so a pass started by requestRebind reads the new
     * model. The bit makes all four LiveData values re-read and re-registered against the new
     * model, but leaves the click listeners alone; they look up viewModel at click time.
     */
    public void setViewModel(com.cydelor.storyart.app.vm.MyCollectionViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            dirtyFlags |= 0x10L; // bit 4: the view model, part of each of the four masks
        }
        requestRebind();
    }

    /**
     * Replaces any pending bits rather than adding to them. Nothing is lost, since 0x20 falls
     * inside every mask that executeBindings tests.
     */
    public void markAllDirty() {
        synchronized (this) {
            dirtyFlags = 0x20L; // bit 5 forces a full rebind, including click listeners
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from construction until the first executeBindings clears the bits, and true
            // again after any setter call or observed change.
            return dirtyFlags != 0;
        }
    }

    // Routes a change of observable 0..3 to its dirty bit.
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Ids: 0 is the selected count, 1 the title, 2 the item count and 3 the select-all (delete) mode.
        // Any other id returns false and schedules no rebind.
        switch (localFieldId) {
            // Each cast matches the LiveData registered under the same id in executeBindings. Case
            // 0 is the selected count registered at id 0 and marks bit 0x01, whatever the handler
            // is named.
            case 0:
                return onChangeTitle((MutableLiveData<Integer>) object, fieldId);
            case 1:
                return onChangeText((MutableLiveData<String>) object, fieldId);
            case 2:
                return onChangeIndex((MutableLiveData<Integer>) object, fieldId);
            case 3:
                return onChangeVisible((MutableLiveData<Boolean>) object, fieldId);
        }
        return false;
    }

    // observable field 0 (Integer)
    private boolean onChangeTitle(MutableLiveData<Integer> observable, int fieldId) {
        // LiveData changes arrive with fieldId 0. Any other id is ignored and returns false, so no
        // rebind is scheduled.
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x01L;
            }
            return true;
        }
        return false;
    }

    // observable field 1 (String)
    private boolean onChangeText(MutableLiveData<String> observable, int fieldId) {
        // Same rule as onChangeTitle, marking bit 0x02 for the LiveData from getTitle.
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x02L;
            }
            return true;
        }
        return false;
    }

    // observable field 2 (Integer)
    private boolean onChangeIndex(MutableLiveData<Integer> observable, int fieldId) {
        // Same rule, marking bit 0x04 for the LiveData from getCheckedCount.
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x04L;
            }
            return true;
        }
        return false;
    }

    // observable field 3 (Boolean)
    private boolean onChangeVisible(MutableLiveData<Boolean> observable, int fieldId) {
        // Same rule, marking bit 0x08 for the LiveData from getSelectAll.
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x08L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Snapshots and clears the bits in one locked step. A change that arrives while the views
        // are being updated sets fresh bits and leads to another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }

        // Read once so every branch below uses the same model, even if setViewModel runs
        // meanwhile.
        com.cydelor.storyart.app.vm.MyCollectionViewModel viewModel = this.viewModel;

        // Local variable declarations for binding values.
        int titleState = 0;
        // Defaults stay when a value is not re-read. Each setter below is guarded by the same mask
        // as the code that computes its value, so a default is never written to a view.
        boolean titleClickable = false;
        int rightIconState = 0;
        boolean iconsVisible = false;
        boolean actionVisible = false;
        java.lang.String boundString = null;
        boolean textVisible = false;

        // 0x3f is the union of all six bits. Each inner mask combines one LiveData bit with the
        // model bit 0x10 and the full-rebind bit 0x20. Example: a change to the checked count
        // alone sets 0x04, so only the 0x34 blocks run and only actionText and rightIcon are
        // updated.
        if ((dirtyFlags & 0x3fL) != 0) {
            if ((dirtyFlags & 0x31L) != 0) {
                LiveData titleStateData = null;
                if (viewModel != null) {
                    titleStateData = viewModel.getSelectedCount();
                }
                // Registers observation of the current LiveData under id 0, replacing any earlier
                // one. Passing null when there is no model stops observing the old one.
                updateLiveDataRegistration(0, titleStateData);
                // safeUnbox turns a null model, a null LiveData or a null value into 0.
                titleState = ViewDataBinding.safeUnbox(titleStateData != null ? (Integer) titleStateData.getValue() : null);
                titleClickable = com.cydelor.storyart.app.vm.VisibilityUtils.isPositive(titleState);
            }
            if ((dirtyFlags & 0x32L) != 0) {
                LiveData bottomTextData = null;
                if (viewModel != null) {
                    bottomTextData = viewModel.getTitle();
                }
                // A null model or null value leaves boundString null.
                updateLiveDataRegistration(1, bottomTextData);
                if (bottomTextData != null) {
                    boundString = (String) bottomTextData.getValue();
                }
            }
            if ((dirtyFlags & 0x34L) != 0) {
                LiveData rightIconStateData = null;
                if (viewModel != null) {
                    rightIconStateData = viewModel.getCheckedCount();
                }
                updateLiveDataRegistration(2, rightIconStateData);
                // Null becomes 0. actionVisible is the negation of isPositive for the checked
                // count.
                rightIconState = ViewDataBinding.safeUnbox(rightIconStateData != null ? (Integer) rightIconStateData.getValue() : null);
                actionVisible = !com.cydelor.storyart.app.vm.VisibilityUtils.isPositive(rightIconState);
            }
            if ((dirtyFlags & 0x38L) != 0) {
                LiveData textVisibleData = null;
                if (viewModel != null) {
                    textVisibleData = viewModel.getSelectAll();
                }
                updateLiveDataRegistration(3, textVisibleData);
                // A null model or value becomes false. iconsVisible is always the opposite of
                // textVisible, so titleText and secondaryText are bound from one boolean, and
                // leftIcon, rightIcon and bottomText from its opposite.
                textVisible = ViewDataBinding.safeUnbox(textVisibleData != null ? (Boolean) textVisibleData.getValue() : null);
                iconsVisible = ViewDataBinding.safeUnbox(Boolean.valueOf(!textVisible));
            }
        }
        if ((dirtyFlags & 0x38L) != 0) {
            this.titleText.setVisibility(com.cydelor.storyart.app.vm.VisibilityUtils.booleanToVisibility(textVisible));
            this.secondaryText.setVisibility(com.cydelor.storyart.app.vm.VisibilityUtils.booleanToVisibility(textVisible));
            this.leftIcon.setVisibility(com.cydelor.storyart.app.vm.VisibilityUtils.booleanToVisibility(iconsVisible));
            this.rightIcon.setVisibility(com.cydelor.storyart.app.vm.VisibilityUtils.booleanToVisibility(iconsVisible));
            this.bottomText.setVisibility(com.cydelor.storyart.app.vm.VisibilityUtils.booleanToVisibility(iconsVisible));
        }
        if ((dirtyFlags & 0x31L) != 0) {
            com.cydelor.storyart.app.vm.MyCollectionViewModel.CancelBindingAdapter.bindCancelText(this.titleText, titleState);
            // Sets resetClickListener and the clickable flag together from titleClickable, so
            // titleText's clickability follows the selected count on every re-read.
            androidx.databinding.adapters.ViewBindingAdapter.setOnClick(this.titleText, resetClickListener, titleClickable);
        }
        // Only the full-rebind bit attaches these four listeners. The listener objects never
        // change after construction, so one attach is enough.
        if ((dirtyFlags & 0x20L) != 0) {
            this.actionText.setOnClickListener(nextClickListener);
            this.secondaryText.setOnClickListener(toggleClickListener);
            this.leftIcon.setOnClickListener(playClickListener);
            this.rightIcon.setOnClickListener(backClickListener);
        }
        // rightIcon gets its enabled state from the checked count through bindEnabledState, while
        // actionText's visibility comes from actionVisible.
        if ((dirtyFlags & 0x34L) != 0) {
            this.actionText.setVisibility(com.cydelor.storyart.app.vm.VisibilityUtils.booleanToVisibility(actionVisible));
            com.cydelor.storyart.app.vm.MyCollectionViewModel.CancelBindingAdapter.bindEnabledState(this.rightIcon, rightIconState);
        }
        if ((dirtyFlags & 0x32L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.bottomText, boundString);
        }
    }

    // Dispatches the click listener ids 1..5 to the view model.
    @Override
    public final void onItemClick(int listenId, android.view.View targetView) {
        com.cydelor.storyart.app.vm.MyCollectionViewModel viewModel;
        com.cydelor.storyart.app.vm.BehaviorAction act;
        // Each case re-reads viewModel at click time and does nothing when it is null. Ids without
        // a case are ignored.
        switch (listenId) {
            case 1: // leftIcon
                viewModel = this.viewModel;
                if (viewModel != null) {
                    // A null action skips the click with no effect.
                    act = viewModel.getBehaviorAction();
                    if (act != null) act.onLeftIconClick();
                }
                break;
            case 2: // rightIcon
                viewModel = this.viewModel;
                if (viewModel != null) {
                    // Tapping rightIcon (id 2) calls updateSelectAll(true), and tapping
                    // secondaryText (id 3) calls updateSelectAll(false). If that updates the
                    // select-all LiveData, the change comes back through onFieldChange id 3.
                    viewModel.updateSelectAll(true);
                }
                break;
            case 3: // secondaryText
                viewModel = this.viewModel;
                if (viewModel != null) {
                    viewModel.updateSelectAll(false);
                }
                break;
            case 4: // actionText
                viewModel = this.viewModel;
                if (viewModel != null) {
                    act = viewModel.getBehaviorAction();
                    if (act != null) act.onActionClick();
                }
                break;
            case 5: // titleText
                viewModel = this.viewModel;
                if (viewModel != null) {
                    viewModel.performBehavior();
                }
                break;
        }
    }
}
