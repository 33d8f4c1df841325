/*
 * Posts one raw string, gzip-compressed, over the connection from DataUpload.getLiveConn(), with
 * no retry and no local storage. Returns true when writing the body and reading the response raise
 * no exception. The finally block closes the writer and disconnects on both outcomes.
 */
package com.ixnodor.agent.app.mobile.dataupload;

import com.ixnodor.agent.app.log.CLog;

import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.util.zip.GZIPOutputStream;

public class LiveDataUpload {

    public static boolean directSendLiveData(String data) {
        HttpURLConnection conn = DataUpload.getLiveConn();

        if (conn == null) {
            return false;
        }

        BufferedWriter osw = null;
        try {
            conn.setRequestProperty("Content-Encoding", "gzip");
            OutputStream outputStream = conn.getOutputStream();
            osw = new BufferedWriter(new OutputStreamWriter(new GZIPOutputStream(outputStream)));
            osw.write(data);
            osw.flush();
            osw.close();
            outputStream.close();

            // The response body is drained and discarded; an error status makes getInputStream
            // throw, which returns false.
            InputStream inputStream = conn.getInputStream();
            int c;
            while ((c = inputStream.read()) != -1) {
            }
            inputStream.close();
            conn.disconnect();

            CLog.i("Live Data is submitted successfully.");
            CLog.i("Live Data Info : " + data);
            return true;

        } catch (Exception e) {
            CLog.e("LiveDataUpload directSendLiveData Exception : ", e);
            return false;
        } finally {
            if (osw != null) {
                try {
                    osw.close();
                } catch (Exception ignored) {
                }
            }
            conn.disconnect();
        }
    }

}
