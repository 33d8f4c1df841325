package com.ixnodor.agent.app.mobile.dataupload;

import com.ixnodor.agent.app.conf.ConfManager;
import com.ixnodor.agent.app.log.CLog;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Opens the POST connections for the upload paths. Each returns null when the URL is missing or
 * malformed, and every caller checks for it.
 */
public class DataUpload {

    /** Connect timeout in ms, as for the dispatcher's own connections. */
    public static final int CONNECT_TIMEOUT = 8000;

    /**
     * The data upload URL, ConfManager.mappInfo.dataURL.
     */
    public static HttpURLConnection getCommonConn() {
        return getConn(ConfManager.mappInfo.dataURL);
    }

    /**
     * The live data URL, ConfManager.mappInfo.liveURL.
     */
    public static HttpURLConnection getLiveConn() {
        return getConn(ConfManager.mappInfo.liveURL);
    }

    private static HttpURLConnection getConn(String uri) {
        HttpURLConnection conn = null;
        try {
            URL url = new URL(uri);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        } catch (Exception e) {
            CLog.e("DataUpload getConn Exception : ", e);
            conn = null;
        }
        return conn;
    }
}
