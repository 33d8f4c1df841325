// Stand-in for com.cydelor.bzmedia.widget.BZVideoView2, the maker's GL video view (its render SDK
// is not in the tree); only the members GuideActivity calls, handing playback on to VideoView.
package com.cydelor.bzmedia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class BZVideoView2 extends VideoView {
    public BZVideoView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPlayLoop(boolean loop) {
        setOnPreparedListener(mp -> mp.setLooping(loop));
    }

    public void requestRender() {
        invalidate();
    }

    public void release() {
        stopPlayback();
    }
}
