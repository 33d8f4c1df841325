/*
 * Wraps a socket's InputStream so that each array read reports the bytes received and the time
 * taken. The constructor fills one MSocketEvent with the socket id, client and server addresses
 * and port. receData and receException overwrite its receive fields and hand it to
 * MobileDispatcher.dbinsert under "nest_socket", with 2 as the last argument. Running byte and
 * time totals live in this object, so they accumulate across calls on one stream and are not
 * shared between streams. Single-byte reads and close pass straight through without events.
 */
package com.ixnodor.agent.app.mobile.g2;

import com.ixnodor.agent.app.log.CLog;
import com.ixnodor.agent.app.mobile.events.MSocketEvent;
import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.ixnodor.agent.app.util.IxnodorTimer;

import java.io.IOException;
import java.io.InputStream;

public class IxnodorInputStream extends java.io.InputStream {

	public InputStream is;
	public String socketid="";
	
	/**
	 * The MSocketEvent is built once here and reused for every report, so each dbinsert call
	 * receives this same object with its fields overwritten.
	 */
	public IxnodorInputStream(InputStream is, String socketid, String cIp, String sIp, int sPort) {
		
		this.is = is;
		this.socketid = socketid;
		this.cIp = cIp;
		this.sIp = sIp;
		this.sPort = sPort;
		
		mse = new MSocketEvent();
		mse.sockID = socketid;
		mse.clientIP = cIp;
		mse.serverIP = sIp;
		mse.serverPort = sPort;
	}

	public int read() throws java.io.IOException
	{
		// Single-byte reads are neither timed nor counted, so receDataTotalNum covers only bytes
		// from the array overloads.
		int count = is.read();
		return count;
	}

	public void close() throws IOException
	{
		is.close();
	}
	private String cIp = "";
	private String sIp = "";
	private int sPort=0;
	
	private long receDataTotalNum = 0;
	/**
	 * This is the sum of per-read durations in milliseconds, not wall time since the stream
	 * opened, so gaps between reads are left out.
	 */
	private float receDataTotalTime = 0;
	
	private MSocketEvent mse;

	public int read(byte[] buffer) throws IOException
	{
		int count = 0;
		long startTime=IxnodorTimer.getIxnodorTimeMilli();
		// The duration comes from nanoTime, which is monotonic. The IxnodorTimer reading only
		// stamps when the read began.
		long startTimeNano=System.nanoTime();
		try {
			count = is.read(buffer);
			// A count of 0, or -1 at end of stream, leaves the totals untouched and sends no
			// event.
			if (count > 0)
			{
				CLog.i("Socket Read Data Count : " + count + "B");
				long endTimeNano = System.nanoTime();
				receDataTotalNum = receDataTotalNum + count;
				float dur = SocketInjector.countDurationNanoToMilli(startTimeNano, endTimeNano);
				receDataTotalTime = receDataTotalTime + dur;
				receData(startTime,count,dur,receDataTotalNum,receDataTotalTime);
			}
		} catch (IOException e) {
			// On failure, the time spent still joins receDataTotalTime, but the byte total is
			// unchanged and the event reports 0 bytes. With a null or empty buffer, nothing is
			// recorded before the rethrow.
			if (buffer != null && buffer.length > 0)
			{
				long endTimeNano = System.nanoTime();
				float dur = SocketInjector.countDurationNanoToMilli(startTimeNano, endTimeNano);
				receDataTotalTime = receDataTotalTime + dur;
				receException(e,startTime,0,receDataTotalNum, dur, receDataTotalTime);
			}
			throw e;
		}
		return count;
	}
	
	public int read(byte[] buffer, int offset, int length) throws IOException
	{
		
		int readCount = 0;
		long startTime=IxnodorTimer.getIxnodorTimeMilli();
		long startTimeNano=System.nanoTime();
		
		try {
			readCount = is.read(buffer, offset, length);
			if (readCount > 0)
			{
				CLog.i("Socket Read Data Count : " + readCount + "B");
				long endTimeNano = System.nanoTime();
				receDataTotalNum = receDataTotalNum + readCount;
				float dur = SocketInjector.countDurationNanoToMilli(startTimeNano, endTimeNano);
				receDataTotalTime = receDataTotalTime + dur;
				receData(startTime,readCount, dur,receDataTotalNum,receDataTotalTime);
			}
		} catch (IOException e) {
			// Unlike read(byte[]), this failure path has no buffer check and reports the requested
			// length as the event's byte count, while the byte total stays unchanged.
			long endTimeNano = System.nanoTime();
			float dur = SocketInjector.countDurationNanoToMilli(startTimeNano, endTimeNano);
			receDataTotalTime = receDataTotalTime + dur;
			receException(e,startTime,length,receDataTotalNum,dur,receDataTotalTime);
			throw e;
		}
		return readCount;
	}

	public void receData(long receStartTime,long receDataNum, float receDataTime,long receDataTotalNum,float receDataTotalTime) 
	{
		// With no server config loaded nothing is recorded, yet the caller has already updated the
		// totals.
		if (MobileDispatcher.mServerConfig == null)
			return;
		if (MobileDispatcher.mServerConfig.isOpenSocket)
		{
			mse.recDataNum=receDataNum;
			mse.recDataTimeMilli=receDataTime;
			mse.recDataTotalNum=receDataTotalNum;
			mse.recDataTotalTimeMilli=receDataTotalTime;
			mse.recStartTimeMilli=receStartTime;
			mse.socketStatus="3";//数据流方向
			// Clearing errorCode and exceptionInfo matters because mse is shared: otherwise an
			// earlier receException would leave its error fields on a successful read's event.
			mse.errorCode=0;
			mse.exceptionInfo="";
			String data=mse.toStringReceData();
			MobileDispatcher.dbinsert(data,"nest_socket",mse, 2);
		}
	}
	
	public void receException(Exception ex,long receStartTime,long receDataNum,long receDataTotalNum,
			float receDataTime,float receDataTotalTime) 
	{
		if (MobileDispatcher.mServerConfig == null)
			return;
		
		if (MobileDispatcher.mServerConfig.isOpenSocket)
		{
			mse.recDataNum=receDataNum;
			mse.recDataTimeMilli=receDataTime;
			mse.recDataTotalNum=receDataTotalNum;
			mse.recDataTotalTimeMilli=receDataTotalTime;
			mse.recStartTimeMilli=receStartTime;
			mse.socketStatus="3";//数据流方向
			// Here mse and ex go to NIOSocketInjector.socketErrorEnum, where receData instead
			// clears errorCode and exceptionInfo.
			NIOSocketInjector.socketErrorEnum(mse, ex);
			String data=mse.toStringReceData();
			MobileDispatcher.dbinsert(data,"nest_socket",mse, 2);
		}
	}
}
