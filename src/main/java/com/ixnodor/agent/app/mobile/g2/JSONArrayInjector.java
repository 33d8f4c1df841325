/*
 * Static factories that build org.json JSONArray instances for each constructor form. When
 * MobileDispatcher has finished initializing and collection category 11 is on, each factory times
 * the construction and reports it as a common event of type "json". Construction happens before
 * the event is inserted, so a JSONException propagates to the caller and no event is recorded for
 * that failed attempt. Both branches of every factory build the same array, so callers get
 * identical results whether or not collection is on.
 */
package com.ixnodor.agent.app.mobile.g2;

import android.os.Build;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.ixnodor.agent.app.util.CWUtil;
import com.ixnodor.agent.app.util.IxnodorTimer;

import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONTokener;

public class JSONArrayInjector {
    /**
     * Event type tag passed with every event this class reports.
     */
    private static final String eventType = "json";

    public static JSONArray JSONArrayInjector(String dotVal, String httpParams){
        JSONArray result;
        if (MobileDispatcher.isInitFinished() && CWUtil.isCollect(11)) {
            long start = IxnodorTimer.getIxnodorTimeMilli();
            // With no source to copy, only the creation of an empty array is timed.
            result =  new JSONArray();
            insertJSONEvent(start,dotVal,httpParams);
        } else {
            result = new JSONArray();
        }
        return result;
    }

    /**
     * Duration is end minus start, with end taken here after construction: a start of 1000 and an
     * end of 1003 gives 3 ms. Reporting errors are swallowed silently so they never break JSON
     * handling.
     */
    public static void insertJSONEvent(long start, String dotVal, String result) {
        try {
            long end = IxnodorTimer.getIxnodorTimeMilli();
            MobileDispatcher.insertCommonEvent(start,end-start,"org.json.JSONArray","JSONArray",eventType);
        } catch (Exception e) {

        }
    }

    public static JSONArray JSONArrayInjector(Collection copyFrom, String dotVal, String httpParams) {
        JSONArray result;
        if (MobileDispatcher.isInitFinished() && CWUtil.isCollect(11)) {
            long start = IxnodorTimer.getIxnodorTimeMilli();
            result = new JSONArray(copyFrom);
            insertJSONEvent(start,dotVal,httpParams);
        } else {
            result = new JSONArray(copyFrom);
        }
        return result;
    }

    public static JSONArray JSONArrayInjector(JSONTokener readFrom, String dotVal, String httpParams) throws JSONException {
        JSONArray result;
        if (MobileDispatcher.isInitFinished() && CWUtil.isCollect(11)) {
            long start = IxnodorTimer.getIxnodorTimeMilli();
            result = new JSONArray(readFrom);
            insertJSONEvent(start,dotVal,httpParams);
        } else {
            result = new JSONArray(readFrom);
        }
        return result;
    }

    public static JSONArray JSONArrayInjector(String json, String dotVal, String httpParams) throws JSONException {
        JSONArray result;
        if (MobileDispatcher.isInitFinished() && CWUtil.isCollect(11)) {
            long start = IxnodorTimer.getIxnodorTimeMilli();
            result = new JSONArray(json);
            insertJSONEvent(start,dotVal,httpParams);
        } else {
            result = new JSONArray(json);
        }
        return result;
    }

    public static JSONArray JSONArrayInjector(Object array, String dotVal, String httpParams) throws JSONException {
        JSONArray result = null;
        if (MobileDispatcher.isInitFinished() && CWUtil.isCollect(11)) {
            // Timing only happens above SDK 18, that is API 19 and up; on older devices the array
            // is built without an event.
            if (Build.VERSION.SDK_INT > 18) {
                long start = IxnodorTimer.getIxnodorTimeMilli();
                result = new JSONArray(array);
                insertJSONEvent(start,dotVal,httpParams);
            } else {
                result = new JSONArray(array);
            }
        } else {
            result = new JSONArray(array);
        }
        return result;
    }
}
