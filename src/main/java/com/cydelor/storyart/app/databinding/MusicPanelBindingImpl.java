/*
 * Binds the music panel views, which come from several root views, and sends three of their clicks
 * to a MusicPanal. The constructor maps the views into ten slots, creates three listeners with ids
 * 1 to 3 and schedules a full rebind. executeBindings attaches the listeners only on that full
 * rebind. At click time, onItemClick reads the musicPanel last given to setMusicPanel and calls
 * it, or does nothing when none is set.
 */
package com.cydelor.storyart.app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.cydelor.storyart.app.MusicData;
import com.cydelor.storyart.app.mv.MusicPanal;
import com.cydelor.storyart.music.view.MusicAdjustView;

import music.video.slideshow.maker.R;

public class MusicPanelBindingImpl extends MusicPanelBinding implements com.cydelor.storyart.app.listener.ItemClickListener.ItemClickCallback {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts INCLUDES = null;
    private static final SparseIntArray VIEWS_WITH_IDS = new SparseIntArray();

    static {
        // Slots 6 to 9 are found by id. mapBindings fills slots 0 to 5 from the layout, so the
        // array needs 10 entries.
        VIEWS_WITH_IDS.put(R.id.iv_music_icon, 6);
        VIEWS_WITH_IDS.put(R.id.music_name_tip, 7);
        VIEWS_WITH_IDS.put(R.id.rl_music_top_layout, 8);
        VIEWS_WITH_IDS.put(R.id.rv_music_list, 9);
    }

    /**
     * Bit 0 marks a new panel and bit 2 a full rebind; only bit 2 leads to any view update.
     */
    private long dirtyFlags = -1L;
    private final LinearLayout musicControlLayout;

    // Click listeners with ids 3, 1 and 2, each forwarding its id to onItemClick.
    private final android.view.View.OnClickListener stopClickListener;
    private final android.view.View.OnClickListener playClickListener;
    private final android.view.View.OnClickListener nextClickListener;

    public MusicPanelBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View[] roots) {
        this(bindingComponent, roots, ViewDataBinding.mapBindings(bindingComponent, roots, 10, INCLUDES, VIEWS_WITH_IDS));
    }

    private MusicPanelBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View[] roots, Object[] bindingData) {
        // The 0 means no observed fields, which matches onFieldChange always returning false. Slot
        // 1 is not passed up; it is kept below as musicControlLayout.
        super(bindingComponent, roots[0], 0,
                (FrameLayout) bindingData[0],
                (ImageView) bindingData[3],
                (ImageView) bindingData[4],
                (ImageView) bindingData[6],          // R.id.iv_music_icon
                (LinearLayout) bindingData[2],
                (TextView) bindingData[7],           // R.id.music_name_tip
                (RelativeLayout) bindingData[8],    // R.id.rl_music_top_layout
                (RecyclerView) bindingData[9],      // R.id.rv_music_list
                (MusicAdjustView) bindingData[5]
        );

        containerLayout.setTag(null);
        playButton.setTag(null);
        nextButton.setTag(null);
        bottomLayout.setTag(null);
        musicControlLayout = (LinearLayout) bindingData[1];
        musicControlLayout.setTag(null);
        adjustView.setTag(null);

        // roots has one entry per top-level view, and each of them is tagged with this binding.
        setRootTag(roots);

        stopClickListener = new com.cydelor.storyart.app.listener.ItemClickListener(this, 3);
        playClickListener = new com.cydelor.storyart.app.listener.ItemClickListener(this, 1);
        nextClickListener = new com.cydelor.storyart.app.listener.ItemClickListener(this, 2);

        markAllDirty();
    }

    /**
     * Stores the panel, marks bit 0, notifies property id 2 to registered callbacks and requests a
     * pass. That pass changes no view, since executeBindings only checks bit 2. Clicks still pick
     * up the new panel because onItemClick reads the field each time.
     */
    @Override
    public void setMusicPanel(MusicPanal musicPanel) {
        this.musicPanel = musicPanel;
        synchronized (this) {
            dirtyFlags |= 1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long localDirty = 0;
        synchronized (this) {
            localDirty = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }

        com.cydelor.storyart.app.mv.MusicPanal panel = this.musicPanel;

        // Bind the click listeners on a full rebind.
        if ((localDirty & 0x4L) != 0) {
            // The listener ids, not the field names, choose the action. playButton sends id 2
            // (saveMusicSelection), nextButton sends id 3 (discardSelection), and
            // musicControlLayout sends id 1 (onMusicButtonClick).
            this.playButton.setOnClickListener(nextClickListener);
            this.nextButton.setOnClickListener(stopClickListener);
            this.musicControlLayout.setOnClickListener(playClickListener);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) return true;
        }
        return false;
    }

    /**
     * Replaces any pending bits with bit 2 alone. Bit 0 needs no keeping, since no view depends on
     * it.
     */
    public void markAllDirty() {
        synchronized (this) {
            dirtyFlags = 4L; // bit 2 forces a full rebind
        }
        requestRebind();
    }

    /**
     * Only stores the value for getMusic; no bit is set and no rebind is requested.
     */
    @Override
    public void setMusic(MusicData music) {
        this.music = music;
    }

    @Override
    public final void onItemClick(int listenId, android.view.View targetView) {
        // Click handlers for MusicPanal: 1=musicControlLayout, 2=playButton, 3=nextButton
        switch (listenId) {
            case 1: // musicControlLayout
                // Reads the field once so the check and the call use the same reference. With no
                // panel set, the click does nothing.
                com.cydelor.storyart.app.mv.MusicPanal panel =
                        musicPanel != null ? musicPanel : null;
                if (panel != null) panel.onMusicButtonClick();
                break;
            case 2: // playButton
                com.cydelor.storyart.app.mv.MusicPanal panel2 =
                        musicPanel != null ? musicPanel : null;
                if (panel2 != null) panel2.saveMusicSelection();
                break;
            case 3: // nextButton
                com.cydelor.storyart.app.mv.MusicPanal panel3 =
                        musicPanel != null ? musicPanel : null;
                if (panel3 != null) panel3.discardSelection();
                break;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object target, int bindingField) {
        // No observable fields in this layout.
        return false;
    }
}
