/*
 * Collects app telemetry (activity lifecycle timings, HTTP transactions, listener clicks and
 * traced method durations) into a local event store through dbinsert, and uploads stored events in
 * gzip-compressed form POSTs. init fills the shared static state: application context, server
 * config, event store, session observer and device ids. It also starts this class as a
 * low-priority daemon thread whose run loop sleeps for the submit interval and then calls
 * sendData. sendData drains the events table in minute-grouped batches of up to 20 through
 * immediateSendData and handleCrossDaySend, and drains the click table only while a crash or ANR
 * event is stored. Most public entry points return early until init has finished, and most
 * failures are logged or swallowed so that instrumented app code is not interrupted.
 */
package com.ixnodor.agent.app.mobile.events;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.ixnodor.agent.app.callback.IxnodorActivityLifecycleCallbacks;
import com.ixnodor.agent.app.conf.ConfManager;
import com.ixnodor.agent.app.conf.MServerConfig;
import com.ixnodor.agent.app.intercept.InterceptHelper;
import com.ixnodor.agent.app.log.CLog;
import com.ixnodor.agent.app.mobile.AndroidCpuMemMonitor;
import com.ixnodor.agent.app.mobile.EventsHolder;
import com.ixnodor.agent.app.mobile.anr.AnrListener;
import com.ixnodor.agent.app.mobile.db.EventsDatasource;
import com.ixnodor.agent.app.mobile.db.MEvent;
import com.ixnodor.agent.app.mobile.g2.Ixnodor_trace;
import com.ixnodor.agent.app.mobile.g2.HttpNativeCollection;
import com.ixnodor.agent.app.mobile.g2.TransactionState;
import com.ixnodor.agent.app.mobile.g2.ViewHelper;
import com.ixnodor.agent.app.mobile.ndk.crash.NativeCrash;
import com.ixnodor.agent.app.mobile.ndk.http.NativeHttp;
import com.ixnodor.agent.app.socket.SocketClient;
import com.ixnodor.agent.app.util.CWUtil;
import com.ixnodor.agent.app.util.IxnodorTimer;
import com.ixnodor.agent.app.util.DBUtils;
import com.ixnodor.agent.app.util.JsonSpread;
import com.ixnodor.agent.app.util.StringUtil;
import com.ixnodor.agent.app.util.UploadUtil;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.Method;
import java.net.BindException;
import java.net.ConnectException;
import java.net.HttpRetryException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.NoRouteToHostException;
import java.net.PortUnreachableException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLKeyException;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLProtocolException;

import org.apache.http.client.HttpResponseException;

/**
 * Central thread for submitting events to the storage location.
 */
public class MobileDispatcher extends Thread {

    static public final String CRASH_DEFAULT = "-";
    /**
     * Shared event store, opened by init; insert and upload paths return early or rely on it being
     * set once init has run.
     */
    public static EventsDatasource db = null;

    static {
        // Runs once at class load, before any static method executes. The loaded flag gates
        // initNativeCrashAndCurl later. Error is caught as well as Exception because a missing
        // native library is reported with UnsatisfiedLinkError, which is an Error.
        try {
            System.loadLibrary("IxnodorCrash");
            NativeCrash.nativeCrashEnable = true;
            Log.i("[IXNODOR]", "Load libIxnodorCrash.so successfully");
        } catch (Exception e) {
            NativeCrash.nativeCrashEnable = false;
            Log.e("[IXNODOR]", "Load libIxnodorCrash.so unsuccessfully");
        } catch (Error e) {
            NativeCrash.nativeCrashEnable = false;
            Log.e("[IXNODOR]", "Load libIxnodorCrash.so unsuccessfully");
        }
    }

    /**
     * Device identifier string and companion value, both filled by initUUID from
     * DeviceUuidFactory.
     */
    public static String uid;
    public static String dev_val;
    /**
     * Timer value taken during init. It is the start point of the startup duration recorded on
     * onResume.
     */
    public static long mainStartedMilli;
    /**
     * 1 marks a new user and 0 a returning one. It is set by loadNewUser, copied into every
     * upload's is_new field and cleared by setNewUser after the first successful upload.
     */
    public static int newUser = 1;
    public static MServerConfig mServerConfig = null;
    public static DeviceUuidFactory duf;
    public static SessionObserver sessionObserver;
    /**
     * Becomes true only on the last steps of init. isInitFinished returns it, and dbinsert and the
     * other insert methods do nothing while it is false.
     */
    private static boolean created = false;
    public static Context mAPPContext = null;
    public static AndroidCpuMemMonitor cpuMemMonitor = null;
    private static AnrListener mAnrListener;
    /**
     * Holds the onCreate view record of the current activity until onStart measures its duration
     * and stores it.
     */
    private static MViewController mc_oncreate = null;
    /**
     * Runs directThread uploads and the deferred HTTP insert runnables. It has 20 threads, so at
     * most 20 of these tasks run at once and the rest wait in the queue.
     */
    public static ExecutorService fixedThreadPool = Executors.newFixedThreadPool(20);
    public static ExecutorService fixedNativeThreadPool = Executors.newFixedThreadPool(4);
    private static MobileDispatcher mobileDispatcher;
    /**
     * Native-layer HTTP timing records. getHttpNativeInfo matches and removes entries from this
     * list while holding httpNativeLock, so other code touching the list should use the same lock.
     */
    public static List<MHttpNative> mHttpNative = new ArrayList<>();
    public static Object httpNativeLock = new Object();
    private static String appChannel = "";
    /**
     * Custom user profile set by setCustomUserInfo and uploaded by sendUserInfo after a successful
     * data upload.
     */
    private static MUserinfo user_info = null;
    /**
     * Class name of the activity most recently seen in onCreate or onStart. Interaction events
     * copy it into viewClassName.
     */
    public static String currViewClassName = "";
    /**
     * Class name set on onStart. The next onCreate record carries it as previous_class.
     */
    public static String previousActivityClassName = "";
    /**
     * Timer value taken by enterActivityLifeCycleMethod. Durations in
     * insertActivityLifeCycleMethod are measured from it, so the enter call must come before the
     * matching insert call.
     */
    private static long enter_time = 0;
    public static boolean isCurlstart = false;
    /**
     * True while sendData sees a crash or ANR event in the store. It is reset at the end of
     * sendData and at the top of each run pass.
     */
    public static boolean hasCrash = false;

    /**
     * Click and tracking rows are kept as context for crash or ANR uploads. They are purged only
     * when no crash flag is set and neither a thread_breakdowns nor a nest_anr row exists. Before
     * init (db null) this does nothing.
     */
    public static void deleteClickEvents() {
        try {
            if(db == null) {
                return;
            }
            if(hasCrash == false && db.hasCurrTypeEvent("thread_breakdowns") == false && db.hasCurrTypeEvent("nest_anr") == false) {
                int count = db.deleteCommentsByType("nest_event_tracking");
                count += db.deleteClickComments();
                CLog.i("Delete ClickEvent Count : " + count);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Public start point. It passes the application context so that no Activity is held. init
     * checks created again, so repeated calls are harmless.
     */
    static public void IxnodorInit(Context context) {
        if (!created) {
            init(context.getApplicationContext());
        }
    }

    /**
     * 线程结束
     */
    static public void IxnodorThreadEnd(String thread_name, String thread_type) {
        MInteractionEvent.threadEnd(thread_name, thread_type);
    }

    /**
     * 线程开始
     */
    static public void IxnodorThreadStart() {
        MInteractionEvent.threadStart();
    }

    static public void IxnodorThreadStart(Object thread) {
        MInteractionEvent.threadStart(thread);
    }

    /**
     * 判断是否需要发送数据
     */
    private static void ContinuedOrNotSendData(boolean is_all, int int_num) {
        // Each pass uploads one batch through immediateSendData. It keeps going only if that batch
        // succeeded, the store held at least 20 events before the pass, and either is_all is set
        // or the pass budget remains. Example with is_all false and int_num 5: ++int_current
        // yields 1, 2, 3 and 4 (all below 5), then 5 stops the loop, so at most 5 passes run.
        int int_current = 0;
        boolean bool_cond = true;
        while (bool_cond) {
            // The count is read before sending, so a store with fewer than 20 events gets exactly
            // one pass.
            int int_count = db.getEventsCount();
            boolean bool_send = int_count > 0 && immediateSendData();
            // ++int_current runs only when the earlier terms are true and is_all is false, so
            // passes that stop early do not advance the counter.
            bool_cond = bool_send && int_count >= 20 && (is_all || ++int_current < int_num);
        }
    }

    /**
     * Clamps the first-packet time so it never exceeds the total response time. Example: first
     * packet 900 and response 700 gives 700.
     */
    private static void checkFirstPacket(MRequest request) {
        if (request.first_packet_time > request.response_time) {
            request.first_packet_time = request.response_time;
        }
    }

    /**
     * Main entry for storing one serialized event. It requires a finished init, an unexpired
     * license and a live dispatcher and store. The stored timestamp comes from
     * DBUtils.getEffectiveTime using the event object and timeType.
     */
    public static void dbinsert(String data, String type, Object object, int timeType) {
        if (!isInitFinished()) {
            return;
        }

        if (CWUtil.isExpired(mServerConfig)) {
            CLog.w("-------- License已过期，终止数据采集 --------");
            return;
        }

        if(mobileDispatcher == null || db == null) {
            return;
        }

        try {
            long int_space = EventsHolder.getAvailableInternalMemorySize();
            long mem_space = EventsHolder.getAvailableMemSize();
            // Thresholds are 5 MiB (5 * 1024 * 1024) of free internal storage and 1 MiB of free
            // memory. With enough storage and memory the event is stored. With low storage but
            // enough memory it is uploaded at once on the pool without being stored. Otherwise it
            // is dropped.
            if (int_space >= 5242880L) {
                if (mem_space >= 1048576L) {
                    db.insert(data, type, DBUtils.getEffectiveTime(object, timeType));
                    CLog.i("Data is collected successfully.");
                } else {
                    CLog.w("There is not enough available memory.");
                }
            } else if (mem_space >= 1048576L) {
                CLog.w("There is not enough available internal storage.");
                CLog.i("Send data immediately.");
                try {
                    // The pool may be null, so it is recreated before use.
                    initThreadPool();
                    directThread directThread = new directThread(type, data, DBUtils.getEffectiveTime(object, timeType));
                    fixedThreadPool.execute(directThread);
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Error e) {
                    e.printStackTrace();
                }
            } else {
                CLog.w("There is not enough available memory and not enough available storage.");
            }
        } catch (Exception | Error e) {
        }
    }

    /**
     * Carries one event (type, body, timestamp) to a pool thread for directSendData, which
     * bypasses the store.
     */
    private static class directThread implements Runnable {

        private String type;
        private String data;
        private long time;

        public directThread(String type, String data, long time) {
            this.type = type;
            this.data = data;
            this.time = time;
        }

        @Override
        public void run() {
            try{
                directSendData(type, data, time);
            } catch (Exception | Error e) {
            }
        }
    }

    private static boolean directSendData(String type, String data, long time) {
        // Empty data counts as handled and returns true, so nothing is sent.
        if (data == null || data.equals("")) {
            CLog.w("Data content is empty.");
            return true;
        }

        String tmp = ConfManager.mappInfo.getAppKey();
        if (tmp == null || tmp.equals("")) {
            CLog.w("Ixnodor Appkey is null and data is not sent.");
            // Without an app key nothing can be uploaded. Stored rows older than the save interval
            // are pruned so the store does not grow. Example: a 3600 s interval deletes rows older
            // than now minus 3,600,000 ms.
            db.deleteCommentsByTime(IxnodorTimer.getIxnodorTimeMilli() - ConfManager.mgeneral.getSaveIntervalSeconds() * 1000);
            return false;
        }

        // Builds a one-event payload whose current_time is the event's own time rather than the
        // send time.
        MBasic basic = EventsHolder.collectInfo();
        basic.is_new = newUser;
        basic.current_time = time;
        basic.addList(basic, type, data);
        basic.is_tracking = true;
        if (send(basic)) {
            // A successful upload marks the user as returning and gives the custom user info a
            // chance to be sent.
            setNewUser();
            sendUserInfo();
            return true;
        }else {
            CLog.w("Failed to send data.");
            db.deleteCommentsByTime(IxnodorTimer.getIxnodorTimeMilli() - ConfManager.mgeneral.getSaveIntervalSeconds() * 1000);
        }

        return false;
    }

    private static void domain(MRequest request) {
        try {
            int start = request.url.indexOf("/");
            int end = request.url.indexOf("/", start + 2);
            request.domain = request.url.substring(0, end);
        } catch (Exception e) {
        }
    }

    public static void enterActivityLifeCycleMethod(Activity activity, String flag) {
        // The entry time is recorded for every lifecycle flag; only onCreate also updates the
        // current view name. flag must be non-null whenever activity is non-null.
        enter_time = IxnodorTimer.getIxnodorTimeMilli();
        if(activity != null && flag.equals("onCreate")) {
            currViewClassName = activity.getClass().getName() != null ? activity.getClass().getName() : "";
            CLog.i("Current View ClassName : " + currViewClassName);
        }

    }

    /**
     * Searches the class and then each superclass with getDeclaredMethod, so it also finds
     * non-public methods declared higher in the hierarchy. It returns null after passing Object. A
     * null argv means a method with no parameters. Callers invoke the result inside try blocks, so
     * a null result ends as a caught exception.
     */
    static private Method findMethod(Class clazz, String methodName, Class[] argv) {
        if (clazz == null) {
            return null;
        }
        try {
            return clazz.getDeclaredMethod(methodName,
                    argv);
        } catch (Exception e) {
            return findMethod(clazz.getSuperclass(), methodName, argv);
        }

    }

    public static String getChannel() {
        return appChannel;
    }

    /**
     * Prepares, but does not yet connect, a form-encoded POST connection with an 8 s connect
     * timeout. It returns null if the URL cannot be parsed or opened, and every caller checks for
     * that.
     */
    private static HttpURLConnection getConn(String uri) {
        HttpURLConnection conn = null;
        try {
            URL url = new URL(uri);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setConnectTimeout(8000);
            conn.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded");
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
        return conn;
    }

    public static void getHttpNativeInfo(MRequest mRequest) {
        String host = mRequest.url;
        // The size check outside the lock is only a fast path; matching and removal happen inside
        // the lock.
        if (MobileDispatcher.mHttpNative.size() > 0) {
            synchronized (MobileDispatcher.httpNativeLock) {
                for (int i = 0; i < MobileDispatcher.mHttpNative.size(); i++) {
                    MHttpNative nativeInfo = MobileDispatcher.mHttpNative.get(i);
                    // A native record matches when its DNS start, converted by the timer, is after
                    // the request's execute time and its URL shares the request's domain. Only the
                    // first match is used.
                    if (IxnodorTimer.getIxnodorTimeMilli(nativeInfo.dnsStartTime) > mRequest.execute_time &&
                            StringUtil.hasDomain(mRequest.url, nativeInfo.url)) {
                        mRequest.dnsDuration = nativeInfo.dnsdur;
                        mRequest.tcpDuration = nativeInfo.tcpdur;
                        mRequest.sslDuration = nativeInfo.ssldur;
                        // The native first-packet duration replaces the request value only when it
                        // is positive, so insertHttp can still fall back to transaction data.
                        if (nativeInfo.firstdur > 0) {
                            mRequest.first_packet_time = (long) nativeInfo.firstdur;
                        }
                        // Removing the matched record means each native record enriches at most
                        // one request. The break stops the loop right after, so shifted indexes
                        // are never read.
                        MobileDispatcher.mHttpNative.remove(i);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Creates an empty file, not a directory, under the app's private files dir when none exists.
     * The File is returned even if creation failed. It returns null for a null context or an empty
     * name.
     */
    public static File getInternalFilesDirectory(Context context, String dirName) {
        if(context == null || TextUtils.isEmpty(dirName)) {
            CLog.e("context or fileName is null.");
            return null;
        }
        File file = new File(context.getFilesDir(), dirName);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                CLog.e("create the new File " + file.getPath() + " fail.");
            }
        }
        return file;
    }

    /**
     * Posts the config request to configUrl and reads the whole reply in 128-byte chunks. The
     * reply is parsed into mServerConfig only when that object exists. It returns true only when
     * no exception occurs, which is what the three-attempt loop in loadServerConfig checks.
     */
    private static boolean getServerConfig(final String request) {
        HttpURLConnection httpconn = getConn(ConfManager.mappInfo.configUrl);
        CLog.i("Config Request : " + request);
        if (httpconn == null) {
            return false;
        }
        try {
            OutputStream out = httpconn.getOutputStream();
            BufferedOutputStream bos = new BufferedOutputStream(out);
            bos.write(request.getBytes());
            bos.flush();
            bos.close();
            out.close();
            InputStream input = httpconn.getInputStream();
            byte[] buf = new byte[128];
            StringBuilder sb = new StringBuilder();
            int n = 0;
            while ((n = input.read(buf)) != -1) {
                sb.append(new String(buf, 0, n));
            }
            CLog.i("Config Data : " + sb.toString());
            if (mServerConfig != null) {
                mServerConfig.parse(sb.toString());
            }
            input.close();
            httpconn.disconnect();
            // Runs again after parsing so crash and curl switches from the fresh config take
            // effect. Each component still starts at most once.
            initNativeCrashAndCurl();
            return true;
        } catch (Exception e) {
            CLog.e("getServerConfig Exception ：" ,e);
        } catch (Error e) {
            CLog.e("getServerConfig Error ：" ,e);
        } finally {
            httpconn.disconnect();
        }
        return false;
    }

    /**
     * Returns an empty string before init creates the session observer.
     */
    public static String getSessionId() {
        if (sessionObserver != null) {
            return sessionObserver.getSessionId();
        }
        return "";
    }

    /**
     * Uploads at most one batch from the fetched events. An empty list returns false. Each outer
     * pass drops events older than the dataPeriod cutoff, then collects consecutive events whose
     * minute (timestamp / 60000) equals the first kept event's minute. It stops at the first event
     * from another minute. Example: 120000 and 179999 are both minute 2, so 180000 (minute 3) ends
     * the group. A group that was sent returns true, and a failed send returns false. A group with
     * nothing to send only clears its rows, and the loop continues with what remains. An exhausted
     * list returns true.
     */
    private static boolean handleCrossDaySend(List<MEvent> events, boolean fromEventsTable) {
        int total = events.size();
        if (total <= 0) {
            return false;
        }
        for (; events.size() > 0; ) {
            MBasic basic = EventsHolder.collectInfo();
            basic.is_new = newUser;
            int n = 0;
            List<MEvent> tracking = new ArrayList<>();
            int pos = 0;
            long timestamp = 0l;
            long minute = 0l;
            long max_id = 0l;
            // The cutoff is recomputed each pass from the configured data period.
            long absoluteTime = IxnodorTimer.getIxnodorTimeMilli() - mServerConfig.dataPeriod.get();
            while (events.size() > 0 && pos < events.size()) {
                MEvent event = events.get(pos);
                // Expired events are skipped but their ids still raise max_id, so the id-based
                // delete after the batch removes them too.
                if (event.getTimestamp() < absoluteTime) {
                    if (event.get_id() > max_id) {
                        max_id = event.get_id();
                    }
                    events.remove(pos);
                    continue;
                }
                if (timestamp == 0l) {
                    timestamp = event.getTimestamp();
                    minute = timestamp / (60 * 1000);
                } else {
                    // A change of minute ends the group and leaves the event in the list. Only
                    // rows up to this group's max_id are handed to the delete call.
                    if (event.getTimestamp() / (60 * 1000) - minute != 0l) {
                        break;
                    }
                    // current_time of the payload becomes the latest timestamp in the group.
                    if (timestamp < event.getTimestamp()) {
                        timestamp = event.getTimestamp();
                    }
                }
                if (event.get_id() > max_id) {
                    max_id = event.get_id();
                }
                String type = event.getType();
                if (fromEventsTable == true) {
                    // From the events table, tracking events are not uploaded here. They are
                    // copied into the click table once the batch is handled, so crash uploads can
                    // include them later.
                    if ("nest_event_tracking".equals(type)) {
                        tracking.add(event);
                    } else {
                        basic.addList(basic, type, event.getEvent());
                        n++;
                    }
                } else {
                    basic.addList(basic, type, event.getEvent());
                    n++;
                }
                events.remove(pos);
            }
            if (n > 0) {
                if (max_id > 0) {
                    basic.is_tracking = true;
                    basic.current_time = timestamp;
                    // An expired license wipes both tables instead of sending.
                    if (CWUtil.isExpired(mServerConfig)) {
                        CLog.w("-------- License已过期，终止数据发送 --------");
                        DBUtils.deleteCommentsByTime(db, IxnodorTimer.getIxnodorTimeMilli());
                        db.deleteClickComments();
                        return false;
                    }

                    if (send(basic)) {
                        if (fromEventsTable == true) {
                            for (MEvent t : tracking) {
                                db.clickInsert(t.getEvent(), t.getType(), t.getTimestamp());
                            }
                            // Events-table and click-table rows are deleted through different
                            // calls, so fromEventsTable must match where the events were read
                            // from.
                            DBUtils.deleteCommentsById(db, max_id);
                        } else {
                            db.deleteClickCommentsById(max_id);
                        }

                        setNewUser();
                        sendUserInfo();
                        return true;
                    }else {
                        CLog.w("Failed to send data.");
                        // On failure both tables are pruned to the save interval. The method then
                        // returns false, which ends the calling loops.
                        DBUtils.deleteCommentsByTime(db, IxnodorTimer.getIxnodorTimeMilli() - ConfManager.mgeneral.getSaveIntervalSeconds() * 1000);
                        db.deleteClickCommentsByTime(IxnodorTimer.getIxnodorTimeMilli() - ConfManager.mgeneral.getSaveIntervalSeconds() * 1000);
                        return false;
                    }
                } else {
                    return false;
                }
            } else {
                // A group with only expired or tracking events sends nothing but still moves
                // tracking rows and deletes by max_id. The outer loop then continues with the
                // remaining events.
                if (max_id > 0) {
                    if (fromEventsTable == true) {
                        for (MEvent t : tracking) {
                            db.clickInsert(t.getEvent(), t.getType(), t.getTimestamp());
                        }
                        DBUtils.deleteCommentsById(db, max_id);
                    } else {
                        db.deleteClickCommentsById(max_id);
                    }
                }
            }
        }
        return true;
    }

    private static boolean immediateSendData() {
        // Same app-key rule as directSendData: without a key the store is pruned to the save
        // interval and nothing is sent.
        String tmp = ConfManager.mappInfo.getAppKey();
        if (tmp == null || tmp.equals("")) {
            CLog.w("Ixnodor Appkey is null and data is not sent.");
            db.deleteCommentsByTime(IxnodorTimer.getIxnodorTimeMilli() - ConfManager.mgeneral.getSaveIntervalSeconds() * 1000);
            return false;
        }

        // Fetches at most 20 events, matching the 20-event threshold that ContinuedOrNotSendData
        // uses to decide whether another pass is worthwhile.
        List<MEvent> events = db.getEvents(20);
        return handleCrossDaySend(events, true);
    }

    private static void init(Context context) {
        if (created) {
            return;
        }

        // The application context must be set first, because initNativeCrashAndCurl and setNewUser
        // read mAPPContext.
        initAppContext(context);

        ConfManager.init(context.getAssets());
        IxnodorTimer.syncTimeCheck();
        CLog.i("Ixnodor SDK version : 1.6.6");
        CLog.i("Context : " + context.getClass().getName());
        // The server config is created and loaded from shared preferences before the dispatcher
        // thread starts, so run finds a non-null config for its interval.
        mServerConfig = new MServerConfig(context);
        mServerConfig.getSharedPreference();
        EventsHolder.act = context;

        if (mobileDispatcher == null) {
            try {
                // The dispatcher, CPU and memory monitor, and native HTTP collector all run as
                // daemon threads, so they do not keep the process alive. Failures while starting
                // them are swallowed.
                mobileDispatcher = new MobileDispatcher();
                mobileDispatcher.setDaemon(true);
                mobileDispatcher.setPriority(MIN_PRIORITY);
                mobileDispatcher.start();
                AndroidCpuMemMonitor cpuMemMonitor = new AndroidCpuMemMonitor();
                cpuMemMonitor.setDaemon(true);
                cpuMemMonitor.start();
                HttpNativeCollection httpNativeCollection = new HttpNativeCollection();
                httpNativeCollection.setDaemon(true);
                httpNativeCollection.start();
            } catch (Exception | Error e) {
            }
        }

        initUUID(context);
        mainStartedMilli = IxnodorTimer.getIxnodorTimeMilli();

        // The store is opened before any path that writes or reads events, such as the delayed
        // first sendData.
        db = new EventsDatasource(context);
        db.open();
        sessionObserver = new SessionObserver();

        loadNewUser(context);
        // The native crash and curl switches are tried here with the locally cached config.
        // loadServerConfig calls the same method again after it fetches a fresh config.
        InterceptHelper.handleException();
        initNativeCrashAndCurl();

        MUserEvent event = new MUserEvent();
        event.timestamp = mainStartedMilli;
        event.target_name = "StartupPage";
        event.event_tag = "Startup";
        dbinsert(event.toString(), "nest_event_tracking", event, 0);

        initAnr(context);
        try {
            Application mApplication = (Application) context.getApplicationContext();
            mApplication.registerActivityLifecycleCallbacks(new IxnodorActivityLifecycleCallbacks());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (created == false) {
            // The config is fetched on its own thread, so init does not block on the network.
            loadServerConfig();
        }
        if (!created) {
            try {
                // The first upload happens 3 s after start instead of after a full submit
                // interval, which the dispatcher thread sleeps through before its first send.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(3000L);
                            sendData();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e) {
                e.printStackTrace();
            }
        }
        // created is set last, so isInitFinished stays false during the whole setup.
        created = true;
        CLog.i("IXNODOR SDK Started!");
    }

    /**
     * The ANR monitor starts at most once per process because of the null check.
     */
    public static void initAnr(final Context mContext) {
        if (mAnrListener == null) {
            mAnrListener = new AnrListener(mContext.getApplicationContext());
            mAnrListener.start();
            CLog.i("Start anr monitor!");
        }
    }

    /**
     * The first non-null context wins. Later calls never replace it.
     */
    public static void initAppContext(Context context) {
        if (mAPPContext == null) {
            if (context != null) {
                mAPPContext = context.getApplicationContext();
            }
        }
    }

    /**
     * Synchronized because init and the config thread can both call it. The isNativeCrashInit and
     * isCurlstart flags keep each component to one start. Native crash capture also requires the
     * library to have loaded and the config to enable it. It writes to nativeCrash.txt in the
     * app's files dir and passes the debug flag as 1 or 0.
     */
    public static synchronized void initNativeCrashAndCurl() {
        try {
            if (NativeCrash.nativeCrashEnable && mServerConfig != null && mServerConfig.isOpenCrash
                    && !NativeCrash.isNativeCrashInit) {
                File mCrashFile = getInternalFilesDirectory(mAPPContext, "nativeCrash.txt");
                NativeCrash.ndkCrashInit(CLog.debug ? 1 : 0, mCrashFile.getPath(), mAPPContext.getPackageName());
                NativeCrash.isNativeCrashInit = true;
            }
            if (mServerConfig != null && mServerConfig.isOpenCurl && !isCurlstart) {
                CLog.d("Curl collector is start.");
                CurlInfoCollection mCurlInfoCollection = new CurlInfoCollection();
                mCurlInfoCollection.start();
                isCurlstart = true;
            }
        } catch (Exception e) {
            CLog.e("initNativeCrashAndCurl Exception : " ,e);
        } catch (Error e) {
            CLog.e("initNativeCrashAndCurl Error : " ,e);
        }
    }

    /**
     * Recreates the 20-thread pool only when the field has been cleared.
     */
    public static void initThreadPool() {
        if (MobileDispatcher.fixedThreadPool == null) {
            MobileDispatcher.fixedThreadPool = Executors.newFixedThreadPool(20);
        }
    }

    /**
     * The factory is created once. The id strings are re-read on every call.
     */
    private static void initUUID(Context context) {
        if (duf == null) {
            duf = new DeviceUuidFactory(context);
        }
        uid = duf.getDeviceUuid().toString();
        dev_val = duf.getDeviceValue();
    }

    /**
     * Turns lifecycle callbacks into view records, with durations measured from enter_time.
     * onCreate only builds a pending record. onStart stores it with its duration stretched from
     * onCreate entry up to now, or stores a standalone onStart record. onStop stores a record.
     * onResume with is_resume stores the startup duration. Every duration below 1 ms is raised to
     * 1. Example: enter 1000 and now 1000 gives 0, which becomes 1.
     */
    public static void insertActivityLifeCycleMethod(Activity activity, boolean is_resume, final String flag) {

        if (!isInitFinished()) {
            return;
        }

        if (activity == null || flag == null) {
            return;
        }

        String view_class_name = "N";
        if(activity.getClass().getName() != null) {
            view_class_name = activity.getClass().getName().replace('.', '/');
        }
        String view_class_name_raw = activity.getClass().getName();
        if (view_class_name_raw == null){
            view_class_name_raw = "N";
        }else {
            view_class_name_raw = activity.getClass().getName();
        }

        if (flag.equals("onCreate")) {
            if(mc_oncreate != null) {
                mc_oncreate = null;
            }
            // A new onCreate replaces any pending record that onStart never consumed, and that
            // older record is not stored.
            mc_oncreate = new MViewController();
            mc_oncreate.class_name = view_class_name_raw;
            mc_oncreate.timestamp = enter_time;
            mc_oncreate.duration = IxnodorTimer.getIxnodorTimeMilli() - enter_time;
            if(mc_oncreate.duration <= 0) {
                mc_oncreate.duration = 1;
            }
            mc_oncreate.view_class = view_class_name_raw;
            mc_oncreate.view_class_raw = view_class_name_raw;
            mc_oncreate.view_event = flag;
            // previous_class here is the activity from the last onStart, so it links screens in
            // the order they were shown.
            mc_oncreate.previous_class = previousActivityClassName;
            mc_oncreate.view_event_raw = flag;
            mc_oncreate.method_name = flag;
            mc_oncreate.page_name = activity.getTitle() != null ? activity.getTitle() + "" : "N";
        }else if (flag.equals("onStart")) {
            if(mc_oncreate != null) {
                // Duration from the onCreate entry time to onStart, so one record covers both
                // steps. Example: onCreate entered at 5000 and onStart at 5350 gives 350.
                mc_oncreate.duration = IxnodorTimer.getIxnodorTimeMilli() - mc_oncreate.timestamp;
                if(mc_oncreate.duration <= 0) {
                    mc_oncreate.duration = 1;
                }
                CLog.i("ViewController onCreate method Data : " + mc_oncreate.toString());
                dbinsert(mc_oncreate.toString(), "nest_view_tracking", mc_oncreate, 0);
                mc_oncreate = null;
            }else {
                MViewController mViewController = new MViewController();
                mViewController.class_name = view_class_name_raw;
                mViewController.timestamp = enter_time;
                mViewController.duration = IxnodorTimer.getIxnodorTimeMilli() - enter_time;
                if(mViewController.duration <= 0) {
                    mViewController.duration = 1;
                }
                mViewController.view_class = view_class_name_raw;
                mViewController.view_class_raw = view_class_name_raw;
                mViewController.view_event = flag;
                mViewController.view_event_raw = flag;
                mViewController.previous_class = "";
                mViewController.method_name = flag;
                mViewController.page_name = activity.getTitle() != null ? activity.getTitle() + "" : "N";
                CLog.i("ViewController onStart method Data : " + mViewController.toString());
                dbinsert(mViewController.toString(), "nest_view_tracking", mViewController, 0);
            }
            // Both names update on every onStart, whether or not a pending onCreate record
            // existed.
            currViewClassName = view_class_name_raw;
            previousActivityClassName = view_class_name_raw;
            CLog.i("Previous ClassName : " + previousActivityClassName);
        }else if (flag.equals("onStop")) {
            MViewController mViewController = new MViewController();
            mViewController.class_name = view_class_name_raw;
            mViewController.timestamp = enter_time;
            mViewController.duration = IxnodorTimer.getIxnodorTimeMilli() - enter_time;
            if(mViewController.duration <= 0) {
                mViewController.duration = 1;
            }
            mViewController.view_class = view_class_name_raw;
            mViewController.view_class_raw = view_class_name_raw;
            mViewController.view_event = flag;
            mViewController.view_event_raw = flag;
            // Only the record built from a pending onCreate carries a previous class; onStop and
            // standalone onStart records leave it empty.
            mViewController.previous_class = "";
            mViewController.method_name = flag;
            mViewController.page_name = activity.getTitle() != null ? activity.getTitle() + "" : "N";
            CLog.i("ViewController onStop method Data : " + mViewController.toString());
            dbinsert(mViewController.toString(), "nest_view_tracking", mViewController, 0);
        }else if(is_resume && flag.equals("onResume")){
            // Startup time runs from init's timestamp to this resume. Although the field is named
            // micro, the value is the difference of two timer millisecond readings.
            MStartup startup = new MStartup();
            startup.endMilli = IxnodorTimer.getIxnodorTimeMilli();
            startup.startMilli = mainStartedMilli;
            startup.durationMicro = startup.endMilli - startup.startMilli;
            dbinsert(startup.toString(), "nest_startups", startup, 0);
        }
    }

    /**
     * Stores one timed interaction for the calling thread. The start and duration arguments are
     * copied into the Milli fields unchanged. threadType is true when the current thread id is 1.
     */
    public static void insertCommonEvent(long startTimeMicro, long durationTimeMicro, String className, String method_name, String eventType) {
        if (!isInitFinished()) {
            return;
        }
        try {
            MInteractionEvent interactionEvent = new MInteractionEvent();
            interactionEvent.startTimeMilli = startTimeMicro;
            interactionEvent.durationTimeMilli = durationTimeMicro;
            interactionEvent.className = className;
            interactionEvent.methodName = method_name;
            Thread thread = Thread.currentThread();
            interactionEvent.threadID = thread.getId();
            interactionEvent.threadName = thread.getName();
            interactionEvent.threadType = thread.getId() == 1;
            interactionEvent.eventType = eventType;
            interactionEvent.viewClassName = currViewClassName;
            CLog.i("Interaction " + eventType + " Data : " + interactionEvent.toString());
            dbinsert(interactionEvent.toString(), "nest_interactive", interactionEvent, 0);
        } catch (Exception | Error e) {
        }
    }


    /**
     * Runs on a pool thread with values captured by insertHttpEvent. Error fields (code, headers,
     * stack, body, memory) are filled only for status 400 and above.
     */
    public static void insertHttp(TransactionState transactionState) {
        try {
            MRequest request = new MRequest();
            request.url = transactionState.getUrl();
            request.domain = StringUtil.getDomain(request.url);
            request.httpMethod = transactionState.getHttpMethod();
            request.execute_time = transactionState.startTimeMicro;
            request.session_id = transactionState.session_id;
            // The delta is cast to int, and both fields are filled from getIxnodorTimeMilli.
            request.response_time = (int) (transactionState.endTimeMicro - transactionState.startTimeMicro);
            request.ixnodor_request_info = transactionState.IXNODOR_REQUEST_INFO;
            request.request_trace = transactionState.getRequestTrace();
            request.request_id = transactionState.getRequestID();
            request.http_body = transactionState.getHttpBody();
            if (transactionState.getStatusCode() >= 400) {
                request.error_code = transactionState.getStatusCode() + "";
                request.error_type = "http";
                request.is_error = 1;
                request.responseHeaders = JsonSpread.map2Json(transactionState.responseHeadersMap);
                request.exceptionStack = CWUtil.getStackFromStackTrace(transactionState.threadStack);
                request.responseBody = transactionState.responseBody;
                request.mem_free = transactionState.mem_free;
                request.mem_used = transactionState.mem_used;
            }

            // When native HTTP capture is enabled, this waits 4 s before matching native timings.
            // That occupies one of the 20 pool threads for that time on every request.
            if (NativeHttp.nativeHttpEnable) {
                try {
                    Thread.sleep(4000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                getHttpNativeInfo(request);
            }

            if (transactionState.getTransactionData() != null) {
                // Byte counts are narrowed to int. The transaction's own timing becomes the
                // first-packet value only when the native lookup gave none and the request is not
                // an error.
                request.receive = (int) transactionState.getTransactionData().getBytesReceived();
                request.send = (int) transactionState.getTransactionData().getBytesSent();
                if(request.first_packet_time <= 0 && request.is_error != 1) {
                    request.first_packet_time = transactionState.getTransactionData().getTime();
                }
            }
            CLog.i("HTTP Data : " + request.toString());
            dbinsert(request.toString(), "requests", request, 0);
        } catch (Exception e) {
            CLog.e("insertHttp Exception : " ,e);
        } catch (Error e) {
            CLog.e("insertHttp Error : " ,e);
        }
    }

    /**
     * End time, session id and, for status 400 and above, memory readings are captured on the
     * caller thread at completion. Only building and storing the record is deferred to the pool,
     * so queue delay does not add to the measured time.
     */
    public static void insertHttpEvent(TransactionState transactionState) {
        if (!isInitFinished()) {
            return;
        }

        try {
            transactionState.endTimeMicro = IxnodorTimer.getIxnodorTimeMilli();
            transactionState.session_id = getSessionId();

            if (transactionState.getStatusCode() >= 400) {
                transactionState.mem_free = EventsHolder.getCurrAppMemAvail();
                transactionState.mem_used = EventsHolder.getCurrAppMemUsed();
            }

            Runnable httpRunnable = new Runnable() {
                @Override
                public void run() {
                    insertHttp(transactionState);
                }
            };
            initThreadPool();
            fixedThreadPool.execute(httpRunnable);
        } catch (Exception e) {
            CLog.e("insertHttpEvent Exception : " ,e);
        } catch (Error e) {
            CLog.e("insertHttpEvent Error : " ,e);
        }
    }

    /**
     * Failure variant. Memory is always captured because any exception is treated as a possible
     * error.
     */
    public static void insertHttpEvent(TransactionState transactionState, Exception exception) {
        if (!isInitFinished()) {
            return;
        }

        try {
            transactionState.endTimeMicro = IxnodorTimer.getIxnodorTimeMilli();
            transactionState.session_id = getSessionId();
            transactionState.mem_free = EventsHolder.getCurrAppMemAvail();
            transactionState.mem_used = EventsHolder.getCurrAppMemUsed();

            Runnable httpRunnable = new Runnable() {
                @Override
                public void run() {
                    insertHttp(transactionState, exception);
                }
            };
            initThreadPool();
            fixedThreadPool.execute(httpRunnable);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Classifies the failure. A non-HttpResponseException with no error code on the transaction is
     * a network error, and networkErrorEnum picks its code. Otherwise status 400 and above is an
     * HTTP error, and anything else leaves is_error at 0. A missing network overrides the error
     * type with "nonet" in every case.
     */
    public static void insertHttp(TransactionState transactionState, Exception exception) {
        try {
            MRequest request = new MRequest();
            request.done = true;
            request.url = transactionState.getUrl();
            request.domain = StringUtil.getDomain(request.url);
            request.httpMethod = transactionState.getHttpMethod();
            request.execute_time = transactionState.startTimeMicro;
            request.response_time = (int) (transactionState.endTimeMicro - transactionState.startTimeMicro);
            request.session_id = transactionState.session_id;
            request.ixnodor_request_info = transactionState.IXNODOR_REQUEST_INFO;
            request.request_trace = transactionState.getRequestTrace();
            request.request_id = transactionState.getRequestID();
            request.http_body = transactionState.getHttpBody();
            request.mem_free = transactionState.mem_free;
            request.mem_used = transactionState.mem_used;
            request.is_error = 0;
            if (!(exception instanceof HttpResponseException) && transactionState.getErrorCode() <= 0) {
                networkErrorEnum(request, exception);
                request.is_error = 1;
                request.error_type = "network";
                request.responseHeaders = JsonSpread.map2Json(transactionState.responseHeadersMap);
                request.exceptionStack = CWUtil.getStackFromThrowable(exception);
                request.responseBody = transactionState.responseBody;
            } else if (transactionState.getStatusCode() >= 400) {
                request.is_error = 1;
                request.error_code = transactionState.getStatusCode() + "";
                request.error_type = "http";
                request.responseHeaders = JsonSpread.map2Json(transactionState.responseHeadersMap);
                request.exceptionStack = CWUtil.getStackFromThrowable(exception);
                request.responseBody = transactionState.responseBody;
            }
            if (!EventsHolder.isNetworkConnected()) {
                request.error_type = "nonet";
            }
            // Replaces the domain from StringUtil.getDomain with the scheme-and-host prefix, or
            // keeps it if the URL has no path.
            domain(request);

            if (NativeHttp.nativeHttpEnable) {
                try {
                    Thread.sleep(4000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                getHttpNativeInfo(request);
            }

            if (transactionState.getTransactionData() != null) {
                request.receive = (int) transactionState.getTransactionData().getBytesReceived();
                request.send = (int) transactionState.getTransactionData().getBytesSent();
                if(request.first_packet_time <= 0 && request.is_error != 1) {
                    // Unlike the success variant, first-packet time here is the transaction data
                    // timestamp minus the request start time.
                    request.first_packet_time = transactionState.getTransactionData().getTimestamp() - transactionState.startTimeMicro;
                }
            }
            CLog.i("Error HTTP Data : " + request.toString());
            dbinsert(request.toString(), "requests", request, 0);
        } catch (Exception | Error e) {
        }
    }

    /**
     * Converts a finished method trace into an interaction event, with duration equal to exit
     * minus enter time. It has no init check of its own; dbinsert drops the event before init.
     */
    public static void insetInteractionEvent(Ixnodor_trace ixnodor_trace) {
        MInteractionEvent interactionEvent = new MInteractionEvent();
        interactionEvent.startTimeMilli = ixnodor_trace.enterTimeMilli;
        interactionEvent.durationTimeMilli = ixnodor_trace.exitTimeMilli - interactionEvent.startTimeMilli;
        interactionEvent.threadType = ixnodor_trace.threadType == 1;
        interactionEvent.threadID = ixnodor_trace.threadId;
        interactionEvent.threadName = ixnodor_trace.threadName;
        interactionEvent.className = ixnodor_trace.className;
        interactionEvent.methodName = ixnodor_trace.methodName;
        interactionEvent.eventType = ixnodor_trace.eventType;
        dbinsert(interactionEvent.toString(), "nest_interactive", interactionEvent, 0);
    }

    public static boolean isInitFinished() {
        return created;
    }

    /**
     * A marker file named after the package in the external storage root records that the app ran
     * before. If it exists, newUser is 0. If not, the file is written and newUser is 1. When the
     * file cannot be written or external storage is absent, the stored preference is used,
     * defaulting to 1. Any other failure also gives 1.
     */
    private static void loadNewUser(Context act) {
        try {
            File sdPath = Environment.getExternalStorageDirectory();
            if (sdPath.exists()) {
                File tmpFile = new File(sdPath + "/" + act.getPackageName() + ".txt");
                if (tmpFile.exists()) {
                    newUser = 0;
                } else {
                    try {
                        FileOutputStream fout = new FileOutputStream(sdPath + "/" + act.getPackageName() + ".txt");
                        fout.write("1".getBytes());
                        fout.close();
                        newUser = 1;
                    } catch (Exception e) {
                        SharedPreferences preferences = act.getSharedPreferences("newUser", Context.MODE_PRIVATE);
                        newUser = preferences.getInt("newUser", 1);
                    }
                }
            } else {
                SharedPreferences preferences = act.getSharedPreferences("newUser", Context.MODE_PRIVATE);
                newUser = preferences.getInt("newUser", 1);
            }
        } catch (Exception e) {
            newUser = 1;
        }
    }

    private static void loadServerConfig() {
        try {
            Thread cfgThread = new Thread() {
                @Override
                public void run() {
                    // Without an app key no config is requested. The key is read when the thread
                    // runs, not when init is called.
                    String tmp = ConfManager.mappInfo.getAppKey();

                    if (tmp == null || tmp.equals("")) {
                        return;
                    }

                    MConfigRequest request = new MConfigRequest();
                    request.appKey = tmp;
                    tmp = EventsHolder.versionName();
                    // A missing version is sent as the literal text "null". The timestamp is in
                    // seconds.
                    request.appVer = tmp == null ? "null" : tmp;
                    request.timestamp = IxnodorTimer.getIxnodorTimeMilli() / 1000;

                    int count = 1;
                    boolean ret = false;
                    // At most 3 attempts with no delay: count goes 1 to 2 (retry), 2 to 3 (retry),
                    // then 3 to 4 stops.
                    do {
                        ret = getServerConfig(request.toString());
                        count++;
                    } while (ret == false && count <= 3);
                }
            };
            cfgThread.start();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Records a listener callback as a click event. The label comes from the view's getText, then
     * getTitle, then the first direct child with text. That child is searched in the view itself
     * if it is a ViewGroup, otherwise in the second listener argument. "N" is used when no label
     * is found.
     */
    public static void monitorListener(List<Object> allArgs, String listener_class, String method, String method_descriptor) {
        String text_value = null;
        String view_id = "N";
        View currView = null;

        if (!isInitFinished()) {
            return;
        }

        // Returns early when no view can be taken from the listener arguments, so nothing is
        // recorded.
        currView = ViewHelper.getCurrentView(allArgs, method_descriptor);
        if (currView == null) {
            return;
        }

        try {
            view_id = currView.getId() + "";
        } catch (Exception e) {
        }

        try {
            Method getTextMethod = findMethod(currView.getClass(),
                    "getText", null);
            // Reflection is used so any view class with a no-argument getText is covered.
            // Exceptions, including the null result of findMethod, just leave the label unset.
            text_value = (String) getTextMethod.invoke(currView, null);
        } catch (Exception e) {
        }
        if (text_value == null) {
            try {
                Method getTitleMethod = findMethod(currView.getClass(),
                        "getTitle", null);
                text_value = (String) getTitleMethod.invoke(currView, null);
            } catch (Exception e) {
            }
        }

        if (text_value == null) {
            if (currView instanceof ViewGroup) {
                text_value = drillComponents((ViewGroup) currView);
            } else if (allArgs.size() > 1 && allArgs.get(1) instanceof ViewGroup) {
                text_value = drillComponents((ViewGroup) allArgs.get(1));
            }
        }

        if (text_value == null) {
            text_value = "N";
        }

        String superView_name = "N";
        try {
            // The parent's class name is found through reflection; on any failure it stays "N".
            Method getParentMethod = findMethod(currView.getClass(),
                    "getParent", null);
            Object parent = getParentMethod.invoke(currView, null);
            superView_name = parent.getClass().getName();
        } catch (Exception e) {
        }

        MUserEvent event = new MUserEvent();
        event.event_type = method;
        event.timestamp = IxnodorTimer.getIxnodorTimeMilli();
        event.action_name = method;
        event.action_tile = text_value;
        // With no label the method name becomes the tag. The tag and the whole event are also
        // published as static MUserEvent values for other code to read.
        event.event_tag = text_value.equals("N") ? method : text_value;
        MUserEvent.globalEventTag = event.event_tag;
        event.sender_name = currView.getClass().getName();
        event.superview_name = superView_name;
        // Listener class names arrive with slashes as separators and are converted to dotted form.
        event.target_name = listener_class != null ? listener_class.replace("/", ".") : "";
        MUserEvent.globalUserEvent = event;

        // In record mode a screenshot of the view is captured on a separate thread and queued to
        // the socket client, with the text marker appended after the record.
        if (ConfManager.mrecord.isRecord) {
            final MActionRecord mActionRecord = new MActionRecord();
            mActionRecord.event_class = listener_class;
            mActionRecord.event_method = method;
            mActionRecord.event_text = text_value;
            try {
                final View finalCurrView = currView;
                Thread imgThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            mActionRecord.img_data = ViewHelper.getScreenImage(finalCurrView);
                            String data = mActionRecord.toString() + "<IXNODOR_END>";
                            SocketClient.getInstance().addListData(data);
                        } catch (Exception e) {
                        }
                    }
                });
                imgThread.start();
            } catch (Exception | Error e) {
            }
        }

        CLog.i("MonitorListener Data : " + event.toString());
        // Stored as a tracking event. handleCrossDaySend later moves it into the click table,
        // which is uploaded only while a crash or ANR is stored.
        dbinsert(event.toString(), "nest_event_tracking", event, 0);
    }

    /**
     * Maps exception types to fixed numeric codes. The first matching instanceof wins, so a
     * subclass listed after its superclass gets the superclass's code. Types that match nothing
     * use their simple class name as the code.
     */
    private static void networkErrorEnum(MRequest request, Exception exception) {
        if (exception instanceof BindException) {
            request.error_code = "51";
        } else if (exception instanceof ConnectException) {
            request.error_code = "52";
        } else if (exception instanceof HttpRetryException) {
            request.error_code = "53";
        } else if (exception instanceof MalformedURLException) {
            request.error_code = "54";
        } else if (exception instanceof NoRouteToHostException) {
            request.error_code = "55";
        } else if (exception instanceof PortUnreachableException) {
            request.error_code = "56";
        } else if (exception instanceof ProtocolException) {
            request.error_code = "57";
        } else if (exception instanceof SocketException) {
            request.error_code = "58";
        } else if (exception instanceof SocketTimeoutException) {
            request.error_code = "59";
        } else if (exception instanceof UnknownHostException) {
            request.error_code = "60";
        } else if (exception instanceof UnknownServiceException) {
            request.error_code = "61";
        } else if (exception instanceof SSLException) {
            request.error_code = "62";
        } else if (exception instanceof SSLHandshakeException) {
            request.error_code = "63";
        } else if (exception instanceof SSLKeyException) {
            request.error_code = "64";
        } else if (exception instanceof SSLPeerUnverifiedException) {
            request.error_code = "65";
        } else if (exception instanceof SSLProtocolException) {
            request.error_code = "66";
        } else if (exception instanceof FileNotFoundException) {
            request.error_code = "67";
        } else {
            request.error_code = exception.getClass().getSimpleName();
        }
    }

    /**
     * Adds the bodies of every event of the given type to ids and returns the largest id seen, 0
     * when there are none.
     */
    private static long prepareForSubmit(MBasic basic, String type, List<String> ids) {
        long max_id = 0;
        List<MEvent> events = db.getEventsByType(type);
        for (MEvent event : events) {
            ids.add(event.getEvent());
            if (event.get_id() > max_id) {
                max_id = event.get_id();
            }
        }
        return max_id;
    }

    /**
     * Adds up to count stored events to the payload. It returns a marker event with id 0 and the
     * current time, or null when the store is empty.
     */
    private static MEvent prepareForSubmit(MBasic basic, int count) {
        List<MEvent> events = db.getEvents(count);
        MEvent result;
        if (events.size() > 0) {
            result = new MEvent();
            long max_id = 0;
            result.set_id(0L);
            result.setTimestamp(IxnodorTimer.getIxnodorTimeMilli());
            for (int i = 0; i < events.size(); i++) {
                MEvent event = events.get(i);
                if (event.get_id() > max_id) {
                    max_id = event.get_id();
                }
                basic.addList(basic, event.getType(), event.getEvent());
            }
        } else {
            result = null;
        }
        return result;
    }

    /**
     * One upload attempt. The whole form body, including the type and version fields, is
     * gzip-compressed, so the Content-Encoding header is set before the output stream opens the
     * connection. HttpURLConnection throws from getInputStream for error statuses, so only a
     * readable response counts as success.
     */
    private static boolean resend(MBasic basic) {
        HttpURLConnection conn = getConn(ConfManager.mappInfo.dataURL);
        if (conn == null) {
            return false;
        }

        try {
            String tmp = "type=android&version=v2&rumData=" + basic.toString();
            conn.setRequestProperty("Content-Encoding", "gzip");
            OutputStream os = conn.getOutputStream();
            // Closing the writer finishes the gzip stream. Without the close the trailer would not
            // be written and the body would be incomplete.
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new GZIPOutputStream(os)));
            writer.write(tmp);
            writer.flush();
            writer.close();
            os.close();
            InputStream input = conn.getInputStream();
            byte[] buf = new byte[128];
            int n = 0;
            StringBuilder sb = new StringBuilder();
            while ((n = input.read(buf)) != -1) {
                sb.append(new String(buf, 0, n));
            }
            input.close();
            conn.disconnect();
            CLog.i("Data is submitted successfully.");
            CLog.i("Data Info : " + basic.toString());
            CLog.i("Data Response : " + sb.toString());
            return true;
        } catch (Exception e) {
            CLog.e("Data Send Exception ：" ,e);
        } catch (Error e) {
            CLog.e("Data Send Error ：" ,e);
        } finally {
            conn.disconnect();
        }

        return false;
    }

    /**
     * Up to 3 attempts back to back with no delay. Returns whether any attempt succeeded.
     */
    private static boolean send(MBasic basic) {
        boolean sent = false;
        int count = 1;
        do {
            sent = resend(basic);
            count++;
        } while (sent == false && count <= 3);
        return sent;
    }

    private static void sendData() {
        try {
            if (mServerConfig != null) {
                // Before sending, session rows and click rows older than the data period are
                // pruned so outdated data is never uploaded.
                DBUtils.deleteCommentsByTime(db, IxnodorTimer.getIxnodorTimeMilli() - mServerConfig.dataPeriod.get(), "nest_sessions");
                db.deleteClickCommentsByTime(IxnodorTimer.getIxnodorTimeMilli() - mServerConfig.dataPeriod.get());
            }
            long mem_space = EventsHolder.getAvailableMemSize();
            // Uploading is skipped when less than 1 MiB of memory is free, since payloads are
            // built in memory.
            if(mem_space < 1048576L) {
                CLog.w("There is not enough available memory.");
                return;
            }

            boolean is_all = false;
            int int_num = 1;
            // When the config limits full uploads to Wi-Fi, a non-Wi-Fi network gets a pass budget
            // for ContinuedOrNotSendData. Wi-Fi, or a config without the limit, sends everything.
            if (mServerConfig.isWifiSend) {
                CLog.i("Support WIFI.");
                if (!UploadUtil.isWifiNet(mAPPContext)) {
                    CLog.i("Non WiFi environment, send some data.");
                    is_all = false;
                    int count = db.getEventsCount();//获取sqlite中数据的总数
                    CLog.i("sqlite total number = " + count);
                    // Budget examples: 20000 events gives ceil(16000 / 20) = 800 passes. 500 gives
                    // ceil(300) = 300, which is over 100, so ceil(300 / 20) = 15. 150 gives
                    // ceil(90) = 90, which is 100 or less, so 5. 100 or fewer gives 5.
                    if (count > 10000) {
                        double sum = Math.ceil((count + 6000.0 - 10000.0) / 20.0);
                        int_num = (int) sum;
                    }else if(count > 100) {
                        double sum = Math.ceil(count*0.6);
                        if(sum > 100) {
                            sum = Math.ceil(sum/20.0);
                        }else {
                            sum = 5;
                        }
                        int_num = (int) sum;
                    }else {
                        int_num = 5;
                    }
                    CLog.i("num = " + int_num);
                } else {
                    CLog.i("WiFi environment, send all data.");
                    is_all = true;
                }
            } else {
                is_all = true;
                CLog.i("do not support WIFI.");
            }

            boolean hasCrashEvent = db.hasCurrTypeEvent("thread_breakdowns");
            boolean hasAnrEvent = db.hasCurrTypeEvent("nest_anr");

            // The crash flag is set before the events table drains, so deleteClickEvents on other
            // threads keeps click context while a crash or ANR is pending.
            hasCrash = hasCrashEvent || hasAnrEvent;

            ContinuedOrNotSendData(is_all, int_num);

            if(hasCrash) {
                int event_count = db.getClickEventsCount();
                // Loops until the click table is empty or a send fails. Each pass sends or deletes
                // at most one minute-group.
                while (event_count > 0) {
                    // fromEventsTable is false here, so tracking events in the click table are
                    // uploaded rather than moved again.
                    List<MEvent> events = db.getClickEvents(20);
                    if (!handleCrossDaySend(events, false)) {
                        break;
                    }
                    event_count = db.getClickEventsCount();
                }
            }
            // The flag is cleared after both drains, allowing click rows to be purged again.
            hasCrash = false;
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    /**
     * user_info json send to the server
     */
    private static void sendUserInfo() {
        // Sends the custom user info at most once per MUserinfo object. Its done flag is set only
        // when a POST succeeds, so failures are retried after the next successful data upload.
        // Nothing is sent without an app key.
        if (user_info != null) {
            String temp = ConfManager.mappInfo.getAppKey();
            if (temp == null || temp.equals("")) {
                return;
            }
            user_info.app_key = temp;
            user_info.uid = uid;
            if (!user_info.done) {
                user_info.done = sendUserInfo(user_info.toString());
            }
        }
    }

    /**
     * Posts the raw user info to the userInfo URL and reads the reply to the end. It returns true
     * only when no exception occurs.
     */
    private static boolean sendUserInfo(String data) {
        HttpURLConnection httpconn = getConn(ConfManager.mappInfo.userInfo);
        if (httpconn == null) {
            return false;
        }
        try {
            OutputStream out = httpconn.getOutputStream();
            BufferedOutputStream bos = new BufferedOutputStream(out);
            bos.write(data.getBytes());
            bos.flush();
            bos.close();
            out.close();
            InputStream input = httpconn.getInputStream();
            int c;
            while ((c = input.read()) != -1) {
            }
            input.close();
            httpconn.disconnect();
            CLog.i("User info is submitted successfu." + "\r\n" + data + "===>>");
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * A null or empty channel is rejected and the previous value is kept.
     */
    public static boolean setChannel(String channel) {
        if (null == channel || channel.isEmpty()) {
            return false;
        }
        appChannel = channel;
        return true;
    }

    /**
     * Sets the app key that every upload and config request needs, and switches debug logging.
     * Upload paths read the key at send time, so setting it after init still takes effect.
     */
    public static void setIxnodorAppKey(String key, boolean debug) {
        ConfManager.mappInfo.setAppKey(key);
        ConfManager.debug.set(debug);
        CLog.setDebug(debug);
    }

    /**
     * Replaces any earlier profile with a new object. sendUserInfo sends it after a later
     * successful upload unless its done flag is already set.
     */
    public static void setCustomUserInfo(String user_id, Map<String, String> ext_user_info) {
        user_info = new MUserinfo();
        user_info.id = user_id;
        user_info.ext_user_info = ext_user_info;
    }

    /**
     * Called after each successful upload but acts only once. The returning-user state is saved in
     * preferences unless the marker file already records it, then newUser drops to 0 in memory.
     */
    private static void setNewUser() {
        if (newUser == 1) {
            File sdPath = Environment.getExternalStorageDirectory();
            if (sdPath.exists()) {
                File tmpFile = new File(sdPath + "/" + mAPPContext.getPackageName() + ".txt");
                if (tmpFile.exists()) {
                } else {
                    mAPPContext.getSharedPreferences("newUser", Context.MODE_PRIVATE)
                            .edit().putInt("newUser", 0).commit();
                }
            } else {
                mAPPContext.getSharedPreferences("newUser", Context.MODE_PRIVATE)
                        .edit().putInt("newUser", 0).commit();
            }
            newUser = 0;
        }
    }

    /**
     * Does nothing before init creates the session observer.
     */
    public static void updateSessionTime() {
        if (sessionObserver != null)sessionObserver.updateTime();
    }

    public void destroy() {
        EventsHolder.destory();
    }

    @Override
    public void run() {
        // Counts consecutive intervals that were not free time when free-time sending is enabled.
        int int_count = 0;
        while (true) {
            boolean isFreeTime = false;
            try {
                // The interval is in seconds, 60 by default, and is reread from the config on each
                // pass so config changes apply from the next sleep.
                long time = 60L;
                if (mServerConfig != null) {
                    time = mServerConfig.submitInterval.get();
                }
                CLog.i("submitInterval : " + time);
                hasCrash = false;
                Thread.currentThread();
                Thread.sleep(time * 1000);
                // An expired license empties both tables each interval instead of uploading.
                if (CWUtil.isExpired(mServerConfig)) {
                    CLog.w("-------- License已过期，终止数据发送 --------");
                    DBUtils.deleteCommentsByTime(db, IxnodorTimer.getIxnodorTimeMilli());
                    db.deleteClickComments();
                } else {
                    isFreeTime = false;
                    boolean isFreeSend = mServerConfig.isFreeSend;
                    if(isFreeSend) {
                        CLog.i("Support FreeSend.");
                        isFreeTime = UploadUtil.isFreeTime();
                        if (isFreeTime) {
                            CLog.i("Current is FreeSend.");
                        }else {
                            CLog.i("Current is not FreeSend.");
                            int_count++;
                        }
                    }else {
                        CLog.i("do not support FreeSend.");
                    }
                    // Without free-time sending, data goes out every interval; otherwise after 3 missed intervals
                    if(!isFreeSend || isFreeTime || int_count >= 3) {
                        sendData();
                        int_count = 0;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Checks only direct children, in order, and returns the getText or getTitle value of the
     * first child that has one. It does not descend into nested groups and returns null when no
     * child has text.
     */
    private static String drillComponents(ViewGroup viewGroup) {
        String name = null;
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View currView = viewGroup.getChildAt(i);

            name = null;
            try {
                Method method = findMethod(currView.getClass(), "getText", null);
                name = (String) method.invoke(currView, null);
            } catch (Exception | Error e) {
            }
            if (name == null) {
                try {
                    Method method = findMethod(currView.getClass(), "getTitle", null);
                    name = (String) method.invoke(currView, null);
                } catch (Exception | Error e) {
                }
            }
            if (name != null) {
                break;
            }
        }
        return name;
    }

}
