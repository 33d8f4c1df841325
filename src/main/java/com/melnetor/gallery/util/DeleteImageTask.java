/*
 * Deletes images on a worker thread. It builds a selection on the MediaStore DATA column with one
 * placeholder per path, removes the matching rows from the external images table, then deletes
 * each file from disk and logs how many rows went. Utils.deleteImage creates it and hands it to
 * Utils.BackgroundJob, which closes the loading dialog afterwards.
 */
package com.melnetor.gallery.util;

import android.app.Activity;
import android.provider.MediaStore;
import android.util.Log;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

import java.io.File;

final class DeleteImageTask implements Runnable {
    final String[] paths;
    final Activity activity;

    DeleteImageTask(String[] ids, Activity activity) {
        this.paths = ids;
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
        // The placeholder count must equal paths.length because the paths are bound as the
        // selection arguments; for three paths the loop appends ",?" twice, giving DATA in(?,?,?).
        if(size > 1){
            selection.append(MediaStore.Images.Media.DATA);
            selection.append(" in(?");
            for(;size > 1; size--){
                selection.append(",?");
            }
            selection.append(")");
        }else {
            selection.append(MediaStore.Images.Media.DATA)
                    .append(" =?");
        }
        int deleteSize =activity.getContentResolver().delete(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            selection.toString(), paths);

        try {
            for(String pt : paths){
                File del = new File(pt);
                del.delete();
            }
        }catch (Exception e){

        }


        Log.e("del", "StorageUtil.Class deleteImage deleteImage.size=" + deleteSize);
        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable","run");
    }
}
