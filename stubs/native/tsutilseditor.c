/*
 * Stand-in for the editor's native image library (libtsutilseditor): ImageUtil.native_crop,
 * done with Debian's libjpeg. Decodes the JPEG it is given, keeps the rectangle
 * [x1, x2) x [y1, y2) (clamped to the image) and returns it encoded as a JPEG, or null.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <setjmp.h>
#include <jpeglib.h>

struct crop_error {
    struct jpeg_error_mgr mgr;
    jmp_buf jump;
};

static void on_error(j_common_ptr info) {
    longjmp(((struct crop_error *) info->err)->jump, 1);
}

static int clamp(int v, int lo, int hi) { return v < lo ? lo : (v > hi ? hi : v); }

JNIEXPORT jbyteArray JNICALL Java_com_cydelor_editor_util_ImageUtil_native_1crop(
        JNIEnv *env, jclass cls, jbyteArray image, jint x1, jint y1, jint x2, jint y2) {
    if (image == NULL) return NULL;
    jsize len = (*env)->GetArrayLength(env, image);
    unsigned char *in = malloc(len);
    (*env)->GetByteArrayRegion(env, image, 0, len, (jbyte *) in);

    struct jpeg_decompress_struct dec;
    struct jpeg_compress_struct enc;
    struct crop_error err;
    unsigned char *pixels = NULL, *out = NULL;
    unsigned long out_len = 0;
    jbyteArray result = NULL;
    int enc_made = 0;

    dec.err = jpeg_std_error(&err.mgr);
    err.mgr.error_exit = on_error;
    jpeg_create_decompress(&dec);
    if (setjmp(err.jump)) {
        jpeg_destroy_decompress(&dec);
        if (enc_made) jpeg_destroy_compress(&enc);
        free(in); free(pixels); free(out);
        return NULL;
    }
    jpeg_mem_src(&dec, in, len);
    jpeg_read_header(&dec, TRUE);
    dec.out_color_space = JCS_RGB;
    jpeg_start_decompress(&dec);
    int w = dec.output_width, h = dec.output_height, stride = w * 3;
    pixels = malloc((size_t) stride * h);
    while (dec.output_scanline < dec.output_height) {
        unsigned char *row = pixels + (size_t) dec.output_scanline * stride;
        jpeg_read_scanlines(&dec, &row, 1);
    }
    jpeg_finish_decompress(&dec);

    int left = clamp(x1, 0, w), right = clamp(x2, 0, w);
    int top = clamp(y1, 0, h), bottom = clamp(y2, 0, h);
    if (right > left && bottom > top) {
        enc.err = dec.err;
        jpeg_create_compress(&enc);
        enc_made = 1;
        jpeg_mem_dest(&enc, &out, &out_len);
        enc.image_width = right - left;
        enc.image_height = bottom - top;
        enc.input_components = 3;
        enc.in_color_space = JCS_RGB;
        jpeg_set_defaults(&enc);
        jpeg_set_quality(&enc, 95, TRUE);
        jpeg_start_compress(&enc, TRUE);
        while (enc.next_scanline < enc.image_height) {
            unsigned char *row = pixels + (size_t) (top + enc.next_scanline) * stride + left * 3;
            jpeg_write_scanlines(&enc, &row, 1);
        }
        jpeg_finish_compress(&enc);
        jpeg_destroy_compress(&enc);
        result = (*env)->NewByteArray(env, (jsize) out_len);
        (*env)->SetByteArrayRegion(env, result, 0, (jsize) out_len, (jbyte *) out);
    }
    jpeg_destroy_decompress(&dec);
    free(in); free(pixels); free(out);
    return result;
}
