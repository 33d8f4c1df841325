// Stand-in for danikula videocache's com.danikula.videocache.HttpProxyCacheServer (not served by any
// registry). Instead of a local HTTP proxy it keeps a plain file cache: getProxyUrl answers the
// cached file's path when the url has been downloaded, else starts one background download of the
// url into the cache directory and answers the url itself (the player streams it meanwhile).
// Downloads land under a temporary name and are renamed when complete; the cache is then trimmed
// to the file-count and size limits, least recently used first.
package com.danikula.videocache;

import android.content.Context;
import android.util.Log;

import com.danikula.videocache.file.FileNameGenerator;
import com.danikula.videocache.file.Md5FileNameGenerator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpProxyCacheServer {
  private static final String TAG = "HttpProxyCacheServer";
  private static final String TEMP_POSTFIX = ".download";

  private final File cacheRoot;
  private final FileNameGenerator fileNameGenerator;
  private final long maxCacheSize;
  private final int maxCacheFilesCount;
  private final ExecutorService executor = Executors.newFixedThreadPool(2);
  private final Set<String> downloading = Collections.synchronizedSet(new HashSet<String>());

  private HttpProxyCacheServer(Builder builder) {
    this.cacheRoot = builder.cacheRoot;
    this.fileNameGenerator = builder.fileNameGenerator;
    this.maxCacheSize = builder.maxCacheSize;
    this.maxCacheFilesCount = builder.maxCacheFilesCount;
  }

  public HttpProxyCacheServer(Context context) {
    this(new Builder(context));
  }

  /** The cached file's path when the url is cached, else the url (and its download starts). */
  public String getProxyUrl(String url) {
    return getProxyUrl(url, true);
  }

  public String getProxyUrl(String url, boolean allowCachedFileUri) {
    if (url == null) {
      return null;
    }
    File cached = getCacheFile(url);
    if (allowCachedFileUri && cached.exists()) {
      cached.setLastModified(System.currentTimeMillis());
      return cached.getAbsolutePath();
    }
    if (isRemote(url) && !cached.exists()) {
      startDownload(url, cached);
    }
    return url;
  }

  public boolean isCached(String url) {
    return url != null && getCacheFile(url).exists();
  }

  /** The file the url is (or will be) cached in. */
  public File getCacheFile(String url) {
    return new File(cacheRoot, fileNameGenerator.generate(url));
  }

  public void shutdown() {
    executor.shutdownNow();
  }

  private static boolean isRemote(String url) {
    return url.startsWith("http://") || url.startsWith("https://");
  }

  private void startDownload(final String url, final File target) {
    if (!downloading.add(url)) {
      return;
    }
    executor.execute(() -> {
      try {
        download(url, target);
        trim();
      } catch (IOException e) {
        Log.e(TAG, "caching " + url + " failed: " + e);
      } finally {
        downloading.remove(url);
      }
    });
  }

  private void download(String url, File target) throws IOException {
    if (!cacheRoot.exists() && !cacheRoot.mkdirs()) {
      throw new IOException("can't create " + cacheRoot);
    }
    File temp = new File(target.getPath() + TEMP_POSTFIX);
    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
    connection.setConnectTimeout(15000);
    connection.setReadTimeout(15000);
    try {
      int code = connection.getResponseCode();
      if (code != HttpURLConnection.HTTP_OK) {
        throw new IOException("HTTP " + code);
      }
      try (InputStream in = connection.getInputStream();
           OutputStream out = new FileOutputStream(temp)) {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
          out.write(buffer, 0, read);
        }
      }
      if (!temp.renameTo(target)) {
        throw new IOException("can't rename " + temp + " to " + target);
      }
    } finally {
      connection.disconnect();
      temp.delete();
    }
  }

  /** Deletes least recently used files while over the file-count or size limit. */
  private synchronized void trim() {
    File[] files = cacheRoot.listFiles(f -> f.isFile() && !f.getName().endsWith(TEMP_POSTFIX));
    if (files == null) {
      return;
    }
    Arrays.sort(files, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
    long total = 0;
    for (File f : files) {
      total += f.length();
    }
    int count = files.length;
    for (File f : files) {
      if (count <= maxCacheFilesCount && total <= maxCacheSize) {
        break;
      }
      long length = f.length();
      if (f.delete()) {
        count--;
        total -= length;
      }
    }
  }

  public static final class Builder {
    private File cacheRoot;
    private FileNameGenerator fileNameGenerator = new Md5FileNameGenerator();
    private long maxCacheSize = 512L * 1024 * 1024;
    private int maxCacheFilesCount = Integer.MAX_VALUE;

    public Builder(Context context) {
      this.cacheRoot = new File(context.getCacheDir(), "video-cache");
    }

    public Builder cacheDirectory(File file) {
      this.cacheRoot = file;
      return this;
    }

    public Builder fileNameGenerator(FileNameGenerator fileNameGenerator) {
      this.fileNameGenerator = fileNameGenerator;
      return this;
    }

    public Builder maxCacheSize(long maxSize) {
      this.maxCacheSize = maxSize;
      return this;
    }

    public Builder maxCacheFilesCount(int count) {
      this.maxCacheFilesCount = count;
      return this;
    }

    public HttpProxyCacheServer build() {
      return new HttpProxyCacheServer(this);
    }
  }
}
