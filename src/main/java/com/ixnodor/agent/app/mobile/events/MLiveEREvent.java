package com.ixnodor.agent.app.mobile.events;

/**
 * One error of a live stream. Stored inside MLiveEvent.er.
 */
public class MLiveEREvent extends EventBase
{
    // error type
    public int er_type = 0;

    @Override
    public String toString()
    {
        StringBuilder buffer = new StringBuilder();
        buffer.append("{");
        putNumber(buffer, "er_type", er_type);
        buffer.append("}");
        return buffer.toString();
    }
}
