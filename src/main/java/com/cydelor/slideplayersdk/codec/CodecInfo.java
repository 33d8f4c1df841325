/*
 * Public fields carrying a media file's parameters; hasPaths is true only when paths is non-null
 * and has at least one entry.
 */
package com.cydelor.slideplayersdk.codec;

import java.util.List;

/**
 * 编解码模块用到的参数
 */
public class CodecInfo {

    public String  filePath;

    public int     duration;

    public int     width;

    public int     height;

    public int     rotation;

    public boolean hasAudio;

    public int     frameRate;

    public List<String> paths;

    public int index = 0;

    public boolean hasPaths() {
        return paths != null && !paths.isEmpty();
    }
}
