package com.melnetor.gallery.version2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import org.robolectric.RuntimeEnvironment;

import com.melnetor.gallery.GalleryDataServer;
import com.melnetor.gallery.GalleryUtil;
import com.melnetor.gallery.Property;
import com.melnetor.gallery.Style;
import com.melnetor.gallery.data.PhotoInfo;
import com.melnetor.gallery.data.VideoInfo;
import com.melnetor.gallery.imgbrowse.BrowseImgActivity;
import com.melnetor.gallery.messageevent.BrowseEvent;
import com.melnetor.gallery.messageevent.PhotoEvent;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The gallery screen over a fake media store: it opens the newest bucket, switches buckets from
 * the folder list, and hands cell and camera taps to its subclass.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    static final List<Map<String, Object>> images = new ArrayList<>();
    static final List<Map<String, Object>> videos = new ArrayList<>();

    /** MediaStore's image and video tables, as the device's media provider would answer. */
    public static class MediaProvider extends ContentProvider {
        static List<Map<String, Object>> table(Uri uri) {
            return uri.getPath().contains("/video/") ? videos : images;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Map<String, Object> row : table(uri)) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    values[i] = row.get(projection[i]);
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            List<String> paths = Arrays.asList(args);
            int before = table(uri).size();
            table(uri).removeIf(row -> paths.contains(row.get(MediaStore.MediaColumns.DATA)));
            return before - table(uri).size();
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** A screen built on the gallery, as the app's pickers are. */
    public static class PickerActivity extends GalleryActivity {
        final List<Object> events = new ArrayList<>();
        int cameraClicks;

        @Override
        public void onPhotoEvent(PhotoEvent event) {
            events.add(event);
        }

        @Override
        public void onBrowseEvent(BrowseEvent event) {
            events.add(event);
        }

        @Override
        protected void onCameraClick() {
            cameraClicks++;
        }
    }

    /** A video template's picker: photos and videos under two tabs. */
    public static class VideoPickerActivity extends PickerActivity {
        @Override
        protected void initViewBinder(LayoutInflater inflater) {
            super.initViewBinder(inflater);
            mProperty.type = 17;
        }
    }

    static Map<String, Object> row(int id, String path, long date, int bucket, String bucketName) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put(MediaStore.MediaColumns._ID, id);
        row.put(MediaStore.MediaColumns.DATA, path);
        row.put(MediaStore.MediaColumns.DISPLAY_NAME, new File(path).getName());
        row.put(MediaStore.MediaColumns.DATE_ADDED, date);
        row.put(MediaStore.MediaColumns.BUCKET_ID, bucket);
        row.put(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, bucketName);
        return row;
    }

    String image(String name) throws Exception {
        File file = tmp.newFile(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    @Before
    public void setUp() throws Exception {
        images.clear();
        videos.clear();
        GalleryActivity.mSelectPhotoMap.clear();
        images.add(row(1, image("a1.jpg"), 100, 10, "A"));
        images.add(row(2, image("a2.jpg"), 300, 10, "A"));
        images.add(row(3, image("anim.gif"), 200, 10, "A"));
        images.add(row(4, image("b1.jpg"), 150, 20, "B"));
        Map<String, Object> video = row(5, tmp.newFile("clip.mp4").getPath(), 400, 10, "A");
        video.put(MediaStore.Video.Media.DURATION, 65000L);
        video.put(MediaStore.Video.Media.WIDTH, 640);
        video.put(MediaStore.Video.Media.HEIGHT, 480);
        videos.add(video);
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static LayoutAdapterEx grid(GalleryActivity activity) {
        return (LayoutAdapterEx) ((RecyclerView) activity.mGalleryLayout.getChildAt(0)).getAdapter();
    }

    PickerActivity open() throws InterruptedException {
        PickerActivity activity = Robolectric.buildActivity(PickerActivity.class).setup().get();
        idleUntil(() -> grid(activity) != null);
        return activity;
    }

    @Test
    public void dataServerGroupsBucketsNewestFirst() {
        List<GalleryUtil.BucketInfo> buckets =
                new GalleryDataServer(RuntimeEnvironment.getApplication()).loadBuckets();

        assertEquals(2, buckets.size());
        assertEquals("A", buckets.get(0).name);
        List<Integer> ids = new ArrayList<>();
        for (PhotoInfo info : buckets.get(0).innerItem) {
            ids.add(info._id);
        }
        assertEquals(Arrays.asList(5, 2, 3, 1), ids);
        VideoInfo video = (VideoInfo) buckets.get(0).innerItem.get(0);
        assertEquals(65000L, video.getDuration());
        assertEquals(640, video.getWidth());
        assertEquals("B", buckets.get(1).name);
    }

    @Test
    public void opensTheNewestBucketWithItsPhotosAndNoGif() throws Exception {
        PickerActivity activity = open();

        LayoutAdapterEx grid = grid(activity);
        // The camera cell, then a2 and a1: the gif is dropped and the photo grid has no video.
        assertEquals(3, grid.getItemCount());
        assertEquals(8, grid.getItemViewType(0));
        assertEquals("a2.jpg", grid.mData.get(1).mName);
        assertEquals("a1.jpg", grid.mData.get(2).mName);
        assertEquals("A", ((TextView) activity.findViewById(activity.mViewBinder.tvTitleId)).getText().toString());
    }

    @Test
    public void folderTapReloadsTheGridForThatBucket() throws Exception {
        PickerActivity activity = open();

        activity.findViewById(activity.mViewBinder.otherBucketId).performClick();
        RecyclerView folders = activity.mGalleryLayout.mRecyclerViewPhotoFolder;
        idleUntil(() -> folders.getChildCount() == 2);
        folders.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        LayoutAdapterEx grid = grid(activity);
        assertEquals(2, grid.getItemCount());
        assertEquals("b1.jpg", grid.mData.get(1).mName);
        assertEquals("B", activity.BucketName);
    }

    @Test
    public void cellTapReachesTheSubclassAsItsEvent() throws Exception {
        PickerActivity activity = open();
        RecyclerView recycler = (RecyclerView) activity.mGalleryLayout.getChildAt(0);
        idleUntil(() -> recycler.findViewHolderForAdapterPosition(1) != null);

        recycler.findViewHolderForAdapterPosition(1).itemView.findViewById(com.cydelor.gallery.R.id.photo_view)
                .performClick();

        assertEquals(1, activity.events.size());
        PhotoEvent event = (PhotoEvent) activity.events.get(0);
        assertEquals(Style.SINGLE, event.getStyle());
        assertEquals(2, event.getPhotoInfo()._id);
    }

    @Test
    public void cameraCellReachesTheSubclassCameraMethod() throws Exception {
        PickerActivity activity = open();
        RecyclerView recycler = (RecyclerView) activity.mGalleryLayout.getChildAt(0);
        idleUntil(() -> recycler.findViewHolderForAdapterPosition(0) != null);

        recycler.findViewHolderForAdapterPosition(0).itemView.performClick();

        assertEquals(1, activity.cameraClicks);
        assertTrue(activity.events.isEmpty());
    }

    @Test
    public void videoTemplatesListPhotosAndVideosUnderTwoTabs() throws Exception {
        VideoPickerActivity activity = Robolectric.buildActivity(VideoPickerActivity.class).setup().get();
        ViewPager pager = activity.findViewById(com.cydelor.gallery.R.id.viewpager);
        idleUntil(() -> pager.getChildCount() == 2 && tab(pager, 0).getItemCount() > 1);

        assertEquals(1, activity.getPhotoInfoType());
        assertEquals(3, tab(pager, 0).getItemCount());
        activity.findViewById(com.cydelor.gallery.R.id.tv_video).performClick();
        assertEquals(16, activity.getPhotoInfoType());
        assertEquals(2, tab(pager, 1).getItemCount());
        assertEquals(2, tab(pager, 1).getItemViewType(1));
    }

    static LayoutAdapterEx tab(ViewPager pager, int page) {
        RecyclerView recycler = pager.getChildAt(page).findViewById(com.cydelor.gallery.R.id.recyclerview);
        return (LayoutAdapterEx) recycler.getAdapter();
    }

    @Test
    public void deleteInTheBrowsePaneRemovesTheRowAndTheFileAndReloadsTheGrid() throws Exception {
        deleteFirstPhotoReloadsTheGrid(GalleryActivity.class);
    }

    /** The image browser's delete dialog has its own buttons; its event reloads the grid. */
    @Test
    public void deleteInTheImageBrowserReloadsTheGrid() throws Exception {
        deleteFirstPhotoReloadsTheGrid(BrowseImgActivity.class);
    }

    void deleteFirstPhotoReloadsTheGrid(Class<? extends GalleryActivity> type) throws Exception {
        GalleryActivity activity = Robolectric.buildActivity(type).setup().get();
        idleUntil(() -> grid(activity) != null);
        RecyclerView recycler = (RecyclerView) activity.mGalleryLayout.getChildAt(0);
        idleUntil(() -> recycler.findViewHolderForAdapterPosition(1) != null);
        File photo = new File(grid(activity).mData.get(1)._data);

        recycler.findViewHolderForAdapterPosition(1).itemView.findViewById(com.cydelor.gallery.R.id.photo_view)
                .performClick();
        idleUntil(() -> activity.mImgViewPagerAdapter != null);
        assertEquals(0, activity.mCurrIndex);
        activity.findViewById(activity.mViewBinder.deleteId).performClick();
        ((AlertDialog) activity.mDeleteAlterDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> images.size() == 3 && !photo.exists());
        // The grid reloads 400 ms after a delete.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        idleUntil(() -> grid(activity).getItemCount() == 2);

        assertFalse(photo.exists());
        assertEquals(3, images.size());
        assertEquals(2, activity.mImgList.size());
        assertEquals("a1.jpg", grid(activity).mData.get(1).mName);
    }

    @Test
    public void emptyBucketWithTheCameraCellBinds() throws Exception {
        PickerActivity activity = open();
        RecyclerView recycler = new RecyclerView(activity);
        recycler.setLayoutManager(new GridLayoutManager(activity, 4));
        Property property = new Property();
        LayoutAdapterEx adapter = new LayoutAdapterEx(Style.SINGLE, activity, recycler, property);
        adapter.UpdateDataImageList(new ArrayList<>());

        assertEquals(1, adapter.getItemCount());
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(recycler, adapter.getItemViewType(0));
        adapter.onBindViewHolder(holder, 0);
        assertFalse(holder.itemView.hasOnClickListeners());
    }
}
