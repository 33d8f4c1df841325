package com.ixnodor.agent.app.mobile.events;

/**
 * One script error of a web page. Stored inside MWebViewResourceEvent.error_list.
 */
public class MH5ErrorEvent extends EventBase
{
    // unique id of the error
    public String request_id = "";

    // time of the error in mill second
    public long time = 0;

    // script url
    public String url = "";

    // error message
    public String msg = "";

    // line and column in the script
    public long line = 0;
    public long column = 0;

    // error type
    public String type = "";

    // script stack
    public String stack = "";

    @Override
    public String toString()
    {
        StringBuilder buffer = new StringBuilder();
        buffer.append("{");
        putString(buffer, "request_id", request_id);
        putNumber(buffer, "time", time);
        putString(buffer, "url", url);
        putString(buffer, "msg", msg);
        putNumber(buffer, "line", line);
        putNumber(buffer, "column", column);
        putString(buffer, "type", type);
        putString(buffer, "stack", stack);
        buffer.append("}");
        return buffer.toString();
    }
}
