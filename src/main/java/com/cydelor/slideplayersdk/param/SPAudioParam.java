package com.cydelor.slideplayersdk.param;

/**
 * A music track for the audio layer.
 */
public class SPAudioParam extends SPResParam {
    @Override
    public int getResType() {
        return 3;
    }
}
