package com.ixnodor.agent.app.mobile.dataupload;

import com.ixnodor.agent.app.log.CLog;
import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.ixnodor.agent.app.util.CWUtil;

/**
 * Entry points that apply the server policy before an upload.
 */
public class DataUploadUtil {

    /**
     * Live data is sent at once, on the caller's thread, while live collection is on and the
     * licence has not expired; otherwise it is dropped. Returns whether it was sent.
     */
    public static boolean submitLiveData(String data) {
        if (data == null || data.equals("")) {
            return false;
        }
        if (CWUtil.isExpired(MobileDispatcher.mServerConfig)) {
            CLog.w("-------- License expired, live data is not sent --------");
            return false;
        }
        if (!CWUtil.isCollect(10)) {
            return false;
        }
        return LiveDataUpload.directSendLiveData(data);
    }
}
