/*
 * Downloads one styled result image, picked by index, and decodes it at the size of the matching
 * input bitmap. It is run in parallel, one task per result, by CloudFilter.fetchResults.
 */
package cloud.evvelor;

import android.graphics.Bitmap;
import android.util.Log;

import app.common.BitmapUtils;
import app.common.CloudAlgoClient;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.cydelor.common.utils.bitmap.BitmapDecoder;

import java.util.concurrent.Callable;

final class StyleBitmapTask implements Callable<Bitmap> {

    final CloudAlgoClient.CloudAlgoResult result;

    final int index;

    StyleBitmapTask(CloudAlgoClient.CloudAlgoResult result, int index) {
        this.result = result;
        this.index = index;
    }

    @Override
    public Bitmap call() throws Exception {
        // The result entry is turned into a Gson tree so that responseUrls.styleUrl can be read;
        // if either field is missing, a NullPointerException escapes, and fetchResults catches it.
        JsonElement jsonElement = new Gson().toJsonTree(result.styleResultUrls.get(index));
        JsonObject paramsObj = jsonElement.getAsJsonObject();
        JsonObject responseUrls = paramsObj.getAsJsonObject("responseUrls");
        JsonElement styleUrlJson = responseUrls.get("styleUrl");
        String stylestrUrl = styleUrlJson.getAsString();
        Log.d("CloudFilter", "styleUrl : " + stylestrUrl);
        byte[] bytes = BitmapUtils.downloadBytes(stylestrUrl);
        Log.d("CloudFilter", "end download image " + index);
        Bitmap bitmap;
        // If the download fails, the matching unstyled input is returned. This relies on result
        // order matching input order. The decode size is the size of the matching input.
        if (bytes != null) {
            Log.d("CloudFilter", "end decode image " + index);
            // If the server returns more results than there were inputs, this index is out of
            // range and the task throws.
            bitmap = BitmapDecoder.decodeBytes(bytes, CloudFilter.inputBitmaps[index].getWidth(),
                    CloudFilter.inputBitmaps[index].getHeight());
        } else {
            bitmap = CloudFilter.inputBitmaps[index];
        }
        return bitmap;
    }
}
