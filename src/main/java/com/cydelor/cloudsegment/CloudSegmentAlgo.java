/*
 * Supplies the segmentation-specific hooks of CloudAlgoClient. prepare stores a JSON object under
 * image-segmenter, and createCall later reads the segmentParams array placed there by
 * CloudSegment.segment, wraps it in a new JSON body and posts it through SegmentService. The
 * request goes to the host held by CloudSegmentAlgoHost, so that host must be set first, while the
 * ifWise flag comes from the shared CloudAlgoConfig host.
 */
package com.cydelor.cloudsegment;

import android.content.Context;
import android.util.Log;

import app.common.CloudAlgoClient;
import app.common.CloudAlgoConfig;

import com.ixnodor.agent.app.mobile.g2.JSONObjectInjector;

import com.cydelor.common.network.RetrofitClient;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class CloudSegmentAlgo extends CloudAlgoClient {

    public CloudSegmentAlgo(Context context) {
        super(context);
    }

    @Override
    protected void prepare() {
        jsonParams.put("image-segmenter", JSONObjectInjector.JSONObjectInjector("com/cydelor/cloudalgo/segment/CloudSegmentAlgo", "onBegin"));
    }

    @Override
    protected Call<CloudResponse<CloudAlgoResult>> createCall() {
        Object segmentParams = jsonParams.get("image-segmenter") .opt("segmentParams");
        Log.d("CloudSegmentAlgo", segmentParams.toString());
        JSONObject jsonParam = JSONObjectInjector.JSONObjectInjector("com/cydelor/cloudalgo/segment/CloudSegmentAlgo", "onSend");
        try {
            jsonParam.put("segmentParams", segmentParams);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String host = CloudAlgoConfig.getInstance().getHost();
        String temHost = "wise";
        // This is true whenever the shared config host contains wise anywhere, and it is sent as
        // the ifWise query parameter.
        boolean ifWise = host.contains(temHost);


        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonParam.toString());
        // getHost throws IllegalArgumentException when no host was set, so the call fails before
        // any request is built.
        SegmentService service = RetrofitClient.createWithBaseUrlOnly(CloudSegmentAlgoHost.getInstance().getHost()).create(SegmentService.class);
        // startTime, packageName, productId, version and sign are inherited from CloudAlgoClient
        // and bound to the service method by position.
        return service.segmentImage(
                String.valueOf(startTime),
                packageName,
                String.valueOf(productId),
                version,
                body,
                sign,
                ifWise);
    }

    @Override
    protected String getTag() {
        return "CloudSegmentAlgo";
    }
}
