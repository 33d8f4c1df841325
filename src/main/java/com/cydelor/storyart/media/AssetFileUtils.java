/*
 * Offers two file helpers for asset-backed media: a recursive delete that reports whether the path
 * is gone, and a one-time copy of a bundled asset into the app's files directory. The copy returns
 * the path callers should open, and falls back to the asset path when no private copy can be used.
 */
package com.cydelor.storyart.media;

import android.content.Context;
import android.content.res.AssetManager;

import com.cydelor.bzmedia.utils.BZFileUtils;
import com.cydelor.bzmedia.utils.BZLogUtil;
import com.cydelor.bzmedia.utils.BZStringUtils;
import com.cydelor.common.utils.StringUtils;

import java.io.File;
import java.io.InputStream;

/**
 * MV 文件管理类，Assets 内部文件的处理
 */
public class AssetFileUtils {
  /**
   * 删除目录或文件。
   *
   * @param filePath 要删除的文件/目录的路径。当路径为空、null 或不存在时，默认为删除成功。
   * @return 路径不存在或成功删除时返回 true，删除失败或路径既非文件也非目录时返回 false。
   */
  public static boolean deleteFileOrDir(String filePath) {
    if (StringUtils.isBlank(filePath)) {
      return true;
    }
    File file = new File(filePath);
    if (!file.exists()) {
      return true;
    } else if (file.isFile()) {
      return file.delete();
    } else if (!file.isDirectory()) {
      return false;
    } else {
      // Results of the child deletions are ignored. A directory that still holds any child cannot
      // be removed, so the final delete then fails and the method returns false.
      File[] subFiles = file.listFiles();
      if (subFiles != null) {
        for (int i = 0; i < subFiles.length; i++) {
          File subFile = subFiles[i];
          if (subFile.isFile()) {
            subFile.delete();
          } else if (subFile.isDirectory()) {
            deleteFileOrDir(subFile.getAbsolutePath());
          }
        }
      }
      return file.delete();
    }
  }
  
  /**
   * 如有必要，从 Assets 拷贝文件到 App 私有目录
   *
   * @param context        AndroidContext.
   * @param assetFile      待复制的 Assets 内文件路径.
   * @param privateDirFile 期望的目标文件在 App 私有目录中的相对路径
   * @return 文件在 App 中可访问的路径，异常情况下返回 assetFile
   */
  public static String copyAssetIfAbsent(Context context, String assetFile,
                                         String privateDirFile) {
    if (context == null || BZStringUtils.isEmpty(assetFile)) {
      return assetFile;
    }
    // A leading slash marks an absolute file path, which is returned as is and never opened
    // through AssetManager.
    if (assetFile.startsWith("/")) {
      return assetFile;
    }
    try {
      // The target is always under the files directory; for privateDirFile "mv/a.zip" the result
      // is the files directory path plus "/mv/a.zip".
      String privateFilePath = context.getFilesDir().getAbsolutePath() + "/" + privateDirFile;
      File directoryFullPath = new File(privateFilePath);
      // An existing target is returned without comparing it to the asset, so an asset that has
      // changed is not copied again while the old copy remains.
      if (directoryFullPath.exists()) {
        return privateFilePath;
      }
      AssetManager assets = context.getAssets();
      InputStream inputStream = assets.open(assetFile);
      BZFileUtils.fileCopy(inputStream, privateFilePath);
      return privateFilePath;
    } catch (Throwable e) {
      BZLogUtil.e("bz_AssetsFileManager", e);
      return assetFile;
    }
  }
}
