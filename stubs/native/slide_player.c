/*
 * Stand-in for the slideshow renderer (libSlidePlayer, NativeSlideEngine). It renders no template:
 * it keeps the template's size, frame rate and lifetime, runs a clock on play, pause, resume, stop
 * and seek, tells the Java callback when a template is loaded (onReady) and when playing changes
 * (onState), hands out view handles, and fills the YUV readback with a plain picture: a background
 * whose brightness follows the time, each visible view's region in a colour made from what was put
 * into its slots, and a white corner for a shown watermark, so that frames differ where the slots
 * differ.
 */
#include <jni.h>
#include <pthread.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

#define MAX_VIEWS 64

typedef struct {
    int type;
    int visible;
    float roi[4]; /* left, top, width, height */
    uint32_t content; /* hash of what the slots hold */
} View;

typedef struct {
    pthread_mutex_t lock;
    jobject callback;
    int width, height, rec_width, rec_height;
    float fps, lifetime;
    double base_ms;  /* time at the last start, pause or seek */
    double start_wall; /* wall clock of that moment while playing, else -1 */
    int loaded, watermark, show_watermark;
    int view_count;
    View views[MAX_VIEWS];
} Engine;

static double now_ms(void) {
    struct timespec ts;
    clock_gettime(CLOCK_MONOTONIC, &ts);
    return ts.tv_sec * 1000.0 + ts.tv_nsec / 1e6;
}

static double current_time(Engine *e) {
    return e->start_wall < 0 ? e->base_ms : e->base_ms + (now_ms() - e->start_wall);
}

static uint32_t mix(uint32_t h, uint32_t v) {
    h ^= v + 0x9e3779b9u + (h << 6) + (h >> 2);
    return h;
}

static uint32_t mix_string(JNIEnv *env, uint32_t h, jstring s) {
    if (s == NULL) return mix(h, 0);
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    for (const char *p = c; *p; p++) h = mix(h, (unsigned char) *p);
    (*env)->ReleaseStringUTFChars(env, s, c);
    return h;
}

static uint32_t mix_bitmap(JNIEnv *env, uint32_t h, jobject bitmap) {
    if (bitmap == NULL) return mix(h, 1);
    jclass cls = (*env)->GetObjectClass(env, bitmap);
    jint w = (*env)->CallIntMethod(env, bitmap, (*env)->GetMethodID(env, cls, "getWidth", "()I"));
    jint hh = (*env)->CallIntMethod(env, bitmap, (*env)->GetMethodID(env, cls, "getHeight", "()I"));
    return mix(mix(h, (uint32_t) w), (uint32_t) hh);
}

static View *view_of(Engine *e, jlong view) {
    return (view >= 1 && view <= e->view_count) ? &e->views[view - 1] : NULL;
}

static void call_back(JNIEnv *env, Engine *e, const char *name, int state) {
    if (e->callback == NULL) return;
    jclass cls = (*env)->GetObjectClass(env, e->callback);
    if (state < 0) {
        (*env)->CallVoidMethod(env, e->callback, (*env)->GetMethodID(env, cls, name, "()V"));
    } else {
        (*env)->CallVoidMethod(env, e->callback, (*env)->GetMethodID(env, cls, name, "(I)V"), state);
    }
}

#define ENGINE Engine *e = (Engine *) (intptr_t) nptr; if (e == NULL) return
#define FN(ret, name) JNIEXPORT ret JNICALL Java_com_cydelor_nativeslide_NativeSlideEngine_##name

FN(jlong, nCreateSlideEngine)(JNIEnv *env, jclass cls, jobject context) {
    Engine *e = calloc(1, sizeof(Engine));
    pthread_mutex_init(&e->lock, NULL);
    e->fps = 25;
    e->start_wall = -1;
    return (jlong) (intptr_t) e;
}

FN(void, nReleaseSlideEngine)(JNIEnv *env, jclass cls, jlong nptr) {
    ENGINE;
    if (e->callback) (*env)->DeleteGlobalRef(env, e->callback);
    pthread_mutex_destroy(&e->lock);
    free(e);
}

FN(void, nSetSurfaceSize)(JNIEnv *env, jclass cls, jlong nptr, jint w, jint h) {}
FN(void, nSetFrameRate)(JNIEnv *env, jclass cls, jlong nptr, jfloat rate) { ENGINE; if (rate > 0) e->fps = rate; }
FN(void, nSetLifeTime)(JNIEnv *env, jclass cls, jlong nptr, jfloat t) { ENGINE; e->lifetime = t; }

FN(void, nSetCallback)(JNIEnv *env, jclass cls, jlong nptr, jobject callback) {
    ENGINE;
    if (e->callback) (*env)->DeleteGlobalRef(env, e->callback);
    e->callback = callback ? (*env)->NewGlobalRef(env, callback) : NULL;
}

FN(void, nSetPreviewSize)(JNIEnv *env, jclass cls, jlong nptr, jint w, jint h) { ENGINE; e->width = w; e->height = h; }
FN(void, nSetRecordSize)(JNIEnv *env, jclass cls, jlong nptr, jint w, jint h) { ENGINE; e->rec_width = w; e->rec_height = h; }

FN(jfloat, nGetCurrentTimeIdx)(JNIEnv *env, jclass cls, jlong nptr) {
    Engine *e = (Engine *) (intptr_t) nptr;
    if (e == NULL) return -1;
    pthread_mutex_lock(&e->lock);
    double t = current_time(e);
    pthread_mutex_unlock(&e->lock);
    return (jfloat) t;
}

FN(jfloat, nGetCurrentFrameIdx)(JNIEnv *env, jclass cls, jlong nptr) {
    return Java_com_cydelor_nativeslide_NativeSlideEngine_nGetCurrentTimeIdx(env, cls, nptr)
        * ((Engine *) (intptr_t) nptr)->fps / 1000.f;
}

FN(jfloat, nGetCurrentProgress)(JNIEnv *env, jclass cls, jlong nptr) {
    Engine *e = (Engine *) (intptr_t) nptr;
    float t = Java_com_cydelor_nativeslide_NativeSlideEngine_nGetCurrentTimeIdx(env, cls, nptr);
    return e->lifetime > 0 ? t / e->lifetime : 0;
}

FN(jintArray, nGetRenderSize)(JNIEnv *env, jclass cls, jlong nptr) {
    Engine *e = (Engine *) (intptr_t) nptr;
    jint size[2] = {e ? e->width : 0, e ? e->height : 0};
    jintArray arr = (*env)->NewIntArray(env, 2);
    (*env)->SetIntArrayRegion(env, arr, 0, 2, size);
    return arr;
}

FN(void, nSetRenderDisabled)(JNIEnv *env, jclass cls, jlong nptr, jboolean disabled) {}
FN(void, nShowWatermark)(JNIEnv *env, jclass cls, jlong nptr, jboolean show) { ENGINE; e->show_watermark = show; }

FN(void, nSetWatermark)(JNIEnv *env, jclass cls, jlong nptr, jobject bitmap, jfloatArray padding) {
    ENGINE;
    e->watermark = bitmap != NULL;
}

FN(void, nSetLogLevel)(JNIEnv *env, jclass cls, jint level) {}

/* 0 play (from the start), 1 resume, 2 pause, 3 stop; each is told back through onState. */
FN(void, nOperate)(JNIEnv *env, jclass cls, jlong nptr, jint type, jfloat val) {
    ENGINE;
    pthread_mutex_lock(&e->lock);
    double t = current_time(e);
    if (type == 0) {
        e->base_ms = 0;
        e->start_wall = now_ms();
    } else if (type == 1) {
        if (e->start_wall < 0) e->start_wall = now_ms();
    } else if (type == 2 || type == 3) {
        e->base_ms = t;
        e->start_wall = -1;
    }
    pthread_mutex_unlock(&e->lock);
    if (type >= 0 && type <= 3) call_back(env, e, "onState", type);
}

FN(void, nOperateSeekTo)(JNIEnv *env, jclass cls, jlong nptr, jfloat time) {
    ENGINE;
    pthread_mutex_lock(&e->lock);
    e->base_ms = time;
    if (e->start_wall >= 0) e->start_wall = now_ms();
    pthread_mutex_unlock(&e->lock);
}

FN(void, nInitGL)(JNIEnv *env, jclass cls, jlong nptr) {}
FN(jint, nglRender)(JNIEnv *env, jclass cls, jlong nptr) { return 1; }
FN(void, nglDrawToScreen)(JNIEnv *env, jclass cls, jlong nptr, jint tex) {}

/* Seeks to the export frame's time and gives the texture it would be drawn in. */
FN(jint, nglRenderForRecord)(JNIEnv *env, jclass cls, jlong nptr, jint index) {
    Engine *e = (Engine *) (intptr_t) nptr;
    if (e == NULL) return 0;
    pthread_mutex_lock(&e->lock);
    e->base_ms = index * 1000.0 / e->fps;
    e->start_wall = -1;
    pthread_mutex_unlock(&e->lock);
    return 1;
}

FN(void, nUninitGL)(JNIEnv *env, jclass cls, jlong nptr) {}

FN(jlong, nCreateView)(JNIEnv *env, jclass cls, jlong nptr, jint type) {
    Engine *e = (Engine *) (intptr_t) nptr;
    if (e == NULL || e->view_count >= MAX_VIEWS) return 0;
    pthread_mutex_lock(&e->lock);
    View *v = &e->views[e->view_count++];
    v->type = type;
    v->visible = 1;
    v->roi[0] = v->roi[1] = 0;
    v->roi[2] = v->roi[3] = 1;
    v->content = mix(0, (uint32_t) type);
    jlong handle = e->view_count;
    pthread_mutex_unlock(&e->lock);
    return handle;
}

static void load(JNIEnv *env, jlong nptr, jlong view, jstring dir) {
    ENGINE;
    View *v = view_of(e, view);
    if (v) v->content = mix_string(env, v->content, dir);
    e->loaded = 1;
    call_back(env, e, "onReady", -1);
}

FN(void, nLoadSlideCombo)(JNIEnv *env, jclass cls, jlong nptr, jlong view, jstring dir, jboolean sync) { load(env, nptr, view, dir); }
FN(void, nLoadDyTextRes)(JNIEnv *env, jclass cls, jlong nptr, jlong view, jstring dir, jboolean sync) { load(env, nptr, view, dir); }
FN(void, nLoadGlobalFilters)(JNIEnv *env, jclass cls, jlong nptr, jstring dir, jboolean sync) {}

FN(void, nSetVisible)(JNIEnv *env, jclass cls, jlong nptr, jlong view, jboolean visible) {
    ENGINE;
    View *v = view_of(e, view);
    if (v) v->visible = visible;
}

FN(void, nSetBoxParam)(JNIEnv *env, jclass cls, jlong nptr, jlong view, jfloat x, jfloat y, jfloat w, jfloat h, jfloat angle) {
    ENGINE;
    View *v = view_of(e, view);
    if (v) { v->roi[0] = x - w / 2; v->roi[1] = y - h / 2; v->roi[2] = w; v->roi[3] = h; }
}

FN(void, nSetDyTextLifeTime)(JNIEnv *env, jclass cls, jlong nptr, jlong view, jint start, jint stop) {}

FN(void, nSetDyTextFloatParam)(JNIEnv *env, jclass cls, jlong nptr, jlong view, jint page, jstring key, jfloat a, jfloat b) {
    ENGINE;
    View *v = view_of(e, view);
    if (v) v->content = mix(mix_string(env, v->content, key), (uint32_t) (a * 1000));
}

FN(void, nSetDyTextStringParam)(JNIEnv *env, jclass cls, jlong nptr, jlong view, jint page, jstring key, jstring a, jstring b) {
    ENGINE;
    View *v = view_of(e, view);
    if (v) v->content = mix_string(env, mix_string(env, v->content, key), a);
}

FN(void, nExchangeImage)(JNIEnv *env, jclass cls, jlong nptr, jlong view, jstring name, jstring path) {
    ENGINE;
    View *v = view_of(e, view);
    if (v) v->content = mix_string(env, mix_string(env, v->content, name), path);
}

FN(void, nExchangeImageData)(JNIEnv *env, jclass cls, jlong nptr, jlong view, jstring name, jobject bitmap) {
    ENGINE;
    View *v = view_of(e, view);
    if (v) v->content = mix_bitmap(env, mix_string(env, v->content, name), bitmap);
}

FN(void, nExchangeImagePixelData)(JNIEnv *env, jclass cls, jlong nptr, jlong view, jstring name, jbyteArray data, jint w, jint h, jint stride, jint format, jfloatArray matrix) {
    ENGINE;
    View *v = view_of(e, view);
    if (v) v->content = mix(mix(mix_string(env, v->content, name), (uint32_t) w), (uint32_t) h);
}

FN(void, nglExchangeImageTexture)(JNIEnv *env, jclass cls, jlong nptr, jlong view, jstring name, jint tex, jint w, jint h, jint rotate, jint flip, jfloatArray matrix) {
    ENGINE;
    View *v = view_of(e, view);
    if (v) v->content = mix(mix(mix_string(env, v->content, name), (uint32_t) w), (uint32_t) h);
}

FN(void, nExtraImageData)(JNIEnv *env, jclass cls, jlong nptr, jlong view, jobject bitmap) {
    ENGINE;
    View *v = view_of(e, view);
    if (v) v->content = mix_bitmap(env, v->content, bitmap);
}

FN(void, nExtraImagePixelData)(JNIEnv *env, jclass cls, jlong nptr, jlong view, jbyteArray data, jint w, jint h, jint stride, jint format, jfloatArray matrix) {
    ENGINE;
    View *v = view_of(e, view);
    if (v) v->content = mix(mix(v->content, (uint32_t) w), (uint32_t) h);
}

FN(void, nExtraImageTexture)(JNIEnv *env, jclass cls, jlong nptr, jlong view, jint tex, jint w, jint h, jint rotate, jint flip, jfloatArray matrix) {
    ENGINE;
    View *v = view_of(e, view);
    if (v) v->content = mix(mix(v->content, (uint32_t) w), (uint32_t) h);
}

FN(void, nGLSetVideoDataNv21)(JNIEnv *env, jclass cls, jlong nptr, jlong view, jbyteArray frame, jint w, jint h) {}
FN(void, nGLSetVideoTexture)(JNIEnv *env, jclass cls, jlong nptr, jlong view, jint tex, jint w, jint h, jint rotate, jint flip, jfloatArray matrix) {}

FN(void, nSetViewROI)(JNIEnv *env, jclass cls, jlong nptr, jlong view, jfloat x, jfloat y, jfloat w, jfloat h) {
    ENGINE;
    View *v = view_of(e, view);
    if (v) { v->roi[0] = x; v->roi[1] = y; v->roi[2] = w; v->roi[3] = h; }
}

static void fill_rect(uint8_t *yuv, int w, int h, int x0, int y0, int x1, int y1, uint8_t Y, uint8_t U, uint8_t V) {
    if (x0 < 0) x0 = 0;
    if (y0 < 0) y0 = 0;
    if (x1 > w) x1 = w;
    if (y1 > h) y1 = h;
    for (int y = y0; y < y1; y++) memset(yuv + (size_t) y * w + x0, Y, x1 > x0 ? x1 - x0 : 0);
    uint8_t *u = yuv + (size_t) w * h, *v = u + (size_t) (w / 2) * (h / 2);
    for (int y = y0 / 2; y < y1 / 2; y++) {
        for (int x = x0 / 2; x < x1 / 2; x++) {
            u[y * (w / 2) + x] = U;
            v[y * (w / 2) + x] = V;
        }
    }
}

/* Fills an I420 picture of w x h (w*h*3/2 bytes). */
FN(void, nReadPixelToYUV)(JNIEnv *env, jclass cls, jlong nptr, jbyteArray out, jint w, jint h) {
    ENGINE;
    jsize len = (*env)->GetArrayLength(env, out);
    if (len < w * h * 3 / 2) return;
    uint8_t *yuv = (uint8_t *) (*env)->GetByteArrayElements(env, out, NULL);
    pthread_mutex_lock(&e->lock);
    double t = current_time(e);
    int bg = e->lifetime > 0 ? 16 + (int) (200 * (t / e->lifetime)) % 220 : 16;
    fill_rect(yuv, w, h, 0, 0, w, h, (uint8_t) bg, 128, 128);
    for (int i = 0; i < e->view_count; i++) {
        View *v = &e->views[i];
        if (!v->visible) continue;
        uint32_t c = v->content;
        fill_rect(yuv, w, h, (int) (v->roi[0] * w), (int) (v->roi[1] * h),
                  (int) ((v->roi[0] + v->roi[2]) * w), (int) ((v->roi[1] + v->roi[3]) * h),
                  (uint8_t) (32 + (c & 0x7f)), (uint8_t) (c >> 8), (uint8_t) (c >> 16));
    }
    if (e->watermark && e->show_watermark) fill_rect(yuv, w, h, w * 3 / 4, h * 3 / 4, w, h, 235, 128, 128);
    pthread_mutex_unlock(&e->lock);
    (*env)->ReleaseByteArrayElements(env, out, (jbyte *) yuv, 0);
}
