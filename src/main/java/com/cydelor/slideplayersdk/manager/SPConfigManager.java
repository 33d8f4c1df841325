package com.cydelor.slideplayersdk.manager;

import android.graphics.Point;

import java.util.Observable;

/**
 * Player and export settings. A change of sound, log level, loop or watermark display is
 * told to the observers with the property's name.
 */
public class SPConfigManager extends Observable {
    private boolean autoPlay = true;
    private boolean loop;
    private boolean soundOff;
    private float playVolume = 1f;
    private int logLevel;
    private boolean showWatermark;
    private boolean saveWatermark;
    private int saveEncodeMode;
    private Point targetResolution;

    private void changed(String property) {
        setChanged();
        notifyObservers(property);
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public boolean isLoop() {
        return loop;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
        changed("loop");
    }

    public boolean isSoundOff() {
        return soundOff;
    }

    public void setSoundOff(boolean soundOff) {
        this.soundOff = soundOff;
        changed("soundOff");
    }

    public float getPlayVolume() {
        return playVolume;
    }

    public int getLogLevel() {
        return logLevel;
    }

    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
        changed("logLevel");
    }

    public boolean isShowWatermark() {
        return showWatermark;
    }

    public void setShowWatermark(boolean showWatermark) {
        this.showWatermark = showWatermark;
        changed("showWatermark");
    }

    public boolean isSaveWatermark() {
        return saveWatermark;
    }

    public void setSaveWatermark(boolean saveWatermark) {
        this.saveWatermark = saveWatermark;
    }

    /**
     * 1 encodes the export from the rendered texture, anything else from the YUV readback.
     */
    public int getSaveEncodeMode() {
        return saveEncodeMode;
    }

    /**
     * Null until set; the export then takes the template's size.
     */
    public Point getTargetResolution() {
        return targetResolution;
    }

    public void setTargetResolution(Point targetResolution) {
        this.targetResolution = targetResolution;
    }
}
