/*
 * Stand-in for the video decoder of the native codec libraries (libCodecEngine, beside
 * libbzffmpeg0 and libbzffmpegcmd0, not in the tree): com.cydelor.nativecodec.NativeDecodeEngine2,
 * which decodes a video slot's file with Debian's libavformat and libavcodec. decodeVideo and seek
 * take a time in microseconds and hand the frame showing at that time to the registered
 * DecodeFrameReceiver: scaled with libswscale to NV21 at the receiver's size into its back direct
 * buffer, then swapBuffer.
 */
#include <jni.h>
#include <pthread.h>
#include <stdint.h>
#include <stdlib.h>
#include <libavcodec/avcodec.h>
#include <libavformat/avformat.h>
#include <libswscale/swscale.h>

typedef struct {
    pthread_mutex_t lock;
    jobject receiver;
    AVFormatContext *fmt;
    AVCodecContext *dec;
    AVStream *st;
    AVPacket *pkt;
    AVFrame *cur, *next; /* the frame shown, and the one decoded past the asked time */
    int have_cur, have_next, eof;
} Decoder;

#define FN(ret, name) JNIEXPORT ret JNICALL Java_com_cydelor_nativecodec_NativeDecodeEngine2_##name

FN(jlong, create)(JNIEnv *env, jclass cls, jobject context, jboolean committed) {
    Decoder *d = calloc(1, sizeof(Decoder));
    pthread_mutex_init(&d->lock, NULL);
    d->pkt = av_packet_alloc();
    d->cur = av_frame_alloc();
    d->next = av_frame_alloc();
    return (jlong) (intptr_t) d;
}

FN(void, registerFrameUploader)(JNIEnv *env, jclass cls, jlong handle, jobject receiver) {
    Decoder *d = (Decoder *) (intptr_t) handle;
    if (d == NULL) return;
    if (d->receiver) (*env)->DeleteGlobalRef(env, d->receiver);
    d->receiver = receiver ? (*env)->NewGlobalRef(env, receiver) : NULL;
}

/* 0 when the file has a video stream whose decoder opens. */
FN(jint, init)(JNIEnv *env, jclass cls, jlong handle, jstring path) {
    Decoder *d = (Decoder *) (intptr_t) handle;
    if (d == NULL || path == NULL) return -1;
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    int ret = avformat_open_input(&d->fmt, p, NULL, NULL);
    (*env)->ReleaseStringUTFChars(env, path, p);
    if (ret < 0 || avformat_find_stream_info(d->fmt, NULL) < 0) return -1;
    const AVCodec *codec = NULL;
    int index = av_find_best_stream(d->fmt, AVMEDIA_TYPE_VIDEO, -1, -1, &codec, 0);
    if (index < 0) return -1;
    d->st = d->fmt->streams[index];
    d->dec = avcodec_alloc_context3(codec);
    avcodec_parameters_to_context(d->dec, d->st->codecpar);
    if (avcodec_open2(d->dec, codec, NULL) < 0) {
        avcodec_free_context(&d->dec); /* decodeVideo and seek then do nothing */
        return -1;
    }
    return 0;
}

static int decode_next(Decoder *d, AVFrame *frame) {
    for (;;) {
        int ret = avcodec_receive_frame(d->dec, frame);
        if (ret != AVERROR(EAGAIN)) return ret;
        if (d->eof) return AVERROR_EOF;
        if (av_read_frame(d->fmt, d->pkt) < 0) {
            d->eof = 1;
            avcodec_send_packet(d->dec, NULL);
            continue;
        }
        if (d->pkt->stream_index == d->st->index) avcodec_send_packet(d->dec, d->pkt);
        av_packet_unref(d->pkt);
    }
}

static void upload(JNIEnv *env, Decoder *d) {
    jclass cls = (*env)->GetObjectClass(env, d->receiver);
    jobject buffer = (*env)->CallObjectMethod(env, d->receiver,
            (*env)->GetMethodID(env, cls, "getBackDirectBuffer", "()Ljava/nio/ByteBuffer;"));
    if (buffer == NULL) return;
    int w = (*env)->CallIntMethod(env, d->receiver, (*env)->GetMethodID(env, cls, "getWidth", "()I"));
    int h = (*env)->CallIntMethod(env, d->receiver, (*env)->GetMethodID(env, cls, "getHeight", "()I"));
    uint8_t *out = (*env)->GetDirectBufferAddress(env, buffer);
    if (w <= 0 || h <= 0 || out == NULL || (*env)->GetDirectBufferCapacity(env, buffer) < (jlong) w * h * 3 / 2) return;
    struct SwsContext *sws = sws_getContext(d->cur->width, d->cur->height, d->cur->format,
            w, h, AV_PIX_FMT_NV21, SWS_BILINEAR, NULL, NULL, NULL);
    if (sws == NULL) return;
    uint8_t *planes[4] = {out, out + w * h, NULL, NULL};
    int strides[4] = {w, w, 0, 0};
    sws_scale(sws, (const uint8_t *const *) d->cur->data, d->cur->linesize, 0, d->cur->height, planes, strides);
    sws_freeContext(sws);
    (*env)->CallVoidMethod(env, d->receiver, (*env)->GetMethodID(env, cls, "swapBuffer", "()V"));
}

/* Decodes on from the frame shown (or from the key frame before the time, when the time lies
 * behind it or seek asks) up to the last frame that starts at or before the time. */
static void decode_at(JNIEnv *env, Decoder *d, int64_t time_us, int seek) {
    if (d == NULL || d->dec == NULL || d->receiver == NULL) return;
    pthread_mutex_lock(&d->lock);
    int64_t start = d->st->start_time == AV_NOPTS_VALUE ? 0 : d->st->start_time;
    int64_t target = start + av_rescale_q(time_us, AV_TIME_BASE_Q, d->st->time_base);
    if (seek || !d->have_cur || target < d->cur->best_effort_timestamp) {
        av_seek_frame(d->fmt, d->st->index, target, AVSEEK_FLAG_BACKWARD);
        avcodec_flush_buffers(d->dec);
        d->have_cur = d->have_next = d->eof = 0;
    }
    for (;;) {
        if (!d->have_next) {
            if (decode_next(d, d->next) < 0) break;
            d->have_next = 1;
        }
        if (d->have_cur && d->next->best_effort_timestamp > target) break;
        AVFrame *t = d->cur;
        d->cur = d->next;
        d->next = t;
        d->have_cur = 1;
        d->have_next = 0;
    }
    if (d->have_cur) upload(env, d);
    pthread_mutex_unlock(&d->lock);
}

FN(void, decodeVideo)(JNIEnv *env, jclass cls, jlong handle, jlong time_us) {
    decode_at(env, (Decoder *) (intptr_t) handle, time_us, 0);
}

/* The caller passes the time in microseconds. */
FN(void, seek)(JNIEnv *env, jclass cls, jlong handle, jfloat time_us) {
    decode_at(env, (Decoder *) (intptr_t) handle, (int64_t) time_us, 1);
}

FN(void, destroy)(JNIEnv *env, jclass cls, jlong handle) {
    Decoder *d = (Decoder *) (intptr_t) handle;
    if (d == NULL) return;
    pthread_mutex_lock(&d->lock);
    if (d->receiver) (*env)->DeleteGlobalRef(env, d->receiver);
    avcodec_free_context(&d->dec);
    avformat_close_input(&d->fmt);
    av_packet_free(&d->pkt);
    av_frame_free(&d->cur);
    av_frame_free(&d->next);
    pthread_mutex_unlock(&d->lock);
    pthread_mutex_destroy(&d->lock);
    free(d);
}

FN(void, setLogLevel)(JNIEnv *env, jclass cls, jint level) {}
