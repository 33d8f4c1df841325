package com.ixnodor.agent.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.ixnodor.agent.app.mobile.g2.BitmapInjector;
import com.ixnodor.agent.app.mobile.g2.HttpInjector;
import com.ixnodor.agent.app.mobile.g2.JSONObjectInjector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.URL;

/** The woven trace and injector calls run in every class, before and without init. */
// Runs before the agent starts: a bare application, not MainApplication.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TraceBeforeInitTest {

    @Test
    public void callsBeforeInitPassStraightThrough() throws Exception {
        MobileDispatcher.IxnodorThreadStart();
        MobileDispatcher.IxnodorThreadStart(this);
        MobileDispatcher.IxnodorThreadEnd("Main", "onCreate");
        MobileDispatcher.IxnodorThreadEnd("Main", "onCreate");
        MobileDispatcher.dbinsert("{}", "nest_interactive", null, 0);

        assertNotNull(JSONObjectInjector.JSONObjectInjector("a", "b"));
        Bitmap bitmap = BitmapInjector.decodeByteArray(png(), 0, png().length, "Gallery", "thumb");
        assertEquals(4, bitmap.getWidth());
        assertFalse(HttpInjector.openConnection(new URL("http://127.0.0.1:1/x")).getClass().getName()
                .startsWith("com.ixnodor"));
        assertFalse(MobileDispatcher.isInitFinished());
    }

    static byte[] png() {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
