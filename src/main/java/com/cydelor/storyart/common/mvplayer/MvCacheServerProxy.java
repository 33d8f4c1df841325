/*
 * Holds one lazily built HttpProxyCacheServer shared by every MvPlayer. Its files go under the app
 * files directory in mv/video, capped at 100 files and 512 MiB. Cache file names come from
 * QueryStrippingNameGenerator, so URLs that differ only in their query string share one cached
 * file.
 */
package com.cydelor.storyart.common.mvplayer;

import android.content.Context;

import com.danikula.videocache.HttpProxyCacheServer;
import com.danikula.videocache.ProxyCacheUtils;
import com.danikula.videocache.file.FileNameGenerator;

import java.io.File;

/**
 * 持有共享的视频缓存代理服务.
 */
public enum MvCacheServerProxy {
  INSTANCE;
  private static final int MAX_FILE_COUNT = 100;
  /**
   * 512 * 1024 * 1024 = 536,870,912 bytes; the int product fits before it is widened to long.
   */
  private static final long MAX_CACHE_SIZE = 512 * 1024 * 1024;
  private HttpProxyCacheServer proxyCacheServer;

  private HttpProxyCacheServer getNewProxy(Context context) {
    HttpProxyCacheServer.Builder mBuilder = new HttpProxyCacheServer.Builder(context);
    mBuilder.fileNameGenerator(new QueryStrippingNameGenerator());
    mBuilder.maxCacheSize(MAX_CACHE_SIZE);
    mBuilder.maxCacheFilesCount(MAX_FILE_COUNT);
    mBuilder.cacheDirectory(new File(context.getFilesDir().getAbsolutePath() + "/mv", "video"));
    return mBuilder.build();
  }

  public HttpProxyCacheServer getHttpProxyCacheServer(Context context) {
    // Built on the first call with that call's Context and reused afterwards; Contexts passed
    // later are ignored.
    if (proxyCacheServer == null) {
      proxyCacheServer = getNewProxy(context);
    }
    return proxyCacheServer;
  }

  public String getVideoName(Context context, String url) {
    HttpProxyCacheServer proxy = getHttpProxyCacheServer(context);
    String proxyUrl = proxy.getProxyUrl(url);
    if (proxyUrl != null) {
      // Returns the proxy URL's last path segment. With no slash, start is 0 and the whole string
      // is returned; with a trailing slash, start equals the length and the result is null.
      int start = proxyUrl.lastIndexOf("/") + 1;
      if (start >= 0 && start < proxyUrl.length()) {
        return proxyUrl.substring(start);
      }
    }
    return null;
  }

  /**
   * Names cache files by the MD5 of the url without its query part.
   */
  public class QueryStrippingNameGenerator implements FileNameGenerator {
    @Override
    public String generate(String url) {
      if (url != null) {
        int queryIndex = url.indexOf("?");
        // A '?' at index 0 is left in place. For example, "v.mp4?t=1" is hashed as "v.mp4".
        if (queryIndex > 0) {
          url =  url.substring(0, queryIndex);
        }
      }
      return ProxyCacheUtils.computeMD5(url);
    }

  }
}
