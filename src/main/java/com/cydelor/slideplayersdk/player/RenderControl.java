package com.cydelor.slideplayersdk.player;

import android.graphics.RectF;

import com.cydelor.slideplayersdk.bean.LayerParam;
import com.cydelor.slideplayersdk.param.SPResParam;

/**
 * description 主要控制 slide的数据
 */
public interface RenderControl {

    void setSlideData(LayerParam data);

    /**
     * Layers are addressed by int index here and in setRegion.
     */
    int getFrameIndex(int layer);

    void setRegion(int layer, RectF region);

    void setResources(SPResParam resources);
}
