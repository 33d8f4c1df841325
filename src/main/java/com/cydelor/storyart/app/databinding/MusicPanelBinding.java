/*
 * Holds the views of the music panel as public final fields, along with a MusicData and a
 * MusicPanal that a subclass stores through the two abstract setters. getMusic returns the stored
 * MusicData. There is no getter for the panel, so the subclass reads musicPanel directly.
 */
package com.cydelor.storyart.app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.cydelor.storyart.app.MusicData;
import com.cydelor.storyart.app.mv.MusicPanal;
import com.cydelor.storyart.music.view.MusicAdjustView;

public abstract class MusicPanelBinding extends ViewDataBinding {
    public final FrameLayout containerLayout;
    public final ImageView playButton;
    public final ImageView nextButton;
    public final ImageView prevButton;
    public final LinearLayout bottomLayout;
    public final TextView titleText;
    public final RelativeLayout topLayout;
    public final RecyclerView musicList;
    public final MusicAdjustView adjustView;
    protected MusicData music;
    protected MusicPanal musicPanel;

    /**
     * Stores each view as given. Which layout view ends up in which field is decided by the
     * indexes the subclass passes in.
     */
    protected MusicPanelBinding(Object bindingComponent, View root, int localFieldCount, FrameLayout containerLayout, ImageView playButton, ImageView nextButton, ImageView prevButton, LinearLayout bottomLayout, TextView titleText, RelativeLayout topLayout, RecyclerView musicList, MusicAdjustView adjustView) {
        super(bindingComponent, root, localFieldCount);
        this.containerLayout = containerLayout;
        this.playButton = playButton;
        this.nextButton = nextButton;
        this.prevButton = prevButton;
        this.bottomLayout = bottomLayout;
        this.titleText = titleText;
        this.topLayout = topLayout;
        this.musicList = musicList;
        this.adjustView = adjustView;
    }

    /**
     * Implementations decide whether storing the value also schedules a rebind.
     */
    public abstract void setMusic(MusicData music);

    public MusicData getMusic() {
        return music;
    }

    public abstract void setMusicPanel(MusicPanal musicPanel);

}
