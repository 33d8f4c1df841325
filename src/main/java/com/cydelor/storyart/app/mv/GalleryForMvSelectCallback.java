/*
 * Handles the photo adjust view's callbacks for the gallery screen. canProceed lets work go ahead
 * only while the host's activity exists, is not finishing and has a window. onPhotosSelected hands
 * the chosen elements, their slot positions and the entry info to the editor and closes the
 * gallery. onSelectionChanged keeps the shared selection map in step with a cleared slot.
 */
package com.cydelor.storyart.app.mv;

import android.content.Intent;

import com.melnetor.gallery.version2.GalleryActivity;
import com.cydelor.mvengine.bean.StaticElement;
import com.cydelor.storyart.app.MvEditorActivity;
import com.cydelor.storyart.common.net.CustomToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class GalleryForMvSelectCallback implements MvSelectPhotoAdjustView.SelectPhotoClickListener {
    final GalleryForMvActivity activity;

    GalleryForMvSelectCallback(GalleryForMvActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean canProceed() {
        return this.activity.activity != null && !this.activity.activity.isFinishing() && this.activity.activity.getWindow() != null;
    }

    @Override
    public void onPhotosSelected(List<StaticElement> elements) {
        CustomToast.cancelToast();
        Intent intent = activity.getIntent();
        Intent editorIntent = new Intent(activity, MvEditorActivity.class);
        editorIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Both entry-info extras are copied unchanged from the intent that opened the gallery.
        editorIntent.putExtra("key_mv_entry_info", intent.getSerializableExtra("key_mv_entry_info"));
        editorIntent.putExtra("key_mv_entry_info_group",
                intent.getSerializableExtra("key_mv_entry_info_group"));
        // The raw cast requires the list passed in to be an ArrayList.
        editorIntent.putParcelableArrayListExtra("key_element", (ArrayList) elements);
        editorIntent.putIntegerArrayListExtra("key_index", activity.photoAdjustView.getPhotoPositions());
        // Copying into a new HashMap puts a snapshot in the extra; a null or empty map adds no
        // extra.
        Map map = GalleryActivity.mSelectPhotoMap;
        if (map != null && !map.isEmpty()) {
            editorIntent.putExtra("key_mv_select_photos_map", new HashMap<>(map));
        }
        activity.startActivity(editorIntent);
        activity.finish();
    }

    @Override
    public void onSelectionChanged() {
        activity.photoAdjustView.setOkBtnColor();
        // Drops the map entry keyed by the selected slot index, then redraws the gallery to match.
        GalleryActivity.mSelectPhotoMap.remove(Integer.valueOf(activity.photoAdjustView.getSelectedIndex()));
        activity.updateGalleryView();
    }
}
