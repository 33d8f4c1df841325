package com.cydelor.facesegment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import app.common.CloudAlgoConfig;

import com.cydelor.cloudsegment.CloudSegment;
import com.cydelor.cloudsegment.CloudSegmentAlgoHost;
import com.cydelor.cloudsegment.CloudSegmentServerStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The auto cut-out's engine with cloud on: the photo is uploaded to and segmented by the loopback
 * server (stubs/server), and the mask comes back at the photo's own size, opaque on the subject only.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FaceSegmentEngineTest {

    private CloudSegmentServerStub server;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void serve() throws Exception {
        server = new CloudSegmentServerStub();
        CloudAlgoConfig.getInstance().setHost(server.host());
        CloudSegmentAlgoHost.getInstance().setHost(server.host());
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void cloudMaskMarksTheSubjectAtTheSourceSize() {
        // a red 300x200 subject on white, larger than the 513 px the upload is scaled to
        Bitmap photo = Bitmap.createBitmap(900, 600, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.WHITE);
        Paint red = new Paint();
        red.setColor(Color.RED);
        new Canvas(photo).drawRect(300, 200, 600, 400, red);
        Bitmap mask = Bitmap.createBitmap(900, 600, Bitmap.Config.ARGB_8888);
        mask.eraseColor(Color.BLUE);

        FaceSegmentEngine engine = new FaceSegmentEngine(context);
        engine.a(true);
        engine.a(new Bitmap[]{photo}, new Bitmap[]{mask});
        engine.a();

        assertEquals(1, server.segmentedUrls.size());
        assertTrue(server.segmentedUrls.get(0).startsWith(server.host() + "files/"));
        assertEquals(900, mask.getWidth());
        assertEquals(Color.BLUE, mask.getPixel(450, 300));
        assertEquals(0, Color.alpha(mask.getPixel(100, 100)));
        float[] box = FaceSegmentEngine.getOutLineByMask(mask, 128).point[0];
        assertEquals(300, box[0], 6);
        assertEquals(200, box[1], 6);
        assertEquals(600, box[4], 6);
        assertEquals(400, box[5], 6);
    }

    @Test
    public void cloudGivesOneMaskPerInputAtItsSize() {
        Bitmap wide = Bitmap.createBitmap(1000, 400, Bitmap.Config.ARGB_8888);
        Bitmap small = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
        wide.eraseColor(Color.WHITE);
        small.eraseColor(Color.WHITE);

        Bitmap[] masks = CloudSegment.segment(context, new Bitmap[]{wide, small});

        assertEquals(2, masks.length);
        assertEquals(1000, masks[0].getWidth());
        assertEquals(400, masks[0].getHeight());
        assertEquals(60, masks[1].getWidth());
        assertEquals(80, masks[1].getHeight());
    }
}
