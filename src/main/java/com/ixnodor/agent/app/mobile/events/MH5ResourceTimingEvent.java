package com.ixnodor.agent.app.mobile.events;

/**
 * One resource timing entry of a web page, in the page's own time (mill seconds from the page's
 * navigation start). Stored inside MWebViewResourceEvent.resource_time.
 */
public class MH5ResourceTimingEvent extends EventBase
{
    // resource url
    public String name = "";

    // entry type, resource
    public String entryType = "";

    // element or api that loaded the resource
    public String initiatorType = "";

    public long startTime = 0;
    public long duration = 0;
    public long redirectStart = 0;
    public long redirectEnd = 0;
    public long fetchStart = 0;
    public long domainLookupStart = 0;
    public long domainLookupEnd = 0;
    public long connectStart = 0;
    public long connectEnd = 0;
    public long secureConnectionStart = 0;
    public long requestStart = 0;
    public long responseStart = 0;
    public long responseEnd = 0;

    @Override
    public String toString()
    {
        StringBuilder buffer = new StringBuilder();
        buffer.append("{");
        putString(buffer, "name", name);
        putString(buffer, "entryType", entryType);
        putString(buffer, "initiatorType", initiatorType);
        putNumber(buffer, "startTime", startTime);
        putNumber(buffer, "duration", duration);
        putNumber(buffer, "redirectStart", redirectStart);
        putNumber(buffer, "redirectEnd", redirectEnd);
        putNumber(buffer, "fetchStart", fetchStart);
        putNumber(buffer, "domainLookupStart", domainLookupStart);
        putNumber(buffer, "domainLookupEnd", domainLookupEnd);
        putNumber(buffer, "connectStart", connectStart);
        putNumber(buffer, "connectEnd", connectEnd);
        putNumber(buffer, "secureConnectionStart", secureConnectionStart);
        putNumber(buffer, "requestStart", requestStart);
        putNumber(buffer, "responseStart", responseStart);
        putNumber(buffer, "responseEnd", responseEnd);
        buffer.append("}");
        return buffer.toString();
    }
}
