package com.ixnodor.agent.app.mobile;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.ixnodor.agent.app.conf.ConfManager;
import com.ixnodor.agent.app.log.CLog;
import com.ixnodor.agent.app.mobile.events.MBasic;
import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

/**
 * Collects the app and device state that goes with every upload packet, and the memory and
 * storage figures the send policy and the crash records use. The app and network entries are
 * cached until dropData, which runs each time stored events are read for a send, so every packet
 * carries the current network state.
 */
public class EventsHolder {

    /** Agent version written to every packet. */
    public static final String SDK_VERSION = "1.6.6";

    // application context, set by MobileDispatcher.init
    public static Context act = null;

    // cached entries, null until read again after dropData
    private static String cachedVersionName = null;
    private static String cachedAccess = null;
    private static String cachedCarrier = null;
    private static String cachedResolution = null;

    /**
     * A new packet with the app and device entries filled in; the caller adds the events.
     */
    public static MBasic collectInfo() {
        MBasic basic = new MBasic();
        String appKey = ConfManager.mappInfo.getAppKey();
        basic.app_key = appKey == null ? "" : appKey;
        String version = versionName();
        basic.app_version = version == null ? "" : version;
        basic.channel = MobileDispatcher.getChannel();
        basic.uid = MobileDispatcher.uid == null ? "" : MobileDispatcher.uid;
        basic.dev_val = MobileDispatcher.dev_val == null ? "" : MobileDispatcher.dev_val;
        basic.device = Build.BRAND + " " + Build.MODEL;
        basic.os_version = Build.VERSION.RELEASE;
        basic.access = getAccess();
        basic.carrier = getCarrier();
        basic.resolution = getResolution();
        basic.sdk_version = SDK_VERSION;
        return basic;
    }

    /**
     * Clears the cached entries so the next packet reads them again.
     */
    public static synchronized void dropData() {
        cachedVersionName = null;
        cachedAccess = null;
        cachedCarrier = null;
        cachedResolution = null;
    }

    /**
     * Drops the cached entries and the context.
     */
    public static synchronized void destory() {
        dropData();
        act = null;
    }

    /**
     * The app's version name, or null when it cannot be read.
     */
    public static synchronized String versionName() {
        if (cachedVersionName == null && act != null) {
            try {
                PackageInfo info = act.getPackageManager().getPackageInfo(act.getPackageName(), 0);
                cachedVersionName = info.versionName;
            } catch (Exception e) {
                CLog.e("versionName exception : ", e);
            }
        }
        return cachedVersionName;
    }

    /**
     * The active network: "WIFI", the mobile subtype such as "LTE" (or "MOBILE"), another type's
     * name, "NONE" when offline, or "N" when it cannot be read.
     */
    public static synchronized String getAccess() {
        if (cachedAccess != null) {
            return cachedAccess;
        }
        String access = "N";
        try {
            NetworkInfo info = activeNetwork();
            if (info == null || !info.isConnected()) {
                access = "NONE";
            } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                access = "WIFI";
            } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                String sub = info.getSubtypeName();
                access = (sub == null || sub.equals("")) ? "MOBILE" : sub;
            } else {
                access = info.getTypeName();
            }
            cachedAccess = access;
        } catch (Exception e) {
            CLog.e("getAccess exception : ", e);
        }
        return access;
    }

    /**
     * False only when the device is known to be offline; true when the state cannot be read.
     */
    public static boolean isNetworkConnected() {
        try {
            if (act == null) {
                return true;
            }
            NetworkInfo info = activeNetwork();
            return info != null && info.isConnected();
        } catch (Exception e) {
            return true;
        }
    }

    private static NetworkInfo activeNetwork() {
        ConnectivityManager cm = (ConnectivityManager) act.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    private static synchronized String getCarrier() {
        if (cachedCarrier == null && act != null) {
            try {
                TelephonyManager tm = (TelephonyManager) act.getSystemService(Context.TELEPHONY_SERVICE);
                String name = tm == null ? null : tm.getNetworkOperatorName();
                cachedCarrier = name == null ? "" : name;
            } catch (Exception e) {
                CLog.e("getCarrier exception : ", e);
            }
        }
        return cachedCarrier == null ? "" : cachedCarrier;
    }

    private static synchronized String getResolution() {
        if (cachedResolution == null && act != null) {
            try {
                DisplayMetrics dm = act.getResources().getDisplayMetrics();
                cachedResolution = dm.widthPixels + "x" + dm.heightPixels;
            } catch (Exception e) {
                CLog.e("getResolution exception : ", e);
            }
        }
        return cachedResolution == null ? "" : cachedResolution;
    }

    /**
     * Free bytes on the internal data partition, or 0 when it cannot be read.
     */
    public static long getAvailableInternalMemorySize() {
        try {
            StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
            return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
        } catch (Exception e) {
            CLog.e("getAvailableInternalMemorySize exception : ", e);
            return 0L;
        }
    }

    /**
     * Memory the device has available, in bytes, from ActivityManager. Without a context, or when
     * ActivityManager reports no figure (0), the room left on this app's Java heap is returned
     * instead.
     */
    public static long getAvailableMemSize() {
        try {
            if (act != null) {
                ActivityManager am = (ActivityManager) act.getSystemService(Context.ACTIVITY_SERVICE);
                if (am != null) {
                    ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
                    am.getMemoryInfo(info);
                    if (info.availMem > 0) {
                        return info.availMem;
                    }
                }
            }
        } catch (Exception e) {
            CLog.e("getAvailableMemSize exception : ", e);
        }
        return getCurrAppMemAvail();
    }

    /**
     * Device memory available at the time of a crash or ANR, in bytes.
     */
    public static long freeMem() {
        return getAvailableMemSize();
    }

    /**
     * Room left on this app's Java heap, in bytes: the heap limit minus the part in use.
     */
    public static long getCurrAppMemAvail() {
        Runtime runtime = Runtime.getRuntime();
        return runtime.maxMemory() - (runtime.totalMemory() - runtime.freeMemory());
    }

    /**
     * This app's Java heap in use, in bytes.
     */
    public static long getCurrAppMemUsed() {
        Runtime runtime = Runtime.getRuntime();
        return runtime.totalMemory() - runtime.freeMemory();
    }
}
