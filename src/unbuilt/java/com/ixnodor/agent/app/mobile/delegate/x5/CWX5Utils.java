package com.ixnodor.agent.app.mobile.delegate.x5;

import com.ixnodor.agent.app.conf.ConfManager;
import com.ixnodor.agent.app.log.CLog;
import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.apache.http.util.ByteArrayBuffer;

public class CWX5Utils {

    public static boolean isHandInject = false;

    /**
     * Prepends ConfManager.jsbuffer to a .js resource stream, once per page. Event4Android.js and
     * non-.js URLs pass through unchanged. Any exception returns the stream that was passed in.
     */
    public static InputStream checkInputStreamResource(String url, InputStream inputStream) {
        try {
            if (MobileDispatcher.mServerConfig == null || !MobileDispatcher.mServerConfig.isOpenWebview)
                return inputStream;
            if (isHandInject) {
                return inputStream;
            }
            if (!url.endsWith(".js")) {
                return inputStream;
            }
            if (url.endsWith("Event4Android.js")) {
                return inputStream;
            }
            ByteArrayBuffer jsBuf = ConfManager.jsbuffer;
            ByteArrayBuffer dest = new ByteArrayBuffer(inputStream.available() + jsBuf.length());
            byte[] buf = new byte[1024];
            dest.append(jsBuf.toByteArray(), 0, jsBuf.length());
            while (true) {
                int bytesRead = inputStream.read(buf);
                if (bytesRead <= 0) {
                    break;
                }
                dest.append(buf, 0, bytesRead);
            }
            inputStream.close();
            final ByteArrayInputStream ba = new ByteArrayInputStream(dest.toByteArray());
            // Set only after the combined stream is built, so later scripts on the page pass
            // through. CWX5WebViewClient clears it when a page starts and when it finishes.
            isHandInject = true;
            CLog.i("X5Utils -------------- checkInputStreamResource Resource js inject success");
            return ba;
        } catch (Exception e) {
            return inputStream;
        }
    }
}
