package com.melnetor.gallery;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.melnetor.gallery.data.PhotoInfo;
import com.melnetor.gallery.data.VideoInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Reads the media store's images and videos off the main thread and hands their buckets, newest
 * first, to its clients on the main looper.
 */
public class GalleryDataServer {

    public interface ClientListener {
        void onGalleryDataLoaded(List<GalleryUtil.BucketInfo> buckets);
    }

    private final Context mContext;
    private final List<ClientListener> mListeners = new CopyOnWriteArrayList<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public GalleryDataServer(Context context) {
        mContext = context.getApplicationContext();
    }

    public void addClientListener(ClientListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void refreshData() {
        new Thread(() -> {
            List<GalleryUtil.BucketInfo> buckets = loadBuckets();
            mMainHandler.post(() -> {
                for (ClientListener listener : mListeners) {
                    listener.onGalleryDataLoaded(buckets);
                }
            });
        }, "GalleryDataServer").start();
    }

    /** Every item, newest first, grouped by bucket; the bucket of the newest item comes first. */
    public List<GalleryUtil.BucketInfo> loadBuckets() {
        List<PhotoInfo> all = new ArrayList<>();
        Map<Integer, String> names = new LinkedHashMap<>();
        query(all, names, false);
        query(all, names, true);
        Collections.sort(all);
        Map<Integer, List<PhotoInfo>> items = new LinkedHashMap<>();
        for (PhotoInfo info : all) {
            List<PhotoInfo> list = items.get(info._bucket_id);
            if (list == null) {
                list = new ArrayList<>();
                items.put(info._bucket_id, list);
            }
            list.add(info);
        }
        List<GalleryUtil.BucketInfo> buckets = new ArrayList<>();
        for (Map.Entry<Integer, List<PhotoInfo>> entry : items.entrySet()) {
            buckets.add(new GalleryUtil.BucketInfo(names.get(entry.getKey()), entry.getValue()));
        }
        return buckets;
    }

    private void query(List<PhotoInfo> out, Map<Integer, String> names, boolean video) {
        String[] projection = video
                ? new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DATE_ADDED,
                MediaStore.Video.Media.BUCKET_ID, MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Video.Media.DURATION, MediaStore.Video.Media.WIDTH, MediaStore.Video.Media.HEIGHT}
                : new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATE_ADDED,
                MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        try (Cursor cursor = mContext.getContentResolver().query(
                video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.MediaColumns.DATE_ADDED + " DESC")) {
            if (cursor == null) {
                return;
            }
            while (cursor.moveToNext()) {
                PhotoInfo info = video ? new VideoInfo() : new PhotoInfo();
                info._id = cursor.getInt(0);
                info._data = cursor.getString(1);
                info.mName = cursor.getString(2);
                info.date_added = cursor.getLong(3);
                info._bucket_id = cursor.getInt(4);
                if (video) {
                    VideoInfo videoInfo = (VideoInfo) info;
                    videoInfo.duration = cursor.getLong(6);
                    videoInfo.width = cursor.getInt(7);
                    videoInfo.height = cursor.getInt(8);
                }
                if (!names.containsKey(info._bucket_id)) {
                    names.put(info._bucket_id, cursor.getString(5));
                }
                out.add(info);
            }
        }
    }
}
