/*
 * Tracks activity lifecycle events to mark out an app session, and when the last tracked activity
 * stops it writes one session record to nest_sessions through MobileDispatcher.dbinsert.
 * addActivityLifecycleEvent keeps one ActivityRecord per class name. An onStart with no records
 * opens a new session id and start time, and an onStop that leaves no record running calls
 * finishSession. finishSession uses the latest record time as the end, builds an MSession and
 * calls reset, which clears the records and restores the start time and flags. Times are shifted
 * by IxnodorTimer.getDiff when the timer is synced, and updateTime applies that shift later to
 * values recorded before sync.
 */
package com.ixnodor.agent.app.mobile.events;

import android.content.Context;

import com.ixnodor.agent.app.log.CLog;
import com.ixnodor.agent.app.mobile.ndk.crash.NativeCrash;
import com.ixnodor.agent.app.util.IxnodorTimer;
import com.ixnodor.agent.app.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 *	Observer for application session.
 */
public class SessionObserver1
{
    // if need to update the session or act timestamp
    public static boolean isFlag = true;
    
    /**
     * One entry per activity class name in states. methodName is the last recorded event: onStart,
     * onStop, or onCreate when the agent is initialising. isFlag tells whether timestampMilli
     * already has the timer difference subtracted.
     */
    static class ActivityRecord
    {
        // if need to update the act timestamp
        boolean isFlag = false;
        
        // last lifecycle event time in mill second
        long timestampMilli;
        
        // method name of lifecycle
        String methodName;
        
        @Override
        public String toString()
        {
            return methodName;
        }
    }
    
    /**
     * Held while a record's time is set and stored, in addActivityLifecycleEvent and updateTime.
     */
    private static Object lock = new Object();
    
    // unique session id
    private static String session_id = "";
    
    // application started time in mill second
    private long startedMilli;
    
    // session startup flag - 1 started up, 0 not
    private int isStartup = 0;
    
    // activities
    private Map<String, ActivityRecord> states = new HashMap<String, ActivityRecord>();
    
    /**
     * Starts with an empty record map, isStartup at 0 and a fresh session id, which lives in a
     * static field shared with any other instance.
     */
    public SessionObserver1()
    {
        // Set initial time
        startedMilli = IxnodorTimer.getIxnodorTimeMilli();
        
        reset();
        
        // Generate a unique session id
        session_id = StringUtil.getUniqueID();
    }
    
    public void addActivityLifecycleEvent(Context context, boolean initAgent, String cn, String eventName, long timestamp)
    {
        // recode the activity state changes.
        long currentMilli = System.currentTimeMillis();

        // Slashes become dots, so both name forms map to one record; for example, com/app/Main
        // becomes com.app.Main.
        cn = cn.replace('/', '.');
        
        boolean record = false;
        
        // session start
        if (eventName.equals("onStart"))
        {
            // An empty map means no session is in progress, at first use or after finishSession
            // called reset, so this onStart opens a new session.
            if (states.size() == 0)
            {
                // start new session
                session_id = StringUtil.getUniqueID();
                
                // When synced, the start is shifted into ixnodor time and passed to native crash
                // reporting. Otherwise local time is kept, and isFlag false leaves the shift to
                // updateTime.
                if (IxnodorTimer.isSynced())
                {
                    SessionObserver1.isFlag = true;
                    startedMilli = currentMilli - IxnodorTimer.getDiff();
                    
                    NativeCrash.setJavaSession(isStartup , startedMilli, getSessionId());
                }
                else
                {
                    SessionObserver1.isFlag = false;
                    startedMilli = currentMilli;
                }
            }
            
            record = true;
        }
        else if (eventName.equals("onStop"))
        {
            record = true;
        }
        else
        {
            if (eventName.equals("onCreate"))
            {
                // onCreate is recorded only when initAgent is true. It marks this as a startup
                // session and restarts the start time.
                if(initAgent)
                {
                    isStartup = 1;
                    
                    if (IxnodorTimer.isSynced())
                    {
                        SessionObserver1.isFlag = true;
                        startedMilli = currentMilli - IxnodorTimer.getDiff();
                        
                        NativeCrash.setJavaSession(isStartup, startedMilli, getSessionId());
                    }
                    else
                    {
                        SessionObserver1.isFlag = false;
                        startedMilli = currentMilli;
                    }
                    
                    record = true;
                }
            }
        }
        
        if (record)
        {
            ActivityRecord act = states.get(cn);
            if (act == null)
            {
                act = new ActivityRecord();
            }
            act.methodName = eventName;
            
            synchronized (lock)
            {
                // Example: with a difference of 500 and local time 10000, a synced record stores
                // 9500; an unsynced one stores 10000 and keeps isFlag false until updateTime
                // subtracts the difference.
                if(IxnodorTimer.isSynced())
                {
                    act.isFlag = true;
                    act.timestampMilli = currentMilli - IxnodorTimer.getDiff();
                }
                else
                {
                    act.timestampMilli = currentMilli;
                    act.isFlag = false;
                }
                
                states.put(cn, act);
            }
            
            if (eventName.equals("onStop"))
            {
                // check if there is any running activity
                boolean sessionFinished = true;
                
                if (!states.isEmpty())
                {
                    for (Map.Entry<String, ActivityRecord> entry : states.entrySet())
                    {
                        if (entry.getValue().methodName.equals("onStop"))
                            continue;
                        
                        // A record still at onCreate never reached onStart, so it is rewritten to
                        // onStop and does not keep the session open.
                        if (entry.getValue().methodName.equals("onCreate"))
                        {
                            // set onStop state for this act and treat the
                            // session as finished
                            ActivityRecord e = states.get(entry.getKey());
                            if (e != null)
                            {
                                e.methodName = "onStop";
                                states.put(entry.getKey(), e);
                            }
                            
                            continue;
                        }
                        
                        // Any record at onStart means an activity is still running, so the session
                        // stays open.
                        sessionFinished = false;
                        break;
                    }
                }
                
                // Session finished
                if (sessionFinished)
                {
                    finishSession();
                }
            }
        }
    }
    
    /**
     * Returns early when nothing is recorded, so a call after reset writes no record.
     */
    public void finishSession()
    {
        // Ignore if there are no activities
        synchronized (states)
        {
            if (states.size() == 0)
                return;
        }
        
        MSession session = new MSession();
        session.is_setup = isStartup;
        session.startMilli = startedMilli;
        
        // The size check above ensures at least one record, so the loop replaces this; records at
        // 9000 and 9800 give endMilli 9800.
        long endMilli = Long.MIN_VALUE;
        
        synchronized (states)
        {
            for (Map.Entry<String, ActivityRecord> me : states.entrySet())
            {
                if (me.getValue().timestampMilli > endMilli)
                    endMilli = me.getValue().timestampMilli;
            }
        }
        
        session.endMilli = endMilli;

        // Start is pulled back to end so the duration is 0 rather than negative; for example,
        // start 10000 and end 9800 give start 9800.
        if(endMilli < session.startMilli)
        {
            session.startMilli = endMilli;
        }
        
        session.durationMicro = Math.abs(endMilli - session.startMilli);
        
        // The MSession already holds its values, so reset can clear the records and start time
        // before the insert.
        reset();
        
        CLog.i("Session Data : " + session.toString());
        
        MobileDispatcher.dbinsert(session.toString(), "nest_sessions", session, 0);
    }
    
    /**
     * get current session id.
     * 
     * @return String session
     */
    public String getSessionId()
    {
        if (session_id.isEmpty() )
            session_id = StringUtil.getUniqueID();

        return session_id;
    }
    
    /**
     * get current session start time.
     * 
     * @return long session start time
     */
    public long getSessionStartTime()
    {
        return startedMilli;
    }
    
    /**
     * Returns 1 only after an onCreate with initAgent or a call to setSessionStartup, until reset
     * sets it back to 0.
     */
    public int getSessionStartup()
    {
        return isStartup;
    }
    
    public void reset()
    {
        synchronized (states)
        {
            states.clear();
        }
        
        // With isFlag true, updateTime leaves the fresh start time unshifted.
        SessionObserver1.isFlag = true;
        isStartup = 0;
        // The start time falls back to the current ixnodor time, so finishSession always has a
        // value.
        startedMilli = IxnodorTimer.getIxnodorTimeMilli();
    }

    public void setSessionStartup()
    {
        isStartup = 1;
    }
    
    /**
     * Runs only while records exist. It subtracts the timer difference once from an unshifted
     * start time and from each unshifted record, then sets their flags so a repeat call changes
     * nothing; for example, a record at 10000 with difference 500 becomes 9500.
     */
    public void updateTime()
    {
        if (!states.isEmpty())
        {
            if(!isFlag && startedMilli > 0)
            {
                isFlag = true;
                startedMilli = startedMilli - IxnodorTimer.getDiff();
                
                NativeCrash.setJavaSession(isStartup , startedMilli, getSessionId());
            }
            
            for (String key : states.keySet())
            {
                ActivityRecord act = states.get(key);
                
                if (!act.isFlag)
                {
                    synchronized (lock)
                    {
                        act.isFlag = true;
                        act.timestampMilli = act.timestampMilli - IxnodorTimer.getDiff();
                        
                        states.put(key, act);
                    }
                }
            }
        }
    }
}
