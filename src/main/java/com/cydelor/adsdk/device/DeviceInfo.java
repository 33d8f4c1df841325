/*
 * Captures a fixed snapshot of device and app attributes at construction, together with the given
 * ad id and placement. Simple fields come from Build, the package, the stored version name and the
 * network state. memInfoEncoded is one URL-encoded string that concatenates screen size, the first
 * /proc/cpuinfo line, the first two /proc/meminfo lines, and total and free external storage, with
 * no separators.
 */
package com.cydelor.adsdk.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.WindowManager;

import com.cydelor.ads.log.AdPrefs;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.net.URLEncoder;

public class DeviceInfo {
    public final int adId;
    public final int networkType;
    public final String memInfoEncoded;
    public final String sdkVersion;
    public final String packageName;
    public final String deviceId;
    public final String brand;
    public final String model;
    public final String osVersion;
    public final String placement;

    public DeviceInfo(Context context, int adId, String placement) throws Exception {
        this.adId = adId;
        // Placement is cut to its first 255 characters; for example, a 300-character placement
        // keeps characters 0 to 254. A null or empty placement is kept as is.
        this.placement = TextUtils.isEmpty(placement) ? placement : (placement.length() > 255 ? placement.substring(0, 255) : placement);
        this.networkType = getNetworkType(context);
        this.sdkVersion = "1.30.60";
        this.packageName = context.getPackageName();
        this.deviceId = AdPrefs.getVersionName(context);
        this.brand = Build.BRAND;
        this.model = Build.MODEL;
        this.osVersion = Build.VERSION.RELEASE;

        // Single-argument URLEncoder.encode uses the platform default charset and turns spaces
        // into "+".
        memInfoEncoded = URLEncoder.encode(getSystemInfo(context));
    }

    private String readMemInfo() {
        String memTotal = null, memFree = null;
        try {
            FileReader fr = new FileReader("/proc/meminfo");
            BufferedReader br = new BufferedReader(fr, 8192);
            memTotal = br.readLine();
            memFree = br.readLine();
            br.close();
        } catch (IOException e) {
            // On a read failure it returns whatever lines were read; a line that was not read is
            // appended as the text "null".
            return memTotal + memFree;
        }
        return memTotal + memFree;
    }

    private int getNetworkType(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        // No active network gives 0, as does any type other than Wi-Fi (1) or mobile (2).
        if (info == null) {
            return 0;
        } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 1;
        } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return 2;
        }
        return 0;
    }

    private String getAvailableStorage(Context context) {

        String memInfo = null;
        // Returns null when external storage is not mounted, and getSystemInfo then appends the
        // text "null".
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String path = Environment.getExternalStorageDirectory().toString();
            StatFs sf = new StatFs(path);
            sf.restat(path);
            long blockSize = sf.getBlockSize();
            long freeBlocks = sf.getAvailableBlocks();
            // The counts are held in longs before multiplying, so large volumes do not overflow an
            // int. For example, 4096-byte blocks times 1,000,000 free blocks gives 4,096,000,000
            // bytes, which is then formatted as a readable size.
            memInfo = Formatter.formatFileSize(context, freeBlocks * blockSize);
        }
        return memInfo;

    }

    private String getTotalStorage(Context context) {
        String memInfo = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String path = Environment.getExternalStorageDirectory().toString();
            StatFs sf = new StatFs(path);
            sf.restat(path);
            long blockSize = sf.getBlockSize();
            long totalBlocks = sf.getBlockCount();
            memInfo = Formatter.formatFileSize(context, totalBlocks * blockSize);
        }
        return memInfo;

    }

    public String getScreenSize(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Width then height of the default display, for example "1080*2340".
        return windowManager.getDefaultDisplay().getWidth() + "*" + windowManager.getDefaultDisplay().getHeight();
    }

    private String readCpuInfo() {
        String cpuInfo = null;
        try {
            FileReader fr = new FileReader("/proc/cpuinfo");
            BufferedReader br = new BufferedReader(fr, 8192);
            // Only the first line of /proc/cpuinfo is kept.
            cpuInfo = br.readLine();
            br.close();
        } catch (IOException e) {
            return cpuInfo;
        }
        return cpuInfo;
    }

    public String getSystemInfo(Context context) {
        // No separators are inserted, so the boundaries between parts cannot be recovered from the
        // result.
        return getScreenSize(context) + readCpuInfo() + readMemInfo()
                + getTotalStorage(context) + getAvailableStorage(context);
    }
}
