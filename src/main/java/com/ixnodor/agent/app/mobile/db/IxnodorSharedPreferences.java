/*
 * Wraps one static, lazily created handle to a private preferences file that holds parked crash
 * and ANR payloads. The constructor reads MobileDispatcher.mAPPContext, so it has to be set before
 * the first getInstance. Without a handle, each method logs and returns null or false.
 */
package com.ixnodor.agent.app.mobile.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixnodor.agent.app.log.CLog;
import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

/**
 * 操作（Crash/ANR）的 SharedPreferences 工具类
 * 
 */
public class IxnodorSharedPreferences {
	
    private static final String TAG = "IxnodorSharedPreferences";
    
    private static IxnodorSharedPreferences mCWSharedPreferences = null;
	private static final String CRASH_ANR_SHARED = "Ixnodor_Crash_ANR";
	private static SharedPreferences mSharedPreferences = null;
	
	private IxnodorSharedPreferences(){
		if(mSharedPreferences == null){
			mSharedPreferences = MobileDispatcher.mAPPContext.getSharedPreferences(CRASH_ANR_SHARED, Context.MODE_PRIVATE);
		}
	}
	
	public static IxnodorSharedPreferences getInstance(){
		if(mCWSharedPreferences == null){
			mCWSharedPreferences = new IxnodorSharedPreferences();
		}
		return mCWSharedPreferences;
	}
	
	public SharedPreferences getSharedPreferences(){
		return mSharedPreferences;
	}
	
	/**
	 * Null both for a missing key and when no handle exists.
	 */
	public String getString(String key){
		String str = null;
		if(mSharedPreferences != null){
        	str = mSharedPreferences.getString(key, null);
        }else{
        	CLog.d("mSharedPreferences is null.");
        }
       return str;
	}
	
	/**
	 * commit writes synchronously and returns whether it succeeded; EventsDatasource records a key
	 * only on true.
	 */
	public boolean putString(String key, String value){
		boolean isSaved = false;
		if(mSharedPreferences != null){
			SharedPreferences.Editor editor = mSharedPreferences.edit();
	        editor.putString(key, value);
            isSaved = editor.commit();
        }else{
        	CLog.d("mSharedPreferences is null.");
        }
      return isSaved;
	}
	
	public boolean removeKey(String key){
		boolean isRemove = false;
		if(mSharedPreferences != null){
			SharedPreferences.Editor editor = mSharedPreferences.edit();
	        editor.remove(key);
            isRemove = editor.commit();
        }else{
        	CLog.d("mSharedPreferences is null.");
        }
      return isRemove;
	}

	
}
