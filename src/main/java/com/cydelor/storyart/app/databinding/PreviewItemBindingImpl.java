/*
 * Maps the preview item layout into five slots and hands four of them to the fields of
 * PreviewItemBinding. It has no variables or observed data, so each binding pass only clears the
 * dirty bits. The constructor tags the root and schedules one such pass. After that pass,
 * hasPendingBindings returns false until markAllDirty is called again.
 */
package com.cydelor.storyart.app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import music.video.slideshow.maker.R;

public class PreviewItemBindingImpl extends PreviewItemBinding {

    // No included layouts.
    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;

    // Binding indexes of the views that are only looked up by id.
    private static final SparseIntArray VIEWS_WITH_IDS;

    static {
        VIEWS_WITH_IDS = new SparseIntArray();
        VIEWS_WITH_IDS.put(R.id.img_preview, 1);
        VIEWS_WITH_IDS.put(R.id.img_lock, 2);
        VIEWS_WITH_IDS.put(R.id.tag_ani, 3);
        VIEWS_WITH_IDS.put(R.id.del_layout, 4);
    }

    // The layout root view (RelativeLayout).
    private final RelativeLayout rootLayout;

    private long dirtyFlags = -1L;

    /**
     * Size 5 covers the root in slot 0 and the four views mapped by id in slots 1 to 4.
     */
    public PreviewItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root,
                ViewDataBinding.mapBindings(bindingComponent, root, 5, INCLUDES, VIEWS_WITH_IDS));
    }

    private PreviewItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // localFieldCount 0 matches onFieldChange never handling a field.
        super(bindingComponent, root, 0,
                (FrameLayout) bindings[4],   // deleteLayout → del_layout
                (ImageView) bindings[2],      // lockImage → img_lock
                (ImageView) bindings[1],      // previewImage → img_preview
                (TextView) bindings[3]);      // tagAnimation → tag_ani

        rootLayout = (RelativeLayout) bindings[0];
        // Only the root tag is cleared; the other four views were found by id.
        rootLayout.setTag(null);

        setRootTag(root);

        markAllDirty();
    }

    public void markAllDirty() {
        synchronized (this) {
            // Bit 0 is the only bit this class uses.
            dirtyFlags = 0x01L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    // No observable fields. Always returns false.
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Clearing the bits under the lock is what lets hasPendingBindings turn false; nothing
        // else is bound.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }

        // No data bindings in this layout.
    }
}
