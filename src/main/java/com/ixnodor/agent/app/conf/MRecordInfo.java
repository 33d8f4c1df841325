package com.ixnodor.agent.app.conf;

/**
 * Action recording settings from the agent's config asset. While isRecord is set, user actions
 * and their screenshots are streamed to server_ip:server_port over a plain socket.
 */
public class MRecordInfo {

    // recording on or off
    public boolean isRecord = false;

    // host name or address of the recording server
    public String server_ip = "";

    // port of the recording server
    public int server_port = 0;
}
