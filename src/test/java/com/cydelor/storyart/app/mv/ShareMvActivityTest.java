package com.cydelor.storyart.app.mv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import music.video.slideshow.maker.R;

/**
 * The share screen on a saved video: "more" offers it to any app through the system chooser.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareMvActivityTest {

    @Test
    public void moreOpensAChooserWithTheVideo() throws Exception {
        File video = new File(RuntimeEnvironment.getApplication().getFilesDir(), "story.mp4");
        video.createNewFile();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareMvActivity.class);
        intent.putExtra("key_mv_path", video.getPath());
        ShareMvActivity activity = Robolectric.buildActivity(ShareMvActivity.class, intent).setup().get();

        activity.findViewById(R.id.mv_more_iv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertNotNull(chooser);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
    }
}
