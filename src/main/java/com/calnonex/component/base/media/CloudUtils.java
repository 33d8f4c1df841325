package com.calnonex.component.base.media;

import android.content.Context;

import com.cydelor.cloudsegment.CloudSegmentAlgoHost;

/**
 * Whether the cloud algorithms are to be used.
 */
public class CloudUtils {

    /**
     * Cloud segmentation is on once its host is configured.
     */
    public static boolean isCloudEnabled(Context context) {
        String host = CloudSegmentAlgoHost.getInstance().getHost();
        return host != null && !host.isEmpty();
    }
}
