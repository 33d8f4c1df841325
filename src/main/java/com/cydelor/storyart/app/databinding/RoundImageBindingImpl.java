/*
 * Maps a layout with a root and two image views into three slots and passes the two images up to
 * RoundImageBinding. No data is bound. The constructor tags the root and schedules a pass, and
 * executeBindings only clears the dirty bits. hasPendingBindings is therefore true only until that
 * pass runs, or until markAllDirty is called again.
 */
package com.cydelor.storyart.app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;

import com.cydelor.storyart.app.widget.RoundedImageView;

import music.video.slideshow.maker.R;

public class RoundImageBindingImpl extends RoundImageBinding {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts INCLUDES = null;
    private static final SparseIntArray VIEWS_WITH_IDS = new SparseIntArray();

    static {
        VIEWS_WITH_IDS.put(R.id.iv_round_image, 1);
        VIEWS_WITH_IDS.put(R.id.iv_cover_rect, 2);
    }

    private long dirtyFlags = -1L;
    private final RelativeLayout rootLayout;

    public RoundImageBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        // Slot 0 is the root and slots 1 and 2 are found by id, so 3 slots are needed.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, INCLUDES, VIEWS_WITH_IDS));
    }

    @Override
    protected void executeBindings() {
        long localDirty = 0;
        // Taking and clearing the bits under the lock keeps hasPendingBindings consistent with a
        // markAllDirty call made from another thread.
        synchronized (this) {
            localDirty = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        // No data bindings in this layout.
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) return true;
        }
        return false;
    }

    public void markAllDirty() {
        synchronized (this) {
            dirtyFlags = 1L;
        }
        requestRebind();
    }

    private RoundImageBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, android.view.View root, Object[] bindingData) {
        // Slot 2 becomes coverRectImage and slot 1 becomes roundImage, the reverse of their order
        // in VIEWS_WITH_IDS.
        super(bindingComponent, root, 0,
                (ImageView) bindingData[2],         // R.id.iv_cover_rect
                (RoundedImageView) bindingData[1]  // R.id.iv_round_image
        );

        rootLayout = (RelativeLayout) bindingData[0];
        rootLayout.setTag(null);

        setRootTag(root);
        markAllDirty();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object target, int bindingField) {
        // No observable fields in this layout.
        return false;
    }
}
