/*
 * Receives the server reply to AdLog.reportError and only logs whether the upload succeeded;
 * failures are neither retried nor reported further.
 */
package com.cydelor.ads.log;

import com.cydelor.common.network.BaseCallback;
import com.cydelor.common.network.BaseModel;

final class ErrorReportCallback extends BaseCallback<BaseModel<String>> {

    @Override
    protected void onSuccess(BaseModel<String> data) {
        AdLog.logVerbose("report Error success!");
    }

    @Override
    protected void onError(String msg) {
        AdLog.logVerbose("report Error fail!");
    }
}
