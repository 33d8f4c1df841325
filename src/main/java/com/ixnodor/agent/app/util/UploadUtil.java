/*
 * Two device-state checks: isFreeTime reads the CPU percentage held in
 * AndroidCpuMemMonitor.cpuUsedPercent, and isWifiNet asks ConnectivityManager whether the active
 * network is WiFi.
 */
package com.ixnodor.agent.app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ixnodor.agent.app.log.CLog;
import com.ixnodor.agent.app.mobile.AndroidCpuMemMonitor;

/**
 *
 * CPU 的状态以及网络状态的监测
 *
 */
public class UploadUtil {

	/**
	 * 判断是否为空闲时间
	 *
	 * @return
	 */
	public static boolean isFreeTime() {
		boolean flag = true;

		try {
			CLog.e("CPU Percent : " + AndroidCpuMemMonitor.cpuUsedPercent.get() + "%");
			// Above 50 counts as busy, while exactly 50 still counts as idle; any exception leaves
			// the default true.
			if (AndroidCpuMemMonitor.cpuUsedPercent.get() > 50) {
				flag = false;
				CLog.i("Current application is not idle.");
			} else {
				CLog.i("Current application is idle.");
			}
		} catch (Exception e) {
		}

		return flag;
	}

	/**
	 * 判断是否为 WIFI 网络
	 *
	 * @param context
	 * @return
	 */
	public static boolean isWifiNet(Context context) {
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
			// No active network, meaning null info, counts as not WiFi.
			if (activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				CLog.i("The current network state is WIFI.");
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			// If the lookup itself throws, WiFi is assumed and true is returned.
			return true;
		}

		CLog.i("The current network state is not WIFI.");
		return false;
	}

}
