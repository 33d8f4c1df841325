/*
 * Maps error codes to Chinese messages: 11 for invalid input, 1xx and 201 for decoding, 100x for
 * encoding, 2001, 2003 and 3001 for compression and clipping, and -100 for an audio extension
 * mismatch.
 */
package com.cydelor.slideplayersdk.util;

public class ErrorMessages {

    public static String getErrorMessage(int errorCode) {
        // Codes without a branch, including 0, return this empty string, never null.
        String msg = "";

        if(errorCode == 11){
            msg = "输入参数不合法";
        } else if(errorCode == 101) {
            msg = "FFmpeg解码初始化失败";
        } else if(errorCode == 102) {
            msg = "MediaCodec解码extract失败";
        } else if(errorCode == 104) {
            msg = "MediaCodec解码config失败";
        } else if (errorCode == 201) {
            msg = "硬解码失败转软解";
        }

        else if (errorCode == 1000) {
            msg = "硬编码失败转软编";
        } else if (errorCode == 1001) {
            msg = "编码初始化失败";
        } else if (errorCode == 1005) {
            msg = "编码过程失败";
        } else if (errorCode == 1002) {
            msg = "编码混合失败";
        }

        else if (errorCode == 2001){
            msg = "视频压缩失败";
        } else if (errorCode == 2003){
            msg = "视频不需要压缩";
        } else if (errorCode == 3001){
            msg = "视频时长裁切失败";
        } else if (errorCode == -100) {
            msg = "音频文件后缀与音频格式不一致";
        }

        return msg;
    }
}
