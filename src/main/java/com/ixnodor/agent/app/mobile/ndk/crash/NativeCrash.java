/*
 * Collects native (NDK) crash reports, turns them into thread-breakdown records for the agent's
 * database, and passes session data down to the native crash handler. The two native methods start
 * the handler and receive session strings. receiveNDKCrashInfo builds and stores a record, using
 * getCpuArchitecture for the ABI and taking Java and native stack text that other helpers here
 * format. Stack text opens each section with "&&" and ends each line with "||". Both setup calls
 * reach native code only while nativeCrashEnable is true.
 */
package com.ixnodor.agent.app.mobile.ndk.crash;

import android.os.Looper;

import com.ixnodor.agent.app.log.CLog;
import com.ixnodor.agent.app.mobile.EventsHolder;
import com.ixnodor.agent.app.mobile.events.MThreadBreakdown;
import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.ixnodor.agent.app.util.IxnodorTimer;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.Map;

public class NativeCrash {

    /**
     * Field separator inside one native frame entry; handleNDKStack splits on it into method,
     * address, file and hex offset.
     */
    public static final String C_STACK_SPLIT    = "&#&";
    public static final String C_STACK_LINE_SPLIT     = "#-#";
    /**
     * Joins version, time and session id in the string that setJavaSession sends to native code.
     */
    public static final String SESSION_SPLIT    = "&-&";
    /**
     * Gates ndkCrashInit and setJavaSession; while it is false, neither calls into native code.
     */
    public static boolean nativeCrashEnable     = false;
    public static boolean isNativeCrashInit       = false;

    /**
     * Marks the start of a stack section, e.g. "&&native stacktrace:||".
     */
    private static String START_PRE = "&&";
    /**
     * Line separator within stack text, appended after each frame.
     */
    private static String LINE = "||";

    /**
     * Native entry that installs the crash handler; it is reached only through ndkCrashInit.
     */
    public native static void nativeCrashInit( int sdkVersion, String app_path, String log_path );
    public native static void setNativeCrashSession  (String sessionID );

    //从底层获取的信息..通过拼装的包名 这个java文件异常信息,还有C 的堆栈信息 拼装进入Object后
    //进行dbinsert
    public static void receiveNDKCrashInfo(String crashName, String nativeStackInfo, String javaStackInfo, String processName) {
        try {
            // Crash capture must be switched on in the server config; with no config yet, the
            // crash is dropped.
            if (MobileDispatcher.mServerConfig == null || !MobileDispatcher.mServerConfig.isOpenCrash) {
                return;
            }
            CLog.i("C Stack info : " + nativeStackInfo);
            MThreadBreakdown threadBreakdown;
            threadBreakdown = new MThreadBreakdown();

            // Type 2 tags this record as a native crash.
            threadBreakdown.crash_type = 2;
            threadBreakdown.cpu_arch = getCpuArchitecture();
            threadBreakdown.mem_free = EventsHolder.freeMem();
            threadBreakdown.crash_name = crashName;
            // A null or empty stack gives an empty field; otherwise the text gets a section
            // header, e.g. "abc" becomes "&&native stacktrace:||abc".
            threadBreakdown.native_track = (nativeStackInfo == null || nativeStackInfo.equals("") ? "" : START_PRE + "native stacktrace:" + LINE + nativeStackInfo);
            threadBreakdown.track_details = (javaStackInfo == null || javaStackInfo.equals("") ? "" : START_PRE + "Java Stack" + LINE + javaStackInfo);
            threadBreakdown.collect_time = IxnodorTimer.getIxnodorTimeMilli();
            threadBreakdown.timestamp = IxnodorTimer.getIxnodorTimeMilli();
            // Without a session observer the session is treated as starting now, with setup 0 and
            // an empty id; the session end is always the crash time.
            threadBreakdown.session_setup = MobileDispatcher.sessionObserver != null ? MobileDispatcher.sessionObserver.getSessionStartup() : 0;
            threadBreakdown.session_start = MobileDispatcher.sessionObserver != null ? MobileDispatcher.sessionObserver.getSessionStartTime() : IxnodorTimer.getIxnodorTimeMilli();
            threadBreakdown.session_end = IxnodorTimer.getIxnodorTimeMilli();
            threadBreakdown.session_id = MobileDispatcher.sessionObserver != null ? MobileDispatcher.sessionObserver.getSessionId() : "";

            CLog.i("NDK Crash Data Info : " + threadBreakdown.toString());
            // Both the record's string form and the object itself are stored in the
            // "thread_breakdowns" table.
            MobileDispatcher.dbinsert(threadBreakdown.toString(),"thread_breakdowns", threadBreakdown, 0);
            if(MobileDispatcher.sessionObserver != null) {
                // The observer is reset only after the record is stored, so the record keeps the
                // old session values.
                MobileDispatcher.sessionObserver.reset();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scans /proc/cpuinfo and maps it to an ABI name: "armeabi-v7a" for ARM version 7, "armeabi"
     * for any other ARM, and "" for Intel, unknown CPUs or an unreadable file.
     */
    public static String getCpuArchitecture()
    {
        String[] cpuInfo = {"", "", ""};
        String arch = "";
        try {
            FileInputStream fis = new FileInputStream("/proc/cpuinfo");

            InputStreamReader isr = new InputStreamReader(fis);

            BufferedReader buff = new BufferedReader(isr);

            try {
                String line;
                while ((line = buff.readLine()) != null) {
                    // Only lines with exactly one colon, "key: value", are used.
                    String[] vals = line.split(":");

                    if (vals.length != 2) {
                        continue;
                    }
                    String key = vals[0].trim();
                    String value = vals[1].trim();
                    if (key.compareTo("Processor") == 0) {
                        // Reads the digits right after "ARMv", e.g. "ARMv7 Processor rev 10 (v7l)"
                        // gives "7"; the loop stops at the first non-digit.
                        int s = value.indexOf("ARMv") + 4;
                        String arm_v = "";
                        for(int i = s;i < value.length();i ++) {
                            String c = value.charAt(i) + "";
                            if(c.matches("\\d")) {
                                arm_v += c;
                            }
                            else {
                                break;
                            }
                        }
                        cpuInfo[0] = "ARM";
                        cpuInfo[1] = arm_v;
                        if (value.contains("64"))
                        {
                            cpuInfo[2] = "64";
                        }
                        else
                        {
                            cpuInfo[2] = "32";
                        }
                        continue;
                    }

                    if (key.compareToIgnoreCase("model name") == 0) {
                        if (value.contains("Intel")) {
                            cpuInfo[0] = "INTEL";
                        }
                        continue;
                    }

                    // A later "cpu family" line overwrites the version read from "Processor", so
                    // the final value depends on line order in the file.
                    if (key.compareToIgnoreCase("cpu family") == 0) {
                        cpuInfo[1] = value;
                        continue;
                    }
                }
            } finally {
                buff.close();
                isr.close();
                fis.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only the vendor and the version decide the returned name.
        if ((cpuInfo[0].equals("ARM")) && (cpuInfo[1].equals("7"))) {
            arch = "armeabi-v7a";
        } else if (cpuInfo[0].equals("ARM")) {
            arch = "armeabi";
        }
        return arch;
    }

    /**
     * Returns the formatted stack of the app's main thread when processName equals the package
     * name, otherwise of the first live thread whose name equals processName; returns "" when none
     * matches or on any exception.
     */
    public static String getJavaThreadStack(String processName) {
        try {
            String javaStackInfo = "";
            if(MobileDispatcher.mAPPContext.getPackageName().equals( processName )) {
                javaStackInfo = printStackTrace(Looper.getMainLooper().getThread().getStackTrace());
                return javaStackInfo;
            }
            Thread javaThread;
            // Thread.getAllStackTraces takes a snapshot of live threads, so a thread that has
            // already ended is not found.
            Iterator iterator = Thread.getAllStackTraces().entrySet().iterator();
            while(iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                javaThread = (Thread) entry.getKey();
                if(javaThread.getName().equals( processName )) {
                    javaStackInfo = printStackTrace((StackTraceElement[]) entry.getValue());
                    return javaStackInfo;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Wraps native stack text as one section: after a "&&native stacktrace:||" header, each input
     * line is trimmed and followed by "||"; null input or any failure gives "".
     */
    public static String getNativeStack(String ndkStackInfo) {
        try {
            if(ndkStackInfo == null) return "";
            String line;
            BufferedReader reader = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(ndkStackInfo.getBytes(Charset.forName("utf8"))), Charset.forName("utf8")));
            StringBuffer sb_stack_native = new StringBuffer(START_PRE + "native stacktrace:" + LINE);
            while ((line = reader.readLine()) != null) {
                if(line.equals(" ") && line.equals("\\n")) {
                    continue;
                }
                sb_stack_native.append(line.trim() + LINE);
            }

            return sb_stack_native.toString();
        } catch (Exception e) {
            return "";
        } catch (Error e) {
            return "";
        }
    }

    /**
     * Drops leading frames whose text starts with "java." up to the first other frame, then keeps
     * every frame, including later "java." ones; e.g. [java.lang.Thread.getStackTrace, com.a.B.c,
     * java.util.D.e] gives "at com.a.B.c||at java.util.D.e||".
     */
    private static String printStackTrace(StackTraceElement[] stackTrace) {
        StringBuffer sb_stack_java = new StringBuffer();
        boolean isAddLine = false;
        for (int i = 0; i < stackTrace.length; i++) {
            if(!isAddLine) {
                if(!stackTrace[i].toString().startsWith( "java." )) {
                    sb_stack_java.append("at " + stackTrace[i].toString() + LINE);
                    isAddLine = true;
                }
            } else {
                sb_stack_java.append("at " + stackTrace[i].toString() + LINE);
            }
        }
        return sb_stack_java.toString();
    }

    
    /**
     * Formats native frame entries, e.g. "foo&#&0x1a2b&#&libx.so&#&1f" at index 0 becomes "#00 pc
     * 0000000000001a2b foo (libx.so+31)". Entries with fewer than four fields are skipped, and a
     * bad hex offset makes the whole result "".
     */
    private static String handleNDKStack(String[] ndkStackSplit) {
        try {
            StringBuilder ndkStack = new StringBuilder();
            for (int i = 0; i < ndkStackSplit.length; i++) {
                String[] a_split = ndkStackSplit[i].split(C_STACK_SPLIT);
                if(a_split.length >= 4) {
                    Integer offset = Integer.parseInt(a_split[3], 16);
                    ndkStack.append("#0").append(i).append(" ")
                            .append("pc ")
                            .append(handleAddr(a_split[1]))
                            .append(" ")
                            .append(a_split[0])//methodname
                            .append(" (")
                            .append(a_split[2])//file
                            .append(offset == null ? "" : ("+" + Integer.toString(offset)))
                            .append(")");
                    // The separator goes between entries but not after the last one.
                    if(i < (ndkStackSplit.length -1)) {
                        ndkStack.append(LINE);
                    }
                }
            }
            return ndkStack.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
    
    /**
     * Pads a "0x" address to 16 hex digits and drops the prefix, e.g. "0x7f3a" becomes
     * "0000000000007f3a"; addresses without the prefix, or with 16 or more digits, come back
     * unchanged.
     */
    private static String handleAddr( String s ) {
        try {
            if(s.startsWith( "0x" )) {
                String b = s.substring( 2 );
                if( b.length() < 16 ) {
                    // Formatting 0 with zero fill at width (16 - length) yields exactly the number
                    // of leading zeros needed.
                    b = String.format("%0" + (16 - b.length()) + "d", 0) + b;
                    return b;
                }
            }
            return s;
        } catch (Exception e) {
            return s;
        }
    }

    /**
     * The arguments go to nativeCrashInit in order, as its sdk version, app path and log path.
     */
    public static void ndkCrashInit(int anrVersion, String ndk_path, String appContext) {
        try {
            if(nativeCrashEnable) {
                nativeCrashInit(anrVersion, ndk_path, appContext);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setJavaSession(int anrVersion, long time,String sessionID) {
        try {
            if(nativeCrashEnable) {
                if(MobileDispatcher.mServerConfig == null || !MobileDispatcher.mServerConfig.isOpenCrash) {
                    return;
                }
                // E.g. version 30, time 12345 and id "abc" give "30&-&12345&-&abc".
                String setC = anrVersion + SESSION_SPLIT + time + SESSION_SPLIT + sessionID;
                CLog.i("setJavaSession : [" + setC + "]");
                // Errors from the native call, such as an unlinked native method, are caught below
                // and ignored.
                setNativeCrashSession(setC);
            }
        } catch (Exception e) {
            CLog.e("setNativeSession Exception : ", e);
        } catch (Error e) {

        }
    }

}
