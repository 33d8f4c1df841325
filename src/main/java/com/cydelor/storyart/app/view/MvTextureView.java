/*
 * TextureView that shows a TextureObservable player's output, sized from an optional template.
 * setPlayer installs an MvSurfaceListener that reads and writes this view's package-private
 * player, template and surfaceTexture fields as the surface comes and goes. The attach callbacks
 * keep the detached flag that this listener checks.
 */
package com.cydelor.storyart.app.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.TextureView;

import com.cydelor.storyart.bean.MvTemplate;
import com.cydelor.storyart.common.mvplayer.TextureObservable;
import com.cydelor.storyart.common.net.ScreenSize;

public class MvTextureView extends TextureView {

    MvTemplate template;
    TextureObservable player;
    /**
     * Set while detached; MvSurfaceListener then drops player and template when the surface is
     * destroyed.
     */
    boolean detached;
    SurfaceTexture surfaceTexture;

    public MvTextureView(Context context) {
        super(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Cleared on reattach, so a later surface destruction keeps the player and template.
        detached = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        detached = true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With a template, the measure specs are ignored: width is the screen width and height
        // follows the ratio. For example, a width of 1080 gives a height of 1080 for a ratio
        // ending in 1:1 and 1920 otherwise.
        if (template != null) {
            int width = ScreenSize.getScreenWidth();
            String ratio = template.getVideoRatio();
            if (ratio != null && ratio.endsWith("1:1")) {
                setMeasuredDimension(width, width);
            } else { // default 9:16
                setMeasuredDimension(width, (int) (width * 16.0 / 9.0));
            }
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setTemplate(MvTemplate template) {
        this.template = template;
    }

    public MvTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MvTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPlayer(TextureObservable player) {
        this.player = player;
        // Each call replaces the previous listener with a new one bound to this view.
        setSurfaceTextureListener(new MvSurfaceListener(this));
    }
}
