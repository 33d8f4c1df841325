package com.ixnodor.agent.app.mobile.events;

/**
 * Connection timing of one request, reported by the native HTTP hook. It is matched to an
 * MRequest by domain and start time.
 */
public class MHttpNative extends EventBase
{
    // request url
    public String url = "";

    // server ip
    public String ip = "";

    // socket file descriptor, links the SSL report to the connection
    public int fd = 0;

    // DNS start time in mill second and duration
    public long dnsStartTime = 0;
    public float dnsdur = 0;

    // TCP connect start time in mill second and duration
    public long tcpStartTime = 0;
    public float tcpdur = 0;

    // SSL handshake start time in mill second and duration
    public long sslStartTime = 0;
    public float ssldur = 0;

    // time to the first packet in mill second
    public float firstdur = 0;

    // local time the report was received, for expiry
    public long recTime = 0;

    @Override
    public String toString()
    {
        StringBuilder buffer = new StringBuilder();
        buffer.append("{");
        putString(buffer, "url", url);
        putString(buffer, "ip", ip);
        putNumber(buffer, "fd", fd);
        putNumber(buffer, "dnsStartTime", dnsStartTime);
        putNumber(buffer, "dnsdur", dnsdur);
        putNumber(buffer, "tcpStartTime", tcpStartTime);
        putNumber(buffer, "tcpdur", tcpdur);
        putNumber(buffer, "sslStartTime", sslStartTime);
        putNumber(buffer, "ssldur", ssldur);
        putNumber(buffer, "firstdur", firstdur);
        putNumber(buffer, "recTime", recTime);
        buffer.append("}");
        return buffer.toString();
    }
}
