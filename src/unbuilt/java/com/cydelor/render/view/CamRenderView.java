/*
 * A render view built on a CameraRenderSurface that forwards camera inputs to it: mirroring,
 * camera size, NV21 frames or a SurfaceTexture, viewport and input type. It also reads back the
 * output frame size and the texture timestamp.
 */
package com.cydelor.render.view;

import android.graphics.SurfaceTexture;

import com.cydelor.render.constant.SrcType;
import com.cydelor.render.param.FaceInfo;

public class CamRenderView extends RenderViewBase<CameraRenderSurface> {
    protected CamRenderView() {
        super(null, false, null);
    }

    @Override
    public void createSurface(boolean opaque, int srcType) {
        surface = new CameraRenderSurface(getContext().getApplicationContext(), opaque, srcType);
    }

    public void setCameraParam(int faceId, boolean corrected) {
        surface.setMirror(faceId, corrected);
    }

    public void setCameraSize(int sw, int sh) {
        surface.setCameraSize(sw, sh);
    }

    public long getSurfaceTextureTimeStamp() {
        return surface.getTimestamp();
    }

    public void setSurfaceTexture(SurfaceTexture texture) {
        surface.setSurfaceTexture(texture);
    }

    /**
     * Raw NV21 bytes go to refreshYuvData together with orientation and the front-camera flag.
     */
    public void setDataNV21(byte[] data, int width, int height, int orithen, boolean frontCam) {
        surface.refreshYuvData(data, width, height, orithen, frontCam);
    }

    public void setViewPort(int[] viewport) {
        surface.setViewport(viewport);
    }

    public int getOutFrameWidth() {
        return surface.getOutputWidth();
    }

    public int getOutFrameHeight() {
        return surface.getOutputHeight();
    }

    public void setRenderSrcType(SrcType srcType) {
        surface.setInputType(srcType);
    }

    /**
     * Adds nothing to the base behaviour and simply delegates to it.
     */
    @Override
    public void setFaceInfo(FaceInfo faceInfo) {
        super.setFaceInfo(faceInfo);
    }
}
