/*
 * Wraps a socket's OutputStream so that each write reports the bytes sent and the time taken
 * through one shared MSocketEvent, which the constructor fills with the socket id, addresses and
 * port. Each write overload times the underlying write with System.nanoTime and adds to the
 * running sendDataTotalNum and sendDataTotalTime kept in this object. It then calls sendData on
 * success, or sendException on IOException before rethrowing. Both reporters fill the send fields,
 * set the direction status "2" and pass the event to MobileDispatcher.dbinsert under
 * "nest_socket", with 3 as the last argument. Flush and close are passed through untimed.
 */
package com.ixnodor.agent.app.mobile.g2;

import com.ixnodor.agent.app.log.CLog;
import com.ixnodor.agent.app.mobile.events.MSocketEvent;
import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.ixnodor.agent.app.util.IxnodorTimer;

import java.io.IOException;
import java.io.OutputStream;

public class IxnodorOutputStream extends OutputStream {

	public OutputStream os;

	public String socketid="";
	/**客户端IP*/
	private String cIp = "";
	/**服务端IP*/
	private String sIp = "";
	/**服务端端口*/
	private int sPort=0;
	/**发送数据总量*/
	private long sendDataTotalNum = 0;
	/**发送数据总耗时*/
	private float sendDataTotalTime = 0;
	
	private MSocketEvent mse;
	
	/**
	 * The event is created once and reused by every write, so each dbinsert call receives this
	 * same object with its send fields overwritten.
	 */
	public IxnodorOutputStream(OutputStream outputStream, String sockId, String cliendIp, String serverIp, int serverPort) {
		
		this.os = outputStream;
		this.socketid = sockId;
		this.cIp = cliendIp;
		this.sIp = serverIp;
		this.sPort = serverPort;
		
		mse = new MSocketEvent();
		mse.sockID = sockId;
		mse.clientIP = this.cIp;
		mse.serverIP = this.sIp;
		mse.serverPort = this.sPort;
	}

	public void sendData(long sendStartTime,long sendDataNum, float sendDataTime,long sendDataTotalNum,float sendDataTotalTime) 
	{
		// The caller updates the totals before this check, so they keep growing even while no
		// config is loaded or isOpenSocket is false.
		if (MobileDispatcher.mServerConfig == null)
			return;
		if (MobileDispatcher.mServerConfig.isOpenSocket)
		{
			mse.sendDataNum = sendDataNum;
			mse.sendDataTimeMilli = sendDataTime;
			mse.sendStartTimeMilli = sendStartTime;
			mse.sendDataTotalNum = sendDataTotalNum;
			mse.sendDataTotalTimeMilli=sendDataTotalTime;
			mse.socketStatus="2";//数据流方向
			// These fields are reset because mse is shared with sendException; without the reset,
			// an earlier failure's error fields would be reported with a successful write.
			mse.errorCode=0;
			mse.exceptionInfo="";
			String data=mse.toStringSendData();
			MobileDispatcher.dbinsert(data,"nest_socket",mse, 3);
		}
	}
	
	public void sendException(Exception ex,long sendStartTime,long sendDataNum,
			long sendDataTotalNum, float sendDataTime,float sendDataTotalTime) 
	{
		if (MobileDispatcher.mServerConfig == null)
			return;
		if (MobileDispatcher.mServerConfig.isOpenSocket)
		{
			mse.sendDataNum = sendDataNum;
			mse.sendDataTimeMilli = sendDataTime;
			mse.sendStartTimeMilli = sendStartTime;
			mse.sendDataTotalNum = sendDataTotalNum;
			mse.sendDataTotalTimeMilli=sendDataTotalTime;
			mse.socketStatus="2";//数据流方向
			// The error details come from NIOSocketInjector.socketErrorEnum, given mse and ex,
			// where sendData instead clears errorCode and exceptionInfo.
			NIOSocketInjector.socketErrorEnum(mse, ex);
			String data=mse.toStringSendData();
			MobileDispatcher.dbinsert(data,"nest_socket",mse, 3);
		}
	}
	
	/**发送数据
	 * @see java.io.OutputStream#write(int)
	 */
	public void write(int oneByte) throws java.io.IOException {
		
		long startTime=IxnodorTimer.getIxnodorTimeMilli();
		// The duration comes from nanoTime, which is monotonic. The IxnodorTimer value only
		// stamps when the send began.
		long startTimeNano=System.nanoTime();
		try {
			os.write(oneByte);
			// Every single-byte write is counted, whatever its int value. The byte value
			// itself is never put into the event.
			{
				long endTimeNano = System.nanoTime();
				sendDataTotalNum = sendDataTotalNum + 1;
				float dur = SocketInjector.countDurationNanoToMilli(startTimeNano, endTimeNano);
				sendDataTotalTime = sendDataTotalTime + dur;
				sendData(startTime,1,dur,sendDataTotalNum,sendDataTotalTime);
			}
		} catch (IOException e) {
			{
				long endTimeNano = System.nanoTime();
				float dur = SocketInjector.countDurationNanoToMilli(startTimeNano, endTimeNano);
				sendDataTotalTime = sendDataTotalTime + dur;
				// A failed write still adds its byte to sendDataTotalNum, so the total counts
				// attempted bytes. For example, two good writes and one failed one give a total of
				// 3.
				sendDataTotalNum=sendDataTotalNum+1;
				sendException(e,startTime,1,sendDataTotalNum, dur, sendDataTotalTime);
			}
			throw e;
		}
	}
	
	/**发送数据
	 * @see java.io.OutputStream#write(byte[])
	 */
	public void write(byte[] buffer) throws java.io.IOException {
		
		long startTime=IxnodorTimer.getIxnodorTimeMilli();
		long startTimeNano=System.nanoTime();
		try {
			os.write(buffer);
			// An empty buffer produces no event and no change to the totals, although it is still
			// handed to os.write.
			if (buffer != null && buffer.length > 0)
			{
				CLog.i("Socket Send Data Count : " + buffer.length + "B");
				long endTimeNano = System.nanoTime();
				sendDataTotalNum = sendDataTotalNum+buffer.length;
				float dur = SocketInjector.countDurationNanoToMilli(startTimeNano, endTimeNano);
				sendDataTotalTime = sendDataTotalTime + dur;
				sendData(startTime,buffer.length,dur,sendDataTotalNum,sendDataTotalTime);
			}
		} catch (IOException e) {
			if (buffer != null && buffer.length > 0)
			{
				long endTimeNano = System.nanoTime();
				float dur = SocketInjector.countDurationNanoToMilli(startTimeNano, endTimeNano);
				sendDataTotalTime = sendDataTotalTime + dur;
				// As in write(int), the failed buffer's length joins the total. For example, a
				// total of 100 followed by a failed 50-byte write reports 150.
				sendDataTotalNum=sendDataTotalNum+buffer.length;
				sendException(e,startTime,buffer.length,sendDataTotalNum, dur, sendDataTotalTime);
			}
			throw e;
		}
	}
	
	/**发送数据
	 * @see java.io.OutputStream#write(byte[], int, int)
	 */
	public void write(byte[] buffer, int offset, int len) throws java.io.IOException {
		
		long startTime=IxnodorTimer.getIxnodorTimeMilli();
		long startTimeNano=System.nanoTime();
		try {
			os.write(buffer, offset, len);
			// Only len is checked; offset plays no part in counting. For example, write(buf, 10,
			// 20) counts 20 bytes.
			if (len > 0)
			{
				CLog.i("Socket Send Data Count : " + len + "B");
				long endTimeNano = System.nanoTime();
				sendDataTotalNum = sendDataTotalNum + len;
				float dur = SocketInjector.countDurationNanoToMilli(startTimeNano, endTimeNano);
				sendDataTotalTime = sendDataTotalTime + dur;
				sendData(startTime,len,dur,sendDataTotalNum,sendDataTotalTime);
			}
		} catch (IOException e) {
			if (len > 0)
			{
				long endTimeNano = System.nanoTime();
				float dur = SocketInjector.countDurationNanoToMilli(startTimeNano, endTimeNano);
				sendDataTotalTime = sendDataTotalTime + dur;
				sendDataTotalNum=sendDataTotalNum+len;
				sendException(e,startTime,len,sendDataTotalNum, dur, sendDataTotalTime);
			}
			throw e;
		}
	}

	/**
	 * @see java.io.OutputStream#flush()
	 */
	public void flush() throws java.io.IOException {
		// Flushing is not timed, so time spent pushing buffered bytes out at flush appears in no
		// event.
		os.flush();
	}

	/**
	 * @see java.io.OutputStream#close()
	 */
	public void close() throws java.io.IOException {
		os.close();
	}


}
