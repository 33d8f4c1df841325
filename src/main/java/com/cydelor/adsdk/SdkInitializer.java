/*
 * Initializes the ad network SDKs that the configured slots need. initSdks walks each enabled
 * slot's AdInfos, skips channels whose switch is closed, maps each channel to an SDK type and
 * initializes each type at most once per instance. It then saves whether any SDK was started and
 * calls the onInitFinished hook.
 */
package com.cydelor.adsdk;

import android.content.Context;
import android.util.SparseArray;

import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;
import com.cydelor.ad.server.AdItem;
import com.cydelor.ads.log.AdLog;
import com.cydelor.ads.log.AdPrefs;

import java.util.ArrayList;

public class SdkInitializer {
    /**
     * Keyed by SDK type as returned by channelToSdkType, not by channel id, because initSdks looks
     * names up by sdkType.
     */
    public SparseArray<String> channelNames = new SparseArray<>();
    /**
     * Static, so once any instance has started an SDK, later saves from every instance store true.
     */
    private static boolean initialized = false;
    private ArrayList<Integer> reportedChannels = new ArrayList<>();

    public void putChannelName(int channelId, String name) {
        channelNames.append(channelId, name);
    }

    public void initSdks(Context context, AdConfigCache adConfigCache) {
        int[] slotIds = adConfigCache.getSlotIds();
        if (slotIds == null || slotIds.length == 0) {
            return;
        }
        for (int slotId : slotIds) {
            if (adConfigCache.isSlotDisabled(slotId)) {
                continue;
            }
            for (AdItem.AdInfo adInfo : adConfigCache.getAdInfos(slotId)) {
                final int channelId = adInfo.channelId;
                final String placementId = adInfo.advertiseKey;
                if (!SwitchManager.isSwitchClosed(channelId, adInfo.adTypeId)) {
                    final int sdkType = channelToSdkType(channelId);
                    // Channels 3 and 17 both map to type 9, so only the first of them seen
                    // triggers initialization. An unmapped channel adds -1 to the list once, and
                    // initSdk ignores it.
                    if (!reportedChannels.contains(sdkType)) {
                        String adName = channelNames.get(sdkType);
                        reportedChannels.add(sdkType);
                        initSdk(context, sdkType, adName, placementId, adConfigCache);
                        initialized = true;
                    }
                }
            }
        }
        AdPrefs.saveStatus(context, initialized);
        onInitFinished(context);
    }

    private void initSdk(Context context, int sdkType, String adName, String placementId, AdConfigCache adConfigCache) {
        switch (sdkType) {
            case 2:
                AudienceNetworkAds.initialize(context);
                break;
            case 9:
                AdLog.assertTrue(adName != null);
                if (AdSdk.getInstance().getServerConfig() != null) {
                    // Init is marked incomplete in the server config before MobileAds.initialize
                    // is called with an AdMobInitListener for its completion callback.
                    AdSdk.getInstance().getServerConfig().setInitComplete(context, false);
                }
                MobileAds.initialize(context, new AdMobInitListener(this, context));
                AdLog.logVerbose("SdkInitializer init SDK_GOOGLE " + adName, new Object[0]);
            default:
        }
    }

    /**
     * Starts the SDKs of channels whose switches the refresh has opened, from the config in use.
     */
    public void loadFromCache(Context context) {
        if (AdSdk.getInstance().getServerConfig() != null) {
            initSdks(context, AdSdk.getInstance().getServerConfig());
        }
    }

    /**
     * Empty here, so calling it has an effect only if a subclass overrides it.
     */
    public void onInitFinished(Context context) {
    }

    /**
     * Returns -1 for channels with no SDK to start, for example channel 5; initSdk does nothing
     * for -1.
     */
    public static int channelToSdkType(int channel) {
        switch (channel) {
            case 3:
            case 17:
                return 9;

            case 1:
                return 2;
        }
        return -1;
    }
}
