package com.ixnodor.agent.app.mobile.events;

/**
 * Session record: one run of the app from the first activity start to the last stop.
 */
public class MSession extends EventBase
{
    // session id
    public String session_id = "";

    // 1 for the first session of the observer, else 0
    public int is_setup = 0;

    // session start time in mill second
    public long startMilli = 0;

    // session end time in mill second, 0 while the session runs
    public long endMilli = 0;

    // session length; despite the name it is in mill seconds, end minus start
    public long durationMicro = 0;

    /**
     * Id of the current session, or "" before the dispatcher has a session observer.
     */
    public static String getSessionId()
    {
        return MobileDispatcher.getSessionId();
    }

    @Override
    public String toString()
    {
        StringBuilder buffer = new StringBuilder();
        buffer.append("{");
        putString(buffer, "session_id", session_id);
        putNumber(buffer, "is_setup", is_setup);
        putNumber(buffer, "startMilli", startMilli);
        putNumber(buffer, "endMilli", endMilli);
        putNumber(buffer, "durationMicro", durationMicro);
        buffer.append("}");
        return buffer.toString();
    }
}
