/*
 * Stand-in for the encoder of the native codec libraries (libCodecEngine, beside libbzffmpeg0 and
 * libbzffmpegcmd0, not in the tree): com.cydelor.nativecodec.NativeEncodeEngine, which records
 * the export's frames into an MP4 with Debian's libavcodec and libavformat (H.264, or MPEG-4 where
 * no H.264 encoder is built in). Frames come in as I420 of the recording's size, one per
 * addVideoData, at videoRate frames per second. Textures can't be read here: glUpdateTexture
 * refuses.
 */
#include <jni.h>
#include <pthread.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>
#include <libavcodec/avcodec.h>
#include <libavformat/avformat.h>
#include <libavutil/opt.h>

typedef struct {
    pthread_mutex_t lock;
    AVFormatContext *oc;
    AVCodecContext *enc;
    AVStream *st;
    AVFrame *frame;
    AVPacket *pkt;
    int64_t pts;
} Recorder;

static int write_packets(Recorder *r, AVFrame *frame) {
    int ret = avcodec_send_frame(r->enc, frame);
    while (ret >= 0) {
        ret = avcodec_receive_packet(r->enc, r->pkt);
        if (ret == AVERROR(EAGAIN) || ret == AVERROR_EOF) return 0;
        if (ret < 0) return ret;
        av_packet_rescale_ts(r->pkt, r->enc->time_base, r->st->time_base);
        r->pkt->stream_index = r->st->index;
        ret = av_interleaved_write_frame(r->oc, r->pkt);
    }
    return ret;
}

/* Ends the file (flush, trailer) and frees the encoder; a second call does nothing. */
static void finish(Recorder *r) {
    if (r->oc == NULL) return;
    if (r->pts > 0) {
        write_packets(r, NULL);
        av_write_trailer(r->oc);
    }
    if (r->oc->pb) avio_closep(&r->oc->pb);
    avformat_free_context(r->oc);
    r->oc = NULL;
    avcodec_free_context(&r->enc);
    av_frame_free(&r->frame);
    av_packet_free(&r->pkt);
}

static jint int_field(JNIEnv *env, jobject o, const char *name) {
    return (*env)->GetIntField(env, o, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, o), name, "I"));
}

#define FN(ret, name) JNIEXPORT ret JNICALL Java_com_cydelor_nativecodec_NativeEncodeEngine_##name

FN(jlong, create)(JNIEnv *env, jclass cls, jobject context, jboolean committed) {
    Recorder *r = calloc(1, sizeof(Recorder));
    pthread_mutex_init(&r->lock, NULL);
    return (jlong) (intptr_t) r;
}

FN(void, init)(JNIEnv *env, jclass cls, jlong handle) {}

FN(jboolean, startRecord)(JNIEnv *env, jclass cls, jlong handle, jobject param) {
    Recorder *r = (Recorder *) (intptr_t) handle;
    if (r == NULL || param == NULL) return JNI_FALSE;
    jclass pc = (*env)->GetObjectClass(env, param);
    jstring jpath = (*env)->GetObjectField(env, param, (*env)->GetFieldID(env, pc, "outputPath", "Ljava/lang/String;"));
    int width = int_field(env, param, "targetWidth") & ~1;
    int height = int_field(env, param, "targetHeight") & ~1;
    int rate = int_field(env, param, "videoRate");
    int mode = int_field(env, param, "bitRateMode");
    jlong value = (*env)->GetLongField(env, param, (*env)->GetFieldID(env, pc, "bitRateValue", "J"));
    if (jpath == NULL || width <= 0 || height <= 0) return JNI_FALSE;
    if (rate <= 0) rate = 25;
    const char *path = (*env)->GetStringUTFChars(env, jpath, NULL);
    pthread_mutex_lock(&r->lock);
    finish(r);
    r->pts = 0;
    int ok = 0;
    const AVCodec *codec = avcodec_find_encoder(AV_CODEC_ID_H264);
    if (codec == NULL) codec = avcodec_find_encoder(AV_CODEC_ID_MPEG4);
    if (codec == NULL || avformat_alloc_output_context2(&r->oc, NULL, "mp4", path) < 0) goto end;
    r->enc = avcodec_alloc_context3(codec);
    r->enc->width = width;
    r->enc->height = height;
    r->enc->pix_fmt = AV_PIX_FMT_YUV420P;
    r->enc->time_base = (AVRational) {1, rate};
    r->enc->framerate = (AVRational) {rate, 1};
    r->enc->gop_size = rate;
    if (mode == 0 && value > 0) {
        r->enc->bit_rate = value;
    } else if (codec->id == AV_CODEC_ID_H264) {
        av_opt_set_int(r->enc->priv_data, "crf", value > 0 ? value : 23, 0);
    } else {
        r->enc->bit_rate = (int64_t) width * height * 4;
    }
    if (r->oc->oformat->flags & AVFMT_GLOBALHEADER) r->enc->flags |= AV_CODEC_FLAG_GLOBAL_HEADER;
    av_opt_set(r->enc->priv_data, "preset", "veryfast", 0);
    if (avcodec_open2(r->enc, codec, NULL) < 0) goto end;
    r->st = avformat_new_stream(r->oc, NULL);
    avcodec_parameters_from_context(r->st->codecpar, r->enc);
    r->st->time_base = r->enc->time_base;
    if (avio_open(&r->oc->pb, path, AVIO_FLAG_WRITE) < 0 || avformat_write_header(r->oc, NULL) < 0) goto end;
    r->frame = av_frame_alloc();
    r->frame->format = AV_PIX_FMT_YUV420P;
    r->frame->width = width;
    r->frame->height = height;
    r->pkt = av_packet_alloc();
    ok = av_frame_get_buffer(r->frame, 0) == 0;
end:
    if (!ok) finish(r);
    pthread_mutex_unlock(&r->lock);
    (*env)->ReleaseStringUTFChars(env, jpath, path);
    return ok ? JNI_TRUE : JNI_FALSE;
}

FN(jboolean, addVideoData)(JNIEnv *env, jclass cls, jlong handle, jbyteArray data) {
    Recorder *r = (Recorder *) (intptr_t) handle;
    if (r == NULL || data == NULL) return JNI_FALSE;
    pthread_mutex_lock(&r->lock);
    int ok = 0;
    if (r->oc != NULL && av_frame_make_writable(r->frame) >= 0) {
        int w = r->frame->width, h = r->frame->height;
        jsize len = (*env)->GetArrayLength(env, data);
        if (len >= w * h * 3 / 2) {
            jbyte *src = (*env)->GetByteArrayElements(env, data, NULL);
            const uint8_t *p = (const uint8_t *) src;
            for (int y = 0; y < h; y++) memcpy(r->frame->data[0] + y * r->frame->linesize[0], p + y * w, w);
            p += w * h;
            for (int plane = 1; plane <= 2; plane++, p += (w / 2) * (h / 2)) {
                for (int y = 0; y < h / 2; y++) {
                    memcpy(r->frame->data[plane] + y * r->frame->linesize[plane], p + y * (w / 2), w / 2);
                }
            }
            (*env)->ReleaseByteArrayElements(env, data, src, JNI_ABORT);
            r->frame->pts = r->pts++;
            ok = write_packets(r, r->frame) >= 0;
        }
    }
    pthread_mutex_unlock(&r->lock);
    return ok ? JNI_TRUE : JNI_FALSE;
}

FN(jboolean, glUpdateTexture)(JNIEnv *env, jclass cls, jlong handle, jint texture, jlong timestamp) {
    return JNI_FALSE;
}

FN(void, glReleaseIfNeeded)(JNIEnv *env, jclass cls, jlong handle) {}

FN(void, stopRecord)(JNIEnv *env, jclass cls, jlong handle) {
    Recorder *r = (Recorder *) (intptr_t) handle;
    if (r == NULL) return;
    pthread_mutex_lock(&r->lock);
    finish(r);
    pthread_mutex_unlock(&r->lock);
}

FN(void, release)(JNIEnv *env, jclass cls, jlong handle) {
    Recorder *r = (Recorder *) (intptr_t) handle;
    if (r == NULL) return;
    finish(r);
    pthread_mutex_destroy(&r->lock);
    free(r);
}
