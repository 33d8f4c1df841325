package com.ixnodor.agent.app.mobile.dataupload;

import com.ixnodor.agent.app.log.CLog;
import com.ixnodor.agent.app.mobile.EventsHolder;

public class SendPolicyUtil {

    /**
     * Row count above which non-WiFi uploads aim to bring the table down to about 4000 rows.
     */
    public final static int SQLITE_DATA_NUM = 10000;
    /** Send free disk space. Unit: byte. */
    public final static long DISK_UNUSED_SIZE = 5242880;
    /** Send free memory space. Unit: byte. */
    public final static long MEM_UNUSED_SIZE = 1048576;

    /**
     * Row count up to which non-WiFi uploads send the whole table: 100 / 20 gives 5 batches.
     */
    public final static int SEND_ONCE_DATA_NUM = 100;
    /** HTTP send data to the maximum amount of data each time. */
    public final static int SEND_BATCH_DATA_NUM = 20;
    /** Non WiFi environment to upload data sqlite percentage. */
    public final static double SEND_DATA_PERCENT = 0.6;
    /** The number of thread pool. */
    public final static int THREAD_POOL_COUNT = 20;

    public final static long HTTP_SLEEP_TIME = 4000;

    /**
     * Returns 1 when storage and memory both suffice, 2 when only memory suffices, 3 otherwise.
     */
    public static int getSendPolicyType() {
        int type = 1;
        try {
            long availableStorage = EventsHolder.getAvailableInternalMemorySize();
            long availableMem = EventsHolder.getAvailableMemSize();

            if (availableStorage >= SendPolicyUtil.DISK_UNUSED_SIZE) {
                if (availableMem >= SendPolicyUtil.MEM_UNUSED_SIZE) {
                    type = 1;
                    CLog.i("Data is collected successfully.");
                } else {
                    type = 3;
                    CLog.w("There is not enough available memory.");
                }
            } else {
                if (availableMem >= SendPolicyUtil.MEM_UNUSED_SIZE) {
                    type = 2;
                    CLog.w("There is not enough available internal storage.");
                    CLog.i("Send data immediately.");
                } else {
                    type = 3;
                    CLog.w("There is not enough available memory and not enough available storage.");
                }
            }
        } catch (Exception e) {
            // If either size cannot be read, the result is the same as when both are short.
            type = 3;
            CLog.e("SendPolicyUtil getSendPolicyType Exception : ", e);
        }

        return type;
    }
}
