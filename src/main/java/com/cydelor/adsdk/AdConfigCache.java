/*
 * Holds a list of ad slot items and an index from slot id to item that is built once, and answers
 * lookups for a single slot: its item, its ad infos, and whether it is disabled. The list comes
 * either from a server response or from a cached JSON string. Show cooldowns and two global flags
 * live in the private "share_data" preferences file, so every instance shares them and they
 * survive restarts. buildAdName is a static helper that turns a channel id and an ad type into a
 * display label.
 */
package com.cydelor.adsdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.SparseArray;

import com.ixnodor.agent.app.mobile.g2.JSONObjectInjector;
import com.cydelor.ad.server.AdItem;
import com.cydelor.ads.log.AdLog;
import com.cydelor.common.utils.CollectionUtils;
import com.cydelor.common.utils.JsonUtils;
import com.cydelor.common.utils.StringUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AdConfigCache {

    /**
     * Maps slot id to item and is filled by buildSlotIndex. It stays null while adItems is null or
     * empty, and every lookup then treats the slot as missing.
     */
    private SparseArray<AdItem> adItemsBySlot = null;
    private List<AdItem> adItems = null;

    public AdConfigCache(List<AdItem> items) {
        adItems = items;
        buildSlotIndex();
    }

    /**
     * A show is allowed when no cooldown was ever recorded for the slot or when the recorded end
     * time has passed; the slot config is not read here. Example: recordShow at time T with
     * showPeriod 60 stores T+60000, so this returns false until the clock reaches T+60000.
     */
    public boolean isShowAllowed(Context context, int slotId) {
        SharedPreferences sp = context.getSharedPreferences("share_data", Context.MODE_PRIVATE);
        String key = "Ad_show_period_" + slotId;
        if (sp.contains(key)) {
            long timeStamp = sp.getLong(key, 0);
            if (timeStamp <= System.currentTimeMillis()) {
                return true ;
            } else {
                return false ;
            }
        }

        return true;
    }

    /**
     * Stores now plus showPeriod seconds converted to milliseconds, under the same key that
     * isShowAllowed builds. Nothing is written for a slot missing from the index or with a
     * showPeriod of zero or less, so such slots are never blocked.
     */
    public void recordShow(Context context, int slotId) {
        if (adItemsBySlot == null || adItemsBySlot.get(slotId) == null) {
            return;
        }

        if (adItemsBySlot.get(slotId).showPeriod > 0) {
            SharedPreferences sp = context.getSharedPreferences("share_data", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            String key = "Ad_show_period_" + slotId;
            long timeStamp = System.currentTimeMillis() + adItemsBySlot.get(slotId).showPeriod * 1000;
            editor.putLong(key, timeStamp);
            editor.apply();
        }
    }

    /**
     * Unknown slots count as disabled, and so does every slot when no index could be built;
     * otherwise the item's enable flag decides.
     */
    boolean isSlotDisabled(int slotId) {
        buildSlotIndex();
       
        if (adItemsBySlot == null) {
            return true;
        }

        if (adItemsBySlot.get(slotId) == null) {
            return true;
        }

        return !adItemsBySlot.get(slotId).enable;
    }

    /**
     * Expects a JSON envelope whose integer code is 200 and whose data field holds the item list
     * as a string; type 1 only sets the log label to Cache, and any other value sets it to Asset.
     * An empty string, another code, a missing data field or a JSONException leaves the list and
     * the index null, so every slot then reads as missing.
     */
    public AdConfigCache(String cacheData, int type) {
        if (StringUtils.isEmpty(cacheData)) {
            return;
        }

        try {
            JSONObject json = JSONObjectInjector.JSONObjectInjector(cacheData, "com/cydelor/ad/AdConfig", "<init>");
            if (json.getInt("code") == 200 && json.has("data")) {
                String strAds = json.getString("data");

                adItems = JsonUtils.parseList(strAds, AdItem.class);

                if (type == 1) {
                    AdLog.logAdList("Cache", adItems);
                } else {
                    AdLog.logAdList("Asset", adItems);
                }

                buildSlotIndex();
            } else {
                AdLog.logVerbose("Load config error: %s", cacheData);
                AdLog.assertTrue(false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes to the shared preferences file rather than to this instance, so every other instance
     * sees the value.
     */
    public void setInitComplete(Context context, boolean complete) {
        SharedPreferences sp = context.getSharedPreferences("share_data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("Ad_init_complete", complete);
        editor.apply();
    }

    public void setNetworkLinkOn(Context context, boolean networkLinkOn) {
        SharedPreferences sp = context.getSharedPreferences("share_data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("Ad_network_link_on", networkLinkOn);
        editor.apply();
    }

    /**
     * After the first successful build it returns at once. When the list is null or empty it
     * leaves the index null, so the next lookup tries again. Items that share a slotId overwrite
     * each other and the last one in the list wins: slots 5, 2, 5 give two entries, with slot 5
     * mapped to the third item.
     */
    private synchronized void buildSlotIndex() {
        if (adItemsBySlot != null) {
            return;
        }

        if (CollectionUtils.isEmpty(adItems)) {
            return;
        }

        adItemsBySlot = new SparseArray<>();
        try {
            for (int i = 0; i < adItems.size(); ++i) {
                AdItem item = adItems.get(i);
                adItemsBySlot.put(item.slotId, item);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AdLog.assertTrue(false);
        }
    }

    /**
     * Defaults to true when the flag was never written.
     */
    public boolean isNetworkLinkOn(Context context) {
        SharedPreferences sp = context.getSharedPreferences("share_data", Context.MODE_PRIVATE);
        return sp.getBoolean("Ad_network_link_on", true);
    }

    AdItem getAdItem(int slotId) {
        buildSlotIndex();
       
        if (adItemsBySlot == null) {
            return null;
        }

        if (adItemsBySlot.get(slotId) == null) {
            return null;
        }

        return adItemsBySlot.get(slotId);
    }

    /**
     * SparseArray keeps its keys sorted, so the ids come out in ascending order. Example: slots 7,
     * 3 and 7 give [3, 7]. With nothing indexed the method returns null, not an empty array.
     */
    public int[] getSlotIds() {
        buildSlotIndex();

        if (adItemsBySlot == null || adItemsBySlot.size() == 0) {
            return null;
        }

        int[] ids = new int[adItemsBySlot.size()];
        for (int i = 0; i < ids.length; ++i) {
            ids[i] = adItemsBySlot.keyAt(i);
        }
        return ids;
    }

    /**
     * Copies adInfoList into a new array in list order; changing the array leaves the list
     * untouched, though the entries are the same objects.
     */
    AdItem.AdInfo[] getAdInfos(int slotId) {
        buildSlotIndex();

        if (adItemsBySlot == null) {
            return null;
        }

        if (adItemsBySlot.get(slotId) == null) {
            return null;
        }

        AdItem.AdInfo[] infos = new AdItem.AdInfo[adItemsBySlot.get(slotId).adInfoList.size()];
        for (int i = 0; i < adItemsBySlot.get(slotId).adInfoList.size(); ++i) {
            infos[i] = adItemsBySlot.get(slotId).adInfoList.get(i);
        }
        return infos;
    }

    /**
     * Unknown channel ids are logged and named UnDefine, and unknown types get the prefix "Unknown
     * type". Example: (21, 3) gives "Interstitial AppLovin" and (99, 1) gives "Native UnDefine".
     */
    public static String buildAdName(int channelId, int adType) {
        String channelName = null;
        switch (channelId) {
            case 1:
                channelName = "Facebook";
                break;

            case 7:
                channelName = "MyTarget";
                break;

            case 3:
                channelName = "Google";
                break;

            case 10:
                channelName = "vungle";
                break;

            case 13:
                channelName = "Example DCM";
                break;

            case 14:
                channelName = "Example";
                break;

            case 17:
                channelName = "Mediate";
                break;

            case 21:
                channelName = "AppLovin";
                break;
            case 20:
                channelName = "TTAD";
                break;

            case 15:
                channelName = "mob power";
                break;

            case 8:
                channelName = "inMobi";
                break;

            case 9:
                channelName = "tyroo";
                break;

            case 12:
                channelName = "intowow";
                break;

            case 2:
                channelName = "Altamob";
                break;

            case 11:
                channelName = "BaiDu";
                break;

            case 16:
                channelName = "example interstitial";
                break;
                
            case 19:
                channelName = "Smaato";
                break;
            case 5:
                channelName = "MoPub";
                break;
            case 0:
                channelName = "ad off";
                break;
            default:
                AdLog.logVerbose("undefine");
                channelName = "UnDefine";
                break;
        }

        String name = null;
        switch (adType) {
            case 1:
                name = "Native " + channelName;
                break;

            case 2:
                name = "Banner " + channelName;
                break;

            case 3:
                name = "Interstitial " + channelName;
                break;

            case 4:
                name = "Rewarded Video " + channelName;
                break;

            case 5:
                name = "300x250 Banner " + channelName;
                break;

            case 6:
                name = "Example Interstitial " + channelName;
                break;

            default:
                name = "Unknown type " + channelName;
                break;
        }

        return name;
    }
	
}
