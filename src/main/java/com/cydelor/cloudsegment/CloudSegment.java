/*
 * Runs cloud image segmentation for a batch of bitmaps. Each input is copied, shrunk so its long
 * side is at most 513, JPEG-encoded and saved to a temp file in the app's files directory, and
 * then all files are uploaded in parallel through UploadImageTask. The returned URLs are packed
 * into a JSON array of index/imgUrl pairs, handed to CloudSegmentAlgo as segmentParams and sent in
 * one signed request. The result URLs are then fetched in parallel by DownloadBitmapTask, which
 * reads the static sourceBitmaps array to size each mask back to its input. Saved temp files are
 * deleted before each return that follows a save.
 */
package com.cydelor.cloudsegment;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import app.common.CloudAlgoClient.CloudAlgoResult;

import com.ixnodor.agent.app.mobile.g2.JSONArrayInjector;
import com.ixnodor.agent.app.mobile.g2.JSONObjectInjector;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletionService;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CloudSegment {
    /**
     * Set by compressToBytes to the original size of the last bitmap it handled.
     */
    static int imageWidth;
    /**
     * Paired with imageWidth: compressToBytes writes both for each input in turn, so after a call
     * they hold the size of the last input compressed.
     */
    static int imageHeight;
    /**
     * Holds the inputs of the most recent segment call. DownloadBitmapTask indexes it by result
     * position, so it must still refer to this call's array while downloadBitmaps runs; a second
     * call started meanwhile replaces it.
     */
    static Bitmap[] sourceBitmaps;

    /**
     * 图像分割，返回分割结果Bitmap
     */
    public static Bitmap[] segment(Context context, Bitmap[] sourceBitmaps) {
        // This is stored before any check, so even a call that is rejected replaces the previous
        // array.
        CloudSegment.sourceBitmaps = sourceBitmaps;
        if (context == null) {
            Log.e("CloudSegment", "context is null");
            return null;
        }
        CloudSegmentAlgo algo = new CloudSegmentAlgo(context);
        algo.initialize();

        if(sourceBitmaps == null) {
            Log.e("CloudSegment", "input bitmap is null");
            return null;
        }

        String[] fullPaths = new String[sourceBitmaps.length];
        long startTime = System.currentTimeMillis();
        for (int i=0; i<sourceBitmaps.length;i++) {
            Bitmap sourceBitmap = sourceBitmaps[i];
            if (sourceBitmap == null) {
                Log.e("CloudSegment", "input bitmap is null");
                // Only the first i slots hold saved files. For example, a null at i = 2 deletes
                // the temp files of inputs 0 and 1 and leaves nothing behind.
                algo.deleteFiles(Arrays.copyOf(fullPaths, i));
                return null;
            }

            if (sourceBitmap.getWidth() <= 0 || sourceBitmap.getHeight() <= 0) {
                Log.e("CloudSegment", "input bitmap is bad.");
                algo.deleteFiles(Arrays.copyOf(fullPaths, i));
                return null;
            }
            byte[] imageBytes = compressToBytes(sourceBitmap);

            // Every name in one call shares startTime, so the bitmap's generation id is what tells
            // the paths of different inputs apart.
            String fullPath = context.getFilesDir().getAbsolutePath() + "/temp" +  startTime + sourceBitmap.getGenerationId() + ".jpg";
            algo.saveImage(imageBytes, fullPath);
            fullPaths[i] = fullPath;
        }
        // URLs arrive in input order, so "index" i below refers to input i; an upload failure
        // makes the whole call return null.
        ArrayList<String> imgUrls =  new ArrayList<>(uploadImages(algo, fullPaths,context));
        // A future that throws stops collection early and leaves the list shorter than fullPaths;
        // a null URL from uploadImage is caught by the contains check.
        if (imgUrls.size() < fullPaths.length || imgUrls.contains(null)) {
            Log.e("CloudSegment", "upload image failed");
            algo.deleteFiles(fullPaths);
            return null;
        }
        // 构建JSONArray
        JSONArray array = JSONArrayInjector.JSONArrayInjector("com/cydelor/cloudalgo/segment/CloudSegment", "segment");

        // Each entry pairs an input position with its URL, e.g. index 0 with the first uploaded
        // URL; an entry whose put throws is logged and left out of the array.
        for (int i = 0; i < imgUrls.size(); i++) {
            JSONObject obj = JSONObjectInjector.JSONObjectInjector("com/cydelor/cloudalgo/segment/CloudSegment", "segment");
            try {
                obj.put("index",i);
                obj.put("imgUrl",imgUrls.get(i));
                array.put(obj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // createCall in CloudSegmentAlgo reads this array back out of the image-segmenter entry
        // under the segmentParams key.
        algo.putParam("image-segmenter", "segmentParams", array);
        algo.refreshSign();
        CloudAlgoResult result = (CloudAlgoResult) algo.runRequest();
        // The temp files are deleted whether or not the request produced a result; downloadBitmaps
        // then returns null for a null result.
        algo.deleteFiles(fullPaths);
        return downloadBitmaps(result);
    }

    /**
     * Uploads each path on its own pooled thread and collects the URLs by walking the futures in
     * submission order, not completion order, so list position i matches fullPath[i]. If any get
     * throws, the exception is logged, collection stops and the shorter list is returned; shutdown
     * in finally blocks new submissions but lets running uploads finish.
     */
    private static ArrayList<String> uploadImages(CloudSegmentAlgo task,String[] fullPath,Context context) {
        long startTime = System.currentTimeMillis();
        ExecutorService executorService = Executors.newCachedThreadPool();
        CompletionService<String> completionService = new ExecutorCompletionService<>(executorService);
        List<Future<String>> futureList = new ArrayList<>();
        ArrayList<String> list = new ArrayList<>();
        try {
            for (int i=0;i<fullPath.length;i++) {
                futureList.add(completionService.submit(new UploadImageTask(task, context, fullPath, i)));
            }
            for (Future<String> future : futureList) {
                Log.d("CloudSegment", "====================");
                String result = future.get();
                Log.d("CloudSegment", "任务result="+result+"获取到结果!");
                list.add(result);
            }
            Log.d("CloudSegment", "list=" + list);
            Log.d("CloudSegment", "asyncUploadImage总耗时="+(System.currentTimeMillis()-startTime));
        }catch (Exception e) {
            e.printStackTrace();
        }finally {
            executorService.shutdown();
        }
        return list;
    }

    /**
     * Encodes a copy of the bitmap as JPEG. When the long side exceeds 513 it is scaled to 513,
     * the other side scales in proportion and is truncated, and quality is 90; otherwise the size
     * is kept and quality is 100. For example, 1026x600 becomes 513x300 at quality 90, 800x800
     * becomes 513x513, and 400x300 stays 400x300 at quality 100. Returns null if scaling yields no
     * bitmap.
     */
    private static byte[] compressToBytes(Bitmap bitmap) {

        Bitmap tempBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        int scaleWidth = imageWidth = tempBitmap.getWidth();
        int scaleHeight = imageHeight = tempBitmap.getHeight();
        int quality;
        // 长边超过513时按比例缩放到513
        if (imageWidth > imageHeight && imageWidth > 513) {
            Log.d("CloudSegment", "compress image");
            quality = 90;
            scaleWidth = 513;
            scaleHeight = (int) (imageHeight * 513.0F / imageWidth);
        } else if (imageWidth < imageHeight && imageHeight > 513) {
            Log.d("CloudSegment", "compress image");
            quality = 90;
            scaleHeight = 513;
            scaleWidth = (int) (imageWidth * 513.0F / imageHeight);
        } else if (imageWidth == imageHeight && imageWidth > 513) {
            quality = 90;
            scaleWidth = 513;
            scaleHeight = (int) (imageHeight * 513.0F / imageWidth);
        } else {
            quality = 100;
            scaleWidth = imageWidth;
            scaleHeight = imageHeight;
        }

        // Filtering is off, so the scaling samples pixels without smoothing.
        Bitmap scaleTempBmp = Bitmap.createScaledBitmap(tempBitmap, scaleWidth, scaleHeight, false);
        byte[] bytes = null;
        if (scaleTempBmp != null) {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            scaleTempBmp.compress(Bitmap.CompressFormat.JPEG, quality, byteArrayOutputStream);
            bytes = byteArrayOutputStream.toByteArray();
            try {
                byteArrayOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            scaleTempBmp.recycle();
        }
        return bytes;
    }

    /**
     * Downloads every result URL in parallel and stores each mask at its result index, waiting on
     * the futures in submission order. For a non-null result the array length equals
     * resultUrlsList size; if a task throws, the error is logged and the remaining slots stay
     * null.
     */
    private static Bitmap[] downloadBitmaps(CloudAlgoResult result) {
        if (result == null) {
            return null;
        }
        long startTime = System.currentTimeMillis();
        ExecutorService executorService = Executors.newCachedThreadPool();
        CompletionService<Bitmap> completionService = new ExecutorCompletionService<>(executorService);
        List<Future<Bitmap>> futureList = new ArrayList<>();
        Bitmap[] list = new Bitmap[result.resultUrlsList.size()];
        try {
            for (int i=0;i<list.length;i++) {
                futureList.add(completionService.submit(new DownloadBitmapTask(result,i)));
            }
            for (int i=0;i<futureList.size();i++) {
                Log.d("CloudSegment", "====================");
                Bitmap bmp = futureList.get(i).get();
                Log.d("CloudSegment", "任务result="+bmp.toString()+"获取到结果!");
                list[i] = bmp;
            }
            Log.d("CloudSegment", "list=" + list.length);
            Log.d("CloudSegment", "getBitmapFromResult总耗时="+(System.currentTimeMillis()-startTime));
        }catch (Exception e) {
            e.printStackTrace();
        }finally {
            executorService.shutdown();
        }
        return list;
    }
}
