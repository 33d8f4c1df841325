package com.cydelor.cloudsegment;

import android.graphics.Bitmap;
import android.util.Log;

import app.common.BitmapUtils;
import app.common.CloudAlgoClient.CloudAlgoResult;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.cydelor.common.utils.bitmap.BitmapDecoder;

import java.util.concurrent.Callable;

/**
 * Fetches result image number index and decodes it to the size stored in CloudSegment.imageWidth
 * and imageHeight.
 */
final class DownloadBitmapTask implements Callable<Bitmap> {
    final CloudAlgoResult result;
    final int index;

    DownloadBitmapTask(CloudAlgoResult result,int index) {
        this.result = result;
        this.index = index;
    }

        @Override
        public Bitmap call() throws Exception {
            // The result entry is turned into a Gson tree so its "imageUrl" field can be read as a
            // JSON object.
            JsonElement urlJsonElement = new Gson().toJsonTree(result.resultUrlsList.get(index));
            JsonObject urlJsonObj = urlJsonElement.getAsJsonObject();
            String imageUrl = urlJsonObj.get("imageUrl").getAsString();
            Log.d("CloudSegment", "imageUrl : " + imageUrl);
            byte[] imageData  = BitmapUtils.downloadBytes(imageUrl);

            Log.d("CloudSegment", "end download image " + index);

            if (imageData != null) {
                Log.d("CloudSegment", "end decode image " + index);
                return BitmapDecoder.decodeBytes(imageData, CloudSegment.imageWidth, CloudSegment.imageHeight);
            } else {
                // When the download gives no bytes, the input bitmap at the same index stands in
                // for the result.
                return CloudSegment.sourceBitmaps[index];
            }
        }
    }
