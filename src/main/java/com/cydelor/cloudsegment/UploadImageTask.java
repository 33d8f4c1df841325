/*
 * Wraps one upload so CloudSegment.uploadImages can run the uploads on a thread pool; every task
 * shares the same path array and reads only its own index.
 */
package com.cydelor.cloudsegment;

import android.content.Context;

import java.util.concurrent.Callable;

final class UploadImageTask implements Callable<String> {
    final CloudSegmentAlgo algo;
    final Context context;
    final String[] imagePaths;
    final int index;

    UploadImageTask(CloudSegmentAlgo algo, Context context, String[] imagePaths, int index) {
        this.algo = algo;
        this.context = context;
        this.imagePaths = imagePaths;
        this.index = index;
    }

    @Override
    public String call() throws Exception {
        // The returned string is taken as the image URL; null makes segment treat the whole batch
        // as failed.
        return algo.uploadImage(context, imagePaths[index]);
    }
}
