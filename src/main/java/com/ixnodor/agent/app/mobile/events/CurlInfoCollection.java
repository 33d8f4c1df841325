/*
 * Runs a loopback-only TCP server that takes one text record per connection, parses it into an
 * MRequest and stores its string form through MobileDispatcher.dbinsert with the tag "requests".
 * run calls initSocketServer, which handles connections one at a time, reads each until the client
 * closes its side, and passes the trimmed text to parseMRequest. The loop ends when the shared
 * MobileDispatcher.mServerConfig is null or has isOpenCurl off, or when any exception or error
 * escapes. In either case the finally block closes both sockets.
 */
package com.ixnodor.agent.app.mobile.events;

import com.ixnodor.agent.app.log.CLog;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;

public class CurlInfoCollection extends Thread {

	public static final int PORT = 26789;
	
	/**
	 * Fields are separated by ";cwsa;". Index 0 is the URL, index 1 is not read, and indexes 2 to
	 * 10 are "key:value" pairs whose value is the text between the first colon and any next one.
	 * Fewer than 11 fields gives null. A field with no colon or a bad number throws a
	 * RuntimeException, which the caller logs. Decimal values are truncated, so
	 * "response_time:12.7" becomes 12.
	 */
	private MRequest parseMRequest(String params) {
		
		String[] settings = params.split(";cwsa;");
		
		if (settings.length < 11) {
			return null;
		}
		
		MRequest request = new MRequest();
		
		request.url = settings[0];
		request.first_packet_time = (int)Double.parseDouble(settings[2].split(":")[1]);
		request.is_error = Integer.parseInt(settings[3].split(":")[1]);
		request.receive = Integer.parseInt(settings[4].split(":")[1]);
		request.response_time = (int) Double.parseDouble(settings[5].split(":")[1]);
		request.send = Integer.parseInt(settings[6].split(":")[1]);
		request.execute_time = Double.valueOf(settings[7].split(":")[1]).longValue();
		
		request.error_type = settings[9].split(":")[1];
		
		// error_code is set only for errors of type network or http. A network code gets the
		// prefix, so "code:7" becomes "curl_7". Any other type leaves error_code unset.
		if (request.is_error == 1 && request.error_type.equals("network")) {
			request.error_code = "curl_" + settings[8].split(":")[1];
		}
		if (request.is_error == 1 && request.error_type.equals("http")) {
			request.error_code = settings[8].split(":")[1];
		}
		
		request.httpMethod = settings[10].split(":")[1];
		
		return request;
	}
	
	public void initSocketServer() {
		int count = 1;
		byte[] b = new byte[1024];
		Arrays.fill(b, (byte)0x20);
		
		ServerSocket ss = null;
		Socket socket = null;
		try {
			ss = new ServerSocket(PORT, 50, InetAddress.getByName("127.0.0.1"));
			while (count != 0) {
				socket = ss.accept();
				if (socket == null) {
					CLog.d("socket is null now.");
					return;
				}
				// 检查Curl数据收集是否开启
				if (MobileDispatcher.mServerConfig == null || !MobileDispatcher.mServerConfig.isOpenCurl) {
					CLog.d("Curl collector is closing.");
					if (ss.isBound() && !ss.isClosed()) {
						ss.close();
						count = 0;
						continue;
					}
				}
				
				InputStream is = socket.getInputStream();
				
				StringBuffer sockBuf = new StringBuffer();
				// read returns -1 at end of stream, so the loop collects everything the client
				// sends. Each chunk is trimmed before it is appended, which drops spaces at chunk
				// edges.
				int len = is.read(b);
				
				while(len > 0) {
					sockBuf.append(new String(b, 0, len).trim());
					Arrays.fill(b, (byte)0x20);
					len = is.read(b);
				}
				
				if (sockBuf.length() != 0) {
					MRequest mRequest = null;
					try {
						mRequest = parseMRequest(sockBuf.toString().trim());
					} catch (RuntimeException e) {
						CLog.e("parseMRequest Exception ： " , e);
					}
					
					String eventJson = null;
					if (mRequest != null) {
						eventJson = mRequest.toString();
						MobileDispatcher.dbinsert(eventJson, "requests", mRequest, 0);
					}
				}
				socket.close();
				
			} 
		} catch (Exception e) {
			CLog.e("initSocketServer Exception ： " , e);
		} catch (Error e) {
			CLog.e("initSocketServer Error ： " , e);
		} finally {
			try {
				if (socket != null) {
					socket.close();
				}
			} catch (Exception e) {
				CLog.e("initSocketServer close Exception ： " , e);
			}
			try {
				if (ss != null) {
					ss.close();
				}
			} catch (Exception e) {
				CLog.e("initSocketServer close Exception ： " , e);
			}
		}
	}
	
	@Override
	public void run() {
		this.initSocketServer();
	}

}
