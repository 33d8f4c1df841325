// Stand-in for danikula videocache's default file namer: the MD5 of the url, keeping its extension.
package com.danikula.videocache.file;

import com.danikula.videocache.ProxyCacheUtils;

public class Md5FileNameGenerator implements FileNameGenerator {
  private static final int MAX_EXTENSION_LENGTH = 4;

  @Override
  public String generate(String url) {
    String name = ProxyCacheUtils.computeMD5(url);
    int slash = url.lastIndexOf('/');
    int dot = url.lastIndexOf('.');
    String extension = dot > slash && dot + 2 + MAX_EXTENSION_LENGTH > url.length()
        ? url.substring(dot + 1) : "";
    return extension.isEmpty() ? name : name + "." + extension;
  }
}
