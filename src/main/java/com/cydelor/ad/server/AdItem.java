package com.cydelor.ad.server;

import java.util.List;

/**
 * One ad slot of the server's config: its levels (adInfoList, in priority order), whether it is
 * on, its show period in seconds and the time in milliseconds that sync levels may take.
 */
public class AdItem {
    public int slotId;
    public boolean enable;
    public long showPeriod;
    public int waitTime;
    public List<AdInfo> adInfoList;

    /**
     * One level: the network channel and its placement key, the ad type, the frequency cap
     * (unitNum shows per unitTime hours), the cache lifetime in seconds and whether it loads
     * together with the other sync levels.
     */
    public static class AdInfo {
        public int channelId;
        public String advertiseKey;
        public int adTypeId;
        public int unitNum;
        public int unitTime;
        public long cache;
        public boolean sync;

        public boolean isSync() {
            return sync;
        }

        @Override
        public String toString() {
            return "AdInfo{channelId=" + channelId + ", advertiseKey='" + advertiseKey + "', adTypeId=" + adTypeId
                    + ", unitNum=" + unitNum + ", unitTime=" + unitTime + ", cache=" + cache + ", sync=" + sync + '}';
        }
    }

    @Override
    public String toString() {
        return "AdItem{slotId=" + slotId + ", enable=" + enable + ", showPeriod=" + showPeriod + ", waitTime=" + waitTime
                + ", adInfoList=" + adInfoList + '}';
    }
}
