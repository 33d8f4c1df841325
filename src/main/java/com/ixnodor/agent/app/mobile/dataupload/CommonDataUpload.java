/*
 * Uploads collected events over gzip-compressed HTTP POST. timingSendData loops forever: it sleeps
 * submitInterval seconds and may wait for free time. prepareSendData checks memory and network and
 * picks how many batches to send. ContinuedOrNotSendData then repeats immediateSendData, which
 * reads up to SEND_BATCH_DATA_NUM stored events into an MBasic, sends them with up to three
 * attempts and on success deletes by the highest id read. directSendData instead posts one
 * type/value pair on the fixed thread pool with one attempt. A missing app key or a failed send
 * deletes rows older than the save interval.
 */
package com.ixnodor.agent.app.mobile.dataupload;

import com.ixnodor.agent.app.conf.ConfManager;
import com.ixnodor.agent.app.log.CLog;
import com.ixnodor.agent.app.mobile.EventsHolder;
import com.ixnodor.agent.app.mobile.db.EventsDatasource;
import com.ixnodor.agent.app.mobile.db.MEvent;
import com.ixnodor.agent.app.mobile.events.MBasic;
import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.ixnodor.agent.app.util.IxnodorTimer;
import com.ixnodor.agent.app.util.UploadUtil;

import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.zip.GZIPOutputStream;

public class CommonDataUpload {

    /**
     * Sends batches while events remain, each send succeeds, the count read before that send was
     * at least a full batch, and either sendAll is set or fewer than mNum batches have gone. E.g.
     * 45 events: 20 sent, 25 left; 20 sent, 5 left; 5 sent, and 5 < 20 stops. With mNum 5, ++num
     * reaches 5 on the fifth batch, so at most five are sent.
     */
    private static void ContinuedOrNotSendData(final EventsDatasource db, boolean sendAll,
                                               int mNum, final int is_new) {

        boolean hasSent = true;
        int num = 0;
        int count = db.getEventsCount();

        while (hasSent) {
            // Order matters: the send runs only when count > 0, and num grows only after a
            // successful full batch.
            hasSent = count > 0
                    && immediateSendData(db, is_new) && count >= SendPolicyUtil.SEND_BATCH_DATA_NUM
                    && (sendAll || (++num < mNum));
            if (hasSent) {
                count = db.getEventsCount();
            }
        }
    }

    /**
     * This data will be sent immediately without storage.
     */
    public static void directSendData(final EventsDatasource db, final String type, final String value, final int is_new) {

        // Runs asynchronously, so the caller never learns whether the value was delivered; the
        // value itself is not stored on failure.
        Runnable thisTask = new Runnable() {
            public void run() {
                try {
                    if (value == null || value.equals("")) {
                        CLog.w("Data content is empty.");
                        return;
                    }

                    String mAppKey = ConfManager.mappInfo.getAppKey();
                    // Without an app key nothing is sent, but rows older than the save interval
                    // are still pruned.
                    if (mAppKey == null || mAppKey.equals("")) {
                        CLog.w("Ixnodor Appkey is null and data is not sent.");
                        long deleteTime = IxnodorTimer.getIxnodorTimeMilli() - (ConfManager.mgeneral.getSaveIntervalSeconds() * 1000);
                        db.deleteCommentsByTime(deleteTime);
                        return;
                    }

                    MBasic basic = EventsHolder.collectInfo();
                    basic.is_new = is_new;
                    basic.addList(basic, type, value);
                    basic.is_tracking = true;
                    // One attempt only, unlike the three attempts send makes.
                    boolean isSuccess = resend(basic);
                    if (!isSuccess) {
                        CLog.w("Failed to send data.");
                        long deleteTime = IxnodorTimer.getIxnodorTimeMilli() - (ConfManager.mgeneral.getSaveIntervalSeconds() * 1000);
                        db.deleteCommentsByTime(deleteTime);
                    }
                } catch (Exception e) {
                    CLog.e("directSendData Exception : ", e);
                }
            }
        };
        MobileDispatcher.fixedThreadPool.execute(thisTask);

    }

    /**
     * Appends up to count stored events to basic and returns their highest _id, or 0 when none
     * were read.
     */
    private static long getSubmitDataFromDB(EventsDatasource db, MBasic basic, int count) {
        long maxId = 0;
        String type;
        String value;
        MEvent event;

        List<MEvent> mOlder = db.getEvents(count);

        if (mOlder.size() > 0) {

            int length = mOlder.size();

            for (int i = 0; i < length; i++) {
                event = mOlder.get(i);

                if (event.get_id() > maxId) {
                    maxId = event.get_id();
                }

                type = event.getType();
                value = event.getEvent();
                basic.addList(basic, type, value);
            }

        }
        return maxId;
    }

    /**
     * Returns true when nothing is pending or the batch was delivered. Returns false on a missing
     * app key or after three failed attempts; either way old rows are pruned by time.
     */
    public static boolean immediateSendData(EventsDatasource db, int is_new) {
        String mAppKey = ConfManager.mappInfo.getAppKey();
        if (mAppKey == null || mAppKey.equals("")) {
            CLog.w("Ixnodor Appkey is null and data is not sent.");
            long deleteTime = IxnodorTimer.getIxnodorTimeMilli() - (ConfManager.mgeneral.getSaveIntervalSeconds() * 1000);
            db.deleteCommentsByTime(deleteTime);
            return false;
        }

        MBasic basic = EventsHolder.collectInfo();
        basic.is_new = is_new;
        long id = getSubmitDataFromDB(db, basic, SendPolicyUtil.SEND_BATCH_DATA_NUM);

        // An empty read counts as success, so callers do not treat it as a send failure.
        if (id <= 0) {
            return true;
        }

        basic.is_tracking = true;
        boolean isSuccess = send(basic);
        if (isSuccess) {
            db.deleteCommentsById(id);
            return true;
        } else {
            CLog.w("Failed to send data.");
            long deleteTime = IxnodorTimer.getIxnodorTimeMilli() - (ConfManager.mgeneral.getSaveIntervalSeconds() * 1000);
            db.deleteCommentsByTime(deleteTime);
            return false;
        }
    }

    /**
     * type serves as both the batch limit and the send-all flag: 1, the default on WiFi or when
     * WiFi-only mode is off, means no limit.
     */
    private static void prepareSendData(final EventsDatasource db, int is_new) {

        if (db == null) {
            return;
        }

        try {
            long availableMem = EventsHolder.getAvailableMemSize();
            // Below 1048576 bytes of free memory nothing is sent this cycle.
            if (availableMem < SendPolicyUtil.MEM_UNUSED_SIZE) {
                CLog.w("There is not enough available memory.");
                return;
            }

            int type = 1;
            if (MobileDispatcher.mServerConfig != null && MobileDispatcher.mServerConfig.isWifiSend) {
                CLog.i("Support WIFI.");
                if (UploadUtil.isWifiNet(MobileDispatcher.mAPPContext)) {
                    CLog.i("WiFi environment, send all data.");
                    type = 1;
                } else {
                    CLog.i("Non WiFi environment, send some data.");
                    int totalSize = db.getEventsCount();
                    CLog.i("sqlite total number = " + totalSize);

                    int num = 0;
                    if (totalSize > SendPolicyUtil.SQLITE_DATA_NUM) {
                        // Over 10000 rows the excess plus 6000 is split into batches, e.g. 12000
                        // rows give (12000+6000-10000)/20 = 400 batches.
                        double databaseNum = ((double) totalSize + 6000.0 - SendPolicyUtil.SQLITE_DATA_NUM) / (double) SendPolicyUtil.SEND_BATCH_DATA_NUM;
                        num = (int) Math.ceil(databaseNum);
                    } else if (totalSize > SendPolicyUtil.SEND_ONCE_DATA_NUM) {
                        // From 101 to 10000 rows, 60% is sent: 500 rows give 300, which is over
                        // 100, so 15 batches; 150 rows give 90, so the floor of 100/20 = 5
                        // batches.
                        double sendNum = (double) totalSize * SendPolicyUtil.SEND_DATA_PERCENT;
                        int dataNum = (int) Math.ceil(sendNum);
                        if (dataNum > SendPolicyUtil.SEND_ONCE_DATA_NUM) {
                            double dataBatchNum = (double) dataNum / (double) SendPolicyUtil.SEND_BATCH_DATA_NUM;
                            num = (int) Math.ceil(dataBatchNum);
                        } else {
                            num = SendPolicyUtil.SEND_ONCE_DATA_NUM / SendPolicyUtil.SEND_BATCH_DATA_NUM;
                        }

                    } else {
                        // At 100 rows or fewer, ceil(100/20) = 5 batches.
                        num = (int) Math.ceil(((double) SendPolicyUtil.SEND_ONCE_DATA_NUM / (double) SendPolicyUtil.SEND_BATCH_DATA_NUM));
                    }

                    CLog.i("num = " + num);
                    if (num > 0) {
                        type = num;
                    }
                }
            } else {
                CLog.i("do not support WIFI.");
            }
            ContinuedOrNotSendData(db, (type == 1), type, is_new);
        } catch (Exception e) {
            CLog.e("prepareSendData Exception : ", e);
        } catch (Error e) {
            CLog.e("prepareSendData Error : ", e);
        }
    }

    /**
     * Makes one POST of "type=android&version=v2&rumData=" plus basic's text. Success means no
     * exception while writing the body or reading the response; HttpURLConnection's getInputStream
     * throws for error status codes.
     */
    private static boolean resend(MBasic basic) {

        HttpURLConnection conn = DataUpload.getCommonConn();

        if (conn == null) {
            return false;
        }

        BufferedWriter osw = null;
        InputStream inputStream = null;
        try {

            String mem = basic.toString();

            // Assemble the Data.
            String postContent = "type=android&version=v2&rumData=" + mem;

            // The header has to be set before getOutputStream opens the request body.
            conn.setRequestProperty("Content-Encoding", "gzip");
            OutputStream outputStream = conn.getOutputStream();
            osw = new BufferedWriter(new OutputStreamWriter(new GZIPOutputStream(outputStream)));
            osw.write(postContent);
            osw.flush();
            // Closing the writer finishes the gzip trailer before the response is read.
            osw.close();
            outputStream.close();

            inputStream = conn.getInputStream();
            int c;
            // Drains and discards the response body.
            while ((c = inputStream.read()) != -1) {
            }
            inputStream.close();
            conn.disconnect();

            CLog.i("Data is submitted successfully.");
            CLog.i("Data Info : " + basic.toString());
            return true;
        } catch (Exception e) {
            CLog.e("Data Send Exception : ", e);
            try {
                if (osw != null) {
                    osw.close();
                }
            } catch (Exception ignored) {
            }
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (Exception ignored) {
            }
            conn.disconnect();
            return false;
        }
    }

    /**
     * Up to three immediate attempts with no delay; true on the first success.
     */
    private static boolean send(MBasic basic) {

        boolean found = false;
        int retry = 1;

        while ((retry <= 3) && !found) {
            found = resend(basic);
            retry++;
        }
        return found;
    }


    /**
     * This data will be stored first and then sent according to certain policy.
     */
    public static void timingSendData(final EventsDatasource db, int is_new) {
        // Never returns, so it needs its own thread. i counts consecutive cycles outside free
        // time: with free-send on, two such cycles are skipped and the third sends anyway (i = 1,
        // 2 continue; i = 3 resets and sends).
        int i = 0;

        while (true) {
            try {
                // Seconds; 60 unless a server config supplies submitInterval.
                long sleepTime = 60L;
                if (MobileDispatcher.mServerConfig != null) {
                    sleepTime = MobileDispatcher.mServerConfig.submitInterval.get();
                }

                CLog.i("submitInterval : " + sleepTime);
                Thread.sleep(sleepTime * 1000);

                boolean isSend = true;
                if (MobileDispatcher.mServerConfig != null && MobileDispatcher.mServerConfig.isFreeSend) {
                    CLog.i("Support FreeSend.");
                    isSend = UploadUtil.isFreeTime();
                    if (isSend) {
                        CLog.i("Current is FreeSend.");
                    } else {
                        CLog.i("Current is not FreeSend.");
                    }

                    if (!isSend) {
                        i++;
                        if (i < 3) {
                            continue;
                        } else {
                            i = 0;
                        }
                    }
                } else {
                    CLog.i("do not support FreeSend.");
                }
                i = 0;
                prepareSendData(db, is_new);
            } catch (Exception e) {
                CLog.e("timingSendData Exception : ", e);
            } catch (Error error) {
                CLog.e("timingSendData Error : ", error);
            }
        }
    }

}
