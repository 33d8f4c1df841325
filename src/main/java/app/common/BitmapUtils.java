/*
 * Image helpers: downloadBytes reads a URL's whole body into memory over a connection opened
 * through HttpInjector. getBitmapSize reports a Bitmap's memory footprint using the best call the
 * running Android version offers. The two methods share no state.
 */
package app.common;

import android.graphics.Bitmap;
import android.os.Build;
import android.util.Log;

import com.ixnodor.agent.app.mobile.g2.HttpInjector;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class BitmapUtils {

    /**
     * Returns bytes only for a 2xx response whose byte count equals the declared Content-Length.
     * Every other outcome gives null, including the exceptions caught here.
     */
    public static byte[] downloadBytes(String url) {
        Log.d("getBitmapHttpData", url);

        HttpURLConnection con = null;
        InputStream in = null;

        try {
            con = (HttpURLConnection) HttpInjector.openConnection(new URL(url));
            con.setInstanceFollowRedirects(true);
            con.setConnectTimeout(15 * 1000);

            con.setRequestProperty("Accept-Encoding", "identity");
            con.connect();
            // Integer division groups status codes by class: 200 and 204 give 2 and continue,
            // while 304 gives 3 and returns null.
            if ((con.getResponseCode() / 100) != 2) {
                return null;
            }

            in = con.getInputStream();

            // May return -1 if the response size isn't known ahead of time. if
            // the server returned HTTP error code HTTP_NOT_MODIFIED this will
            // return 0.
            int contentLen = con.getContentLength();

            // Read the content.
            byte[] buffer = new byte[2048];
            int len = 0;
            int total = 0;
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            while ((len = in.read(buffer)) != -1) {
                bout.write(buffer, 0, len);
                total += len;
            }
            // An unknown length (-1) never matches, so such responses give null. A body declared
            // as 4096 bytes and read as 4096 is returned.
            if (total == contentLen) {
                return bout.toByteArray();
            }
            return null;
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Throwable e) {
                }

                if (con != null) {
                    con.disconnect();
                }
            } else {
                // only the connection to release; any pending exception is dropped
                if (con != null) {
                    con.disconnect();
                }
                // When no stream was opened, such as after a non-2xx status, this return replaces
                // whatever the try block returned.
                return null;
            }
        }
        return null;
    }

    public static int getBitmapSize(Bitmap bmp) {
        // API 19+ counts the whole allocation, which can exceed the current pixel size of a reused
        // bitmap. API 12-18 uses getByteCount. Older releases use rowBytes times height, e.g. 400
        // bytes per row times 50 rows gives 20000.
        if (Build.VERSION.SDK_INT >= 19) {
            return bmp.getAllocationByteCount();
        }

        if (Build.VERSION.SDK_INT >= 12) {
            return bmp.getByteCount();
        }

        // Pre HC-MR1
        return bmp.getRowBytes() * bmp.getHeight();
    }
}
