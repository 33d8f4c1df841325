/*
 * Deletes videos by path on a background thread. It removes the matching MediaStore rows in one
 * delete call, then deletes each file, and logs how many rows were removed. MobileDispatcher start
 * and end calls bracket each run, including the early return for null paths.
 */
package com.cydelor.storyart.common.net;

import android.app.Activity;
import android.provider.MediaStore;
import android.util.Log;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.cydelor.common.utils.FileUtil;

final  class VideoDeleteTask implements Runnable {

        final Activity activity;
        final String[] paths;

         VideoDeleteTask(String[] paths, Activity activity) {
            this.paths = paths;
            this.activity = activity;
        }

        @Override
        public void run() {
            MobileDispatcher.IxnodorThreadStart();
            if (paths == null) {
                MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
                return;
            }

            int currentLength = paths.length;
            String where;
            // The loop adds ",?" for each path beyond the first, so three paths give "DATA
            // in(?,?,?)" and one path gives "DATA =?", matching the selection args.
            if (currentLength > 1) {
                // one placeholder per path
                where = MediaStore.Video.VideoColumns.DATA + " in(?";
                while (currentLength > 1) {
                    where = where + ",?";
                    --currentLength;
                }
                where = where + ")";
            } else {
                where = MediaStore.Video.VideoColumns.DATA + " =?";
            }

            int number = activity.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, where, paths);
            // An exception from any file deletion is swallowed and ends the loop, so later files
            // stay on disk while their MediaStore rows are already gone.
            try {
                for (String path : paths) {
                    FileUtil.deleteFile(path);
                }
            } catch (Exception e) {
            }

            Log.e("del", "StorageUtil.Class deleteVideo deleteVideo.size=" + number);
            MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
        }
    }
