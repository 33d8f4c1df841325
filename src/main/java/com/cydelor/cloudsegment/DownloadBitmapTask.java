/*
 * Defines the per-result download job that CloudSegment.downloadBitmaps submits once for each
 * result URL. The same index picks both the result entry and the entry of the static
 * CloudSegment.sourceBitmaps, so result i is sized to input i.
 */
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
 * Fetches result image number index and decodes it to the size of input number index.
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
            // The list element is turned into a Gson tree and must be a JSON object with a string
            // imageUrl member; otherwise getAsJsonObject, get or getAsString throws and the future
            // fails.
            JsonElement urlJsonElement = new Gson().toJsonTree(result.resultUrlsList.get(index));
            JsonObject urlJsonObj = urlJsonElement.getAsJsonObject();
            String imageUrl = urlJsonObj.get("imageUrl").getAsString();
            Log.d("CloudSegment", "imageUrl : " + imageUrl);
            byte[] imageData  = BitmapUtils.downloadBytes(imageUrl);

            Log.d("CloudSegment", "end download image " + index);

            if (imageData != null) {
                Log.d("CloudSegment", "end decode image " + index);
                // Masks come back at the input's own size, not at the size the server saw.
                Bitmap source = CloudSegment.sourceBitmaps[index];
                Bitmap mask = BitmapDecoder.decodeBytes(imageData, source.getWidth(), source.getHeight());
                // The extra scale forces the exact source dimensions whatever size decodeBytes
                // produced; a null decode returns null.
                return mask == null ? null : Bitmap.createScaledBitmap(mask, source.getWidth(), source.getHeight(), true);
            } else {
                // When no bytes were downloaded, the original input is returned in place of a
                // mask.
                return CloudSegment.sourceBitmaps[index];
            }
        }
    }
