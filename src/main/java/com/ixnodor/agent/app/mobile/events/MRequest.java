package com.ixnodor.agent.app.mobile.events;

/**
 * HTTP request record, from the Java HTTP clients, the native curl collector and web pages.
 */
public class MRequest extends EventBase
{
    // request url
    public String url = "";

    // scheme and host of the url
    public String domain = "";

    // GET, POST, ...
    public String httpMethod = "";

    // request start time in mill second
    public long execute_time = 0;

    // time from start to end of the request in mill second
    public int response_time = 0;

    // time to the first response byte in mill second
    public long first_packet_time = 0;

    // native DNS, TCP connect and SSL handshake times in mill second
    public float dnsDuration = 0;
    public float tcpDuration = 0;
    public float sslDuration = 0;

    // bytes received and sent
    public int receive = 0;
    public int send = 0;

    // 1 when the request failed
    public int is_error = 0;

    // status code, network error name or curl code
    public String error_code = "";

    // http, network or nonet
    public String error_type = "";

    // session of the request
    public String session_id = "";

    // request id sent in the request header
    public String request_id = "";

    // 1 when the request carried the trace header
    public int request_trace = 0;

    // agent info header value of the request
    public String ixnodor_request_info = "";

    // request body
    public String http_body = "";

    // response headers of a failed request, as JSON text
    public String responseHeaders = "";

    // response body of a failed request
    public String responseBody = "";

    // stack of a failed request
    public String exceptionStack = "";

    // app memory free and used when a failed request ended
    public long mem_free = 0;
    public long mem_used = 0;

    // the request has completed
    public boolean done = false;

    @Override
    public String toString()
    {
        StringBuilder buffer = new StringBuilder();
        buffer.append("{");
        putString(buffer, "url", url);
        putString(buffer, "domain", domain);
        putString(buffer, "httpMethod", httpMethod);
        putNumber(buffer, "execute_time", execute_time);
        putNumber(buffer, "response_time", response_time);
        putNumber(buffer, "first_packet_time", first_packet_time);
        putNumber(buffer, "dnsDuration", dnsDuration);
        putNumber(buffer, "tcpDuration", tcpDuration);
        putNumber(buffer, "sslDuration", sslDuration);
        putNumber(buffer, "receive", receive);
        putNumber(buffer, "send", send);
        putNumber(buffer, "is_error", is_error);
        putString(buffer, "error_code", error_code);
        putString(buffer, "error_type", error_type);
        putString(buffer, "session_id", session_id);
        putString(buffer, "request_id", request_id);
        putNumber(buffer, "request_trace", request_trace);
        putString(buffer, "ixnodor_request_info", ixnodor_request_info);
        putString(buffer, "http_body", http_body);
        putString(buffer, "responseHeaders", responseHeaders);
        putString(buffer, "responseBody", responseBody);
        putString(buffer, "exceptionStack", exceptionStack);
        putNumber(buffer, "mem_free", mem_free);
        putNumber(buffer, "mem_used", mem_used);
        putBoolean(buffer, "done", done);
        buffer.append("}");
        return buffer.toString();
    }
}
