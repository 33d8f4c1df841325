/*
 * Lazily creates one instance through the holder-class idiom, and stores nothing itself: setting
 * and getting the value both go straight to the host held by the CloudSegmentAlgoHost singleton.
 */
package com.cydelor.facesegment;

import com.cydelor.cloudsegment.CloudSegmentAlgoHost;

public class ConfigStore {

    private static class InstanceHolder {
        private static final ConfigStore INSTANCE = new ConfigStore();
    }

    private ConfigStore() {

    }

    public static ConfigStore getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void setStoredValue(String hostValue) {
        CloudSegmentAlgoHost.getInstance().setHost(hostValue);
    }

    public String getStoredValue() {
        return CloudSegmentAlgoHost.getInstance().getHost();
    }
}
