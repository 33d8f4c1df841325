package com.ixnodor.agent.app.mobile.g2;

/**
 * One timed method body on one thread, handed to MobileDispatcher.insetInteractionEvent, which
 * turns it into an interaction record.
 */
public class Ixnodor_trace {

    // entry and exit time in mill second
    public long enterTimeMilli = 0;
    public long exitTimeMilli = 0;

    // thread id and name
    public long threadId = 0;
    public String threadName = "";

    // 1 on the main thread (thread id 1), else 0
    public int threadType = 0;

    // class and method measured
    public String className = "";
    public String methodName = "";

    // kind of work, such as thread, json, image or db
    public String eventType = "";
}
