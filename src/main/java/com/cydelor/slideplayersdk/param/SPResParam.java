package com.cydelor.slideplayersdk.param;

/**
 * A resource for one slot: the layer it goes to, the slot's name in that layer and a file path.
 * The type tells the kinds apart: 1 image, 2 video, 3 audio, 4 text; 0 is no resource.
 */
public class SPResParam {
    public int layerId;
    public String resId;
    public String path;

    public int getResType() {
        return 0;
    }
}
