/*
 * Abstract player joining playback and render control with accessors for status, slide
 * configuration and config manager.
 */
package com.cydelor.slideplayersdk.player;

import com.cydelor.slideplayersdk.bean.SlideInfo;
import com.cydelor.slideplayersdk.manager.SPConfigManager;

public abstract class BasePlayer implements PlayerControl, RenderControl {

    public abstract int getStatus();

    public abstract SlideInfo getSlideConfig();

    public abstract SPConfigManager getConfigManager();
}
