/*
 * Static entry points to NativeMediaEditor for media probing, audio and video clipping, and
 * compression. clipVideo and compressVideo validate their arguments first and turn native failures
 * into the codes that ErrorMessages describes: 11 for bad input, 3001 for a failed clip and 2001
 * for a failed compression.
 */
package com.cydelor.slideplayersdk.codec;

import android.text.TextUtils;

import com.cydelor.common.utils.LogUtil;
import com.cydelor.nativecodec.NativeMediaEditor;

import java.util.ArrayList;
import java.util.List;

/**
 * description 视频编辑的工具类
 */
public class MediaEditorUtils {

    public static void init() {
        NativeMediaEditor.initFFMpeg();
    }

    public static long getMediaDuration(String path) {
        return NativeMediaEditor.getMediaDuration(path);
    }

    public static int[] getKeyFrameIndexes(String path) {

        if (TextUtils.isEmpty(path)) {
            return null;
        }

        String index = NativeMediaEditor.getVideoKeyFrameIndex(path);
        LogUtil.debug("AVEditor", "key frame index: " + index);

        if (TextUtils.isEmpty(index)) {
            return null;
        }

        // Strips one trailing comma; e.g. "0,30,60," parses to [0, 30, 60].
        if (index.endsWith(",")) {
            index = index.substring(0, index.length() - 1);
        }

        String[] indexes = index.split(",");

        if (indexes == null || indexes.length == 0) {
            return null;
        }

        int length = indexes.length;
        List<Integer> datas = new ArrayList<>();

        for (int i = 0; i < length; ++i) {
            int value;
            try {
                value = Integer.parseInt(indexes[i]);
                datas.add(value);
            } catch (NumberFormatException e) {
                // Tokens that are not integers are dropped, so "0,x,60" gives [0, 60], and a lone
                // "," gives an empty array rather than null.
                continue;
            }
        }

        length = datas.size();
        int[] result = new int[length];
        for (int i = 0; i < length; ++i) {
            result[i] = datas.get(i);
        }
        return result;
    }

    public static int clipAudio(String input, String output, long startTime, long endTime) {
        return NativeMediaEditor.clipAudio(input, output, startTime, endTime);
    }

    public static int detectAudioCodecId(String input) {
        return NativeMediaEditor.detechAudioCodecID(input);
    }

    public static int clipVideo(String input, String output, long start, long end,
                                boolean keepAudio) {
        if(TextUtils.isEmpty(input) || TextUtils.isEmpty(output)
                || start < 0 || end < 0 || end < start) {
            // Any empty path, negative time or end before start is rejected before native code is
            // called; start equal to end passes.
            return 11;
        }

        int ret = NativeMediaEditor.clipVideoCmd(input, output, start, end, keepAudio);

        if (ret != 0) {
            // Every nonzero native result collapses to 3001, so the native code is lost.
            return 3001;
        }

        return 0;
    }

    /**
     * description 视频压缩
     * @param input
     * @param output
     * @param ow
     * @param oh
     * @return 0 表示成功，否则为错误码
     */
    public static int compressVideo(String input, String output, int ow, int oh) {

        if(TextUtils.isEmpty(input) || TextUtils.isEmpty(output)
                || ow < 0 || oh < 0) {
            return 11;
        }

        int errcode = NativeMediaEditor.compressVideoSyn(input, output, ow, oh);

        if(errcode != 0) {
            return 2001;
        }

        return 0;
    }
}
