/*
 * Static factories that build org.json JSONObject instances for each constructor form. When
 * MobileDispatcher has finished initializing and collection category 11 is on, each factory times
 * the construction and reports it as a common event of type "json". Because construction happens
 * first, a JSONException reaches the caller and no event is recorded for that attempt. Both
 * branches build the same object, so the result does not depend on whether collection is on.
 */
package com.ixnodor.agent.app.mobile.g2;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.ixnodor.agent.app.util.CWUtil;
import com.ixnodor.agent.app.util.IxnodorTimer;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JSONObjectInjector {
    private static final String eventType = "json";

    public static JSONObject JSONObjectInjector(String dotVal, String result) {
        JSONObject jobj;
        if (MobileDispatcher.isInitFinished() && CWUtil.isCollect(11)) {
            long start = IxnodorTimer.getIxnodorTimeMilli();
            jobj = new JSONObject();
            insertJSONEvent(start,dotVal,result);
        } else {
            jobj = new JSONObject();
        }
        return jobj;
    }

    /**
     * Duration is the time from the caller's start to now, right after construction. A reporting
     * failure is printed rather than thrown, so callers still receive their object.
     */
    public static void insertJSONEvent(long start, String dotVal, String result){
        try {
            long end = IxnodorTimer.getIxnodorTimeMilli();
            MobileDispatcher.insertCommonEvent(start,end-start,"org.json.JSONObject","JSONObject",eventType);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static JSONObject JSONObjectInjector(Map copyFrom, String dotVal, String result) {
        JSONObject jobj;
        if (MobileDispatcher.isInitFinished() && CWUtil.isCollect(11)) {
            long start = IxnodorTimer.getIxnodorTimeMilli();
            // Copies the map's entries into a new object.
            jobj = new JSONObject(copyFrom);
            insertJSONEvent(start,dotVal,result);
        } else {
            jobj = new JSONObject(copyFrom);
        }
        return jobj;
    }

    public static JSONObject JSONObjectInjector(JSONTokener readFrom, String dotVal, String result) throws JSONException {
        JSONObject jobj;
        if (MobileDispatcher.isInitFinished() && CWUtil.isCollect(11)) {
            long start = IxnodorTimer.getIxnodorTimeMilli();
            jobj = new JSONObject(readFrom);
            insertJSONEvent(start,dotVal,result);
        } else {
            jobj = new JSONObject(readFrom);
        }
        return jobj;
    }

    public static JSONObject JSONObjectInjector(String json, String dotVal, String result) throws JSONException {
        JSONObject jobj;
        if (MobileDispatcher.isInitFinished() && CWUtil.isCollect(11)) {
            long start = IxnodorTimer.getIxnodorTimeMilli();
            jobj = new JSONObject(json);
            insertJSONEvent(start,dotVal,result);
        } else {
            jobj = new JSONObject(json);
        }
        return jobj;
    }

    /**
     * Copies only the named keys from jo into the new object.
     */
    public static JSONObject JSONObjectInjector(JSONObject jo, String[] names, String dotVal, String result) throws JSONException {
        JSONObject jobj;
        if (MobileDispatcher.isInitFinished() && CWUtil.isCollect(11)) {
            long start = IxnodorTimer.getIxnodorTimeMilli();
            jobj = new JSONObject(jo, names);
            insertJSONEvent(start,dotVal,result);
        } else {
            jobj = new JSONObject(jo, names);
        }
        return jobj;
    }
}
