/*
 * Applies a cloud style filter to a batch of bitmaps. Each input is scaled and JPEG-compressed,
 * saved as a temp file and uploaded in parallel. The returned URLs and the style name go into one
 * signed FilterRequest. The response's result URLs are then downloaded in parallel into bitmaps.
 * Static fields carry the inputs and the last compressed size to StyleBitmapTask, so concurrent
 * filter calls overwrite each other's state.
 */
package cloud.evvelor;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import app.common.BitmapUtils;
import app.common.CloudAlgoClient;
import app.common.ScreenUtils;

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

public class CloudFilter {

    /**
     * Set by filter() and compressToJpeg. StyleBitmapTask reads the inputs: each is the fallback
     * when its download fails, and its size is the decode target.
     */
    static Bitmap[] inputBitmaps;
    /**
     * Overwritten for every input by compressToJpeg, so after the loop these hold the last
     * bitmap's size.
     */
    static int compressWidth;
    static int compressHeight;

    public static Bitmap[] filter(Context context, Bitmap[] bitmaps, String style) {
        // Must be set before fetchResults runs, because StyleBitmapTask indexes this array by
        // result position.
        inputBitmaps = bitmaps;
        long start = System.currentTimeMillis();
        Bitmap[] results = filterDispatch(context, bitmaps, style);
        long end = System.currentTimeMillis();

        return results;
    }

    private static Bitmap[] filterNetwork(Context context, Bitmap[] bitmaps, String style) {

        if (context == null) {
            Log.e("CloudFilter", "context is null");
            return null;
        }

        // The request is initialized before any upload, because UploadTask uses it to call
        // uploadImage.
        FilterRequest request = new FilterRequest(context);
        request.initialize();

        long start = System.currentTimeMillis();
        String[] paths = new String[bitmaps.length];
        for (int i = 0; i < bitmaps.length; i++) {
            Bitmap bitmap = bitmaps[i];
            if (bitmap == null) {
                Log.e("CloudFilter", "input bitmap is null");
                // Arrays.copyOf(paths, i) keeps only the i files already saved, so a bad input at
                // index 2 deletes just temp files 0 and 1.
                request.deleteFiles(Arrays.copyOf(paths, i));
                return null;
            }
            Log.e("CloudFilter","getGenerationId:"+bitmap.getGenerationId());
            if (bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
                Log.e("CloudFilter", "input bitmap is bad.");
                request.deleteFiles(Arrays.copyOf(paths, i));
                return null;
            }
            byte[] imgData = compressToJpeg(context, bitmap);
            // The name joins the batch start time and the generation id, so two inputs with the
            // same generation id in one batch map to the same path.
            String path = context.getFilesDir().getAbsolutePath() + "/temp" + start + bitmap.getGenerationId() + ".jpg";
            request.saveImage(imgData, path);
            paths[i] = path;

        }

        long end = System.currentTimeMillis();
        long time = end - start;
        Log.d("CloudFilter", "总耗时=" + time);
        // An upload failure gives a shorter or empty list; such a list skips the style
        // request, leaving result null.
        ArrayList<String> list = new ArrayList<>(uploadImages(request, paths, context));

        CloudAlgoClient.CloudAlgoResult result = null;
        JSONArray urls = JSONArrayInjector.JSONArrayInjector("com/ufoto/component/cloudalgo/filter/CloudFilter", "filter");
        // Every upload must have produced a URL; otherwise no style call is made and fetchResults
        // gets null.
        if (!list.isEmpty() && list.size() == bitmaps.length && !list.contains(null)) {
            for (int i = 0; i < bitmaps.length; i++) {
                JSONObject request_url =  JSONObjectInjector.JSONObjectInjector("com/ufoto/component/cloudalgo/filter/CloudFilter", "filter");
                try {
                    request_url.put("index", i);
                    request_url.put("imgUrl", list.get(i));
                    urls.put(request_url);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            JSONObject styleParams =  JSONObjectInjector.JSONObjectInjector("com/ufoto/component/cloudalgo/filter/CloudFilter", "filter");
            try {
                styleParams.put("style", style);
                styleParams.put("requestUrls", urls);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // FilterRequest.createCall reads this "styleParams" entry back out of the "art-filter"
            // params, so it must be stored before runRequest.
            request.putParam("art-filter", "styleParams", styleParams);
            // Re-signing follows putParam so the signature covers the final parameters.
            request.refreshSign(); //签名更新
            start = System.currentTimeMillis();
            result = (CloudAlgoClient.CloudAlgoResult) request.runRequest();
        }
        end = System.currentTimeMillis();
        time = end - start;
        Log.d("CloudFilter", "请求艺术滤镜接口总耗时="+time);
        // Temp files are removed whether or not the style request ran.
        request.deleteFiles(paths);


        Log.d("CloudFilter", "network filter success");


        // Null when the request was skipped or returned nothing; otherwise one bitmap per result
        // URL.
        return fetchResults(result);
    }

    private static Bitmap[] filterDispatch(Context context, Bitmap[] bitmaps, String style) {
            return filterNetwork(context, bitmaps, style);
    }

    private static ArrayList<String> uploadImages(FilterRequest request, String[] paths, Context context) {
        long start = System.currentTimeMillis();
        // Each batch gets its own pool, so uploads run concurrently with no thread cap.
        ExecutorService executorService = Executors.newCachedThreadPool();
        ArrayList<String> list = new ArrayList<>();

        try {
            CompletionService<String> completionService = new ExecutorCompletionService<String>(executorService);
            List<Future<String>> futures = new ArrayList<>();
            for (int i = 0; i < paths.length; i++) {
                Future<String> future = completionService.submit(new UploadTask(request,context,paths,i));
                futures.add(future);
            }
            // Results are taken in submission order, not completion order, so list index i holds
            // the URL for paths[i].
            for (Future<String> future : futures) {
                Log.d("CloudFilter", "====================");
                String result = future.get();
                Log.d("CloudFilter", "任务result=" + result + "获取到结果!");
                list.add(result);
            }
            Log.d("CloudFilter", "list=" + list);
            long end = System.currentTimeMillis();
            long time = end - start;
            Log.d("CloudFilter", "asyncUploadImage总耗时=" + time);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // shutdown stops new work only; uploads already running still complete.
            executorService.shutdown();
        }
        return list;
    }

    private static byte[] compressToJpeg(Context context, Bitmap bitmap) {
        int quality = 100;
        byte[] data = null;
        // Works on a mutable ARGB_8888 copy, so the caller's bitmap is never scaled or recycled
        // here.
        Bitmap inputBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        compressWidth = inputBitmap.getWidth();
        compressHeight = inputBitmap.getHeight();
        int width = compressWidth;
        int height = compressHeight;

        int screenWidth = ScreenUtils.getScreenWidth(context);

        float maxWHScale = 2.0f;//宽高比最大值
        // Example: a 1080-pixel-wide screen gives a long-side limit of 2160 and a short-side limit
        // of 1080.
        float maxpx = 2 * screenWidth;
        float whScale;
        float limitScale;
        float limitWidth;
        float limitHeight;
        // Square images fall to the else branch; both branches cap the long side at 2 × screen
        // width and the short side at screen width.
        if (compressWidth > compressHeight){
            if (compressWidth>maxpx || compressHeight>screenWidth){
                Log.d("CloudFilter", "compress image");
                limitWidth = maxpx + .0f;
                limitHeight = screenWidth + .0f;
                whScale = CloudFilter.compressWidth*1.f/ CloudFilter.compressHeight;
                // With screen 1080, a 4000×1000 image has ratio 4.0, so the width is capped at
                // 2160 and the height becomes 2160/4 = 540.
                if (whScale > maxWHScale) {//宽高比超过上限: 宽度限制为2倍屏幕宽度, 高度按比例计算
                    limitScale = maxpx*1.f/whScale;
                    limitHeight = limitScale;
                } else {// 高度限制为屏幕宽度, 宽度按比例计算
                    // With screen 1080, a 3000×2000 image has ratio 1.5, so the height becomes
                    // 1080 and the width 1080 × 1.5 = 1620.
                    limitScale = limitHeight*whScale;
                    limitWidth = limitScale;
                }
                width = (int)limitWidth;
                height = (int)limitHeight;
                quality = 90;
            }
        }else {
            // Mirror of the landscape case with height and width swapped: a 1000×4000 image
            // becomes 540×2160 on a 1080-wide screen.
            if (compressHeight>maxpx || compressWidth>screenWidth){
                Log.d("CloudFilter", "compress image");
                limitWidth = screenWidth + .0f;
                limitHeight = maxpx + .0f;
                whScale = CloudFilter.compressHeight*1.f/ CloudFilter.compressWidth;
                if (whScale > maxWHScale) {//高宽比超过上限: 高度限制为2倍屏幕宽度, 宽度按比例计算
                    limitScale = maxpx*1.f/whScale;
                    limitWidth = limitScale;
                } else {// 宽度限制为屏幕宽度, 高度按比例计算
                    limitScale = limitWidth*whScale;
                    limitHeight = limitScale;
                }
                width = (int)limitWidth;
                height = (int)limitHeight;
                quality = 90;
            }
        }
        // Runs even when no limit applied, with filtering off; sizes are truncated to ints.
        inputBitmap = Bitmap.createScaledBitmap(inputBitmap, width, height, false);

        // Even an unscaled image drops to quality 90 when BitmapUtils reports it larger than 1024
        // × 1024.
        if (BitmapUtils.getBitmapSize(inputBitmap) > 1024 * 1024) {
            quality = 90;
            Log.d("CloudFilter", "compress image");
        }

        if (inputBitmap != null) {
            ByteArrayOutputStream oStream = new ByteArrayOutputStream();
            inputBitmap.compress(Bitmap.CompressFormat.JPEG, quality, oStream);
            data = oStream.toByteArray();
            try {
                oStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Frees the scaled copy once its bytes are taken.
            inputBitmap.recycle();
        }
        return data;
    }

    private static Bitmap[] fetchResults(CloudAlgoClient.CloudAlgoResult result) {
        // A skipped or failed request makes filter return null rather than an empty array.
        if (result == null)return null;
        long start = System.currentTimeMillis();
        ExecutorService executorService = Executors.newCachedThreadPool();
        // The output size follows the server's result count, not the input count.
        Bitmap[] bitmaps = new Bitmap[result.styleResultUrls.size()];
        try {
            CompletionService<Bitmap> completionService = new ExecutorCompletionService<Bitmap>(executorService);
            List<Future<Bitmap>> futures = new ArrayList<>();
            for (int i = 0; i < bitmaps.length; i++) {
                Future<Bitmap> future = completionService.submit(new StyleBitmapTask(result,i));
                futures.add(future);
            }
            // Results are stored by submission index, so bitmaps[i] is the result for
            // styleResultUrls[i].
            for (int i=0;i<futures.size();i++) {
                Log.d("CloudFilter", "====================");
                Future<Bitmap> future = futures.get(i);
                Bitmap  bitmap = future.get();
                Log.d("CloudFilter", "任务result=" + bitmap.toString() + "获取到结果!");
                bitmaps[i] = bitmap;
            }
            Log.d("CloudFilter", "list=" + bitmaps.length);
            long end = System.currentTimeMillis();
            long time = end - start;
            Log.d("CloudFilter", "getBitmapFromResult总耗时=" + time);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            executorService.shutdown();
        }
        return bitmaps;
    }
}
