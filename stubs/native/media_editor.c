/*
 * Stand-in for the editor's native ffmpeg bridge (libbzffmpeg0, not in the tree): the
 * com.cydelor.nativecodec.NativeMediaEditor calls the app makes, done with Debian's libavformat,
 * libavcodec and libswscale. Times are in milliseconds. Audio codec ids: 11 mp3, 12 aac, 10 any
 * other audio codec, -1 no audio or an unreadable file.
 */
#include <jni.h>
#include <libavcodec/avcodec.h>
#include <libavformat/avformat.h>
#include <libavutil/opt.h>
#include <libswresample/swresample.h>
#include <libswscale/swscale.h>
#include <stdlib.h>
#include <string.h>

static AVFormatContext *open_input(const char *path) {
    AVFormatContext *ic = NULL;
    if (avformat_open_input(&ic, path, NULL, NULL) < 0) {
        return NULL;
    }
    if (avformat_find_stream_info(ic, NULL) < 0) {
        avformat_close_input(&ic);
        return NULL;
    }
    return ic;
}

static int find_stream(AVFormatContext *ic, enum AVMediaType type) {
    for (unsigned i = 0; i < ic->nb_streams; i++) {
        AVStream *st = ic->streams[i];
        if (st->codecpar->codec_type == type && !(st->disposition & AV_DISPOSITION_ATTACHED_PIC)) {
            return (int) i;
        }
    }
    return -1;
}

static int open_output(AVFormatContext **oc, const char *path) {
    if (avformat_alloc_output_context2(oc, NULL, NULL, path) < 0) {
        return -1;
    }
    return 0;
}

static int start_output(AVFormatContext *oc, const char *path) {
    if (!(oc->oformat->flags & AVFMT_NOFILE) && avio_open(&oc->pb, path, AVIO_FLAG_WRITE) < 0) {
        return -1;
    }
    return avformat_write_header(oc, NULL) < 0 ? -1 : 0;
}

static void close_output(AVFormatContext *oc) {
    if (oc == NULL) {
        return;
    }
    if (oc->pb != NULL) {
        avio_closep(&oc->pb);
    }
    avformat_free_context(oc);
}

/* Copies the chosen streams' packets from startMs to endMs without re-encoding; video starts at
 * the key frame at or before startMs. */
static int remux(const char *in, const char *out, int64_t startMs, int64_t endMs, int video, int audio) {
    AVFormatContext *ic = open_input(in);
    if (ic == NULL) {
        return -1;
    }
    AVFormatContext *oc = NULL;
    int map[2] = {video ? find_stream(ic, AVMEDIA_TYPE_VIDEO) : -1, audio ? find_stream(ic, AVMEDIA_TYPE_AUDIO) : -1};
    int outIndex[2] = {-1, -1};
    int done[2] = {1, 1};
    int ret = -1;
    AVPacket *pkt = av_packet_alloc();
    if (open_output(&oc, out) < 0) {
        goto end;
    }
    for (int k = 0; k < 2; k++) {
        if (map[k] < 0) {
            continue;
        }
        AVStream *ost = avformat_new_stream(oc, NULL);
        avcodec_parameters_copy(ost->codecpar, ic->streams[map[k]]->codecpar);
        ost->codecpar->codec_tag = 0;
        outIndex[k] = ost->index;
        done[k] = 0;
    }
    if (oc->nb_streams == 0 || start_output(oc, out) < 0) {
        goto end;
    }
    av_seek_frame(ic, -1, startMs * 1000, AVSEEK_FLAG_BACKWARD);
    int64_t originUs = AV_NOPTS_VALUE;
    while ((!done[0] || !done[1]) && av_read_frame(ic, pkt) >= 0) {
        int k = pkt->stream_index == map[0] ? 0 : pkt->stream_index == map[1] ? 1 : -1;
        if (k < 0 || done[k]) {
            av_packet_unref(pkt);
            continue;
        }
        AVStream *ist = ic->streams[pkt->stream_index];
        int64_t ts = pkt->pts != AV_NOPTS_VALUE ? pkt->pts : pkt->dts;
        int64_t us = av_rescale_q(ts, ist->time_base, AV_TIME_BASE_Q);
        if (us >= endMs * 1000) {
            done[k] = 1;
            av_packet_unref(pkt);
            continue;
        }
        if (originUs == AV_NOPTS_VALUE) {
            if (k == 1 && map[0] >= 0 && us < startMs * 1000) {
                av_packet_unref(pkt);
                continue;
            }
            originUs = k == 0 ? us : startMs * 1000;
        }
        if (us < originUs) {
            av_packet_unref(pkt);
            continue;
        }
        AVStream *ost = oc->streams[outIndex[k]];
        int64_t origin = av_rescale_q(originUs, AV_TIME_BASE_Q, ist->time_base);
        if (pkt->pts != AV_NOPTS_VALUE) {
            pkt->pts -= origin;
        }
        if (pkt->dts != AV_NOPTS_VALUE) {
            pkt->dts -= origin;
        }
        av_packet_rescale_ts(pkt, ist->time_base, ost->time_base);
        pkt->stream_index = outIndex[k];
        pkt->pos = -1;
        if (av_interleaved_write_frame(oc, pkt) < 0) {
            goto end;
        }
    }
    ret = av_write_trailer(oc) < 0 || originUs == AV_NOPTS_VALUE ? -1 : 0;
end:
    av_packet_free(&pkt);
    close_output(oc);
    avformat_close_input(&ic);
    return ret;
}

static int encode_write(AVCodecContext *enc, AVFrame *frame, AVFormatContext *oc, AVStream *ost, AVPacket *pkt) {
    int ret = avcodec_send_frame(enc, frame);
    while (ret >= 0) {
        ret = avcodec_receive_packet(enc, pkt);
        if (ret == AVERROR(EAGAIN) || ret == AVERROR_EOF) {
            return 0;
        }
        if (ret < 0) {
            return ret;
        }
        av_packet_rescale_ts(pkt, enc->time_base, ost->time_base);
        pkt->stream_index = ost->index;
        ret = av_interleaved_write_frame(oc, pkt);
    }
    return ret;
}

/* Decodes the video, scales it to width x height, encodes it again (H.264, or MPEG-4 where no
 * H.264 encoder is built in) and copies the audio where the output format takes it. */
static int compress(const char *in, const char *out, int width, int height) {
    AVFormatContext *ic = open_input(in);
    if (ic == NULL) {
        return -1;
    }
    AVFormatContext *oc = NULL;
    AVCodecContext *dec = NULL, *enc = NULL;
    struct SwsContext *sws = NULL;
    AVPacket *pkt = av_packet_alloc();
    AVPacket *outPkt = av_packet_alloc();
    AVFrame *frame = av_frame_alloc();
    AVFrame *scaled = av_frame_alloc();
    AVStream *vost = NULL, *aost = NULL;
    int64_t lastPts = AV_NOPTS_VALUE;
    int ret = -1;
    int vi = find_stream(ic, AVMEDIA_TYPE_VIDEO);
    int ai = find_stream(ic, AVMEDIA_TYPE_AUDIO);
    if (vi < 0 || open_output(&oc, out) < 0) {
        goto end;
    }
    AVStream *ist = ic->streams[vi];
    const AVCodec *decoder = avcodec_find_decoder(ist->codecpar->codec_id);
    const AVCodec *encoder = avcodec_find_encoder(AV_CODEC_ID_H264);
    if (encoder == NULL) {
        encoder = avcodec_find_encoder(AV_CODEC_ID_MPEG4);
    }
    if (decoder == NULL || encoder == NULL) {
        goto end;
    }
    dec = avcodec_alloc_context3(decoder);
    avcodec_parameters_to_context(dec, ist->codecpar);
    if (avcodec_open2(dec, decoder, NULL) < 0) {
        goto end;
    }
    AVRational rate = av_guess_frame_rate(ic, ist, NULL);
    if (rate.num <= 0 || rate.den <= 0) {
        rate = (AVRational) {25, 1};
    }
    enc = avcodec_alloc_context3(encoder);
    enc->width = (width > 0 ? width : dec->width) & ~1;
    enc->height = (height > 0 ? height : dec->height) & ~1;
    enc->pix_fmt = AV_PIX_FMT_YUV420P;
    enc->time_base = av_inv_q(rate);
    enc->framerate = rate;
    enc->gop_size = (rate.num + rate.den - 1) / rate.den;
    enc->bit_rate = (int64_t) enc->width * enc->height * 4;
    if (oc->oformat->flags & AVFMT_GLOBALHEADER) {
        enc->flags |= AV_CODEC_FLAG_GLOBAL_HEADER;
    }
    av_opt_set(enc->priv_data, "preset", "veryfast", 0);
    if (avcodec_open2(enc, encoder, NULL) < 0) {
        goto end;
    }
    vost = avformat_new_stream(oc, NULL);
    avcodec_parameters_from_context(vost->codecpar, enc);
    vost->time_base = enc->time_base;
    if (ai >= 0 && avformat_query_codec(oc->oformat, ic->streams[ai]->codecpar->codec_id, FF_COMPLIANCE_NORMAL) == 1) {
        aost = avformat_new_stream(oc, NULL);
        avcodec_parameters_copy(aost->codecpar, ic->streams[ai]->codecpar);
        aost->codecpar->codec_tag = 0;
    }
    if (start_output(oc, out) < 0) {
        goto end;
    }
    scaled->format = enc->pix_fmt;
    scaled->width = enc->width;
    scaled->height = enc->height;
    if (av_frame_get_buffer(scaled, 0) < 0) {
        goto end;
    }
    int eof = 0;
    while (!eof) {
        if (av_read_frame(ic, pkt) < 0) {
            eof = 1;
            avcodec_send_packet(dec, NULL);
        } else if (aost != NULL && pkt->stream_index == ai) {
            av_packet_rescale_ts(pkt, ic->streams[ai]->time_base, aost->time_base);
            pkt->stream_index = aost->index;
            pkt->pos = -1;
            if (av_interleaved_write_frame(oc, pkt) < 0) {
                goto end;
            }
            continue;
        } else if (pkt->stream_index != vi) {
            av_packet_unref(pkt);
            continue;
        } else {
            avcodec_send_packet(dec, pkt);
            av_packet_unref(pkt);
        }
        while (avcodec_receive_frame(dec, frame) >= 0) {
            sws = sws_getCachedContext(sws, frame->width, frame->height, frame->format,
                    enc->width, enc->height, enc->pix_fmt, SWS_BILINEAR, NULL, NULL, NULL);
            if (sws == NULL || av_frame_make_writable(scaled) < 0) {
                goto end;
            }
            sws_scale(sws, (const uint8_t *const *) frame->data, frame->linesize, 0, frame->height,
                    scaled->data, scaled->linesize);
            int64_t pts = frame->best_effort_timestamp == AV_NOPTS_VALUE ? 0
                    : av_rescale_q(frame->best_effort_timestamp, ist->time_base, enc->time_base);
            if (lastPts != AV_NOPTS_VALUE && pts <= lastPts) {
                pts = lastPts + 1;
            }
            scaled->pts = lastPts = pts;
            av_frame_unref(frame);
            if (encode_write(enc, scaled, oc, vost, outPkt) < 0) {
                goto end;
            }
        }
    }
    if (lastPts == AV_NOPTS_VALUE || encode_write(enc, NULL, oc, vost, outPkt) < 0) {
        goto end;
    }
    ret = av_write_trailer(oc) < 0 ? -1 : 0;
end:
    sws_freeContext(sws);
    av_frame_free(&scaled);
    av_frame_free(&frame);
    av_packet_free(&outPkt);
    av_packet_free(&pkt);
    avcodec_free_context(&enc);
    avcodec_free_context(&dec);
    close_output(oc);
    avformat_close_input(&ic);
    return ret;
}

JNIEXPORT void JNICALL Java_com_cydelor_nativecodec_NativeMediaEditor_initFFMpeg(JNIEnv *env, jclass cls) {
    av_log_set_level(AV_LOG_ERROR);
}

JNIEXPORT jlong JNICALL Java_com_cydelor_nativecodec_NativeMediaEditor_getMediaDuration(JNIEnv *env, jclass cls, jstring input) {
    const char *path = (*env)->GetStringUTFChars(env, input, NULL);
    AVFormatContext *ic = open_input(path);
    (*env)->ReleaseStringUTFChars(env, input, path);
    if (ic == NULL) {
        return -1;
    }
    jlong ms = ic->duration == AV_NOPTS_VALUE ? -1 : ic->duration / 1000;
    avformat_close_input(&ic);
    return ms;
}

JNIEXPORT jint JNICALL Java_com_cydelor_nativecodec_NativeMediaEditor_detechAudioCodecID(JNIEnv *env, jclass cls, jstring input) {
    const char *path = (*env)->GetStringUTFChars(env, input, NULL);
    AVFormatContext *ic = open_input(path);
    (*env)->ReleaseStringUTFChars(env, input, path);
    if (ic == NULL) {
        return -1;
    }
    int ai = find_stream(ic, AVMEDIA_TYPE_AUDIO);
    jint id = ai < 0 ? -1 : ic->streams[ai]->codecpar->codec_id == AV_CODEC_ID_MP3 ? 11
            : ic->streams[ai]->codecpar->codec_id == AV_CODEC_ID_AAC ? 12 : 10;
    avformat_close_input(&ic);
    return id;
}

JNIEXPORT jint JNICALL Java_com_cydelor_nativecodec_NativeMediaEditor_clipAudio(JNIEnv *env, jclass cls, jstring input, jstring output, jlong start, jlong end) {
    const char *in = (*env)->GetStringUTFChars(env, input, NULL);
    const char *out = (*env)->GetStringUTFChars(env, output, NULL);
    int ret = remux(in, out, start, end, 0, 1);
    (*env)->ReleaseStringUTFChars(env, output, out);
    (*env)->ReleaseStringUTFChars(env, input, in);
    return ret;
}

JNIEXPORT jint JNICALL Java_com_cydelor_nativecodec_NativeMediaEditor_clipVideoCmd(JNIEnv *env, jclass cls, jstring input, jstring output, jlong start, jlong end, jboolean keepAudio) {
    const char *in = (*env)->GetStringUTFChars(env, input, NULL);
    const char *out = (*env)->GetStringUTFChars(env, output, NULL);
    int ret = remux(in, out, start, end, 1, keepAudio);
    (*env)->ReleaseStringUTFChars(env, output, out);
    (*env)->ReleaseStringUTFChars(env, input, in);
    return ret;
}

JNIEXPORT jint JNICALL Java_com_cydelor_nativecodec_NativeMediaEditor_compressVideoSyn(JNIEnv *env, jclass cls, jstring input, jstring output, jint width, jint height) {
    const char *in = (*env)->GetStringUTFChars(env, input, NULL);
    const char *out = (*env)->GetStringUTFChars(env, output, NULL);
    int ret = compress(in, out, width, height);
    (*env)->ReleaseStringUTFChars(env, output, out);
    (*env)->ReleaseStringUTFChars(env, input, in);
    return ret;
}

#define MIX_RATE 44100

/* Decodes the audio of path, as stereo float at MIX_RATE, and adds it into mix (frames long). */
static void add_audio(const char *path, float *mix, int64_t frames) {
    AVFormatContext *ic = open_input(path);
    if (ic == NULL) {
        return;
    }
    int ai = find_stream(ic, AVMEDIA_TYPE_AUDIO);
    const AVCodec *decoder = ai < 0 ? NULL : avcodec_find_decoder(ic->streams[ai]->codecpar->codec_id);
    AVCodecContext *dec = decoder ? avcodec_alloc_context3(decoder) : NULL;
    SwrContext *swr = NULL;
    AVPacket *pkt = av_packet_alloc();
    AVFrame *frame = av_frame_alloc();
    AVChannelLayout stereo = AV_CHANNEL_LAYOUT_STEREO;
    int64_t at = 0;
    if (dec == NULL || avcodec_parameters_to_context(dec, ic->streams[ai]->codecpar) < 0
            || avcodec_open2(dec, decoder, NULL) < 0) {
        goto end;
    }
    if (dec->ch_layout.order == AV_CHANNEL_ORDER_UNSPEC) {
        av_channel_layout_default(&dec->ch_layout, dec->ch_layout.nb_channels);
    }
    if (swr_alloc_set_opts2(&swr, &stereo, AV_SAMPLE_FMT_FLT, MIX_RATE, &dec->ch_layout, dec->sample_fmt,
            dec->sample_rate, 0, NULL) < 0 || swr_init(swr) < 0) {
        goto end;
    }
    int eof = 0;
    while (!eof && at < frames) {
        if (av_read_frame(ic, pkt) < 0) {
            eof = 1;
            avcodec_send_packet(dec, NULL);
        } else if (pkt->stream_index != ai) {
            av_packet_unref(pkt);
            continue;
        } else {
            avcodec_send_packet(dec, pkt);
            av_packet_unref(pkt);
        }
        while (avcodec_receive_frame(dec, frame) >= 0 && at < frames) {
            int room = (int) (frames - at);
            float buf[4096 * 2];
            int n = swr_convert(swr, (uint8_t *[]) {(uint8_t *) buf}, room < 4096 ? room : 4096,
                    (const uint8_t **) frame->extended_data, frame->nb_samples);
            for (int i = 0; i < n * 2; i++) {
                mix[at * 2 + i] += buf[i];
            }
            at += n > 0 ? n : 0;
            av_frame_unref(frame);
        }
    }
end:
    swr_free(&swr);
    av_frame_free(&frame);
    av_packet_free(&pkt);
    avcodec_free_context(&dec);
    avformat_close_input(&ic);
}

/* Writes output: the video of inputVideo as it is, with the given audio files mixed together into
 * one AAC track as long as the video. Progress follows the audio encoding. */
static int mix_audios(JNIEnv *env, jobject callback, const char *out, const char *in, const char **audios, int count) {
    AVFormatContext *ic = open_input(in);
    if (ic == NULL) {
        return -1;
    }
    jclass cbc = callback ? (*env)->GetObjectClass(env, callback) : NULL;
    jmethodID onProgress = cbc ? (*env)->GetMethodID(env, cbc, "onProgress", "(F)V") : NULL;
    AVFormatContext *oc = NULL;
    AVCodecContext *enc = NULL;
    AVPacket *pkt = av_packet_alloc();
    AVFrame *frame = av_frame_alloc();
    float *mix = NULL;
    int ret = -1;
    int vi = find_stream(ic, AVMEDIA_TYPE_VIDEO);
    const AVCodec *encoder = avcodec_find_encoder(AV_CODEC_ID_AAC);
    if (vi < 0 || encoder == NULL || open_output(&oc, out) < 0) {
        goto end;
    }
    int64_t durationMs = ic->duration == AV_NOPTS_VALUE ? 0 : ic->duration / 1000;
    int64_t frames = durationMs * MIX_RATE / 1000;
    mix = calloc((size_t) (frames > 0 ? frames : 1) * 2, sizeof(float));
    for (int i = 0; i < count; i++) {
        add_audio(audios[i], mix, frames);
    }
    AVStream *vost = avformat_new_stream(oc, NULL);
    avcodec_parameters_copy(vost->codecpar, ic->streams[vi]->codecpar);
    vost->codecpar->codec_tag = 0;
    enc = avcodec_alloc_context3(encoder);
    enc->sample_fmt = AV_SAMPLE_FMT_FLTP;
    enc->sample_rate = MIX_RATE;
    av_channel_layout_default(&enc->ch_layout, 2);
    enc->bit_rate = 128000;
    enc->time_base = (AVRational) {1, MIX_RATE};
    if (oc->oformat->flags & AVFMT_GLOBALHEADER) {
        enc->flags |= AV_CODEC_FLAG_GLOBAL_HEADER;
    }
    if (avcodec_open2(enc, encoder, NULL) < 0) {
        goto end;
    }
    AVStream *aost = avformat_new_stream(oc, NULL);
    avcodec_parameters_from_context(aost->codecpar, enc);
    aost->time_base = enc->time_base;
    if (start_output(oc, out) < 0) {
        goto end;
    }
    while (av_read_frame(ic, pkt) >= 0) {
        if (pkt->stream_index == vi) {
            av_packet_rescale_ts(pkt, ic->streams[vi]->time_base, vost->time_base);
            pkt->stream_index = vost->index;
            pkt->pos = -1;
            if (av_interleaved_write_frame(oc, pkt) < 0) {
                goto end;
            }
        }
        av_packet_unref(pkt);
    }
    frame->format = enc->sample_fmt;
    frame->sample_rate = MIX_RATE;
    av_channel_layout_copy(&frame->ch_layout, &enc->ch_layout);
    frame->nb_samples = enc->frame_size > 0 ? enc->frame_size : 1024;
    if (av_frame_get_buffer(frame, 0) < 0) {
        goto end;
    }
    for (int64_t at = 0; at < frames; at += frame->nb_samples) {
        if (av_frame_make_writable(frame) < 0) {
            goto end;
        }
        for (int i = 0; i < frame->nb_samples; i++) {
            int inside = at + i < frames;
            ((float *) frame->data[0])[i] = inside ? mix[(at + i) * 2] : 0;
            ((float *) frame->data[1])[i] = inside ? mix[(at + i) * 2 + 1] : 0;
        }
        frame->pts = at;
        if (encode_write(enc, frame, oc, aost, pkt) < 0) {
            goto end;
        }
        if (onProgress) {
            (*env)->CallVoidMethod(env, callback, onProgress, (jfloat) (at + frame->nb_samples) / frames);
        }
    }
    if (encode_write(enc, NULL, oc, aost, pkt) < 0) {
        goto end;
    }
    ret = av_write_trailer(oc) < 0 ? -1 : 0;
end:
    free(mix);
    av_frame_free(&frame);
    av_packet_free(&pkt);
    avcodec_free_context(&enc);
    close_output(oc);
    avformat_close_input(&ic);
    return ret;
}

/* The callers pass the file to write first and the video to read second. */
JNIEXPORT void JNICALL Java_com_cydelor_nativecodec_NativeMediaEditor_mixAudios2Video(JNIEnv *env, jclass cls, jstring outputVideoFile, jstring inputVideoFile, jobjectArray inputAudioFiles, jobject callback) {
    const char *out = (*env)->GetStringUTFChars(env, outputVideoFile, NULL);
    const char *in = (*env)->GetStringUTFChars(env, inputVideoFile, NULL);
    int count = inputAudioFiles ? (*env)->GetArrayLength(env, inputAudioFiles) : 0;
    const char **audios = calloc(count > 0 ? count : 1, sizeof(char *));
    jstring *items = calloc(count > 0 ? count : 1, sizeof(jstring));
    for (int i = 0; i < count; i++) {
        items[i] = (*env)->GetObjectArrayElement(env, inputAudioFiles, i);
        audios[i] = items[i] ? (*env)->GetStringUTFChars(env, items[i], NULL) : "";
    }
    int ret = mix_audios(env, callback, out, in, audios, count);
    for (int i = 0; i < count; i++) {
        if (items[i]) {
            (*env)->ReleaseStringUTFChars(env, items[i], audios[i]);
        }
    }
    free(items);
    free(audios);
    (*env)->ReleaseStringUTFChars(env, inputVideoFile, in);
    (*env)->ReleaseStringUTFChars(env, outputVideoFile, out);
    if (callback) {
        jclass cbc = (*env)->GetObjectClass(env, callback);
        (*env)->CallVoidMethod(env, callback, (*env)->GetMethodID(env, cbc, ret == 0 ? "onSuccess" : "onFail", "()V"));
    }
}

/* The video's key frames as frame indexes, each followed by a comma; null when it can't be read. */
JNIEXPORT jstring JNICALL Java_com_cydelor_nativecodec_NativeMediaEditor_getVideoKeyFrameIndex(JNIEnv *env, jclass cls, jstring filepath) {
    const char *path = (*env)->GetStringUTFChars(env, filepath, NULL);
    AVFormatContext *ic = open_input(path);
    (*env)->ReleaseStringUTFChars(env, filepath, path);
    int vi = ic == NULL ? -1 : find_stream(ic, AVMEDIA_TYPE_VIDEO);
    if (vi < 0) {
        if (ic) {
            avformat_close_input(&ic);
        }
        return NULL;
    }
    size_t cap = 256, len = 0;
    char *text = malloc(cap);
    text[0] = 0;
    AVPacket *pkt = av_packet_alloc();
    int index = 0;
    while (av_read_frame(ic, pkt) >= 0) {
        if (pkt->stream_index == vi) {
            if (pkt->flags & AV_PKT_FLAG_KEY) {
                if (len + 16 > cap) {
                    text = realloc(text, cap *= 2);
                }
                len += snprintf(text + len, cap - len, "%d,", index);
            }
            index++;
        }
        av_packet_unref(pkt);
    }
    av_packet_free(&pkt);
    avformat_close_input(&ic);
    jstring result = (*env)->NewStringUTF(env, text);
    free(text);
    return result;
}
