/*
 * Single-selection gallery screen that returns one picked or freshly captured file to its caller
 * as an activity result. A photo event, a browse event or a successful camera capture all lead to
 * the same handling. Non-MP4 files are returned directly. MP4 files are measured and, when
 * compression would change their size, clipped and compressed by a background job before
 * returning. Camera capture goes through a posted CaptureRunnable that calls launchCapture, and
 * the target file is kept in CameraFileManager so onActivityResult can read it back under request
 * code 563.
 */
package com.cydelor.storyart.activity;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.WindowManager;

import com.melnetor.gallery.data.PhotoInfo;
import com.melnetor.gallery.messageevent.BrowseEvent;
import com.melnetor.gallery.messageevent.PhotoEvent;
import com.melnetor.gallery.version2.GalleryActivity;
import com.cydelor.common.utils.ThreadUtils;
import com.cydelor.mvengine.bean.StaticElement;
import com.cydelor.storyart.R;
import com.cydelor.storyart.common.bean.IntQuad;
import com.cydelor.storyart.common.net.CommonUtils;
import com.cydelor.storyart.common.net.CustomToast;
import com.cydelor.storyart.common.net.StoragePaths;
import com.cydelor.storyart.common.net.VideoUtils;
import com.cydelor.storyart.core.CameraFileManager;

import java.io.File;

public class GallerySingleActivity extends GalleryActivity {
    private int index = 0;
    private boolean portrait;
    StaticElement element;

    @Override
    protected void onCreate(Bundle savedInstance) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Replace the VM policy so file URIs can be handed to the camera app
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();

        Intent intent = getIntent();
        // These extras are read before super.onCreate, so the fields are already set when the base
        // class's creation code runs.
        index = intent.getIntExtra("key_index", 0);
        portrait = intent.getBooleanExtra("key_singlegallery_portrait", false);
        element = intent.getParcelableExtra("key_singlegallery_element");

        super.onCreate(savedInstance);
    }

    @Override
    protected void onFolderClick() {
        super.onFolderClick();
    }

    @Override
    public void onPhotoEvent(PhotoEvent event) {
        // A null event is ignored. Photo and browse events both end in onPhotoSelected with the
        // event's PhotoInfo.
        if (event == null) {
            return;
        }

        onPhotoSelected(event.getPhotoInfo());
    }

    @Override
    public void onBrowseEvent(BrowseEvent event) {
        if (event == null) {
            return;
        }

        onPhotoSelected(event.getPhotoInfo());
    }

    private void onPhotoSelected(PhotoInfo info) {
        // A null or empty data path is ignored without touching the selection.
        String path = info._data;
        if (path == null || path.equalsIgnoreCase(""))
            return;

        // The item is marked as selected in the grid before the result is returned, replacing any
        // earlier id stored for the same index.
        mSelectPhotoMap.put(index, info._id);
        updateGalleryView();

        if (StoragePaths.isMp4(path)) {
            processAndReturn(path);
        } else {
            returnPath(path);
        }
    }

    void setResultAndFinish(Intent data) {
        setResult(RESULT_OK, data);
        finish();
        overridePendingTransition(R.anim.subscribe_slient, R.anim.subscribe_activity_close);
    }

    private void returnPath(String path) {
        Intent data = new Intent();
        data.putExtra("key_singlegallery_path", path);
        setResultAndFinish(data);
    }

    private void processAndReturn(String path) {
        IntQuad clip = VideoUtils.getVideoInfo(this, path);
        final Point size = VideoUtils.getDisplaySize(clip);
        // If compressed equals size, the else branch returns the untouched file as both the path
        // and the effect path. Otherwise the job returns the original as the path and the
        // compressed file as the effect path.
        final Point compressed = VideoUtils.getCompressedSize(size);
        // Videos whose size needs shrinking are clipped and compressed in the background
        if (!compressed.equals(size)) {
            // The job runs through CommonUtils with the main handler. When it fails it only shows
            // a toast, so the activity stays open.
            CommonUtils.showLoadingTask(this, new ClipAndCompressRunnable(this, clip, path, compressed), ThreadUtils.getMainHandler());
        } else {
            Intent data = new Intent();
            data.putExtra("key_singlegallery_path", path);
            data.putExtra("key_singlegallery_effect_path", path);
            setResultAndFinish(data);
        }
    }

    private void onSavedPath(String path) {
    }

    private void onPickedPath(String path) {
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.subscribe_slient, R.anim.subscribe_activity_close);
    }

    public static File captureFile;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK skip every branch and go straight to the base class.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Result of the capture started by launchCapture
                case 563:
                    File file = CameraFileManager.getInstance().getCameraFile();
                    if (file != null && file.exists()) {
                        // A captured file is not a gallery item, so any earlier selection at this
                        // index is cleared.
                        mSelectPhotoMap.remove(index);
                        updateGalleryView();
                        if (StoragePaths.isMp4(file.getPath())) {
                            processAndReturn(file.getPath());
                        } else {
                            returnPath(file.getPath());
                        }
                    } else {
                        CustomToast.showToast(getApplicationContext(), getString(R.string.mv_str_capture_fail));
                    }
                    // This returns without calling super, so the base class never sees a capture
                    // result.
                    return;
                case 300:
                    if (captureFile != null) {
                        onSavedPath(captureFile.getPath());
                    }
                    break;
                case 200:
                    if (CameraFileManager.getInstance().getCameraFile() != null) {
                        onPickedPath(CameraFileManager.getInstance().getCameraFile().getPath());
                    }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private final Runnable captureTask = new CaptureRunnable(this);

    @Override
    protected void onCameraClick() {
        // Posting defers the launch. CaptureRunnable checks isFinishing when it runs, so a click
        // just before the activity closes starts no camera.
        mHandler.post(captureTask);
    }

    @Override
    protected void initViewBinder(LayoutInflater inflater) {
        super.initViewBinder(inflater);
        if (mProperty == null)
            return;

    }

    final void launchCapture() {
        // Photo-info type 16 starts video capture, and any other type starts image capture. In
        // both cases the new output file is registered with CameraFileManager first, because
        // onActivityResult reads it back from there.
        if (getPhotoInfoType() == 16) {
            File file = StoragePaths.createVideoFile();
            CameraFileManager.getInstance().setCameraFile(file);
            MvCameraItem.launchCamera(this, MediaStore.ACTION_VIDEO_CAPTURE, file);
        } else {
            File file = StoragePaths.createPhotoFile();
            CameraFileManager.getInstance().setCameraFile(file);
            MvCameraItem.launchCamera(this, MediaStore.ACTION_IMAGE_CAPTURE, file);
        }
    }
}
