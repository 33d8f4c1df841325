package com.ixnodor.agent.app.mobile.events;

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
public class SessionObserver
{
    // if need to update the session timestamp
    public static boolean isFlag = true;

    // is session init
    public static boolean isInit = false;

    /**
     * Static, so it is shared by all instances; it guards creating MAct entries and correcting
     * their times.
     */
    private static Object lock = new Object();

    // unique session id
    private static String session_id = "";

    // application started time in mill second
    private long startedMilli = 0;

    // 0 until the session has been marked as started up, then 1
    private int isStartup = 0;

    /**
     * Per-activity start time. When the timer is synced, the time is already corrected by the
     * server difference and isFlag is true. Otherwise it holds local time, and isFlag stays false
     * until updateTime corrects it once.
     */
    static class MAct
    {

        // if need to update the act timestamp
        boolean isFlag = false;

        // activity started time in mill second
        long startTimeMilli;

        // method name of lifecycle
        String methodName;

        public MAct()
        {

            if (IxnodorTimer.isSynced())
            {
                isFlag = true;
                // Example: a local time of 10000 ms with a difference of 200 gives 9800.
                startTimeMilli = System.currentTimeMillis() - IxnodorTimer.getDiff();

            }
            else
            {
                startTimeMilli = System.currentTimeMillis();
                isFlag = false;
            }
        }
    }

    // activities
    private Map<String, MAct> states = new HashMap<String, MAct>();

    /**
     * A session is opened at construction, so isInit is already true before the first lifecycle
     * event.
     */
    public SessionObserver()
    {
        sessionInit();
    }

    public void addActivityEvent(String cn, String eventName)
    {
        // recode the activity state changes.
        long currentMilli = System.currentTimeMillis();

        // Slash and dot forms of one class name map to the same key.
        cn = cn.replace('/', '.');

        boolean record = false;

        // session start
        if (eventName.equals("onStart"))
        {
            // A new session starts only when no activity is tracked and the previous session was
            // reset.
            if (states.size() == 0 && !isInit)
                sessionInit();

            record = true;
        }
        else if (eventName.equals("onStop"))
        {
            record = true;
        }
        else
        {// for the case onStart callback is lost
            // onCreate can open a session but is not recorded as an activity state.
            if (eventName.equals("onCreate") && !isInit)
            {
                sessionInit();
            }
        }

        if (record)
        {
            MAct act = states.get(cn);

            if (act == null)
            {
                synchronized (lock)
                {
                    // Only the first recorded event creates the MAct, so its start time is that of
                    // the first onStart or onStop. Later events change only methodName.
                    act = new MAct();
                    act.methodName = eventName;
                    states.put(cn, act);
                }
            }
            else
            {
                act.methodName = eventName;
                states.put(cn, act);
            }

            checkSessionFinished(eventName);
        }
    }

    /**
     * Check if any activity running, if not the whole app is down.
     * 
     * @param methodName
     */
    public void checkSessionFinished(String methodName)
    {
        // The session ends only when every tracked activity's last event is onStop. An empty map
        // also counts as finished.
        if (methodName.equals("onStop"))
        {
            // check if there is any running activity
            boolean sessionFinished = true;

            if (!states.isEmpty())
            {
                for (Map.Entry<String, MAct> entry : states.entrySet())
                {
                    if (entry.getValue().methodName.equals("onStop"))
                        continue;

                    sessionFinished = false;

                    break;
                }
            }

            // Session finished
            if (sessionFinished)
            {
                finishSession();
                MobileDispatcher.deleteClickEvents();
            }
        }
    }

    /**
     * set session end time and reset the observer
     */
    public void finishSession()
    {
        // Does nothing unless a session is open, so repeated calls after reset are ignored.
        if (!isInit)
            return;

        MSession session = new MSession();
        // is_setup is read before isStartup is set to 1; swapping these two lines would always
        // report 0.
        session.is_setup = getSessionStartup();
        isStartup = 1;
        session.session_id = session_id;
        session.startMilli = startedMilli;

        long endMilli = IxnodorTimer.getIxnodorTimeMilli();
        session.endMilli = endMilli;

        long startMilli = Long.MAX_VALUE;

        if (session.startMilli <= 0)
        {
            synchronized (states)
            {
                for (Map.Entry<String, MAct> me : states.entrySet())
                {
                    if (me.getValue().startTimeMilli < startMilli)
                        startMilli = me.getValue().startTimeMilli;
                }
            }

            session.startMilli = startMilli;

            // When no start time is known, the end time is used, giving a duration of 0.
            if (session.startMilli <= 0)
                session.startMilli = endMilli;
        }

        // Keeps the start from lying after the end.
        if (endMilli < session.startMilli)
        {
            session.startMilli = endMilli;
        }

        // Example: a start of 1000 and an end of 1500 give 500.
        session.durationMicro = Math.abs(session.endMilli - session.startMilli);

        // Clears the activities and the start time; session_id and isStartup are kept.
        reset();

        MobileDispatcher.dbinsert(session.toString(), "nest_sessions", session, 0);
    }

    /**
     * get current session id.
     * 
     * @return String session
     */
    public String getSessionId()
    {
        // Creates an id lazily if none exists yet.
        if (session_id.isEmpty())
            session_id = StringUtil.getUniqueID();

        return session_id;
    }

    /**
     * get current session start ixnodor timestamp
     * 
     * @return long session start time
     */
    public long getSessionStartTime()
    {
        // Before a session starts, the current ixnodor time is returned instead of 0.
        if (startedMilli > 0l)
            return startedMilli;
        else
            return IxnodorTimer.getIxnodorTimeMilli();
    }

    /**
     * has session start up
     * 
     * @return int - 1 while the session has not been marked as started up, else 0
     */
    public int getSessionStartup()
    {
        // Inverted: returns 1 until the session is marked as started up.
        return (isStartup == 0) ? 1 : 0;
    }

    public void reset()
    {
        synchronized (states)
        {
            states.clear();
        }

        isInit = false;
        startedMilli = 0;
    }

    /**
     * session create, it will update session timestamp if it is synced to the
     * server
     */
    public void sessionInit()
    {
        if (!isInit)
        {
            CLog.i("session init.");
            session_id = StringUtil.getUniqueID();
            long currentMilli = System.currentTimeMillis();

            if (IxnodorTimer.isSynced())
            {
                SessionObserver.isFlag = true;
                startedMilli = currentMilli - IxnodorTimer.getDiff();

                // Only called here when synced; otherwise updateTime passes the corrected start
                // time later.
                NativeCrash.setJavaSession(getSessionStartup(), startedMilli, getSessionId());
            }
            else
            {
                SessionObserver.isFlag = false;
                startedMilli = currentMilli;
            }

            isInit = true;

            MSession session = new MSession();
            // Read before isStartup is set, so the first session of this observer reports 1 and
            // later ones report 0.
            session.is_setup = getSessionStartup();
            isStartup = 1;
            session.session_id = session_id;
            session.startMilli = startedMilli;
            CLog.i("Session Data : " + session.toString());
            MobileDispatcher.dbinsert(session.toString(), "nest_sessions", session, 0);
        }
    }

    /**
     * set session start up
     */
    public void setSessionStartup()
    {
        isStartup = 1;
    }

    /**
     * update timestamp for the session, session and act if they are not updated
     */
    public void updateTime()
    {
        // isFlag is static and shared, while startedMilli belongs to this instance. The flag
        // ensures the server difference is subtracted only once.
        if (!isFlag && startedMilli > 0)
        {
            isFlag = true;
            startedMilli = startedMilli - IxnodorTimer.getDiff();

            NativeCrash.setJavaSession(getSessionStartup(), startedMilli, getSessionId());
        }

        if (!states.isEmpty())
        {
            for (String key : states.keySet())
            {
                MAct act = states.get(key);

                // Each activity's time is corrected once; entries already synced are skipped.
                if (!act.isFlag)
                {
                    synchronized (lock)
                    {
                        act.isFlag = true;
                        act.startTimeMilli = act.startTimeMilli - IxnodorTimer.getDiff();

                        states.put(key, act);
                    }
                }
            }
        }
    }
}
