/*
 * Supplies the camera tile for a gallery grid, a fixed cell that starts the device camera. The
 * item reports position 0, view type 17 and a span of one column. Its view holder sizes each cell
 * as a square. It attaches a CameraClickListener on bind, and openCamera names a file and launches
 * the capture intent. The context given to the constructor must be a GalleryForMvActivity, or the
 * cast throws ClassCastException.
 */
package com.cydelor.storyart.app.view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.melnetor.gallery.data.PhotoInfo;
import com.melnetor.gallery.version2.AbstractTypeItem;
import com.melnetor.gallery.viewholder.BaseViewHolder;
import com.cydelor.common.utils.ThreadUtils;
import com.cydelor.storyart.app.mv.GalleryForMvActivity;
import com.cydelor.storyart.core.CameraFileManager;

import java.io.File;

import music.video.slideshow.maker.R;

public class MvCameraItem extends AbstractTypeItem {

    private Context context;
    GalleryForMvActivity galleryActivity;

    public MvCameraItem(Context context) {
        this.context = context;
        this.galleryActivity = (GalleryForMvActivity) context;
    }

    @Override
    public BaseViewHolder createViewHolder(Activity activity, ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.camera_item, parent, false);
        // Four cells share the screen width minus a 4dp allowance, using integer division. For
        // example, 1080px minus 8px gives 1072, and 1072 / 4 = 268px per side.
        int cellWidth = (ThreadUtils.getScreenWidth(context) - ThreadUtils.dpToPx(context, 4)) / 4;
        // The cast relies on the view being inflated against a RecyclerView parent using
        // GridLayoutManager, which supplies params of this type.
        GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) view.getLayoutParams();
        params.height = cellWidth;
        params.width = cellWidth;
        view.setLayoutParams(params);
        return new CameraViewHolder(view, activity);
    }

    @Override
    public int getPosition() {
        return 0;
    }

    @Override
    public int getViewType() {
        return 17;
    }

    @Override
    public PhotoInfo createPhotoInfo() {
        return new CameraInfo();
    }

    class CameraViewHolder extends BaseViewHolder {

        private ImageView cameraIcon;

        public CameraViewHolder(View itemView, Activity activity) {
            super(itemView, activity);
            cameraIcon = (ImageView) itemView.findViewById(R.id.iv_camera);
        }


        @Override
        public void onBindViewHolder(PhotoInfo data, int position) {
            // A new listener is attached on every bind, replacing the previous one.
            cameraIcon.setOnClickListener(new CameraClickListener(this));
        }


    }

    final void openCamera(Activity activity) {
        try {
            // The file name uses whole seconds since the epoch, so a clock of 12345678 ms gives
            // "BeatPicture12345.jpg" at the root of external storage. The path is stored in
            // CameraFileManager so the result handler can find it.
            CameraFileManager.getInstance().setCameraFile(
                 new File(Environment.getExternalStorageDirectory(),
                        "BeatPicture" + System.currentTimeMillis()/  1000 + ".jpg"));
            Intent mCmImg = new Intent();
            // These strings are the values of MediaStore.ACTION_IMAGE_CAPTURE and
            // MediaStore.EXTRA_OUTPUT, asking the camera app to write the photo to the stored
            // file.
            mCmImg.setAction("android.media.action.IMAGE_CAPTURE");
            mCmImg.putExtra("output", Uri.fromFile(CameraFileManager.getInstance().getCameraFile()));
            // The activity's result handling has to recognise request code 0x233 (563) to pick up
            // the photo.
            activity.startActivityForResult(mCmImg, 0x233);
        } catch (ActivityNotFoundException e) {
            // When no camera app exists, this only logs, and the file path set above stays in
            // CameraFileManager.
            Log.e("MvCameraItem", "ActivityNotFoundException :" + e);
        }
    }

    /**
     * The type matches this item's view type, so the adapter can route this placeholder entry back
     * to the camera tile, which fills one grid column.
     */
    private class CameraInfo extends PhotoInfo {

        @Override
        public int getType() {
            return MvCameraItem.this.getViewType();
        }

        @Override
        public int getSpanSize() {
            return 1;
        }
    }


}
