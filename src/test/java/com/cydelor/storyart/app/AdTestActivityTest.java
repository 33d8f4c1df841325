package com.cydelor.storyart.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import music.video.slideshow.maker.R;

/**
 * The ad test screen, started by its intent: a white root that the native ad goes into, with the
 * native ad asked for.
 */
@RunWith(RobolectricTestRunner.class)
public class AdTestActivityTest {

    @Test
    public void startsByItsIntentAndAsksANativeAd() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdTestActivity.class);
        AdTestActivity activity = Robolectric.buildActivity(AdTestActivity.class, intent).setup().get();
        ViewGroup root = activity.findViewById(R.id.root);
        assertEquals(0xffffffff, ((ColorDrawable) root.getBackground()).getColor());
        assertNotNull(activity.adLoader);
    }
}
