/*
 * A Retrofit callback that turns each response into onSuccess, onError or onApiError, followed by
 * exactly one onFinish per call. The body's code field picks the branch, and a null message falls
 * back to a fixed text.
 */
package com.cydelor.common.network;

import com.cydelor.common.utils.LogUtil;
import com.cydelor.common.utils.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@SuppressWarnings("rawtypes")
public abstract class BaseCallback<T extends BaseModel> implements Callback<T> {

    @Override
    public void onFailure(Call call, Throwable e) {
        // getMessage may return null, so onError can receive null.
        onError(e.getMessage());
        onFinish();
    }

    @Override
    public void onResponse(Call call, Response response) {
        LogUtil.debug("netWork", "=====================================");
        String url = response.raw().request().url().uri().toString();
        LogUtil.debug("netWork", url);
        LogUtil.debug("netWork", (BaseModel) response.body());
        LogUtil.debug("netWork", "=====================================");
        T model = (T) response.body();


        // Retrofit leaves the body null for non-2xx HTTP statuses, so those responses also end
        // here.
        if (model == null) {
            onError("服务器异常");
            onFinish();
            return;
        }
        int code = model.code;
        String description = model.message;
        // After this the message is never null, so the isEmpty fallbacks below only replace an
        // empty string.
        if (description == null) {
            description = " 未知错误";
        }
        // Codes 0, 200 and 1000 still need isSuccess: code 200 with isSuccess false and a null
        // message calls onError with the unknown-error text.
        if (code == 200 || code == 1000 || code == 0) {
            if (model.isSuccess()) {
                onSuccess(model);
            } else {
                onError(StringUtils.isEmpty(description) ? " 未知错误" : description);
            }
        } else if (code == 401) {
            onApiError(StringUtils.isEmpty(description) ? "请求参数非法" : description);
        } else if (code == 403) {
            onApiError(StringUtils.isEmpty(description) ? "拒绝请求" : description);
        } else if (code == 402) {
            onApiError(StringUtils.isEmpty(description) ? "无此接口" : description);
        } else if (code == 405) {
            onError(StringUtils.isEmpty(description) ? "服务器不可用" : description);
        } else if (code == 500) {
            onError(StringUtils.isEmpty(description) ? "服务器异常" : description);
        } else {
            onError(" 未知错误");
        }
        onFinish();
    }

    /**
     * 每次请求结束（成功或失败）后调用
     */
    protected void onFinish() {

    }

    /**
     * 所有请求成功时返回结果
     */
    protected abstract void onSuccess(T m);

    /**
     * 请求失败时返回提示信息
     */
    protected abstract void onError(String error);

    /**
     * 服务器返回 401/402/403 时的提示信息，默认不处理
     */
    protected void onApiError(String error) {
    }
}
