/*
 * Appends one log record per instance to a per-day text file. The constructor stores the record
 * and at once schedules a FileAsyncTask on a shared pool of three threads. The task ensures the
 * directory exists, builds the file name and writes in append mode. All tasks share one class
 * lock, so records do not interleave within a file. The date helpers use SimpleDateFormat with the
 * device's default locale and time zone.
 */
package com.ixnodor.agent.app.log;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CFileThread {
    private String logPath, tag, msg, priority;
    private Throwable tr;

    /**
     * Shared by every instance, so at most three tasks run at once and the rest wait in the pool's
     * queue.
     */
    private static ExecutorService fixedThreadPool = Executors.newFixedThreadPool(3);

    public CFileThread(String logPath, String tag, String msg, Throwable tr, String priority) {
        this.logPath = "";
        this.tag = "";
        this.msg = "";
        this.tr = null;
        this.priority = "";
        this.logPath = logPath;
        this.tag = tag;
        this.msg = msg;
        this.tr = tr;
        this.priority = priority;
        // The fields must be assigned before this call, because the task reads them later on a
        // pool thread.
        new FileAsyncTask().executeOnExecutor(fixedThreadPool);
    }

    public static String millisToStringDate(long millis) {
        String format = "yyyy-MM-dd HH:mm:ss";
        return millisToStringDate(millis, format);
    }

    public static String millisToStringFilename(long millis, String type) {
        // Dashes, spaces and colons become underscores, so the pattern yyyy-MM-dd gives a name
        // shaped like YYYY_MM_DD.
        return millisToStringDate(millis, type).replaceAll("[- :]", "_");
    }

    private static StringBuilder transformStackTrace(StackTraceElement[] stackTraces) {
        int i = 0;
        int count = stackTraces.length;
        StringBuilder sb = new StringBuilder();
        while (i < count) {
            sb.append(stackTraces[i].toString() + "\r\n");
            i++;
        }
        return sb;
    }

    private class FileAsyncTask extends AsyncTask<String, Integer, String> {
        public FileAsyncTask() {
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // Locking on the class rather than on the instance serializes tasks from all
                // instances, since each instance runs its own task.
                synchronized (FileAsyncTask.class) {
                    // A trailing separator lets the file name be joined by plain string
                    // concatenation.
                    if (!CFileThread.this.logPath.endsWith(File.separator)) {
                        CFileThread.this.logPath = CFileThread.this.logPath + File.separator;
                    }
                    File logDir = new File(CFileThread.this.logPath);
                    if (!logDir.exists()) {
                        logDir.mkdirs();
                    }
                    long now = System.currentTimeMillis();
                    String fileName = CFileThread.this.logPath + CFileThread.millisToStringFilename(now, "yyyy-MM-dd") + ".txt";
                    File logFile = new File(fileName);
                    FileOutputStream fos = null;
                    try {
                        if (!logFile.exists()) {
                            logFile.createNewFile();
                        }
                        fos = new FileOutputStream(logFile, true);
                        // Record layout: a timestamp line, a [priority][tag] line and a User
                        // Message line; when a throwable is present, its message and one
                        // CRLF-terminated line per frame follow; a closing CRLF ends the record.
                        fos.write(new StringBuilder().append(CFileThread.millisToStringDate(now)).append("\r\n").append("[" + CFileThread.this.priority + "][" + CFileThread.this.tag + "]: \r\n").append("User Message: " + CFileThread.this.msg).append("\r\n").append(CFileThread.this.tr == null ? "" : "Throwable Message: " + CFileThread.this.tr.getMessage() + "\r\nThrowable StackTrace: " + String.valueOf(CFileThread.transformStackTrace(CFileThread.this.tr.getStackTrace()))).append("\r\n").toString().getBytes("utf-8"));
                        fos.flush();
                        if (fos != null) {
                            try {
                                fos.close();
                            } catch (IOException e) {
                            }
                        }
                    } catch (Exception e2) {
                        // A failed write closes the stream and is dropped, losing only that
                        // record; throwables that are not exceptions are rethrown after closing.
                        if (fos != null) {
                            try {
                                fos.close();
                            } catch (IOException e3) {
                            }
                        }
                    } catch (Throwable th) {
                        if (fos != null) {
                            try {
                                fos.close();
                            } catch (IOException e4) {
                            }
                        }
                        throw th;
                    }
                }
            } catch (Exception e5) {
            }
            return null;
        }
    }

    /**
     * A new formatter is made on each call because SimpleDateFormat instances are not safe to
     * share across the pool threads.
     */
    public static String millisToStringDate(long millis, String format) {
        Date date = new Date(millis);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
        return simpleDateFormat.format(date);
    }
}
