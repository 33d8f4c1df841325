/*
 * Builds the style-filter network call on top of CloudAlgoClient. prepare seeds an "art-filter"
 * JSON entry in the shared jsonParams. CloudFilter fills that entry with styleParams through
 * putParam before running the request. createCall then copies styleParams into a fresh request
 * body, posts it through StyleService together with the client's timing, package, product, version
 * and sign values, and adds an ifWise flag taken from the host.
 */
package cloud.evvelor;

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

public class FilterRequest extends CloudAlgoClient {

    protected FilterRequest(Context context) {
        super(context);
    }

    @Override
    protected void prepare() {
        JSONObject filterParams = JSONObjectInjector.JSONObjectInjector("com/ufoto/component/cloudalgo/filter/CloudFilterAlgo", "onBegin");
        jsonParams.put("art-filter", filterParams);
    }

    @Override
    protected Call<CloudResponse<CloudAlgoResult>> createCall() {
        // Requires CloudFilter to have stored styleParams first; otherwise opt returns null and
        // the log line below throws.
        Object stylePramms = jsonParams.get("art-filter").opt("styleParams");
        Log.d("CloudFilterAlgo", stylePramms.toString());
        JSONObject requestBody =JSONObjectInjector.JSONObjectInjector("com/ufoto/component/cloudalgo/filter/CloudFilterAlgo", "onSend");

        try {
            requestBody.put("styleParams", stylePramms);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The base URL and the ifWise flag both come from CloudAlgoConfig's host.
        StyleService service = RetrofitClient.createWithBaseUrlOnly(CloudAlgoConfig.getInstance().getHost()).create(StyleService.class);
        Log.d("CloudFilterAlgo", "requestBody" + requestBody.toString());
        boolean bWise = CloudAlgoConfig.getInstance().getHost().contains("wise");
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), requestBody.toString());
        // Arguments bind by position to requestStyle's parameters, so this order must match the
        // interface.
        Call<CloudResponse<CloudAlgoResult>> call = service.requestStyle(
                String.valueOf(startTime),
                packageName,
                String.valueOf(productId),
                version,
                body,
                sign,
                bWise
        );
        return call;
    }

    @Override
    protected String getTag() {
        return "CloudFilterAlgo";
    }
}
