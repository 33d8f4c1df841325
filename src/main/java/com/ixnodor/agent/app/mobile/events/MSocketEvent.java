package com.ixnodor.agent.app.mobile.events;

/**
 * Socket record. socketStatus tells the part it stands for: "1" connecting, "2" sending, "3"
 * receiving, "4" disconnected. Each part has its own toString form; all forms share the socket
 * and error entries.
 */
public class MSocketEvent extends EventBase
{
    // id shared by all records of one connection
    public String sockID = "";

    // class and method that used the socket
    public String className = "";
    public String methodName = "";

    // client address and port
    public String clientIP = "";
    public int clientPort = 0;

    // server address and port
    public String serverIP = "";
    public int serverPort = 0;

    // "1" connecting, "2" sending, "3" receiving, "4" disconnected
    public String socketStatus = "";

    // connect start time in mill second
    public long startConnectTimeMilli = 0;

    // disconnect time in mill second
    public long endConnectTimeMilli = 0;

    // DNS time and connect time in mill second
    public float mDNSTimeMilli = 0;
    public float mConnectDurationTimeMilli = 0;

    // send: start time, bytes and time of this send, and running totals of the connection
    public long sendStartTimeMilli = 0;
    public long sendDataNum = 0;
    public float sendDataTimeMilli = 0;
    public long sendDataTotalNum = 0;
    public float sendDataTotalTimeMilli = 0;

    // receive: start time, bytes and time of this read, and running totals of the connection
    public long recStartTimeMilli = 0;
    public long recDataNum = 0;
    public float recDataTimeMilli = 0;
    public long recDataTotalNum = 0;
    public float recDataTotalTimeMilli = 0;

    // error code, 0 when there is no error
    public int errorCode = 0;

    // error stack, "" when there is no error
    public String exceptionInfo = "";

    // Entries every form starts with.
    private StringBuilder begin()
    {
        StringBuilder buffer = new StringBuilder();
        buffer.append("{");
        putString(buffer, "sockID", sockID);
        putString(buffer, "socketStatus", socketStatus);
        putString(buffer, "className", className);
        putString(buffer, "methodName", methodName);
        putString(buffer, "clientIP", clientIP);
        putNumber(buffer, "clientPort", clientPort);
        putString(buffer, "serverIP", serverIP);
        putNumber(buffer, "serverPort", serverPort);
        putNumber(buffer, "errorCode", errorCode);
        putString(buffer, "exceptionInfo", exceptionInfo);
        return buffer;
    }

    private void putConnecting(StringBuilder buffer)
    {
        putNumber(buffer, "startConnectTimeMilli", startConnectTimeMilli);
        putNumber(buffer, "mDNSTimeMilli", mDNSTimeMilli);
        putNumber(buffer, "mConnectDurationTimeMilli", mConnectDurationTimeMilli);
    }

    private void putSendTotals(StringBuilder buffer)
    {
        putNumber(buffer, "sendDataTotalNum", sendDataTotalNum);
        putNumber(buffer, "sendDataTotalTimeMilli", sendDataTotalTimeMilli);
    }

    private void putSend(StringBuilder buffer)
    {
        putNumber(buffer, "sendStartTimeMilli", sendStartTimeMilli);
        putNumber(buffer, "sendDataNum", sendDataNum);
        putNumber(buffer, "sendDataTimeMilli", sendDataTimeMilli);
        putSendTotals(buffer);
    }

    private void putRecTotals(StringBuilder buffer)
    {
        putNumber(buffer, "recDataTotalNum", recDataTotalNum);
        putNumber(buffer, "recDataTotalTimeMilli", recDataTotalTimeMilli);
    }

    private void putRec(StringBuilder buffer)
    {
        putNumber(buffer, "recStartTimeMilli", recStartTimeMilli);
        putNumber(buffer, "recDataNum", recDataNum);
        putNumber(buffer, "recDataTimeMilli", recDataTimeMilli);
        putRecTotals(buffer);
    }

    private static String end(StringBuilder buffer)
    {
        buffer.append("}");
        return buffer.toString();
    }

    /**
     * Connecting record (status "1"): the connect times.
     */
    public String toStringConnecting()
    {
        StringBuilder buffer = begin();
        putConnecting(buffer);
        return end(buffer);
    }

    /**
     * Send record (status "2"): this send and the running send totals.
     */
    public String toStringSendData()
    {
        StringBuilder buffer = begin();
        putSend(buffer);
        return end(buffer);
    }

    /**
     * Receive record (status "3"): this read and the running receive totals.
     */
    public String toStringReceData()
    {
        StringBuilder buffer = begin();
        putRec(buffer);
        return end(buffer);
    }

    /**
     * Disconnect record (status "4"): the disconnect time and the totals of both directions.
     */
    public String toStringDisconnected()
    {
        StringBuilder buffer = begin();
        putNumber(buffer, "endConnectTimeMilli", endConnectTimeMilli);
        putSendTotals(buffer);
        putRecTotals(buffer);
        return end(buffer);
    }

    /**
     * Every entry of the record, whatever its status.
     */
    @Override
    public String toString()
    {
        StringBuilder buffer = begin();
        putConnecting(buffer);
        putNumber(buffer, "endConnectTimeMilli", endConnectTimeMilli);
        putSend(buffer);
        putRec(buffer);
        return end(buffer);
    }
}
