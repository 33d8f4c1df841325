/*
 * Bridges export callbacks to a SlideExporter. Each event is logged and posted to the exporter's
 * main handler as a runnable, so listener calls run on that handler's thread. Finish and error
 * events clear the exporting flag and the cancelSave feature flag. A finish after a cancel deletes
 * the output and posts a completion notice instead of the result.
 */
package com.cydelor.slideplayersdk.engine;

import com.cydelor.common.utils.FileUtil;
import com.cydelor.common.utils.LogUtil;

class SlideExportListener implements ExportManager.ExportCallback {
    final SlideExporter engine;

    SlideExportListener(SlideExporter engine) {
        this.engine = engine;
    }

    @Override
    public void onEncodeStart() {
        LogUtil.logD("SlideExport", "lifecycle-OnExportStart");
        engine.mainHandler.post(new CallbackRunnable(this));
    }

    @Override
    public void onEncodeProgress(float progress) {
        LogUtil.logD("SlideExport", "lifecycle-OnExportProgress:" + progress);
        engine.mainHandler.post(new ProgressNotifier(this, progress));
    }

    @Override
    public void onEncodeFinish(String outputPath) {
        engine.exporting = false;
        if (engine.isCancelSave()) {
            LogUtil.logD("SlideExport", "lifecycle-cancelExport end at mix step");
            FileUtil.deleteFile(outputPath);
            engine.mainHandler.post(new CompletionNotifier(this));
        } else {
            LogUtil.logD("SlideExport", "lifecycle-onExportFinish");
            engine.mainHandler.post(new MessageNotifier(this, outputPath));
        }
        // Removing the flag after the check limits a cancel to the current export.
        engine.featureManager.removeFlag("cancelSave");
    }

    @Override
    public void onEncodeError(int code) {
        LogUtil.logD("SlideExport", "lifecycle-onExportError: " + code);
        engine.exporting = false;
        engine.featureManager.removeFlag("cancelSave");
        engine.mainHandler.post(new StatusNotifier(this, code));
    }

    @Override
    public void onPlayerError(int msgCode, String msg) {
        // Code 201 is only logged, and 1000 also adds the shiftToSoftEncode flag; every other code
        // goes to the listener through ErrorCallbackRunnable.
        if (msgCode == 201) {
            LogUtil.logE("SlideExport", "硬解失败转软解, msg: " + msg);
        } else if (msgCode == 1000) {
            LogUtil.logE("SlideExport", "硬编失败转软编, msg: " + msg);
            engine.featureManager.addFlag("shiftToSoftEncode");
        } else {
            engine.mainHandler.post(new ErrorCallbackRunnable(this, msgCode, msg));
        }
    }
}
