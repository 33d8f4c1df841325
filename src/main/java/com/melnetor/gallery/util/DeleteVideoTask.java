/*
 * Deletes videos on a worker thread. A selection on the MediaStore video DATA column, with one
 * placeholder per path, removes the rows from the external video table; FileUtil.deleteFile then
 * removes each file, and the row count is logged. Utils.deleteVideo runs it through
 * Utils.BackgroundJob behind a loading dialog.
 */
package com.melnetor.gallery.util;

import android.app.Activity;
import android.provider.MediaStore;
import android.util.Log;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.cydelor.common.utils.FileUtil;

final class DeleteVideoTask implements Runnable {
    final String[] paths;
    final Activity activity;

    DeleteVideoTask(String[] paths, Activity activity) {
        this.paths = paths;
        this.activity = activity;
    }

    public void run() {
        MobileDispatcher.IxnodorThreadStart();
        // Every exit path must call IxnodorThreadEnd to pair with the start above.
        if (paths == null) {
            MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable","run");
            return;
        }

        StringBuilder selection = new StringBuilder();
        int size = paths.length;
        // With one path the selection is DATA =?; with two paths the loop runs once and yields
        // DATA in(?,?), so there is one placeholder for each path passed as an argument.
        if(size > 1){
            selection.append(MediaStore.Video.Media.DATA);
            selection.append(" in(?");
            for(;size > 1; size--){
                selection.append(",?");
            }
            selection.append(")");
        }else {
            selection.append(MediaStore.Video.Media.DATA)
                    .append(" =?");
        }
        int deleteSize =activity.getContentResolver().delete(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                selection.toString(), paths);
        try {
            for(String pt : paths){
                FileUtil.deleteFile(pt);
            }
        }catch (Exception e){

        }


        Log.e("del", "StorageUtil.Class deleteVideo deleteVideo.size=" + deleteSize);
        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable","run");
    }
}
