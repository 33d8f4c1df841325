/*
 * Holds the resource server host as static state and, through a lazily created singleton, keeps
 * two stored quality settings current. requestResourceLevel asks the server for a resource level
 * when none is stored or the stored one is more than a day old. On success it saves the returned
 * suffix and the time, and, if a level was stored before, passes the categories of the cached
 * resource JSON to MvSortUtil.removeOldResources. Separately, it picks a video suffix from screen
 * width while the stored video level is "none". setUseBetaHost or setHost change the host that
 * getHost returns.
 */
package com.cydelor.storyart.resource;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.cydelor.common.utils.JsonUtils;
import com.cydelor.common.utils.ThreadUtils;
import com.cydelor.storyart.app.MvNetWorkImp;
import com.cydelor.storyart.bean.ResourceRepo;
import com.cydelor.storyart.common.bean.MusicCateBean;
import com.cydelor.storyart.media.DeviceInfoUtil;
import com.cydelor.storyart.media.MvSortUtil;
import com.cydelor.storyart.network.ResourceCallback;
import com.cydelor.storyart.prefs.AppConfig;
import com.cydelor.storyart.prefs.PrefsUtil;

import java.util.List;

public class ApiManager {
    private static final String HOST = "http://resource.example";
    private static final String BETA = "http://resource-beta.example";
    /**
     * Starts at the production host until setUseBetaHost or setHost replaces it.
     */
    private static String mHost = HOST;
    private static ApiManager mInstance;

    public static String getHost() {
        return mHost;
    }

    public static ApiManager getInstance() {
        if (mInstance == null) {
            mInstance = new ApiManager();
        }
        return mInstance;
    }

    private ApiManager() {
    }

    public void requestResourceLevel(final Context context) {
        // Read before the request so the callback can tell whether a level existed before this
        // call, even after setResourceLevel overwrites it.
        final String currentResourceLevel = AppConfig.getInstance().getResourceLevel();
        if ("none".equals(currentResourceLevel) || needUpdateResourceLevel()) {
            MvNetWorkImp.INSTANCE.requestResourceLevel(context, DeviceInfoUtil.buildDeviceBean(context),
                    new ResourceCallback() {
                        @Override
                        public void onSuccess(List<MusicCateBean> musicCateBeans, ResourceRepo.Body body) {
                            if (body != null) {
                                String result = body.getSuffix();
                                Log.e(TAG, "requestResourceLevel result: " + result);
                                AppConfig.getInstance().setResourceLevel(result);
                                AppConfig.getInstance().setResourceLevelTime(System.currentTimeMillis());

                                // Only when replacing an earlier level is the cached resource list
                                // handed to removeOldResources.
                                if (!"none".equals(currentResourceLevel)) {
                                    // An empty preference means nothing is cached, and the step is
                                    // skipped.
                                    Object object = PrefsUtil.getPref(context, "sp_key_beat_mv_resource", "");
                                    if (!TextUtils.isEmpty((String) object)) {
                                        ResourceRepo.Body mainDataInfo = JsonUtils.fromJson((String) object,
                                                ResourceRepo.Body.class);
                                        if (mainDataInfo != null) {
                                            List<MusicCateBean> musicCateBeanList = mainDataInfo.getList();
                                            MvSortUtil.removeOldResources(context, musicCateBeanList);
                                        }
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure(Throwable e) {
                            Log.e(TAG, "requestResourceLevel onFailure: ");
                        }
                    });
        }

        // Decided locally from screen width: wider than 720 px stores _540p.mp4, narrower stores
        // _360p.mp4, exactly 720 stores _450p.mp4; e.g. width 1080 gives _540p.mp4.
        if (	"none".equals(AppConfig.getInstance().getVideoLevel())) {
            String result;
            if (ThreadUtils.getScreenWidth(context) > 720) {
                // 下载540P的模板
                result = "_540p.mp4";
            } else if (ThreadUtils.getScreenWidth(context) < 720) {
                // 下载360P的模板
                result = "_360p.mp4";
            } else {
                // 宽度等于720的
                result = "_450p.mp4";
            }
            AppConfig.getInstance().setVideoLevel(result);
        }
    }

    public static void setUseBetaHost(boolean useBeta) {
        mHost = useBeta ? BETA : HOST;
    }

    /**
     * Points the resource server elsewhere (e.g. a server on this machine for tests); read when
     * the network client is built.
     */
    public static void setHost(String host) {
        mHost = host;
    }

    /**
     * Stale when more than 86,400,000 ms (24 h) have passed since the stored time; a time
     * 90,000,000 ms old is stale, one 3,600,000 ms old is not.
     */
    private boolean needUpdateResourceLevel() {
        long level_update = AppConfig.getInstance().getResourceLevelTime();
        long time = System.currentTimeMillis() - level_update;
        return time > (24 * 60 * 60 * 1000);
    }


    private static final String TAG = "ApiManager";

}
