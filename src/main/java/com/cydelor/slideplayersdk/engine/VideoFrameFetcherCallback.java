/*
 * Handles decode errors for a VideoFrameFetcher: when the fetcher's ready flag is already false
 * the error is relayed unchanged, otherwise the fetcher is marked for a decoder rebuild and the
 * error is reported as code 201 with the original code and message appended.
 */
package com.cydelor.slideplayersdk.engine;

import com.cydelor.common.utils.LogUtil;
import com.cydelor.slideplayersdk.listener.ErrorCallback;
import com.cydelor.slideplayersdk.util.ErrorMessages;

class VideoFrameFetcherCallback implements ErrorCallback<DecodeEngine> {
    final VideoFrameFetcher owner;

    VideoFrameFetcherCallback(VideoFrameFetcher owner) {
        this.owner = owner;
    }

    @Override
    public void onError(DecodeEngine handle, int errorCode, String msg) {
        LogUtil.warn("VideoFrameFetcherAuto", "errorInfo, errorCode:" + errorCode + ", msg: " + msg);
        if (!owner.ready) {
            ErrorCallback<ResourcePlayer> callback = owner.listener;
            if (callback != null) {
                callback.onError(owner, errorCode, msg);
            }
            return;
        }

        // Clearing ready means a later error from the rebuilt decoder is relayed as is instead of
        // triggering another rebuild.
        owner.ready = false;
        owner.needsRebuild = true;

        if (owner.listener != null) {
            owner.listener.onError(
                    owner, 201,
                    ErrorMessages.getErrorMessage(201) + ", code: " + errorCode + ",msg: " + msg);
        }

        LogUtil.error("VideoFrameFetcherAuto", "codec策略：保存，硬解失败，转软解");
    }
}
