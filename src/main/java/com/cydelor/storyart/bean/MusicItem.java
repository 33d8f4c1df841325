/*
 * Describes one music choice by name, icon path, music path and list position. Equality and
 * hashing follow the music path, and three shared instances stand for the none, local and default
 * choices.
 */
package com.cydelor.storyart.bean;

import android.text.TextUtils;

public class MusicItem {
  public static final String MUSIC_NONE = "None";
  public static final String MUSIC_LOCAL = "Local";
  public static final String MUSIC_DEFAULT = "Default";

  /**
   * For these three presets the path equals the name, and positions run 0, 1, 2.
   */
  public static final MusicItem NONE = new MusicItem(MUSIC_NONE, "music/m0/thumb.png", MUSIC_NONE, 0);
  public static final MusicItem LOCAL = new MusicItem(MUSIC_LOCAL, "music/mLocal/thumb.png", MUSIC_LOCAL, 1);
  public static final MusicItem DEFAULT = new MusicItem(MUSIC_DEFAULT, "music/mvdefault/thumb.png", MUSIC_DEFAULT, 2);

  public String mMusicName;
  public String mMusicIcon;
  public String mMusicPath;
  public int mPosition;

  public MusicItem() {

  }

  @Override
  public boolean equals(Object obj) {
    // With a non-empty path on this item, equality compares paths only, so two items sharing a
    // path match whatever their names or icons; with an empty or null path it falls back to
    // identity.
    if (!TextUtils.isEmpty(mMusicPath) && (obj != null && obj instanceof MusicItem)) {
      return mMusicPath.equals(((MusicItem) obj).mMusicPath);
    }
    return super.equals(obj);
  }

  @Override
  public int hashCode() {
    // Uses the same path test as equals, so items that are equal by path also share a hash code.
    return TextUtils.isEmpty(mMusicPath) ? super.hashCode() : mMusicPath.hashCode();
  }

  public MusicItem(String name, String icon, String path, int position) {
    mMusicName = name;
    mMusicIcon = icon;
    mMusicPath = path;
    mPosition = position;
  }
}
