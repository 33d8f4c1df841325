package com.ixnodor.agent.app.mobile.events;

import java.util.ArrayList;
import java.util.List;

/**
 * Web page record. toString writes the page's navigation timing, toResourceTimingString only its
 * resource timing, and toErrorString its script errors.
 */
public class MWebViewResourceEvent extends EventBase
{
    // unique id of the record, shared with the page's requests row
    public String request_id = "";

    // class of the web view
    public String target_name = "";

    // page url, domain and uri
    public String link_url = "";
    public String domain = "";
    public String uri = "";

    // time the record was made in mill second
    public long timestamp = 0;

    // navigation timing in mill second
    public long pageTime = 0;
    public long navigationStart = 0;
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
    public long unloadEventStart = 0;
    public long unloadEventEnd = 0;
    public long domLoading = 0;
    public long domInteractive = 0;
    public long domContentLoadedEventStart = 0;
    public long domContentLoadedEventEnd = 0;
    public long domComplete = 0;
    public long loadEventStart = 0;
    public long loadEventEnd = 0;

    // first screen time from navigationStart, and the screen size
    public long sc_time = 0;
    public long sc_width = 0;
    public long sc_height = 0;

    // MH5ResourceTimingEvent records, as JSON text
    public List<String> resource_time = new ArrayList<String>();

    // MH5ErrorEvent records, as JSON text
    public List<String> error_list = new ArrayList<String>();

    // Entries every form starts with.
    private StringBuilder begin()
    {
        StringBuilder buffer = new StringBuilder();
        buffer.append("{");
        putString(buffer, "request_id", request_id);
        putString(buffer, "target_name", target_name);
        putString(buffer, "link_url", link_url);
        putString(buffer, "domain", domain);
        putString(buffer, "uri", uri);
        putNumber(buffer, "timestamp", timestamp);
        return buffer;
    }

    /**
     * The navigation timing, the screen entries and the resource timing list.
     */
    @Override
    public String toString()
    {
        StringBuilder buffer = begin();
        putNumber(buffer, "pageTime", pageTime);
        putNumber(buffer, "navigationStart", navigationStart);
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
        putNumber(buffer, "unloadEventStart", unloadEventStart);
        putNumber(buffer, "unloadEventEnd", unloadEventEnd);
        putNumber(buffer, "domLoading", domLoading);
        putNumber(buffer, "domInteractive", domInteractive);
        putNumber(buffer, "domContentLoadedEventStart", domContentLoadedEventStart);
        putNumber(buffer, "domContentLoadedEventEnd", domContentLoadedEventEnd);
        putNumber(buffer, "domComplete", domComplete);
        putNumber(buffer, "loadEventStart", loadEventStart);
        putNumber(buffer, "loadEventEnd", loadEventEnd);
        putNumber(buffer, "sc_time", sc_time);
        putNumber(buffer, "sc_width", sc_width);
        putNumber(buffer, "sc_height", sc_height);
        putArray(buffer, "resource_time", resource_time);
        buffer.append("}");
        return buffer.toString();
    }

    /**
     * For a page with resource timing but no navigation timing.
     */
    public String toResourceTimingString()
    {
        StringBuilder buffer = begin();
        putArray(buffer, "resource_time", resource_time);
        buffer.append("}");
        return buffer.toString();
    }

    /**
     * For the script errors of a page.
     */
    public String toErrorString()
    {
        StringBuilder buffer = begin();
        putArray(buffer, "error_list", error_list);
        buffer.append("}");
        return buffer.toString();
    }
}
