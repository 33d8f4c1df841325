package com.cydelor.slideplayersdk.listener;

import com.cydelor.slideplayersdk.bean.FrameTime;
import com.cydelor.slideplayersdk.view.SlideView;

/**
 * Each callback receives the SlideView that raised it, so one listener can serve several views and
 * must tell them apart by that argument.
 */
public interface SlideViewListener {

    /**
     * description 播放准备回调
     * @param v
     */
    void onSlideReady(SlideView v);

    /**
     * description 播放开始回调
     * @param v
     */
    void onSlideStart(SlideView v);

    /**
     * description 播放暂停回调
     * @param v
     */
    void onSlidePause(SlideView v);

    /**
     * description 播放继续回调
     * @param v
     */
    void onSlideResume(SlideView v);

    /**
     * description 播放停止回调
     * @param v
     */
    void onSlideStop(SlideView v);

    /**
     * description 播放完成回调
     * @param v
     */
    void onSlideFinish(SlideView v);

    /**
     * description 播放摧毁回调
     * @param v
     */
    void onSlideDestroy(SlideView v);

    /**
     * description 播放进度回调
     * @param v
     * @param progress
     */
    @Deprecated
    void onSlideProgress(SlideView v, int progress);

    /**
     * description 播放错误回调
     * @param errorCode
     * @param errorMsg
     */
    void onSlideError(SlideView v, int errorCode, String errorMsg);

    /**
     * description 前端渲染图回调
     * @param v
     * @param ftime
     */
    void onFrameRendered(SlideView v, FrameTime ftime);

    /**
     * description 后端分离图回调
     * @param v
     * @param ftime
     */
    void onFrameChanged(SlideView v, FrameTime ftime);
}
