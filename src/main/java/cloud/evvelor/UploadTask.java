package cloud.evvelor;

import android.content.Context;

import java.util.concurrent.Callable;

/**
 * Uploads one saved image file, paths[index], through the owning FilterRequest and returns the
 * string that uploadImage gives back. Tasks share one paths array, and each reads only its own
 * slot.
 */
final class UploadTask implements Callable<String> {

    final Context context;

    final String[] paths;

    final int index;

    final FilterRequest owner;

    UploadTask(FilterRequest request, Context context, String[] path, int index) {
        owner = request;
        this.context = context;
        this.paths = path;
        this.index = index;
    }

    @Override
    public String call() throws Exception {
        return owner.uploadImage(context, paths[index]);
    }
}
