package com.melnetor.gallery.version2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.widget.ImageView;

import com.melnetor.gallery.data.VideoInfo;
import com.melnetor.gallery.task.DefaultAlbumLoader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

/** Video thumbnails and sample sizes, as the gallery and the app use them. */
@RunWith(RobolectricTestRunner.class)
public class GalleryToolsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Bitmap loaded;

    @Test
    public void videoFrameReachesTheListenerOnTheMainLooperThenComesFromTheCache() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VideoInfo video = new VideoInfo();
        video._data = tmp.newFile("v.mp4").getPath();
        Bitmap frame = Bitmap.createBitmap(32, 18, Bitmap.Config.ARGB_8888);
        ShadowMediaMetadataRetriever.addFrame(video._data, 0, frame);
        ImageView view = new ImageView(activity);

        DefaultAlbumLoader.getInstance().loadVideoFrameAtTime(view, video, (v, info, bitmap) -> {
            assertSame(Looper.getMainLooper(), Looper.myLooper());
            loaded = bitmap;
        });
        GalleryActivityTest.idleUntil(() -> loaded != null);
        assertEquals(32, loaded.getWidth());
        Bitmap first = loaded;

        loaded = null;
        DefaultAlbumLoader.getInstance().loadVideoFrameAtTime(view, video, (v, info, bitmap) -> loaded = bitmap);
        assertSame(first, loaded);
    }

    @Test
    public void inSampleSizeIsThePowerOfTwoThatFitsTheRequest() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outWidth = 4000;
        options.outHeight = 3000;
        assertEquals(32, DefaultAlbumLoader.calculateInSampleSize(options, 200, 200));
        options.outWidth = 100;
        options.outHeight = 80;
        assertEquals(1, DefaultAlbumLoader.calculateInSampleSize(options, 200, 200));
    }
}
