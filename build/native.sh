#!/usr/bin/env bash
# Builds the native stand-ins of stubs/native into OUT (args: BASEDIR OUT JDK) (java.library.path of the tests):
# libbzffmpeg0 holds NativeMediaEditor's calls on Debian's libav*, libCodecEngine NativeEncodeEngine's,
# libbzffmpegcmd0 (loaded beside them) nothing; libSlidePlayer is the slideshow renderer's stand-in.
# libtsutilseditor crops JPEGs with Debian's libjpeg.
# libLurker is the render engine's stand-in; the six libraries NativePlayer loads before it are empty.
set -euo pipefail
base=$1; out=$2; jdk=$3
mkdir -p "$out"
jni="-I$jdk/include -I$jdk/include/linux"
gcc -shared -fPIC -O2 $jni "$base/stubs/native/media_editor.c" \
  $(pkg-config --cflags --libs libavformat libavcodec libswscale libswresample libavutil) -o "$out/libbzffmpeg0.so"
gcc -shared -fPIC -O2 $jni "$base/stubs/native/codec_engine.c" \
  $(pkg-config --cflags --libs libavformat libavcodec libavutil) -lpthread -o "$out/libCodecEngine.so"
gcc -shared -fPIC -O2 $jni "$base/stubs/native/slide_player.c" -lpthread -o "$out/libSlidePlayer.so"
gcc -shared -fPIC -x c /dev/null -o "$out/libbzffmpegcmd0.so"
gcc -shared -fPIC -O2 $jni "$base/stubs/native/tsutilseditor.c" -ljpeg -o "$out/libtsutilseditor.so"
gcc -shared -fPIC -O2 $jni "$base/stubs/native/lurker.c" -o "$out/libLurker.so"
for lib in z bzlibpng beautytune1 glbeauty Halloween glfaceaging; do
  gcc -shared -fPIC -x c /dev/null -o "$out/lib$lib.so"
done
