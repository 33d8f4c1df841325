package com.cydelor.storyart.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageResizeUtilTest {

    private static final String HOSTED = "https://cdn.example/thumb/a1.jpg";

    @Test
    public void hostedImagesGetTheScaleForTheScreen() {
        assertEquals(HOSTED + "_s20.webp", ImageResizeUtil.resizeImagePath(false, HOSTED, 320));
        assertEquals(HOSTED + "_s75.webp", ImageResizeUtil.resizeImagePath(false, HOSTED, 800));
        assertEquals(HOSTED + "_s25.webp", ImageResizeUtil.resizeImagePath(true, HOSTED, 160));
        assertEquals(HOSTED + "_s100.webp", ImageResizeUtil.resizeImagePath(true, HOSTED, 640));
    }

    @Test
    public void pathsThatMustNotBeResizedComeBackAsTheyAre() {
        assertNull(ImageResizeUtil.resizeImagePath(false, "", 320));
        assertEquals("https://cdn.example/a.gif", ImageResizeUtil.resizeImagePath(false, "https://cdn.example/a.gif", 320));
        assertEquals(HOSTED + "_s50.webp", ImageResizeUtil.resizeImagePath(false, HOSTED + "_s50.webp", 320));
        assertEquals("/sdcard/DCIM/a1.jpg", ImageResizeUtil.resizeImagePath(false, "/sdcard/DCIM/a1.jpg", 320));
    }
}
