/*
 * Plays a URL through a shared caching proxy: create binds the proxy, setUrl stores the source,
 * and play hands a VideoUrlTask to ThreadUtils.execute, which sets the proxied URL on the
 * VideoView.
 */
package com.cydelor.cloudsubscription.network;

import android.content.Context;
import android.widget.VideoView;

import com.danikula.videocache.HttpProxyCacheServer;
import com.cydelor.common.utils.ThreadUtils;

import java.io.File;

/**
 * Each create reuses one shared proxy server over the same cache directory.
 */
public class VideoCache {

    HttpProxyCacheServer proxy;

    String url;

    private static HttpProxyCacheServer sharedProxy;

    private VideoCache(Context context){
        // Locking on the class lets only the first caller build the proxy; createProxy gets the
        // application context, so the static field never holds the caller's own context.
        synchronized (VideoCache.class) {
            if (sharedProxy == null) {
                sharedProxy = createProxy(context.getApplicationContext());
            }
            this.proxy = sharedProxy;
        }
    }

    public static VideoCache create(Context context) {
        return new VideoCache(context);
    }

    private HttpProxyCacheServer createProxy(Context context) {
        HttpProxyCacheServer.Builder builder = new HttpProxyCacheServer.Builder(context);
        // 1024 * 1024 * 512 = 536,870,912 bytes, that is 512 MiB.
        builder.maxCacheSize(1024 * 1024  * 512L); //缓存的最大容量
        builder.maxCacheFilesCount(100); //设置缓存的总的文件数
        builder.cacheDirectory(new File(context.getCacheDir(), "sub_video_cache"));
        return builder.build();
    }

    public VideoCache setUrl(String url) {
        this.url = url;
        return this;
    }

    /**
     * The task reads url when it runs, so setUrl must come first.
     */
    public void play(VideoView videoView) {
        ThreadUtils.execute(new VideoUrlTask(this, videoView));
    }

}
