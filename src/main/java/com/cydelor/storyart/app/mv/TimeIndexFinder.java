/*
 * Maps a playback time to the index of the media resource that has started by then. buildSegments
 * must run first: it replaces the deque with one segment per resource, from its start time to
 * start plus video duration. indexForTime then walks the segments from last to first and returns
 * the first one whose start is at or before the time.
 */
package com.cydelor.storyart.app.mv;

import com.cydelor.common.utils.LogUtil;
import com.calnonex.component.base.component.static_edit.MediaResource;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;

public final class TimeIndexFinder {
    private static class Segment {
        final long startTime;
        final long endTime;
        final int sourceIndex;
        final int index;

        Segment(long startTime, long endTime, int sourceIndex, int index) {
            this.startTime = startTime;
            this.endTime = endTime;
            this.sourceIndex = sourceIndex;
            this.index = index;
        }
    }

    private final Deque<Segment> segments = new ArrayDeque<>();

    /**
     * For example, starts 0, 3000 and 7000 with durations 3000, 4000 and 2000 give segments
     * 0–3000, 3000–7000 and 7000–9000, with sourceIndex and index both equal to the list position
     * 0, 1 and 2.
     */
    public void buildSegments(List<MediaResource> resources) {
        segments.clear();
        for (int i = 0; i < resources.size(); i++)  {
            final MediaResource mr = resources.get(i);
            final long start = mr.getStartTime();
            final long end = mr.getStartTime() + mr.getVideoDuration();
            segments.addLast(new Segment(start, end, i, i));
        }
    }

    public int indexForTime(int time) {
        LogUtil.debug("MvComparator", "devtag_Seek:: find Index. time= " + time);

        // Search from the last segment backwards for the first one starting at or before time.
        final Iterator<Segment> iterator = segments.descendingIterator();
        // With those segments, time 5000 skips 7000, matches 3000 and returns 1. Time 9500 returns
        // 2 because only start times are compared. The result is the covering resource only when
        // starts ascend in list order.
        while (iterator.hasNext()) {
            final Segment segment = iterator.next();
            if (time >= segment.startTime) {
                return segment.index;
            }
        }

        // Reached when no segment has started by the given time, when the list was empty, or
        // before buildSegments, so all of these give index 0.
        return 0;
    }
}
