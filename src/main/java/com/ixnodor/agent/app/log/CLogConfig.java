package com.ixnodor.agent.app.log;

import android.os.Environment;

/**
 * Settings for CLog.initLogger: logcat output, daily log files and their directory.
 */
public class CLogConfig {

    /** The directory CLog uses until initLogger supplies another. */
    public static final String DEFAULT_LOG_FILE_PATH = "" + Environment.getExternalStorageDirectory() + "/socket/log/";

    private boolean debug;
    private boolean logFile;
    private String logFilePath;

    public CLogConfig(boolean debug, boolean logFile, String logFilePath) {
        this.debug = debug;
        this.logFile = logFile;
        this.logFilePath = logFilePath;
    }

    public boolean isDebug() {
        return debug;
    }

    public boolean isLogFile() {
        return logFile;
    }

    public String getLogFilePath() {
        return logFilePath;
    }
}
