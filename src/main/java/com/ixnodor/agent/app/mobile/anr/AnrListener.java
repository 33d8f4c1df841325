/*
 * Detects app-not-responding states of the current process and records each as an event. start()
 * registers a listener on an ANRWatchDog. When the watchdog reports an ANR for a pid not yet
 * handled, a background thread polls getAnrInfo every 500 ms for about 90 seconds. getAnrInfo
 * looks for a NOT_RESPONDING entry from ActivityManager for this pid. It builds the long message,
 * an all-thread dump and a main-thread trace, joined with "<br>" and with double quotes escaped,
 * then hands them to anrInfo. anrInfo fills an MAnrEvent, stores it under "nest_anr" and finishes
 * the session.
 */
package com.ixnodor.agent.app.mobile.anr;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.os.Process;

import com.ixnodor.agent.app.conf.MServerConfig;
import com.ixnodor.agent.app.log.CLog;
import com.ixnodor.agent.app.mobile.AndroidCpuMemMonitor;
import com.ixnodor.agent.app.mobile.EventsHolder;
import com.ixnodor.agent.app.mobile.events.MAnrEvent;
import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.ixnodor.agent.app.mobile.events.SessionObserver;
import com.ixnodor.agent.app.util.CWUtil;
import com.ixnodor.agent.app.util.IxnodorTimer;
import com.ixnodor.agent.app.util.StringUtil;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AnrListener {
    private static String ANR_PATH = "/data/anr/";
    public static String ANR_TRACE_PATH = "";
    /**
     * Line separator for every text built here; anrInfo splits on it, so the anrThread text must
     * contain it at least once.
     */
    private static String LINE = "<br>";
    /**
     * Marks the header of each thread block in getAllThreadInfo.
     */
    private static String START_PRE = "&&";
    ANRWatchDog anrWatchDog = new ANRWatchDog(3000, 5000);

    private ActivityManager mActivityManager = null;
    private Context mContext = null;

    /**
     * Starts at -100, so the first ANR report always differs from Process.myPid(); once set, later
     * ANR reports in the same process start no new polling thread.
     */
    private int processid = -100;

    public AnrListener(Context context) {
        this.mContext = context;
        this.mActivityManager = (ActivityManager) mContext
                .getSystemService(Context.ACTIVITY_SERVICE);
    }

    /**
     * Returns true when polling can stop (event recorded or session finished). Returns false when
     * no matching entry exists yet or longMsg is null, so the caller retries.
     */
    private boolean getAnrInfo() {
        ActivityManager.ProcessErrorStateInfo error = getProcessErrorStateInfo();
        // Only the first NOT_RESPONDING entry is checked; if it belongs to another process, this
        // poll returns false and is retried.
        if (error == null || error.pid != Process.myPid()) {
            return false;
        }
        MServerConfig serverConfig = MobileDispatcher.mServerConfig;
        // With the switch off but no session observer, control falls through and the ANR is still
        // recorded.
        if (serverConfig == null || !serverConfig.isOpenAnr) {
            SessionObserver sessionObserver = MobileDispatcher.sessionObserver;

            if (sessionObserver != null) {
                CLog.i("ANR Monitor Switch closed.");
                sessionObserver.finishSession();

                return true;
            }
        }
        if (error.longMsg != null) {
            CLog.i("Anr begin...");
            String anrID = StringUtil.getUniqueID();
            CLog.e("ANR longMsg : \n" + error.longMsg);
            CLog.e("ANR shortMsg : " + error.shortMsg);
            CLog.e("UI Thread StackTrace : \n" + CWUtil.printStackTrace(Looper.getMainLooper().getThread().getStackTrace()));
            // newlines in longMsg become LINE before quotes are escaped; shortMsg is not escaped,
            // and LINE after it guarantees anrInfo finds a second segment.
            anrInfo(anrID, replaceString(error.longMsg.replace("\n", LINE)),
                    replaceString(getAllThreadInfo()),
                    error.shortMsg + LINE + replaceString(getUIThreadTrace()), "");
            return true;
        }
        CLog.e("ANR longMsg is null.");
        return false;
    }

    /**
     * Escapes each double quote with a backslash, e.g. say "x" becomes say \"x\"; null stays null.
     */
    private String replaceString(String source) {
        if (source != null) {
            return source.replace("\"", "\\\"");
        }
        return null;
    }

    /**
     * anrThread must contain LINE, or anrs[1] throws; the event is stored as its toString() text.
     */
    public void anrInfo(String uuid, String anrLogcat, String allThread,
                        String anrThread, String anrTrace) {
        MAnrEvent event = new MAnrEvent();
        event.anrID = uuid;
        event.submitTimeMilli = IxnodorTimer.getIxnodorTimeMilli();
        event.mem_free = EventsHolder.freeMem();
        event.cpu_used = AndroidCpuMemMonitor.cpuUsedPercent.get();

        // Limit 3 keeps at most three pieces: shortMsg, the first trace line (possibly empty) and
        // the rest.
        String[] anrs = anrThread.split(LINE, 3);
        String resolution = anrs[0];
        // Long first segments are cut: a 100-character shortMsg becomes 80 characters plus "...",
        // while 96 or fewer stay whole.
        if (resolution.length() > 96) {
            resolution = resolution.substring(0, 80) + "...";
        }
        event.shortDesc = resolution + LINE + anrs[1] + LINE;
        event.anrType = "";
        event.anrLogcat = anrLogcat;
        event.allThread = allThread;
        event.anrThread = anrThread;
        event.anrTrace = anrTrace;
        event.sn = Build.SERIAL;
        event.rom = Build.VERSION.INCREMENTAL;
        CLog.i("Anr Data Info : " +event.toString());
        MobileDispatcher.dbinsert(event.toString(), "nest_anr", event, 0);
        // Each recorded ANR ends the current session.
        SessionObserver sessionObserver = MobileDispatcher.sessionObserver;
        if (sessionObserver != null) {
            sessionObserver.finishSession();
        }

    }

    /**
     * Builds "&&name:<br>  at frame<br>..." per thread in map order; threads with null or empty
     * stacks and blank frames are skipped.
     */
    public String getAllThreadInfo() {
        Map<Thread, StackTraceElement[]> threadstack = Thread.getAllStackTraces();
        if (threadstack == null) return "";
        StringBuilder allThread = new StringBuilder();
        Iterator<Map.Entry<Thread, StackTraceElement[]>> it = threadstack.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Thread, StackTraceElement[]> entry = it.next();
            Thread thread = entry.getKey();
            if (entry.getValue() != null) {
                if (entry.getValue().length != 0) {
                    allThread.append(START_PRE + thread.getName() + ":" + LINE);
                    StackTraceElement[] stackTraces = entry.getValue();
                    for (StackTraceElement stack : stackTraces) {
                        String itemstack = stack.toString();
                        if (!itemstack.trim().equals("")) {
                            itemstack = "  at " + itemstack + "";
                            allThread.append(itemstack);
                            allThread.append(LINE);
                        }
                    }
                }
            }
        }
        return allThread.toString();
    }

    /**
     * Returns the first NOT_RESPONDING entry of any process, or null when the list is null or has
     * none.
     */
    public ActivityManager.ProcessErrorStateInfo getProcessErrorStateInfo() {
        List<ActivityManager.ProcessErrorStateInfo> procs = mActivityManager
                .getProcessesInErrorState();
        if (procs != null) {
            for (ActivityManager.ProcessErrorStateInfo proc : procs) {
                if (proc.condition == ActivityManager.ProcessErrorStateInfo.NOT_RESPONDING) {
                    return proc;
                }
            }
        }
        return null;
    }

    /**
     * Skips leading frames whose text starts with "java." up to the first other frame, which gets
     * "at "; every later frame gets "  at " whatever its package. E.g.
     * [java.lang.Thread.getStackTrace, com.a.B.c, java.util.X] gives "at com.a.B.c<br>  at
     * java.util.X<br>". Any exception yields "".
     */
    public String getUIThreadTrace() {
        try {
            StackTraceElement[] stackElements = Looper.getMainLooper().getThread().getStackTrace();
            boolean isTruncating = false;
            StringBuffer anrLog = new StringBuffer();
            for (int i = 0; i < stackElements.length; i++) {
                if (!isTruncating) {
                    if (stackElements[i].toString().startsWith("java.")) {
                        isTruncating = false;
                    } else {
                        isTruncating = true;
                        anrLog.append("at ").append(stackElements[i].toString()).append(LINE);
                    }
                } else {
                    isTruncating = true;
                    anrLog.append("  at ").append(stackElements[i].toString()).append(LINE);
                }
            }
            return anrLog.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public void start() {
        anrWatchDog.setIgnoreDebugger(true).setANRListener(new ANRWatchDog.ANRListener() {

            @Override
            public void onAppNotResponding(ANRError error) {
                try {
                    // getCause() may be null; the resulting exception is caught and logged.
                    CLog.e("block cause: " + Arrays.toString(error.getCause().getStackTrace()));

                } catch (Exception throwable) {
                    CLog.e("onAppNotResponding exception : ", throwable);
                }
            }

            @Override
            public void onAppNotResponding(final boolean isANR, final int duration, ANRError error) {

                try {
                    if (isANR) {
                        CLog.i("found anr, start to process!");
                        CLog.i("block type: anr\nblock cost: " + duration + "ms");
                    } else {
                        CLog.i("found block, start to process!");
                        CLog.i("block type : block\n" + "block cost : " + duration + "ms");
                    }

                    // Only true ANRs trigger collection, and only once per pid; blocks are just
                    // logged.
                    if (isANR && processid != Process.myPid()) {
                        processid = Process.myPid();

                        // Polling runs on its own thread, so the watchdog's callback returns at
                        // once instead of waiting up to 90 seconds.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {

                                long beginTime = System.currentTimeMillis();
                                long currentTime = System.currentTimeMillis();

                                // Wait 90 seconds to get the ANR information.
                                boolean result = getAnrInfo();
                                // Polls every 500 ms until success or more than 90000 ms have
                                // passed, about 180 attempts; an interrupt is ignored and polling
                                // continues.
                                while (!result && (currentTime - beginTime) <= 1000L * 90) {
                                    try {
                                        Thread.sleep(500);
                                    } catch (InterruptedException e) {
                                    }
                                    currentTime = System.currentTimeMillis();
                                    CLog.i("ANR Waiting!");
                                    result = getAnrInfo();
                                }
                            }
                        }).start();
                    }
                } catch (Exception throwable) {
                    CLog.e("onAppNotResponding ----- exception : ", throwable);
                }
            }
        });
        anrWatchDog.start();
    }


}
