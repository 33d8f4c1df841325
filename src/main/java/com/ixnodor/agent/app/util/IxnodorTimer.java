/*
 * Keeps an offset between the device clock and a remote time service, so events can carry
 * server-aligned milliseconds. getIxnodorTime_ reads the remote time from
 * ConfManager.mgeneral.cloudTimer, stores the offset in diff and sets synced. syncTimeCheck runs
 * that fetch on a background thread with retries, while syncIxnodorTime tries once on the caller's
 * thread. Until a fetch succeeds, diff is 0 and the getters return plain local time.
 */
package com.ixnodor.agent.app.util;

import com.ixnodor.agent.app.conf.ConfManager;
import com.ixnodor.agent.app.log.CLog;
import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.http.conn.ConnectTimeoutException;

/**
 *
 * 准确时间获取类
 */
public class IxnodorTimer {
	
	/**
	 * Holds local minus remote, so subtracting it from a local reading gives remote time.
	 */
	private static AtomicLong diff = new AtomicLong(0); // differenceBetweenIxnodorAndLocalMillis
	private static boolean synced = false;
	private static boolean isRequesting = false;
	private static int count = 3;

	private IxnodorTimer() {
		
	}
	
	/**
	 * Returns milliseconds, the same value as getIxnodorTimeMilli.
	 */
	public static long getIxnodorTimeMicro() {  //毫秒时间
		return getIxnodorTimeMilli();
	}

	public static long getIxnodorTimeMilli() { //毫秒时间
		return System.currentTimeMillis() - IxnodorTimer.diff.get();
	}


	private static void getIxnodorTime_(){
		HttpURLConnection conn = null;
		InputStream input = null;
		try {
			long requestStart = System.currentTimeMillis();
			URL url = new URL(ConfManager.mgeneral.cloudTimer);
			conn = (HttpURLConnection) url.openConnection();
			conn.setDoInput(true);
			conn.setDoOutput(false);
			conn.setConnectTimeout(8000);
			conn.setReadTimeout(8000);
			input = conn.getInputStream();

			byte[] buf = new byte[128];
			StringBuilder sb = new StringBuilder();
			int read = 0;
			while ((read = input.read(buf))!=-1) {
				sb.append(new String(buf, 0, read));
			}
			
			input.close();
			conn.disconnect();
			
			long requestEnd = System.currentTimeMillis();
			// The body must be a decimal number once whitespace is stripped. Anything else throws
			// NumberFormatException, which is caught below, leaving diff and synced unchanged.
			long remoteTime = Long.parseLong(sb.toString().replaceAll("\\s+", ""));
			CLog.i("IxnodorTime : " + remoteTime);
			// Half the round trip estimates the one-way delay. Example: a 200 ms request, server
			// value 10000 and local now 10300 give diff = 10300 - 10000 - 100 = 200, so a later
			// local 10500 maps to 10300.
			IxnodorTimer.diff.set(System.currentTimeMillis() - remoteTime -(requestEnd - requestStart)/2);
			IxnodorTimer.synced = true;
			MobileDispatcher.updateSessionTime();
			
		}catch(ConnectTimeoutException e){
			CLog.e("Time check ConnectTimeout : ", e);
		}catch(SocketTimeoutException e){
			CLog.e("Time check SocketTimeout ：", e);
		}catch (Exception e) {
			CLog.e("Time check Exception : ", e);
		}catch(Error e){
			CLog.e("Time check Error : ", e);
		}finally{
			if (input != null) {
				// Closing and disconnecting again after the success path already did so is
				// harmless here, since any exception is discarded.
				try { input.close(); } catch (Exception e) { }
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	public static long getDiff() {
		return IxnodorTimer.diff.get();
	}

	public static boolean isSynced() {
		return IxnodorTimer.synced;
	}

	public static void setSyncedFlag(boolean f){
		synced = f;
	}


	public static void syncTimeCheck(){
		try {	
		
			if(synced){
				return;
			}
			
			// isRequesting keeps a second retry thread from starting while one runs. It is cleared
			// only after a successful sync or when starting the thread throws.
			if(!isRequesting){
				isRequesting = true ;
				 new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							// With count starting at 3, the first two failures retry at once. The
							// third and every later failure sleeps 60 s before the next attempt.
							// count is static and never reset.
							while (!synced) {
								getIxnodorTime_();
								if (!synced) {
									if (count > 0) {
										--count;
										if (count > 0) {
											continue;
										}
									}
									Thread.sleep(60000);
								}else{
									isRequesting = false;
								}
								
							}
						}catch (Exception e) {
							e.printStackTrace(); 
						}catch(Error e){
							e.printStackTrace();
						}
					}
				}).start();
			}
		} catch (Exception e) {
			e.printStackTrace();
			isRequesting = false ; 
		}catch(Error e){
			e.printStackTrace();
			isRequesting = false ; 
		}
		 
	}
	
	//是否同步了时间
	public static boolean syncIxnodorTime() {
		
		if (!synced) {
			getIxnodorTime_();
		}
		return synced;
	}
	
	public static long getIxnodorTimeMilli(long t) { //毫秒时间
		// Zero or negative values pass through unshifted, so "unset" timestamps stay recognisable.
		return t > 0? t - IxnodorTimer.diff.get() :t;
	}
}
