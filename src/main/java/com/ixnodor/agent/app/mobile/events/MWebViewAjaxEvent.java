package com.ixnodor.agent.app.mobile.events;

/**
 * One ajax request made by a web page.
 */
public class MWebViewAjaxEvent extends EventBase
{
    // unique id of the record
    public String request_id = "";

    // class of the web view
    public String target_name = "";

    // page url, domain and uri
    public String link_url = "";
    public String domain = "";
    public String uri = "";

    // time the record was made in mill second
    public long timestamp = 0;

    // event type reported by the page
    public String eve_type = "";

    // request url and method
    public String req_url = "";
    public String req_method = "";

    // the request was asynchronous
    public boolean is_asyn = false;

    // request time, size, first and last byte times
    public long req_time = 0;
    public long req_size = 0;
    public long firstbyte_time = 0;
    public long lastbyte_time = 0;

    // callback start and end times
    public long cb_start_time = 0;
    public long cb_end_time = 0;

    // response time
    public long res_time = 0;

    // response status code and text
    public int rep_code = 0;
    public String code_text = "";

    // response size
    public long rep_size = 0;

    // timeout set on the request
    public long timeout = 0;

    // 1 when the request failed
    public int is_err = 0;

    @Override
    public String toString()
    {
        StringBuilder buffer = new StringBuilder();
        buffer.append("{");
        putString(buffer, "request_id", request_id);
        putString(buffer, "target_name", target_name);
        putString(buffer, "link_url", link_url);
        putString(buffer, "domain", domain);
        putString(buffer, "uri", uri);
        putNumber(buffer, "timestamp", timestamp);
        putString(buffer, "eve_type", eve_type);
        putString(buffer, "req_url", req_url);
        putString(buffer, "req_method", req_method);
        putBoolean(buffer, "is_asyn", is_asyn);
        putNumber(buffer, "req_time", req_time);
        putNumber(buffer, "req_size", req_size);
        putNumber(buffer, "firstbyte_time", firstbyte_time);
        putNumber(buffer, "lastbyte_time", lastbyte_time);
        putNumber(buffer, "cb_start_time", cb_start_time);
        putNumber(buffer, "cb_end_time", cb_end_time);
        putNumber(buffer, "res_time", res_time);
        putNumber(buffer, "rep_code", rep_code);
        putString(buffer, "code_text", code_text);
        putNumber(buffer, "rep_size", rep_size);
        putNumber(buffer, "timeout", timeout);
        putNumber(buffer, "is_err", is_err);
        buffer.append("}");
        return buffer.toString();
    }
}
