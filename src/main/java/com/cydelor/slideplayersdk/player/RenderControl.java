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
     * Registers a new layer of the given type and returns its id, or -1 for a type it does not
     * register. Layers are addressed by int id in setRegion.
     */
    int addLayer(int type);

    void setRegion(int layer, RectF region);

    void setResources(SPResParam resources);
}
