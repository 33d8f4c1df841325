/*
 * Holds one audio file's metadata from the media query. Equality compares all eight fields, and
 * the class provides text forms for display and logging. It is Serializable so it can travel in an
 * Intent extra.
 */
package com.cydelor.storyart.music.local;

import android.text.TextUtils;

import java.io.Serializable;

public class AudioInfo implements Serializable {
    public String name;
    public String path;
    public long size;
    public long duration;
    public long addTime;
    public String mimeType;
    public String album;
    public String artist;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires an exact class match, so a subclass instance never equals an AudioInfo.
        if (o == null || AudioInfo.class != o.getClass()) return false;

        AudioInfo audioInfo = (AudioInfo) o;

        if (size != audioInfo.size) return false;
        if (duration != audioInfo.duration) return false;
        if (addTime != audioInfo.addTime) return false;
        // TextUtils.equals treats two null strings as equal, so missing fields still compare.
        if (!TextUtils.equals(name, audioInfo.name)) return false;
        if (!TextUtils.equals(mimeType, audioInfo.mimeType)) return false;
        if (!TextUtils.equals(path, audioInfo.path)) return false;
        if (!TextUtils.equals(album, audioInfo.album)) return false;
        return TextUtils.equals(artist, audioInfo.artist);
    }

    @Override
    public int hashCode() {
        // Hashes the same eight fields that equals compares, so equal objects hash alike.
        return java.util.Objects.hash(name, path, size, duration, addTime, mimeType, album, artist);
    }

    /**
     * Formats a duration in milliseconds as mm:ss with two-digit padding. For example, 75500 ms is
     * 75 s, giving "01:15", and 9000 ms gives "00:09". Minutes are not capped, so 6000 s gives
     * "100:00".
     */
    public String getDurationMS() {
        long seconds = duration;
        String durationText;
        seconds /= 1000;
        if (seconds < 10) {
            durationText = "00:0" + seconds;
        } else if (seconds < 60) {
            durationText = "00:" + seconds;
        } else {
            durationText = (seconds / 60 >= 10 ? (seconds / 60) : ("0" + (seconds / 60))) + ":" +
                    (seconds % 60 >= 10 ? (seconds % 60) : ("0" + seconds % 60));
        }
        return durationText;
    }

    public String getName() {
        // Removes line breaks so a title shows on one line in the list.
        return name.replace("\n", "");
    }

    @Override
    public String toString() {
        return "AudioInfo{" +
                "name='" + name + "', path='" + path + "', size=" + size + ", duration=" + duration +
                ", addTime=" + addTime + ", mimeType='" + mimeType + "', album='" + album + "', artist='" + artist + '\'' +
                '}';
    }
}
