/*
 * Static helpers for the agent: hex and MD5 formatting, HTTP status and default-port checks, stack
 * traces flattened into strings joined by the "||" separator, sessions and crash records rebuilt
 * from JSON, and per-feature switches read from MobileDispatcher.mServerConfig.
 * getStackFromThrowable writes the throwable's own text and then delegates the frames to
 * getStackFromStackTrace. getUriFromUrl takes its port from getPortFromUrl, which looks only at
 * the scheme prefix.
 */
package com.ixnodor.agent.app.util;

import com.ixnodor.agent.app.conf.MServerConfig;
import com.ixnodor.agent.app.log.CLog;
import com.ixnodor.agent.app.mobile.events.MSession;
import com.ixnodor.agent.app.mobile.events.MThreadBreakdown;
import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

import java.io.File;
import java.io.FileInputStream;
import java.net.URL;
import java.security.MessageDigest;

import org.json.JSONObject;

public class CWUtil {

	/**
	 * 拼接字符串
	 */
	public static final String split = "||";
	
	
	
	/**
	 * @param args
	 */
	public static void main(String[] args) {

	}
	
	/**
	 * 是否HTTP 异常
	 * 根据状态码是否大于等于400
	 * @param code
	 * @return
	 */
	public static boolean isHttpError(int code){
		// Client and server errors (4xx and 5xx) both count; redirects such as 302 do not.
		return code >= 400;
	}
	
	/**
	 * 字节数组转 16进制字符串
	 */
	public static String bytesToHexString(byte[] src) {
		StringBuilder stringBuilder = new StringBuilder("");
		// Null or empty input gives null, not an empty string.
		if (src == null || src.length <= 0) {
			return null;
		}
		for (int i = 0; i < src.length; i++) {
			// Masking turns a signed byte into 0..255, e.g. -1 becomes 255 and then "ff". Values
			// below 16 get a leading zero so every byte takes two characters, e.g. 10 becomes
			// "0a".
			int v = src[i] & 0xFF;
			String hv = Integer.toHexString(v);
			if (hv.length() < 2) {
				stringBuilder.append(0);
			}
			stringBuilder.append(hv);
		}
		return stringBuilder.toString();
	}

	/**
	 * 获取文件的md5sum
	 */
	public static String getFileMD5(File file) {
		// Directories and missing paths give null, as does any read or digest failure. Otherwise
		// the result is 32 lowercase hex characters.
		if (!file.isFile()) {
			return null;
		}
		MessageDigest digest = null;
		FileInputStream in = null;
		byte buffer[] = new byte[1024];
		int len;
		try {
			digest = MessageDigest.getInstance("MD5");
			in = new FileInputStream(file);
			while ((len = in.read(buffer, 0, 1024)) != -1) {
				digest.update(buffer, 0, len);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return bytesToHexString(digest.digest());
	}
	

	/**
	 * 从Crash字符串 转为 session对象
	 */
	public static MSession getMSessionFromCrash(JSONObject jsonObject) {

		MSession cs = new MSession();
		try {
			long start = jsonObject.optLong("s_st", 0);
			long end = jsonObject.optLong("s_et", 0);

			// Both timestamps must be present and nonzero; anything else yields null, meaning no
			// usable session.
			if (start == 0 || end == 0) {
				return null;
			}

			cs.is_setup = jsonObject.optInt("s_set", 0);
			cs.session_id = jsonObject.optString("ses_id", "");
			cs.startMilli = start;
			cs.endMilli = end;
			// durationMicro holds the plain difference of the two millisecond values, e.g. 1500 -
			// 1000 = 500.
			cs.durationMicro = cs.endMilli - cs.startMilli;
			return cs;

		} catch (Exception e) {

		}
		return null;
	}

	/**
	 * 根据 url 协议返回默认端口号
	 */
	public static String getPortFromUrl(String url) {
		String port = "80";
		try {
			if (url.startsWith("https")) {
				port = "443";
			}
		} catch (Exception e) {

		}
		return port;
	}

	/**
	 * 从crash 重置
	 */
	public static String getResetCrash(JSONObject jsonObject) {

		try {
			MThreadBreakdown mThreadBreakdown = new MThreadBreakdown();
			// getString, getInt and getLong throw when a key is missing or has the wrong type, and
			// the catch turns that into null. So every key listed here is required.
			mThreadBreakdown.session_id = jsonObject.getString("ses_id");
			mThreadBreakdown.class_name = jsonObject.getString("class_name");
			mThreadBreakdown.method_name = jsonObject.getString("method_name");
			mThreadBreakdown.lineNum = jsonObject.getString("lineNum");
			mThreadBreakdown.crash_type = jsonObject.getInt("crash_type");
			mThreadBreakdown.cpu_arch = jsonObject.getString("cpu_arch");
			mThreadBreakdown.mem_free = jsonObject.getLong("mem_free");
			mThreadBreakdown.cpu_used = jsonObject.getInt("cpu_used");
			mThreadBreakdown.native_track = jsonObject.getString("native_track");
			mThreadBreakdown.track_details = jsonObject.getString("track_details");
			mThreadBreakdown.target_name = jsonObject.getString("target_name");
			mThreadBreakdown.event_tag = jsonObject.getString("event_tag");
			mThreadBreakdown.crash_name = jsonObject.getString("crash_name");
			mThreadBreakdown.screenshot = jsonObject.getString("screenshot");
			mThreadBreakdown.is_thread_break = jsonObject.getInt("is_thread_break");
			mThreadBreakdown.timestamp = jsonObject.getLong("timestamp");
			mThreadBreakdown.collect_time = jsonObject.getLong("collect_time");
			return mThreadBreakdown.toResetString();
		} catch (Exception e) {

			return null;
		}

	}

	// 最多取前 101 行栈信息
	public static String getStackFromStackTrace(StackTraceElement[] stackTraces){
		StringBuffer result = new StringBuffer();
		try {
			int len = stackTraces.length;
			int i = 0;
			for (i = 0; i < len; i++) {
				// Frames 0 through 100 are appended, at most 101, each as "  at " + frame + "||".
				// The loop still walks the remaining frames without appending them.
				if (i <= 100) {
					result.append("  at " + stackTraces[i] + CWUtil.split);
				}
			}
			
		} catch (Exception e) {
			return "";
		}
		return result.toString();
	}
	/**
	 * 从 Throwable中获取 栈字符串
	 */
	public static String getStackFromThrowable(Throwable throwable) {

		StringBuffer result = new StringBuffer();
		try {
			StackTraceElement[] stackTraces = throwable.getStackTrace();
			int len = stackTraces.length;
			
			// A throwable with an empty stack gives "", without even its message.
			if (len > 0) {
				result.append(throwable.toString() + CWUtil.split);
				result.append(getStackFromStackTrace(stackTraces));
			}
			
		} catch (Exception e) {
			return "";
		}
		return result.toString();
	}

	/**
	 * url 获取 URI 只有 返回ip:port
	 */
	public static String getUriFromUrl(String url) {
		try {
			URL url2 = new URL(url);
			return url2.getHost() + ":" + getPortFromUrl(url);
		} catch (Exception e) {
			CLog.e("getUriFromUrl exception : " + e.toString());
			// For a malformed URL the whole input is returned with the port appended, e.g. "bad"
			// becomes "bad:80".
			return url + ":" + getPortFromUrl(url);
		}
	}
	
	/**
	 * @param e
	 * @return
	 */
	 public static String printStackTrace(Exception e) {
         // Uses newline separators and every frame, unlike the "||"-joined, 101-frame form above.
         StringBuffer sb = new StringBuffer();
         StackTraceElement[] stackArray = e.getStackTrace();
         sb.append(e.toString() + "\n");
         for (int i = 0; i < stackArray.length; i++) {
             StackTraceElement element = stackArray[i];
             sb.append("at " + element.toString() + "\n");
         }
         return sb.toString();
     }
	 
	  public static String printStackTrace(StackTraceElement[] stackArray) {
	         StringBuffer sb = new StringBuffer();
	         for (int i = 0; i < stackArray.length; i++) {
	             StackTraceElement element = stackArray[i];
	             sb.append("at " + element.toString() + "\n");
	         }
	         return sb.toString();
	     }

	
	 //是否采集该事件
	 public static boolean isCollect(int type){
		 boolean result = false;
		 try {
			 // Without a server config, every feature counts as off.
			 if(MobileDispatcher.mServerConfig == null){
				 return false;
			 }
			 switch (type) {
			case 1://crash
				return MobileDispatcher.mServerConfig.isOpenCrash;
			case 2://anr
				return MobileDispatcher.mServerConfig.isOpenAnr;
			case 3://webview
				return MobileDispatcher.mServerConfig.isOpenWebview;
			case 4:
				return MobileDispatcher.mServerConfig.isOpenSocket;
			case 5://curl
				return MobileDispatcher.mServerConfig.isOpenCurl;
			case 6://http post 参数
				return MobileDispatcher.mServerConfig.isOpenPostParams;
			case 7://http 发送头
				return MobileDispatcher.mServerConfig.isAddHttpHeader;
			case 8:
				return MobileDispatcher.mServerConfig.isFreeSend;
			case 9://是否在wifi 下
				return MobileDispatcher.mServerConfig.isWifiSend;
			case 10:// 直播
				return MobileDispatcher.mServerConfig.isOpenLive;
			case 11:
				return MobileDispatcher.mServerConfig.isOpenInteractive;
			// Any type number outside 1 to 11 is reported as not collected.
			default:
				return result;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
		return false;
	 }
	 
	 
	 //是否过期
	 public static boolean isExpired(MServerConfig s){
		 if(s != null){
			 // A null config is treated as not expired.
			 return s.isExpired;
		 }else{
			 return false;
		 }
	 }
}
