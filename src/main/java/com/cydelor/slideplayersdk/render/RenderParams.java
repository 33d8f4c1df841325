package com.cydelor.slideplayersdk.render;

/**
 * What one render pass gave back: the drawn texture in width, the render size in height and depth.
 */
public class RenderParams {
    public int width;
    public int height;
    public int depth;
}
