/*
 * Stand-in for the render engine's native library (libLurker), which no package serves: an engine
 * handle that remembers the source image texture and sizes, a distinct id per tool, the processed
 * size (the source's), and a readback that fills the bitmap with the source image (the bitmap
 * GlTextures loaded for that texture), scaled to the bitmap. Nothing is rendered: filters and
 * other tools are taken and ignored, so an image in gives the same image out. A destroyed (zero)
 * handle does nothing.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>

struct engine {
    int next_tool;
    int texture;
    int width;
    int height;
};

#define NATIVE(ret, name) JNIEXPORT ret JNICALL Java_com_cydelor_lurker_player_NativePlayer_##name
#define ENGINE ((struct engine *) (intptr_t) handle)

NATIVE(jlong, createEngine)(JNIEnv *env, jclass cls, jobject context, jboolean share, jint external) {
    struct engine *e = calloc(1, sizeof(struct engine));
    e->texture = -1;
    return (jlong) (intptr_t) e;
}

static jobject texture_bitmaps(JNIEnv *env, jmethodID *method, const char *name, const char *signature) {
    jclass textures = (*env)->FindClass(env, "com/cydelor/f/render/GlTextures");
    jfieldID field = (*env)->GetStaticFieldID(env, textures, "bitmaps", "Landroid/util/SparseArray;");
    jobject bitmaps = (*env)->GetStaticObjectField(env, textures, field);
    *method = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, bitmaps), name, signature);
    return bitmaps;
}

/* the source texture goes with the engine's GL context */
NATIVE(void, destroyEngine)(JNIEnv *env, jclass cls, jlong handle) {
    if (!handle) return;
    jmethodID remove;
    jobject bitmaps = texture_bitmaps(env, &remove, "remove", "(I)V");
    (*env)->MonitorEnter(env, bitmaps);
    (*env)->CallVoidMethod(env, bitmaps, remove, ENGINE->texture);
    (*env)->MonitorExit(env, bitmaps);
    free(ENGINE);
}

NATIVE(jint, createTool)(JNIEnv *env, jclass cls, jlong handle, jint type) {
    if (!handle) return 0;
    return ++ENGINE->next_tool;
}

NATIVE(void, setSrcImage)(JNIEnv *env, jclass cls, jlong handle, jint texture, jint width, jint height) {
    if (!handle) return;
    ENGINE->texture = texture;
    ENGINE->width = width;
    ENGINE->height = height;
}

NATIVE(jintArray, getProcSize)(JNIEnv *env, jclass cls, jlong handle) {
    if (!handle || ENGINE->width <= 0 || ENGINE->height <= 0) return NULL;
    jint size[2] = {ENGINE->width, ENGINE->height};
    jintArray result = (*env)->NewIntArray(env, 2);
    (*env)->SetIntArrayRegion(env, result, 0, 2, size);
    return result;
}

NATIVE(void, gl_1ReadPixelsToBitmap)(JNIEnv *env, jclass cls, jlong handle, jobject bitmap) {
    if (!handle) return;
    jmethodID get;
    jobject bitmaps = texture_bitmaps(env, &get, "get", "(I)Ljava/lang/Object;");
    (*env)->MonitorEnter(env, bitmaps);
    jobject source = (*env)->CallObjectMethod(env, bitmaps, get, ENGINE->texture);
    (*env)->MonitorExit(env, bitmaps);
    if (source == NULL) return;

    jclass bmp = (*env)->GetObjectClass(env, bitmap);
    jmethodID getWidth = (*env)->GetMethodID(env, bmp, "getWidth", "()I");
    jmethodID getHeight = (*env)->GetMethodID(env, bmp, "getHeight", "()I");
    jint w = (*env)->CallIntMethod(env, bitmap, getWidth);
    jint h = (*env)->CallIntMethod(env, bitmap, getHeight);
    if ((*env)->CallIntMethod(env, source, getWidth) != w || (*env)->CallIntMethod(env, source, getHeight) != h) {
        source = (*env)->CallStaticObjectMethod(env, bmp, (*env)->GetStaticMethodID(env, bmp, "createScaledBitmap",
                "(Landroid/graphics/Bitmap;IIZ)Landroid/graphics/Bitmap;"), source, w, h, JNI_TRUE);
    }
    jintArray pixels = (*env)->NewIntArray(env, w * h);
    (*env)->CallVoidMethod(env, source, (*env)->GetMethodID(env, bmp, "getPixels", "([IIIIIII)V"),
            pixels, 0, w, 0, 0, w, h);
    (*env)->CallVoidMethod(env, bitmap, (*env)->GetMethodID(env, bmp, "setPixels", "([IIIIIII)V"),
            pixels, 0, w, 0, 0, w, h);
}

/* taken and ignored: nothing is drawn */
NATIVE(jint, useTool)(JNIEnv *env, jclass cls, jlong handle, jint tool) { return 0; }
NATIVE(jint, gl_1drawContent)(JNIEnv *env, jclass cls, jlong handle) { return 0; }
NATIVE(void, gl_1drawToScreen)(JNIEnv *env, jclass cls, jlong handle) {}
NATIVE(void, gl_1init)(JNIEnv *env, jclass cls, jlong handle) {}
NATIVE(void, gl_1preProcess)(JNIEnv *env, jclass cls, jlong handle) {}
NATIVE(void, setContentSize)(JNIEnv *env, jclass cls, jlong handle, jint w, jint h) {}
NATIVE(void, setSurfaceROI)(JNIEnv *env, jclass cls, jlong handle, jint x, jint y, jint w, jint h) {}
NATIVE(void, setScreenBgColor)(JNIEnv *env, jclass cls, jlong handle, jint color) {}
NATIVE(void, setResource)(JNIEnv *env, jclass cls, jlong handle, jint tool, jstring path, jboolean xor, jboolean encrypt) {}
NATIVE(void, setFilterStrength)(JNIEnv *env, jclass cls, jlong handle, jint tool, jfloat strength) {}
NATIVE(void, setToolStep)(JNIEnv *env, jclass cls, jlong handle, jint tool, jboolean step) {}
NATIVE(void, setMaskAlpha)(JNIEnv *env, jclass cls, jlong handle, jint tool, jfloat alpha) {}
NATIVE(void, registerHandle)(JNIEnv *env, jclass cls, jlong handle, jint tool, jobject context, jstring path, jboolean stable) {}
NATIVE(void, setOverlayShowIndex)(JNIEnv *env, jclass cls, jlong handle, jint tool, jlong index) {}
