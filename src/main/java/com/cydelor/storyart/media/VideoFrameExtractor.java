/*
 * Grabs one frame from a video file at a given time as a Bitmap, returning null when the source
 * cannot be read or decoded.
 */
package com.cydelor.storyart.media;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.io.IOException;

public class VideoFrameExtractor {
    public static Bitmap extractFrame(String videoPath, long frameTimeMillis) {
        Bitmap bitmap;
        //MediaMetadataRetriever是android中定义好的一个类，提供了统一
        //的接口，用于从输入的媒体文件中取得帧和元数据；
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            //根据文件路径获取缩略图
            retriever.setDataSource(videoPath);
            //获取指定时间的帧图片
            bitmap = retriever.getFrameAtTime(frameTimeMillis * 1000);
        } catch (Exception e) {
            e.printStackTrace();
            bitmap = null;
        } finally {
            /* 释放资源 */
            try {
                // Released in finally so the retriever is freed whether or not extraction
                // succeeded.
                retriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }
}
