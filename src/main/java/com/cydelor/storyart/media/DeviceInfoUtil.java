/*
 * Gathers device details into a DeviceBean: screen size, total memory, brand and model, SDK level
 * and app version code. It also ranks screen width into three levels.
 */
package com.cydelor.storyart.media;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.cydelor.common.utils.ThreadUtils;
import com.cydelor.storyart.bean.DeviceBean;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.regex.Pattern;

public class DeviceInfoUtil {

    public static int readTotalMemoryMb() {
        String firstLine = null;
        try {
            FileReader fileReader = new FileReader("/proc/meminfo");
            BufferedReader localBufferedReader = new BufferedReader(fileReader,
                8192);
            // Only the first line of /proc/meminfo is read, which on Linux is the MemTotal entry
            // in kB.
            firstLine = localBufferedReader.readLine(); //读出第一行
            localBufferedReader.close();
        } catch (IOException localIOException) {
        }

        // 2048 MB is assumed when the file could not be read.
        if (firstLine == null) return 2048;
        // Every non-digit is stripped, so "MemTotal: 3854320 kB" becomes 3854320, and integer
        // division by 1024 gives 3763 MB.
        int totalMemorySize = Integer.parseInt(Pattern.compile("[^0-9]")
                .matcher(firstLine)
                .replaceAll("")
                .trim());
        return totalMemorySize / 1024;//获得系统总内存，单位MB
    }

    public static DeviceBean buildDeviceBean(Context context) {
        DeviceBean deviceBean = new DeviceBean();
        //设置分辨率
        int width = ThreadUtils.getScreenWidth(context);
        int height = ThreadUtils.getScreenHeight(context);
        // Formatted as width*height, e.g. "1080*1920".
        deviceBean.setResolution(width + "*" + height);
        deviceBean.setMemSize(readTotalMemoryMb());
        //手机型号
        String model = android.os.Build.BRAND + "_" + android.os.Build.MODEL;
        deviceBean.setModel(model);
        //操作系统版本
        deviceBean.setOsVersion(Build.VERSION.SDK_INT + "");
        //platform 标志
        deviceBean.setPlatform(1);
        //app包版本
        deviceBean.setAppVersion(getAppVersion(context));
        Log.e("DeviceUtil", "device bean = " + deviceBean.toString());
        return deviceBean;
    }

    public static int getResolutionLevel(Context context) {
        int width = ThreadUtils.getScreenWidth(context);
        // A width above 720 returns 2, below 720 returns 0, and exactly 720 returns 1; e.g. 1080
        // gives 2.
        if (width > 720) return 2;
        else if (width < 720) return 0;
        else return 1;
    }

    public static String getAppVersion(Context context) {
        //获取packagemanager的实例
        PackageManager packageManager = context.getPackageManager();
        //getPackageName()是你当前类的包名，0代表是获取版本信息
        PackageInfo packInfo = null;
        try {
            packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Reports versionCode, not versionName, as a decimal string.
        return packInfo.versionCode + "";
    }
}
