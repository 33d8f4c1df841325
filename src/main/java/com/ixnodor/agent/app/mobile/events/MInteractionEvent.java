package com.ixnodor.agent.app.mobile.events;

import com.ixnodor.agent.app.mobile.g2.Ixnodor_trace;
import com.ixnodor.agent.app.util.CWUtil;
import com.ixnodor.agent.app.util.IxnodorTimer;

import java.util.ArrayDeque;

/**
 * Interaction record: the time one method took on one thread, from image decoding, JSON, the
 * database, or a traced Runnable or AsyncTask body.
 */
public class MInteractionEvent extends EventBase
{
    // event type of traced Runnable and AsyncTask bodies
    public static final String THREAD_EVENT_TYPE = "thread";

    // Start times left on a thread by bodies that ended without their end call are dropped,
    // oldest first, above this depth.
    private static final int MAX_DEPTH = 64;

    // Pending starts of the current thread, the newest first.
    private static final ThreadLocal<ArrayDeque<Start>> starts = new ThreadLocal<ArrayDeque<Start>>();

    // One traced body that has started and not ended yet.
    private static final class Start
    {
        final long enterTimeMilli;

        // class of the object passed to threadStart(Object), else null
        final String ownerClass;

        Start(long enterTimeMilli, String ownerClass)
        {
            this.enterTimeMilli = enterTimeMilli;
            this.ownerClass = ownerClass;
        }
    }

    // start time in mill second
    public long startTimeMilli = 0;

    // duration in mill second
    public long durationTimeMilli = 0;

    // class and method measured
    public String className = "";
    public String methodName = "";

    // thread id and name
    public long threadID = 0;
    public String threadName = "";

    // true on the main thread (thread id 1)
    public boolean threadType = false;

    // json, image, db or thread
    public String eventType = "";

    // activity shown when the event was recorded
    public String viewClassName = "";

    /**
     * Start of a traced body on the current thread. Runs before the agent is initialised as well,
     * so start and end calls stay paired. Never throws.
     */
    public static void threadStart()
    {
        push(null);
    }

    /**
     * As threadStart(), and the record names the class of thread instead of the interface given
     * to threadEnd.
     */
    public static void threadStart(Object thread)
    {
        push(thread);
    }

    private static void push(Object owner)
    {
        try
        {
            long now = IxnodorTimer.getIxnodorTimeMilli();
            ArrayDeque<Start> stack = starts.get();
            if (stack == null)
            {
                stack = new ArrayDeque<Start>();
                starts.set(stack);
            }
            if (stack.size() >= MAX_DEPTH)
            {
                stack.pollLast();
            }
            stack.push(new Start(now, owner == null ? null : owner.getClass().getName()));
        }
        catch (Throwable e)
        {
        }
    }

    /**
     * End of the traced body the latest threadStart on this thread began. thread_name is the
     * traced class or interface, such as java.lang.Runnable, and thread_type its method, such as
     * run. Once the agent is initialised and interaction collection is on, the timing is handed
     * to the dispatcher as an interaction record. Never throws.
     */
    public static void threadEnd(String thread_name, String thread_type)
    {
        try
        {
            ArrayDeque<Start> stack = starts.get();
            if (stack == null || stack.isEmpty())
            {
                return;
            }
            Start start = stack.pop();
            if (!MobileDispatcher.isInitFinished() || !CWUtil.isCollect(11))
            {
                return;
            }
            Thread thread = Thread.currentThread();
            Ixnodor_trace trace = new Ixnodor_trace();
            trace.enterTimeMilli = start.enterTimeMilli;
            trace.exitTimeMilli = IxnodorTimer.getIxnodorTimeMilli();
            trace.threadId = thread.getId();
            trace.threadName = thread.getName();
            trace.threadType = thread.getId() == 1 ? 1 : 0;
            trace.className = start.ownerClass != null ? start.ownerClass : thread_name;
            trace.methodName = thread_type;
            trace.eventType = THREAD_EVENT_TYPE;
            MobileDispatcher.insetInteractionEvent(trace);
        }
        catch (Throwable e)
        {
        }
    }

    @Override
    public String toString()
    {
        StringBuilder buffer = new StringBuilder();
        buffer.append("{");
        putString(buffer, "className", className);
        putString(buffer, "methodName", methodName);
        putString(buffer, "eventType", eventType);
        putNumber(buffer, "threadID", threadID);
        putString(buffer, "threadName", threadName);
        putBoolean(buffer, "threadType", threadType);
        putString(buffer, "viewClassName", viewClassName);
        putNumber(buffer, "startTimeMilli", startTimeMilli);
        putNumber(buffer, "durationTimeMilli", durationTimeMilli);
        buffer.append("}");
        return buffer.toString();
    }
}
