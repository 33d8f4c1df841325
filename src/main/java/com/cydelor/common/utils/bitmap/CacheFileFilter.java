package com.cydelor.common.utils.bitmap;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts the files BitmapDiskCache writes, whose names start with "cache_" (see buildPath).
 */
final class CacheFileFilter implements FilenameFilter {

    @Override
    public boolean accept(File dir, String name) {
        return name != null && name.startsWith("cache_");
    }
}
