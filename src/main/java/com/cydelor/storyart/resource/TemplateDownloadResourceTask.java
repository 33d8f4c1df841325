/*
 * Downloads a template archive in the background and reports the outcome to a
 * ResourceDownloadListener on the main thread. doInBackground passes four strings (URL, folder,
 * name, suffix) to the four-argument downloadFileFromNet. That method creates the folder and calls
 * the three-argument overload, which streams the file into a temp_ copy and renames it into place.
 * It then extracts .7z archives into the folder and deletes them. Each failing step reports its
 * own error key, with the resource id, to EventReporter. onPostExecute gives the listener the URL
 * and the constructor's position, id and type on success, or "failed".
 */
package com.cydelor.storyart.resource;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.ixnodor.agent.app.mobile.g2.HttpInjector;
import com.cydelor.common.utils.SevenZUtils;
import com.cydelor.storyart.analytics.EventReporter;
import com.cydelor.storyart.media.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class TemplateDownloadResourceTask extends AsyncTask<String, Void, Boolean> {

    /**
     * May be null; the outcome is then dropped.
     */
    private ResourceDownloadListener mDownloadListener;
    /**
     * Position, id and type are handed back unchanged to the listener on success.
     */
    private int mPosition;
    private int mResourceID;
    private int mResourceType;
    /**
     * Set by the four-argument download and reported as the URL that succeeded.
     */
    private String mUrl;


    public TemplateDownloadResourceTask(ResourceDownloadListener listener, int position, int resourceID, int resourceType) {
        mDownloadListener = listener;
        mPosition = position;
        mResourceID = resourceID;
        mResourceType = resourceType;
    }


    /**
     * Inserts temp_ before the last path segment: /a/b/x.7z becomes /a/b/temp_x.7z. A path with no
     * slash comes back unchanged, so temp and target are the same file, and null stays null.
     */
    private String getTempPath(String url) {
        if (url == null) {
            return url;
        }
        int slashIndex = url.lastIndexOf("/");
        String tempPath;
        if (slashIndex < 0) {
            tempPath = url;
        } else {
            tempPath = url.substring(0, slashIndex) + File.separator + "temp_" +
                    url.substring(slashIndex + 1);
        }
        return tempPath;
    }

    /**
     * Renames each subdirectory to parentPath + realName, with no separator added. success holds
     * only the last directory's result, and with no directories a failure is reported. files is
     * iterated without a null check, so parentPath must be an existing directory.
     */
    private void renameDirectoryName(String parentPath, String realName) {
        File f = new File(parentPath);
        File[] files = f.listFiles();
        boolean success = false;
        for (File file : files) {
            if (file.isDirectory()) {
                File nf = new File(file.getPath());
                String dirName = parentPath + realName;
                boolean suc = nf.renameTo(new File(dirName));
                success = suc;
                Log.d("alex", "success = " + suc);
            }
        }
        if (!success) {
            //文件夹重命名出错
            EventReporter.reportHomeRequestError("File_Rename_Result_Error" + mResourceID);
        }
    }


    public boolean downloadFileFromNet(String url, String path, String filename, String suffix) {
        //远程下载的压缩包
        boolean result = false;
        mUrl = url;
        File pathFile = new File(path);
        if (!pathFile.exists()) {
            pathFile.mkdirs();
        }
        // Joined by plain concatenation, so path must end with a separator: /d/ + t1 + .7z gives
        // /d/t1.7z.
        String localFile = path + filename + suffix;//模板压缩包下载到本地路径
        String unzipPath = path;//模板解压后的文件存放文件夹
        result = downloadFileFromNet(url, localFile, true);
        if (result) {
            // Case-insensitive match; any other suffix leaves the download in place and still
            // returns true after reporting a type error.
            if (suffix .equalsIgnoreCase(".7z")) {
                //解压压缩包
                File file = new File(localFile);
                if (!file.exists()) {
                    EventReporter.reportHomeRequestError("File_Not_Exit_" + mResourceID);
                    Log.d("sam", "file not exist");
                } else {

                    try {
                        SevenZUtils.extract7z(localFile, unzipPath, false);
                        // unzipPath is the download folder itself, so the rename runs only when
                        // that folder path contains the file name.
                        if (unzipPath.contains(filename)) {
                            renameDirectoryName(unzipPath, filename);
                        } else {
                            //文件名异常
                            EventReporter.reportHomeRequestError("File_Rename_Error_" + mResourceID);
                        }
                        // Reached only when extraction did not throw; on an exception the archive
                        // stays and result becomes false.
                        file.delete();
                    } catch (Exception e) {
                        EventReporter.reportHomeRequestError("File_Unzip_Error_" + mResourceID);
                        result = false;
                        e.printStackTrace();
                    }

                }
            } else {
                EventReporter.reportHomeRequestError("File_Type_Error_" + mResourceID);
            }
        } else {
            //压缩包下载失败
            EventReporter.reportHomeRequestError("File_Result_Error_" + mResourceID);
        }
        return result;

    }

    @Override
    protected Boolean doInBackground(String... strings) {
        // strings must hold at least four values, in the order URL, folder, name, suffix.
        MobileDispatcher.IxnodorThreadStart();
        Boolean result = downloadFileFromNet(strings[0], strings[1], strings[2], strings[3]);
        MobileDispatcher.IxnodorThreadEnd("android.os.AsyncTask", "doInBackground");
        return result;
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
        if (mDownloadListener != null) {
            if (aBoolean) {
                mDownloadListener.onDownloadSucceed(mUrl, mPosition, mResourceID, mResourceType);
            } else {
                mDownloadListener.onDownloadFailed("failed");
            }
        }

    }

    @Override
    protected void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);
    }

    /**
     * Streams the body into the temp path in 4096-byte chunks, then renames it to localFile, so a
     * partial download is never left at the final name.
     */
    protected boolean downloadFileFromNet(String url, String localFile, boolean onlyWifi) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(localFile)) {
            EventReporter.reportHomeRequestError("File_Para_Error_" + mResourceID);
            return false;
        }
        HttpURLConnection connection = null;
        InputStream in = null;
        FileOutputStream os = null;
        try {
            connection = (HttpURLConnection) HttpInjector.openConnection(new URL(url));
            connection.setConnectTimeout(30000);
            // Requests an uncompressed body, so the bytes written match the file on the server.
            connection.setRequestProperty("Accept-Encoding", "identity");
            connection.connect();
            // Any status but 200, including other 2xx codes, fails without reading the body.
            if (connection.getResponseCode() != 200) {
                EventReporter.reportHomeRequestError("File_Res_Code_Error_" + mResourceID);
                return false;
            }
            connection.getContentLength();
            in = connection.getInputStream();
            String localFileTemp = getTempPath(localFile);
            os = new FileOutputStream(new File(localFileTemp));

            byte[] read = new byte[4096];
            int readLen;
            while ((readLen = in.read(read)) != -1) {
                os.write(read, 0, readLen);
            }

            //Rename temp file to file
            File temp = new File(localFileTemp);
            File des = new File(localFile);
            // The rename result is not checked; the four-argument caller then tests whether the
            // archive exists.
            temp.renameTo(des);
            return true;
        } catch (Exception e) {
            EventReporter.reportHomeRequestError("File_Res_Load_Error_" + mResourceID);

            return false;
        } finally {
            // Runs on every exit, including the early non-200 return, closing both streams and
            // disconnecting.
            FileUtils.closeQuietly(os);
            FileUtils.closeQuietly(in);
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
