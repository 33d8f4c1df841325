/*
 * Static logging facade: each level method sends the message, under the fixed tag [IXNODOR], to
 * Logcat when debug is set and, separately, to a dated file through CFileThread when logFile is
 * set. Both flags start false and change only through initLogger or setDebug, so nothing is logged
 * before one of them is called. Each file write creates a CFileThread, which queues its own
 * background task.
 */
package com.ixnodor.agent.app.log;

import android.os.Environment;
import android.util.Log;

public class CLog{
    public static final String TAG = "[IXNODOR]";
    public static boolean     debug;
    /**
     * Default directory under external storage; initLogger replaces it with the configured path.
     */
    private static String      logFilePath = "" + Environment.getExternalStorageDirectory() + "/socket/log/";
    public static boolean     logFile;

    public static void initLogger(CLogConfig logConfig) {
        // A null config leaves the current flags and path as they were.
        if(logConfig == null){
            return;
        }
        debug = logConfig.isDebug();
        logFile = logConfig.isLogFile();
        logFilePath = logConfig.getLogFilePath();
        return;
    }

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void v(String msg) {
        writeVerbose(TAG,  msg);
    }

    public static void d(String msg) {
        writeDebug(TAG,  msg);
    }

    public static void i(String msg) {
        writeInfo(TAG,  msg);
    }

    public static void w(String msg) {
        writeWarn(TAG,  msg);
    }

    public static void e(String msg) {
        writeError(TAG,  msg);
    }

    public static void v(String msg, Throwable tr) {
        writeVerbose(TAG, msg, tr);
    }

    public static void d(String msg, Throwable tr) {
        writeDebug(TAG, msg, tr);
    }

    public static void i(String msg, Throwable tr) {
        writeInfo(TAG, msg, tr);
    }

    public static void w(String msg, Throwable tr) {
        writeWarn(TAG,  msg, tr);
    }

    public static void e(String msg, Throwable tr) {
        writeError(TAG, msg, tr);
    }

    /**
     * The level label comes from the caller: VERBOSE, debug, INFO, WARN or ERROR, with debug
     * written in lower case.
     */
    private static void writeLog(String tag, String msg, Throwable throwable, String level) {
        new CFileThread(logFilePath, tag, msg, throwable, level);
    }

    /**
     * The two checks are independent, so a message can go to Logcat, to the file, to both or to
     * neither.
     */
    private static void writeVerbose(String tag,  String msg) {
        if(debug){
            Log.v(tag, msg);
        }

        if(logFile){
            writeLog(tag, msg,null, "VERBOSE");
        }
    }

    /**
     * With a throwable, Log formats the full trace for Logcat, while the file gets the message and
     * frames laid out by CFileThread.
     */
    private static void writeVerbose(String tag, String msg, Throwable tr) {
        if(debug){
            Log.v(tag, msg, tr);
        }
        if(logFile){
            writeLog(tag, msg, tr, "VERBOSE");
        }
    }

    private static void writeDebug(String tag, String msg) {
        if(debug){
            Log.d(tag, msg);
        }

        if(logFile){
            writeLog(tag, msg,null, "debug");
        }
    }

    private static void writeDebug(String tag, String msg, Throwable tr) {
        if(debug){
            Log.d(tag, msg, tr);
        }

        if(logFile){
            writeLog(tag, msg, tr, "debug");
        }
    }

    private static void writeInfo(String tag, String msg) {
        if(debug){
            Log.i(tag, msg);
        }
        if(logFile){
            writeLog(tag, msg,null, "INFO");
        }
    }
    private static void writeInfo(String tag, String msg, Throwable tr) {
        if(debug){
            Log.i(tag, msg, tr);
        }

        if(logFile){
            writeLog(tag, msg, tr, "INFO");
        }
    }

    private static void writeWarn(String tag, String msg) {
        if(debug){
            Log.w(tag, msg);
        }

        if(logFile){
            writeLog(tag, msg,null, "WARN");
        }
    }

    private static void writeWarn(String tag, String msg, Throwable tr) {
        if(debug){
            Log.w(tag, msg, tr);
        }

        if(logFile){
            writeLog(tag, msg, tr, "WARN");
        }
    }

    private static void writeError(String tag, String msg) {
        if(debug){
            Log.e(tag, msg);
        }
        if(logFile){
            writeLog(tag, msg,null, "ERROR");
        }
    }

    private static void writeError(String tag, String msg, Throwable tr) {
        if(debug){
            Log.e(tag, msg, tr);
        }
        if(logFile){
            writeLog(tag, msg, tr, "ERROR");
        }
    }

}
