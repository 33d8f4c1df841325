/*
 * Gathers facts about the running app and device through Android's PackageManager, Settings and
 * the /proc/meminfo file. Lookups of this app use context.getPackageName(), and each lookup
 * failure becomes a fallback value instead of an exception: 0, null, false or the caller's
 * default. getTotalMemory passes the first meminfo line to StringUtils.parseLeadingInt, and the
 * two memory-class checks compare that kilobyte figure with fixed thresholds, so a failed read
 * (-1) makes both checks false.
 */
package com.cydelor.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;
import android.provider.Settings;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

/**
 * 应用信息工具类
 * 可以获取版本号，应用唯一信息
 */
public class AppInfoUtils {

    /**
     * 获取应用唯一信息
     *
     * @param context 上下文
     * @return 返回生成的accesId
     */
    public static String getUniqueId(Context context) {
        // Android_id（Android设备上运行的设备的原始标识符） + 设备序号
        StringBuilder accessId = new StringBuilder(36);
        // The ID is the Android ID followed by Build.SERIAL, built in a buffer sized for the
        // 36-character cap.
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        accessId.append(androidId);
        accessId.append(Build.SERIAL);
        if (accessId.length() > 36) { //长度最大为36位
            // delete(36, length) keeps only the first 36 characters; a 16-character ID plus a
            // 24-character serial (40) loses its last 4.
            accessId.delete(36, accessId.length());
        }

        return accessId.toString();
    }

    /**
     * 获取应用版本代码
     *
     * @return 版本代码
     */
    public static int getVersionCode(Context context) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packInfo;
        // Stays 0 when this package cannot be found, so callers get 0 rather than an exception.
        int versionCode = 0;
        try {
            packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionCode = packInfo.versionCode;
        } catch (NameNotFoundException e) {

            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 获取应用版本名称
     *
     * @return 版本名称
     */
    public static String getVersionName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packInfo;
        String versionName = null;
        try {
            packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packInfo.versionName;
        } catch (NameNotFoundException e) {

            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 读取应用meta data
     *
     * @param context context
     * @param key     key
     * @return metadata
     */
    private static String readMetaData(Context context, String key) {
        PackageManager packageManager = context.getPackageManager();
        Object value;
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            // Meta-data is null when the manifest declares none, so this and a missing key both
            // yield null.
            if (applicationInfo == null || applicationInfo.metaData == null) {
                return null;
            }
            value = applicationInfo.metaData.get(key);
        } catch (NameNotFoundException e) {
            return null;
        }

        if (value == null) {
            return null;
        }

        // toString lets non-string entries, such as integer or boolean manifest values, come back
        // as text.
        return value.toString();
    }

    /**
     * @return 返回总内存 kb
     */
    public static int getTotalMemory() {
        String meminfo = null;
        BufferedReader localBufferedReader = null;
        try {
            // Only the first line is read, the MemTotal line such as "MemTotal:  3809244 kB"; the
            // reader uses an 8-character buffer.
            localBufferedReader = new BufferedReader(new FileReader("/proc/meminfo"), 8);
            String totalmemstr = localBufferedReader.readLine();
            if (totalmemstr != null) {
                meminfo = totalmemstr;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (localBufferedReader != null) {
                    localBufferedReader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // parseLeadingInt gathers digits up to the first '.', so that line gives 3809244; a null
        // line after a failed read gives -1.
        return StringUtils.parseLeadingInt(meminfo);
    }

    /**
     * 读取应用的meta信息
     *
     * @param context      context
     * @param key          key
     * @param defaultValue default value
     * @return value
     */
    public static String getMetaData(Context context, String key, String defaultValue) {
        String value = readMetaData(context, key);
        if (value == null) {
            // Only a missing key or failed lookup falls back; an empty string value is returned as
            // is.
            return defaultValue;
        }
        return value;
    }

    /**
     * @return true 如果是高内存设备（>1G）
     */
    public static boolean isHighMemoryDevice() {
        // 1024 * 1024 kB is 1,048,576 kB (1 GiB); exactly that amount does not count as high.
        return getTotalMemory() > 1024 * 1024;
    }

    /**
     * 是否安装了某个app
     *
     * @param context     上下文
     * @param packageUrl  pkg
     * @return true  or false
     */
    public static boolean isPackageInstalled(Context context, String packageUrl) {
        boolean installed = false;
        PackageManager packageManager = context.getPackageManager();
        try {
            packageManager.getPackageInfo(packageUrl, 0);
            // Reached only when getPackageInfo finds the package; NameNotFoundException leaves
            // false.
            installed = true;
        } catch (NameNotFoundException ignored) {
        }

        return installed;
    }

    /**
     * @return true 如果是中内存设备(>512M)
     */
    public static boolean isMidMemoryDevice() {
        // 512 * 1024 is 524,288 kB; any device passing isHighMemoryDevice also passes this check.
        return getTotalMemory() > 512 * 1024;
    }
}
