/*
 * Scans the current process's /proc/<pid>/maps and records, for each mapped path ending in .so, a
 * digest from CWUtil.getFileMD5 in a static map keyed by path. getLoadedSOInfo reads the maps file
 * line by line through readFileByLines, which hands each line to check to fill soMaps; getSoMaps
 * exposes that same map. The first time a .so under /data/app/ is seen, every file in its
 * directory is hashed as well, and isFirst then stops that sweep from repeating. Nothing here
 * clears soMaps, so repeated scans only add paths.
 */
package com.ixnodor.agent.app.util;

import com.ixnodor.agent.app.log.CLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.HashMap;

/**
 * 监测指定进程，获取 so 文件的加载信息
 * 
 */
public class NDKUtil {

	private static HashMap<String, String> soMaps = new HashMap<String, String>();
	/**
	 * Becomes false only after a /data/app/ directory has been listed, so a failed attempt is
	 * retried on later lines.
	 */
	private static boolean isFirst = true;

	/**
	 * 读取每一行需要进行的操作
	 * 
	 * @param line
	 */
	private static void check(String line) {
		try {
			line = line.trim();
			if (line.endsWith(".so")) {
				CLog.i(line);
				if (isFirst) {
					try {
						if (line.contains("/data/app/")) {
							// The path is cut from the last /data/app/ occurrence to the end of
							// the line, dropping the address and permission columns before it.
							int base = line.lastIndexOf("/data/app/");
							if (base != -1) {
								String dataPath = line.substring(base);
								File dataFile = new File(dataPath);
								if (dataFile.exists()) {
									File pFile = dataFile.getParentFile();
									if (pFile.exists() && pFile.isDirectory()) {
										// Every entry in the directory is hashed and stored,
										// whatever its extension.
										File files[] = pFile.listFiles();
										for (int i = 0; i < files.length; i++) {
											soMaps.put(files[i].getAbsolutePath(), CWUtil.getFileMD5(files[i]));
										}
										isFirst = false;
									}
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						CLog.e("NDKUtil check /data/app/ Exception : " + e.toString());
					}
				}

				// The path in a maps line starts at the first slash, so everything from there on
				// is taken as the file path; a line with no slash is skipped.
				int index = line.indexOf("/");
				if (index != -1) {
					line = line.substring(index);
					// Libraries under /system/ are never recorded.
					if (line.startsWith("/system/"))
						return;
					File file = new File(line);
					if (file.exists() && file.isFile()) {
						// A path already present, for example from the directory sweep or an
						// earlier mapping of the same library, is not hashed again.
						if (soMaps.containsKey(line))
							return;
						soMaps.put(line, CWUtil.getFileMD5(file));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			CLog.e("NDKUtil check Exception : " + e.toString());
		}
	}

	/**
	 * 获取已加载的 so 文件相关信息
	 */
	public static void getLoadedSOInfo() {
		try {
			int pid = android.os.Process.myPid();
			// myPid gives this process's id, so only its own mappings are read.
			String name = "/proc/" + pid + "/maps";
			File fileMaps = new File(name);
			if (fileMaps.exists() && fileMaps.isFile()) {
				NDKUtil.readFileByLines(fileMaps.getAbsolutePath());
			} else {
				CLog.d("File [" + name + "] not exist.");
			}
		} catch (Exception e) {
			CLog.e("NDKUtil getLoadedSOInfo Exception : " + e.toString());
		}
	}

	// 返回结果的 Map, [key : path, value : MD5]
	public static HashMap<String, String> getSoMaps() {
		return soMaps;
	}

	/**
	 * 以行为单位读取文件，常用于读面向行的格式化文件
	 * 
	 * @param fileName
	 *            文件名
	 */
	private static void readFileByLines(String fileName) {
		File file = new File(fileName);
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(file));
			String tempString = null;
			while ((tempString = reader.readLine()) != null) {
				NDKUtil.check(tempString);
			}
			reader.close();
		} catch (Exception e) {
			e.printStackTrace();
			CLog.e("NDKUtil readFileByLines Exception : " + e.toString());
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e1) {
				}
			}
		}
	}

}
