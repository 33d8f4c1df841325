package com.ixnodor.agent.app.mobile.events;

/**
 * Body of the server config request.
 */
public class MConfigRequest extends EventBase
{
    // app key
    public String appKey = "";

    // app version name
    public String appVer = "";

    // request time in seconds
    public long timestamp = 0;

    @Override
    public String toString()
    {
        StringBuilder buffer = new StringBuilder();
        buffer.append("{");
        putString(buffer, "appKey", appKey);
        putString(buffer, "appVer", appVer);
        putNumber(buffer, "timestamp", timestamp);
        buffer.append("}");
        return buffer.toString();
    }
}
