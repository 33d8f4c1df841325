/*
 * Collects device details for a feedback report and also carries the user's email, description and
 * image paths to FeedbackSender. The constructor reads the screen size, the first line of
 * /proc/cpuinfo, the first two lines of /proc/meminfo, the external storage sizes, the locale
 * language and AppConfig's country. It also attaches a GpuInfoRenderer to the layout's gl_view, so
 * the GPU name arrives later in the static gpuInfo. FeedbackActivity forwards its pause and resume
 * to pauseGl and resumeGl, and buildSummary concatenates the collected strings.
 */
package com.cydelor.storyart.setting.feedback;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;
import android.util.Log;

import com.cydelor.storyart.prefs.AppConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;
import java.util.Locale;

import music.video.slideshow.maker.R;

public class DeviceInfo {
    public final String brand = Build.BRAND;
    public final String model = Build.MODEL;
    public final String systemVersion = Build.VERSION.RELEASE;
    public final String screenSize;
    private GLSurfaceView glView;
    /**
     * Static and filled from the GL thread by GpuInfoRenderer.onSurfaceCreated, so it is null
     * until a surface has been created and keeps the last value across instances.
     */
    static String gpuInfo;
    public final String totalStorage;
    public final String availableStorage;
    public final String cpuInfo;
    public final String memInfo;
    public final String language;
    public final String country;
    public final String packageName;

    /**
     * Must run after the activity's setContentView, because setupGlView looks up gl_view in the
     * inflated layout.
     */
    public DeviceInfo(Activity activity) throws Exception {
        screenSize = getScreenSize(activity);
        cpuInfo = readCpuInfo();
        setupGlView(activity);
        memInfo = readMemInfo();
        availableStorage = getAvailableStorage(activity.getApplicationContext());
        totalStorage = getTotalStorage(activity.getApplicationContext());
        language = Locale.getDefault().getLanguage();
        country = AppConfig.getInstance().getCountry2();
        packageName = activity.getPackageName();
        Log.i("FeedbackInfo", "getAppVersion:" + getAppVersion(activity.getApplicationContext()));
        Log.i("FeedbackInfo", "getUpdateFromVersion:" + getUpdateVersion(activity.getApplicationContext()));
    }

    private String getTotalStorage(Context context) {
        // Measured only when external storage is mounted; otherwise the field is null.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.toString());
            stat.restat(path.toString());
            long blockSize = stat.getBlockSize();
            long totalBlocks = stat.getBlockCount();
            // Block count times block size gives bytes, e.g. 1,000,000 blocks of 4096 bytes is
            // 4,096,000,000 bytes, which Formatter turns into a short readable size for the
            // context's locale.
            return Formatter.formatFileSize(context, totalBlocks * blockSize);
        }
        return null;
    }

    private String readCpuInfo() {
        String cpuName = null;
        FileReader localFileReader;
        try {
            localFileReader = new FileReader("/proc/cpuinfo");
            BufferedReader localBufferedReader = new BufferedReader(localFileReader, 8192);
            // Only the first line is kept; on an IOException cpuName stays null.
            cpuName = localBufferedReader.readLine();
            localBufferedReader.close();
        } catch (IOException e) {

        }
        Log.i("FeedbackInfo", "mCpuName:" + cpuName);
        return cpuName;
    }

    private String readMemInfo() {
        String memTotal = null;
        String memFree = null;
        FileReader localFileReader;
        try {
            localFileReader = new FileReader("/proc/meminfo");
            BufferedReader localBufferedReader = new BufferedReader(localFileReader, 8192);
            // The first two lines are read; if an IOException stops the reading, any line not read
            // stays null and appears as "null" in the joined result.
            memTotal = localBufferedReader.readLine();
            memFree = localBufferedReader.readLine();
            localBufferedReader.close();
        } catch (IOException e) {
        }
        Log.i("FeedbackInfo", memTotal + " " + memFree);
        return memTotal + " " + memFree;
    }

    /**
     * User input, filled in by FeedbackActivity just before the report is sent.
     */
    private String email;
    private String description;
    private List<String> imagePaths;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * Does nothing when glView was never assigned.
     */
    void pauseGl() {
        if (null != glView) {
            glView.onPause();
        }
    }

    void resumeGl() {
        if (null != glView) {
            glView.onResume();
        }
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<String> getImagePaths() {
        return imagePaths;
    }

    /**
     * The renderer does work only in onSurfaceCreated, where it records the GPU name; it draws
     * nothing per frame.
     */
    private void setupGlView(Activity activity) {
        glView = activity.findViewById(R.id.gl_view);
        GpuInfoRenderer renderer = new GpuInfoRenderer(this);
        glView.setRenderer(renderer);
    }

    private String getAvailableStorage(Context context) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.toString());
            stat.restat(path.toString());
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            // Uses available rather than total blocks, so the result is the free space usable by
            // apps.
            return Formatter.formatFileSize(context, availableBlocks * blockSize);
        }
        return null;
    }

    void setImagePaths(List<String> imagePaths) {
        this.imagePaths = imagePaths;
    }

    private String getScreenSize(Activity activity) {
        // Display width and height joined with "*", e.g. "1080*2340".
        String screenSize = activity.getWindowManager().getDefaultDisplay().getWidth() + "*" + activity.getWindowManager().getDefaultDisplay().getHeight();
        Log.i("FeedbackInfo", "获得手机屏幕宽高：" + screenSize);
        return screenSize;
    }

    /**
     * Reads "updateVersion" from the private "FeedbackInfo" preferences and returns null if it was
     * never written.
     */
    public String getUpdateVersion(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("FeedbackInfo", Context.MODE_PRIVATE);
        return prefs.getString("updateVersion", null);
    }

    public String buildSummary() {
        // Plain concatenation with no separators; any null field, including gpuInfo before the GL
        // surface exists, appears as the text "null".
        return screenSize + cpuInfo + gpuInfo + memInfo + totalStorage + availableStorage;
    }

    /**
     * Returns the versionName of this app's own package.
     */
    public static String getAppVersion(Context context) {
        PackageManager manager = context.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return info.versionName;
    }
}
