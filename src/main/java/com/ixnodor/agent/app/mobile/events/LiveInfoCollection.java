/*
 * Runs a loopback TCP server that receives one live-playback record per connection and uploads it.
 * initSocketServer reads each connection to end of stream, closes it and hands the text to
 * parseLiveData. That method moves parsing and upload onto MobileDispatcher.fixedThreadPool so the
 * accept loop is not held up. There parse and handleLiveData turn the text into an MLiveEvent,
 * which gets app, device, network, session and user fields filled in before its string form goes
 * to DataUploadUtil.submitLiveData. rID and sess_id are shared between pool tasks, so they are
 * read and changed under the instance lock.
 */
package com.ixnodor.agent.app.mobile.events;

import android.os.Build;

import com.ixnodor.agent.app.conf.ConfManager;
import com.ixnodor.agent.app.log.CLog;
import com.ixnodor.agent.app.mobile.EventsHolder;
import com.ixnodor.agent.app.mobile.dataupload.DataUploadUtil;
import com.ixnodor.agent.app.util.StringUtil;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;

public class LiveInfoCollection extends Thread {

	public static final int PORT = 26791;
	
	public static long preSendTime;
	
	public String rID = "";
	public String sess_id = "-1";

	
	/**
	 * Expects exactly four sections separated by "&&". Any other count, empty input or a null from
	 * handleLiveData gives null, and nothing is uploaded.
	 */
	private MLiveEvent parse(String params) {
		
		MLiveEvent liveEvent = null;
		try {
			CLog.i("live data : " + params);
			
			if (params == null || params.equals("")) {
				return null;
			}
			String[] settings = params.split("&&");
			
			if (settings == null || settings.length != 4) {
				return null;
			}
			
			
			liveEvent =  handleLiveData(settings);
			
			return liveEvent;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	
	private void parseLiveData(String params) {
		
		try {
			CLog.i("Live origin data : " + params);
			final String data = params;

			
			Thread thread = new Thread(new Runnable() {
				
				@Override
				public void run() {
					
					MLiveEvent mLiveEvent = parse(data);
					if (mLiveEvent != null) {
						mLiveEvent.basic_a_v = EventsHolder.versionName();
						mLiveEvent.basic_ak = ConfManager.mappInfo.getAppKey();
						mLiveEvent.basic_dv = Build.BRAND + " " + Build.MODEL;
						mLiveEvent.basic_fm = EventsHolder.getAccess();
						
						// A new rID is generated whenever the session id differs from the last one
						// seen, so events of one session share an rID. The lock keeps two pool
						// tasks from creating different ids for the same new session.
						synchronized (LiveInfoCollection.this) {
							if (!sess_id.equals(MSession.getSessionId())) {
								sess_id = MSession.getSessionId();
								rID = StringUtil.getUniqueID();
								mLiveEvent.basic_rID = rID;
							} else {
								mLiveEvent.basic_rID = rID;
							}
						}
						mLiveEvent.basic_rid = "";
						
						mLiveEvent.basic_sv = Build.VERSION.RELEASE;
						
						mLiveEvent.basic_uid = MobileDispatcher.uid;
						
						String data = mLiveEvent.toString();
						DataUploadUtil.submitLiveData(data);
					}
				}
			});
			MobileDispatcher.fixedThreadPool.execute(thread);
			
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Section 0 holds eight ||-separated integers and section 1 the ||-separated basic metrics.
	 * Section 2 is either the word "error" or @@-separated error records, and section 3 is either
	 * "bk" or @@-separated seven-field records. A number that fails to parse makes the whole
	 * method return null. Parts shorter than the expected counts are skipped, leaving those fields
	 * at their defaults.
	 */
	public MLiveEvent handleLiveData(String[] keys) {
		
		MLiveEvent liveEvent = new MLiveEvent();
		
		if (keys.length == 4) {
			try {
				String[] trace_info = keys[0].toString().split("\\|\\|");
	
				if (trace_info.length >= 8) {		 
					liveEvent.av_dt = Integer.parseInt(trace_info[0].toString());
					liveEvent.av_aid = Integer.parseInt(trace_info[1].toString());
					liveEvent.av_asr = Integer.parseInt(trace_info[2].toString());
					liveEvent.av_fr = Integer.parseInt(trace_info[3].toString());
					liveEvent.av_ht = Integer.parseInt(trace_info[4].toString());
					liveEvent.av_lt = Integer.parseInt(trace_info[5].toString());
					liveEvent.av_vid = Integer.parseInt(trace_info[6].toString());
					liveEvent.av_wh = Integer.parseInt(trace_info[7].toString());

					// Width and height are joined, so wh 1280 and ht 720 give "1280x720".
					liveEvent.av_rl = liveEvent.av_wh + "x" + liveEvent.av_ht;

				}
				//basic
				String[] basic_info = keys[1].toString().split("\\|\\|");
				
				if (basic_info.length >= 14) {
					
					liveEvent.c_u = Float.parseFloat(basic_info[0].toString());
					liveEvent.ff = Long.parseLong(basic_info[1].toString());
					liveEvent.fp = Long.parseLong(basic_info[2].toString());
					liveEvent.m_u = Float.parseFloat(basic_info[3].toString());
					liveEvent.pp = Integer.parseInt(basic_info[4].toString());
					liveEvent.n_s = Long.parseLong(basic_info[5].toString());
					liveEvent.et = Long.parseLong(basic_info[6].toString());
					liveEvent.ab = Long.parseLong(basic_info[7].toString());
					liveEvent.af = Integer.parseInt(basic_info[8].toString());
					liveEvent.dy = Long.parseLong(basic_info[9].toString());
					liveEvent.kfd = Long.parseLong(basic_info[11].toString());
					liveEvent.c_t = Long.parseLong(basic_info[12].toString());
					
					CLog.i("live data c_t : " + liveEvent.c_t);
					
					liveEvent.basic_ip = basic_info[13].toString();
					liveEvent.ll = basic_info[14];
					// The first seven characters of the fifteenth field are dropped, and the rest
					// is kept as ll.
					liveEvent.ll = liveEvent.ll.substring(7);
				}
				
				if (!keys[2].equals("error")) {
					String[] error_str = keys[2].split("@@");
					for (int i = 0; i < error_str.length; i++) {
						String[] error_info = error_str[i].split("\\|\\|");
						
						MLiveEREvent mError = new MLiveEREvent();
						// Only the first field of an error record is used, as er_type; each record
						// is added in its string form.
						if (error_info.length >= 1) {
							mError.er_type = Integer.parseInt(error_info[0].toString());
						}
						
						liveEvent.er.add(mError.toString());
					}
				}
				
				if (!keys[3].equals("bk")) {
	
					String[] bk_str = keys[3].split("@@");
					for (int i = 0; i < bk_str.length; i++) {
						String[] bk_info = bk_str[i].split("\\|\\|");
						if (bk_info.length >= 7) {
							MLiveBKEvent mLiveBKEvent = new MLiveBKEvent();
							mLiveBKEvent.bk_br = Integer.parseInt(bk_info[0].toString());
							mLiveBKEvent.bk_ct = Integer.parseInt(bk_info[1].toString());
							mLiveBKEvent.bk_cu = Float.parseFloat(bk_info[2].toString());
							mLiveBKEvent.bk_fr = Integer.parseInt(bk_info[3].toString());
							mLiveBKEvent.bk_mem_used = Float.parseFloat(bk_info[4].toString());
							mLiveBKEvent.bk_ns = Integer.parseInt(bk_info[5].toString());
							mLiveBKEvent.bk_st = Long.parseLong(bk_info[6].toString());
							
							liveEvent.bk.add(mLiveBKEvent.toString());
						}
					}
				}
				
				return liveEvent;
			} catch (Exception e) {
				CLog.e("handleLiveData exception : " + e.toString());
				return null;
			}
		} else {
			return null;
		}
	}


	public void initSocketServer() {
		CLog.i("Start Live Server Socket.");
		byte[] b = new byte[1024];
		Arrays.fill(b, (byte)0x20);
		
		try {
			ServerSocket ss = new ServerSocket(PORT, 50, InetAddress.getByName("127.0.0.1"));
			
			while (true) {
				Socket s = ss.accept();
				if (s == null) {
					CLog.d("live socket is null now.");
					return;
				}
				InputStream is = s.getInputStream();
				StringBuffer socketBuffer = new StringBuffer();
				int len = is.read(b);
				
				// Each 1024-byte chunk is trimmed before it is appended and the buffer is reset to
				// spaces. The record is therefore the concatenation of the trimmed chunks.
				while(len > 0) {
					socketBuffer.append(new String(b, 0, len).trim());

					Arrays.fill(b, (byte)0x20);
					len = is.read(b);
				}
				s.close();
				
				if (!socketBuffer.equals("")) {
					parseLiveData(socketBuffer.toString().trim());
				}
			}
			
		} catch (Exception e) {
			CLog.d("initSocketServer Exception ： " , e);
		} catch (Error e) {
			CLog.d("initSocketServer Error ： " , e);
		}
	}
	
	@Override
	public void run() {
		this.initSocketServer();
	}

}
