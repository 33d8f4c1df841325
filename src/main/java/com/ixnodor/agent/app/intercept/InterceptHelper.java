/*
 * Turns Java throwables into thread_breakdowns records passed to MobileDispatcher.dbinsert.
 * caughtException handles throwables reported from catch sites. handleException installs a default
 * uncaught-exception handler that also attaches memory, CPU and session data, then chains to the
 * handler it replaced. Both build a TraceInfo through joinStackTrace, which flattens the cause
 * chain into one "||"-separated string and notes the first frame whose class is listed in
 * ConfManager.userClassNames; when no frame matches, they fall back to the first frame of the
 * throwable's own trace. Two maps keyed by thread hold throwables and HttpURLConnection objects
 * handed in by callers.
 */
package com.ixnodor.agent.app.intercept;

import android.graphics.Bitmap;

import com.ixnodor.agent.app.conf.ConfManager;
import com.ixnodor.agent.app.log.CLog;
import com.ixnodor.agent.app.mobile.AndroidCpuMemMonitor;
import com.ixnodor.agent.app.mobile.EventsHolder;
import com.ixnodor.agent.app.mobile.events.MThreadBreakdown;
import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.ixnodor.agent.app.util.IxnodorTimer;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

public class InterceptHelper {
    static class T {
        Bitmap bmp;
    }

    /**
     * Accumulator filled by joinStackTrace: printer collects the flattened trace, and the three
     * user fields stay null until a frame from a configured user class is found.
     */
    static class TraceInfo {
        StringBuilder printer = new StringBuilder();
        String userClassName;
        String userMethodName;
        String lineNum;
    }

    /**
     * ConcurrentHashMap lets many threads register entries at once; the ArrayList values are
     * filled by handleUnthrownException under the calling thread's key.
     */
    public static Map<Thread, List<Throwable>> unThrownExceptions = new ConcurrentHashMap<>();
    public static Map<Thread, Object> intermediates = new ConcurrentHashMap<>();
    public static Random rand = new Random(System.nanoTime());

    /**
     * Records a caught throwable without ending the app; unlike the crash handler it adds no
     * memory, CPU or session fields and does not check mServerConfig.isOpenCrash.
     */
    public static void caughtException(Throwable ex) {
        TraceInfo m = new TraceInfo();
        CLog.e("Try-catch begin...");

        joinStackTrace(ex, m);

        // No frame matched a user class, so the record points at the first element of the
        // throwable's own stack trace.
        if (m.lineNum == null) {
            StackTraceElement[] elements = ex.getStackTrace();
            StackTraceElement firstElement = elements[0];

            m.lineNum = firstElement.getLineNumber() + "";
            m.userClassName = firstElement.getClassName();
            m.userMethodName = firstElement.getMethodName();
        }

        String filterMsgDetail = m.printer.toString();

        MThreadBreakdown infoDigest = new MThreadBreakdown();
        infoDigest.class_name = m.userClassName;
        infoDigest.method_name = m.userMethodName;
        infoDigest.lineNum = m.lineNum;
        infoDigest.collect_time = IxnodorTimer.getIxnodorTimeMilli();
        infoDigest.timestamp = IxnodorTimer.getIxnodorTimeMilli();
        // Double quotes become single quotes, so a detail such as say "x" is stored as say 'x'.
        infoDigest.track_details = filterMsgDetail.replace("\"", "'");
        infoDigest.crash_name = ex.getMessage() == null ? null : ex.getMessage().replace("\"", "'");
        // With no message, the simple class name is used, e.g. IllegalStateException rather than
        // java.lang.IllegalStateException.
        if(infoDigest.crash_name == null ){
            infoDigest.crash_name = ex.getClass().getSimpleName();
        }

        CLog.i("Try-catch Data Info : " + infoDigest.toString());

        String table = "thread_breakdowns";
        MobileDispatcher.dbinsert(infoDigest.toString(), table, infoDigest, 0);
    }

    /**
     * Captures whatever default handler exists at call time and chains to it, so a handler meant
     * to be wrapped must be installed first; calling this twice wraps the earlier wrapper.
     */
    public static void handleException() {
        CLog.i("JavaCrash init.");
        final Thread.UncaughtExceptionHandler oldHandler = Thread.getDefaultUncaughtExceptionHandler();

        CLog.i("oldHandler ------------ " + oldHandler);

        Thread.UncaughtExceptionHandler handler = new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                CLog.i("Java Crash enter.");

                try {
                    // Crash data is collected only when a server config exists and enables it;
                    // otherwise the session is just finished before chaining.
                    if (MobileDispatcher.mServerConfig != null && MobileDispatcher.mServerConfig.isOpenCrash) {

                        TraceInfo p = new TraceInfo();
                        CLog.i("Java Crash begin...");
                        joinStackTrace(ex, p);
                        if (null == p.lineNum) {
                            StackTraceElement[] elements = ex.getStackTrace();
                            StackTraceElement firstElement = elements[0];
                            p.lineNum = firstElement.getLineNumber()+"";
                            p.userClassName = firstElement.getClassName();
                            p.userMethodName = firstElement.getMethodName();
                        }
                        String filterMsgDetail = p.printer.toString();

                        MThreadBreakdown infoDigest = new MThreadBreakdown();
                        infoDigest.class_name = p.userClassName;
                        infoDigest.method_name = p.userMethodName;
                        infoDigest.lineNum = p.lineNum;
                        infoDigest.mem_free = EventsHolder.freeMem();
                        infoDigest.cpu_used = AndroidCpuMemMonitor.cpuUsedPercent.get();
                        infoDigest.collect_time = IxnodorTimer.getIxnodorTimeMilli();
                        infoDigest.timestamp = IxnodorTimer.getIxnodorTimeMilli();
                        // Without a session observer, setup falls back to 0, the id to an empty
                        // string, and start and end both to the current time.
                        infoDigest.session_setup = MobileDispatcher.sessionObserver!=null?MobileDispatcher.sessionObserver.getSessionStartup():0;
                        infoDigest.session_start = MobileDispatcher.sessionObserver != null ? (MobileDispatcher.sessionObserver.getSessionStartTime()) : IxnodorTimer.getIxnodorTimeMilli();
                        infoDigest.session_end = IxnodorTimer.getIxnodorTimeMilli();
                        infoDigest.session_id = MobileDispatcher.sessionObserver != null?MobileDispatcher.sessionObserver.getSessionId():"";
                        infoDigest.track_details = filterMsgDetail != null ? filterMsgDetail.replace("\"", "'") : "";
                        // Uses the fully qualified class name here, whereas caughtException
                        // prefers the message.
                        infoDigest.crash_name = ex.getClass().getName()==null?"-":ex.getClass().getName();

                        MobileDispatcher.dbinsert(infoDigest.toString(), "thread_breakdowns", infoDigest, 0);
                        if (MobileDispatcher.sessionObserver != null)
                            MobileDispatcher.sessionObserver.reset();

                        CLog.i("Java Crash Data Info : " + infoDigest.toString());

                    } else {
                        if (MobileDispatcher.sessionObserver != null)
                            MobileDispatcher.sessionObserver.finishSession();
                    }
                } catch (Exception e) {
                }

                // The empty catch above drops any failure while building the record, so the
                // previous default handler is still reached and its usual crash handling still
                // happens.
                if (oldHandler != null)
                    oldHandler.uncaughtException(thread, ex);

            }
        };
        Thread.setDefaultUncaughtExceptionHandler(handler);
    }

    /**
     * Only Throwable arguments are kept; each is appended to a list for the calling thread, and
     * that list is created on the thread's first call.
     */
    public static void handleUnthrownException(Object ex) {
        if (ex instanceof Throwable) {
            List<Throwable> exceptions = unThrownExceptions.get(Thread.currentThread());
            if (exceptions == null) {
                exceptions = new ArrayList<Throwable>();
                unThrownExceptions.put(Thread.currentThread(), exceptions);
            }
            exceptions.add((Throwable) ex);
        }
    }

    public static void httpURLConnection(HttpURLConnection c) {
        // Keeps only the latest connection per thread; a later call from the same thread replaces
        // the earlier one.
        intermediates.put(Thread.currentThread(), c);
    }

    /**
     * Format: each throwable as its toString plus "||", each frame as "  at <frame>||", causes
     * joined by "Caused by:||". A null traces gets a fresh TraceInfo that the caller never sees.
     */
    public static void joinStackTrace(Throwable ex, TraceInfo traces) {
        // walks the cause chain; stops once the collected trace exceeds 10240 chars or 100 frames
        while (ex != null) {
            if(traces != null && traces.printer != null){
                if( traces.printer.length()>10240 ){
                    return ;
                }
            }
            traces = (traces == null) ? new TraceInfo() : traces;
            traces.printer.append(ex.toString() + "||");
            StackTraceElement[] elements = ex.getStackTrace();
            for (int e = 0; e < elements.length; ++e){
                // This returns from the whole method rather than leaving the loop, so once frame
                // index 100 (the 101st frame) has been written, no further frames or causes are
                // added.
                if(e>100 ){
                    return ;
                }
                // The size is checked before each append, so the text can overrun 10240 by one
                // entry: at 10200 chars a 150-char frame line is still added, giving 10350.
                if(traces.printer.length()>10240 ){
                    return ;
                }
                StackTraceElement current = elements[e];
                String ipt = "  at "+current+"||";
                // A frame line over 200 chars ends this throwable's frames but, unlike the checks
                // above, still moves on to its cause.
                if(ipt.length()>200 ){
                    break;
                }

                traces.printer.append(ipt);
                // Only the first match across the whole chain is kept, with the outer throwable
                // searched before its causes; names must be equal, so an inner class such as Foo$1
                // does not match Foo.
                if (traces.userClassName == null) {
                    for (String className : ConfManager.userClassNames) {
                        if (current.getClassName().equals(className)) {
                            traces.lineNum = current.getLineNumber()+"";
                            traces.userClassName = current.getClassName();
                            traces.userMethodName = current.getMethodName();
                            break;
                        }
                    }
                }
            }
            ex = ex.getCause();
            if (ex != null) {
                traces.printer.append("Caused by:||");
            }
        }
    }

    /**
     * Produces the same format as joinStackTrace but recurses into each cause, has no frame-count
     * limit, and accepts frame lines up to 1024 chars.
     */
    public static void joinStackTraceRecursively(Throwable ex, TraceInfo traces) {
        if (ex == null) {
            return;
        }

        if(traces != null && traces.printer != null){
            if( traces.printer.length()>10240 ){
                return ;
            }
        }

        traces = (traces == null) ? new TraceInfo() : traces;

        traces.printer.append(ex.toString() + "||");
        StackTraceElement[] elements = ex.getStackTrace();
        for (int e = 0; e < elements.length; ++e){
            if(traces.printer.length()>10240 ){
                return ;
            }
            StackTraceElement current = elements[e];
            String ipt = "  at "+current+"||";
            // An over-long line skips the rest of this throwable's frames and continues with its
            // cause.
            if(ipt.length()>1024 ){
                break;
            }

            traces.printer.append(ipt);
            if (traces.userClassName == null) {
                for (String className : ConfManager.userClassNames) {
                    if (current.getClassName().equals(className)) {
                        traces.lineNum = current.getLineNumber()+"";
                        traces.userClassName = current.getClassName();
                        traces.userMethodName = current.getMethodName();
                        break;
                    }
                }
            }
        }
        Throwable cause = ex.getCause();
        if (cause != null) {
            traces.printer.append("Caused by:||");
            joinStackTraceRecursively(cause, traces);
        }

    }
}
