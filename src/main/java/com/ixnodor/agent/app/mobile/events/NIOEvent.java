package com.ixnodor.agent.app.mobile.events;

import java.net.SocketAddress;

/**
 * State kept per traced SocketChannel: its socket id and the running send and receive totals
 * copied into each of its MSocketEvent records.
 */
public class NIOEvent
{
    // socket id of the connection, "" until the connect is traced
    public String socketID = "";

    // the channel still has to connect, so its connect call is traced
    public boolean needConnect = false;

    // remote address of the connect
    public SocketAddress address = null;

    // running receive totals: bytes and time in mill second
    public long recDataTotalNum = 0;
    public float recDataTotalTimeMilli = 0;

    // running send totals: bytes and time in mill second
    public long sendDataTotalNum = 0;
    public float sendDataTotalTimeMilli = 0;
}
