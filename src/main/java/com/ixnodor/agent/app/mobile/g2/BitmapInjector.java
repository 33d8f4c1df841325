/*
 * Wraps each BitmapFactory decode overload with a static method that takes two extra labels,
 * subCatName and subactionName, and returns exactly what the matching BitmapFactory call returns.
 * When MobileDispatcher reports that initialization has finished and CWUtil.isCollect(11) is true,
 * the wrapper reads IxnodorTimer before and after the decode. It then passes the start, the
 * elapsed milliseconds, both labels and the event type "image" to
 * MobileDispatcher.insertCommonEvent. Otherwise it delegates with no timing and no event. Both
 * checks run on every call, so collection can switch on or off between calls without any state
 * held here.
 */
package com.ixnodor.agent.app.mobile.g2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.ixnodor.agent.app.util.CWUtil;
import com.ixnodor.agent.app.util.IxnodorTimer;

/**
 * 图像注入类
 * @ClassName: BitmapInjector   
 *
 */
public class BitmapInjector extends BitmapFactory {

	/**事件类型*/
	private static final String eventType = "image";//事件类型
	
	/**
	 * Decodes length bytes of data starting at offset. The timing covers only the decode. If
	 * BitmapFactory throws, the exception leaves the method before insertCommonEvent runs, so no
	 * image event is recorded for that call.
	 */
	public static android.graphics.Bitmap decodeByteArray(byte[] data, int offset, int length, String subCatName,String subactionName)
	{
		// The init check comes first, so CWUtil.isCollect(11) is only consulted once
		// MobileDispatcher has finished initializing. If either check is false, the call goes to
		// the plain decode in the else branch.
		if(MobileDispatcher.isInitFinished() && CWUtil.isCollect(11))
		{
		
				// A null result from BitmapFactory, such as for data it cannot decode, is still
				// timed, recorded as an event and returned unchanged.
				Bitmap bitmap = null;
				// This one reading serves both as the event's start time and as the base
				// subtracted to get the duration.
				long startTime = IxnodorTimer.getIxnodorTimeMilli();
				bitmap = BitmapFactory.decodeByteArray(data, offset, length);
				// The duration is the difference of two IxnodorTimer readings in milliseconds.
				// For example, a start of 1000 and an end of 1042 gives 42.
				MobileDispatcher.insertCommonEvent(startTime, IxnodorTimer.getIxnodorTimeMilli() - startTime,subCatName,subactionName,eventType);
				return bitmap;
		}else
		{
			// The uncollected path makes the same decode with the same arguments, so callers see
			// identical results whether or not an event is recorded.
			return BitmapFactory.decodeByteArray(data, offset, length);
		}
		
	}
			
	/**
	 * Uses the same timing pattern for a file path. The timed interval includes opening and
	 * reading the file inside BitmapFactory.
	 */
	public static android.graphics.Bitmap decodeFile(String pathName,String subCatName,String subactionName)
	{
		if(MobileDispatcher.isInitFinished() && CWUtil.isCollect(11))
		{
			
				Bitmap bitmap = null;
				long startTime = IxnodorTimer.getIxnodorTimeMilli();
				bitmap = BitmapFactory.decodeFile(pathName);
				MobileDispatcher.insertCommonEvent(startTime, IxnodorTimer.getIxnodorTimeMilli() - startTime,subCatName,subactionName,eventType);
				return bitmap;
		}else
		{
			return BitmapFactory.decodeFile(pathName);
		}
	}
	
	/**
	 * Times a decode from an already open file descriptor. This wrapper neither opens nor closes
	 * fd.
	 */
	public static android.graphics.Bitmap decodeFileDescriptor(java.io.FileDescriptor fd,String subCatName,String subactionName)
	{
		if(MobileDispatcher.isInitFinished() && CWUtil.isCollect(11))
		{
				Bitmap bitmap = null;
				long startTime = IxnodorTimer.getIxnodorTimeMilli();
				bitmap = BitmapFactory.decodeFileDescriptor(fd);
				MobileDispatcher.insertCommonEvent(startTime, IxnodorTimer.getIxnodorTimeMilli() - startTime,subCatName,subactionName,eventType);
				return bitmap;
		}else
		{
			return BitmapFactory.decodeFileDescriptor(fd);
		}
	} 
	
	/**
	 * The resource id is passed through as given. The timed interval covers looking up and
	 * decoding that resource.
	 */
	public static android.graphics.Bitmap decodeResource(android.content.res.Resources res, int id,String subCatName,String subactionName)
	{
		if(MobileDispatcher.isInitFinished() && CWUtil.isCollect(11))
		{
			
				Bitmap bitmap = null;
				long startTime = IxnodorTimer.getIxnodorTimeMilli();
				bitmap = BitmapFactory.decodeResource(res, id);
				MobileDispatcher.insertCommonEvent(startTime, IxnodorTimer.getIxnodorTimeMilli() - startTime,subCatName,subactionName,eventType);
				return bitmap;
		}else
		{
			return BitmapFactory.decodeResource(res, id);
		}
	}
	/**
	 * All five BitmapFactory arguments are passed through unchanged, so value, pad and opts behave
	 * as in BitmapFactory.decodeResourceStream, and a pad the decoder fills is visible to the
	 * caller after return.
	 */
	public static android.graphics.Bitmap decodeResourceStream(android.content.res.Resources res, android.util.TypedValue value, java.io.InputStream is, android.graphics.Rect pad, android.graphics.BitmapFactory.Options opts,String subCatName,String subactionName)
	{
		if(MobileDispatcher.isInitFinished() && CWUtil.isCollect(11))
		{
			
				Bitmap bitmap = null;
				long startTime = IxnodorTimer.getIxnodorTimeMilli();
				bitmap = BitmapFactory.decodeResourceStream(res, value, is, pad, opts);
				MobileDispatcher.insertCommonEvent(startTime, IxnodorTimer.getIxnodorTimeMilli() - startTime,subCatName,subactionName,eventType);
				return bitmap;
				
		}else
		{
			return BitmapFactory.decodeResourceStream(res, value, is, pad, opts);
		}
	}

	/**
	 * BitmapFactory reads the stream, but this wrapper does not close it, so the caller keeps
	 * ownership of is.
	 */
	public static android.graphics.Bitmap decodeStream(java.io.InputStream is,String subCatName,String subactionName)
	{
		if(MobileDispatcher.isInitFinished() && CWUtil.isCollect(11))
		{
			
				Bitmap bitmap = null;
				long startTime = IxnodorTimer.getIxnodorTimeMilli();
				bitmap = BitmapFactory.decodeStream(is);
				MobileDispatcher.insertCommonEvent(startTime, IxnodorTimer.getIxnodorTimeMilli() - startTime,subCatName,subactionName,eventType);
				return bitmap;
		}else
		{
			return BitmapFactory.decodeStream(is);
		}
	}

	/**
	 * The Options overloads follow the same pattern. If opts asks only for bounds, BitmapFactory
	 * returns null, and the call is still timed and recorded.
	 */
	public static android.graphics.Bitmap decodeByteArray(byte[] data, int offset, int length, android.graphics.BitmapFactory.Options opts,String subCatName,String subactionName)
	{
		if(MobileDispatcher.isInitFinished() && CWUtil.isCollect(11))
		{
			
				Bitmap bitmap = null;
				long startTime = IxnodorTimer.getIxnodorTimeMilli();
				bitmap = BitmapFactory.decodeByteArray(data, offset, length, opts);
				MobileDispatcher.insertCommonEvent(startTime, IxnodorTimer.getIxnodorTimeMilli() - startTime,subCatName,subactionName,eventType);
				return bitmap;
		}else
		{
			return BitmapFactory.decodeByteArray(data, offset, length, opts);
		}
	}

	public static android.graphics.Bitmap decodeFile(String pathName, android.graphics.BitmapFactory.Options opts,String subCatName,String subactionName)
	{
		if(MobileDispatcher.isInitFinished() && CWUtil.isCollect(11))
		{
			
				Bitmap bitmap = null;
				long startTime = IxnodorTimer.getIxnodorTimeMilli();
				bitmap = BitmapFactory.decodeFile(pathName, opts);
				MobileDispatcher.insertCommonEvent(startTime, IxnodorTimer.getIxnodorTimeMilli() - startTime,subCatName,subactionName,eventType);
				return bitmap;
		}else
		{
			return BitmapFactory.decodeFile(pathName, opts);
		}
	}

	/**
	 * outPadding is filled by BitmapFactory, not by this wrapper, and is passed through even when
	 * no event is recorded.
	 */
	public static android.graphics.Bitmap decodeFileDescriptor(java.io.FileDescriptor fd, android.graphics.Rect outPadding, android.graphics.BitmapFactory.Options opts,String subCatName,String subactionName)
	{
		if(MobileDispatcher.isInitFinished() && CWUtil.isCollect(11))
		{
			
				Bitmap bitmap = null;
				long startTime = IxnodorTimer.getIxnodorTimeMilli();
				bitmap = BitmapFactory.decodeFileDescriptor(fd, outPadding, opts);
				MobileDispatcher.insertCommonEvent(startTime, IxnodorTimer.getIxnodorTimeMilli() - startTime,subCatName,subactionName,eventType);
				return bitmap;
		}else
		{
			return BitmapFactory.decodeFileDescriptor(fd, outPadding, opts);
		}
	}

	public static android.graphics.Bitmap decodeResource(android.content.res.Resources res, int id, android.graphics.BitmapFactory.Options opts,String subCatName,String subactionName)
	{
		if(MobileDispatcher.isInitFinished() && CWUtil.isCollect(11))
		{
			
				Bitmap bitmap = null;
				long startTime = IxnodorTimer.getIxnodorTimeMilli();
				bitmap = BitmapFactory.decodeResource(res, id, opts);
				MobileDispatcher.insertCommonEvent(startTime, IxnodorTimer.getIxnodorTimeMilli() - startTime,subCatName,subactionName,eventType);
				return bitmap;
		}else
		{
			return BitmapFactory.decodeResource(res, id, opts);
		}
	}
	
	/**
	 * The end reading is taken as an argument before insertCommonEvent runs. Time spent inserting
	 * the event therefore adds to the caller's wait but not to the recorded duration.
	 */
	public static android.graphics.Bitmap decodeStream(java.io.InputStream is, android.graphics.Rect outPadding, android.graphics.BitmapFactory.Options opts,String subCatName,String subactionName)
	{
		if(MobileDispatcher.isInitFinished() && CWUtil.isCollect(11))
		{
			
				Bitmap bitmap = null;
				long startTime = IxnodorTimer.getIxnodorTimeMilli();
				bitmap = BitmapFactory.decodeStream(is, outPadding, opts);
				MobileDispatcher.insertCommonEvent(startTime, IxnodorTimer.getIxnodorTimeMilli() - startTime,subCatName,subactionName,eventType);
				return bitmap;
		}else
		{
			return BitmapFactory.decodeStream(is, outPadding, opts);
		}
	}
	
}
