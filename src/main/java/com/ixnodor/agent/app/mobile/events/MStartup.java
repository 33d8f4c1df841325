package com.ixnodor.agent.app.mobile.events;

/**
 * App startup record: from agent init to the first resumed activity.
 */
public class MStartup extends EventBase
{
    // start time in mill second
    public long startMilli = 0;

    // end time in mill second
    public long endMilli = 0;

    // startup time; despite the name it is in mill seconds, end minus start
    public long durationMicro = 0;

    @Override
    public String toString()
    {
        StringBuilder buffer = new StringBuilder();
        buffer.append("{");
        putNumber(buffer, "startMilli", startMilli);
        putNumber(buffer, "endMilli", endMilli);
        putNumber(buffer, "durationMicro", durationMicro);
        buffer.append("}");
        return buffer.toString();
    }
}
