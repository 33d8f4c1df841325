/*
 * Re-encodes the video track of a local media file to H.264 in an MPEG-4 container and copies its
 * audio samples across unchanged. runTranscode checks the input and reads size, duration and
 * rotation from metadata. It derives the output size and bitrate, then opens one extractor per
 * track and the muxer. configureCodecs then starts a decoder that renders into a DecoderSurface
 * and a surface-fed encoder, each created on its own HandlerThread through CodecHandler. The
 * calling thread blocks in waitForCompletion until muxVideo marks encoding finished under this
 * object's monitor. Audio is then copied by copySamples, and release tears everything down.
 */
package com.cydelor.transcode;

import android.annotation.TargetApi;
import android.graphics.RectF;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.cydelor.gl.egl.AudioRemuxer;
import com.cydelor.gl.egl.DecoderSurface;
import com.cydelor.gl.egl.EncoderSurface;
import com.cydelor.gl.egl.ProcessingChain;
import com.cydelor.video.listener.TranscodeListener;
import com.cydelor.common.utils.LogUtil;
import com.cydelor.video.params.VideoParams;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

@TargetApi(21)
public class AsyncMediaTranscoder {
  private static final String TAG = "ASyncMediaCodecTransCoder";
  private static final String VIDEO_AVC = "video/avc";
  AudioRemuxer audioRemuxer;
  ProcessingChain processingChain;
  MediaMuxer muxer;
  TranscodeListener listener;
  MediaExtractor videoExtractor;
  MediaCodec encoder;
  MediaCodec decoder;
  RectF cropRect;
  private String sourcePath;
  private String outputPath;
  private MediaExtractor audioExtractor;
  private int maxVideoInputSize;
  private int maxAudioInputSize;
  /**
   * Muxer track that muxVideo writes encoded video into. configureCodecs resets it to -1. The
   * local of the same name in runTranscode is the extractor's track number, not this field.
   */
  int videoTrackIndex = -1;
  EncoderSurface inputSurface = null;
  DecoderSurface decoderSurface = null;
  int targetWidth = -1;
  int targetHeight = -1;
  private int bitRate = -1;
  private int frameRate;
  private int frameDurationUs = 0;
  /**
   * Requested extra rotation, folded by runTranscode into 0, 90, 180 or 270; any other angle
   * becomes 0.
   */
  int rotationDegrees = 0;
  private boolean useSourceRotation = true;
  /**
   * Keep-window for muxVideo in microseconds; a negative endTimeUs lets every encoded frame
   * through. startTimeUs is also subtracted from presentation times when copySamples computes
   * progress.
   */
  long startTimeUs = -1;
  long endTimeUs = -1;
  long durationUs;
  boolean audioTrackAdded = false;
  int audioTrackIndex = -1;
  private int sourceWidth;
  private int sourceHeight;
  /**
   * Source rotation from metadata, normalized to [0, 360). It joins rotationDegrees in
   * outputRotation only when mirrored is set.
   */
  private int rotation;
  private int outputRotation;
  /**
   * Set by muxVideo under this object's lock and polled by waitForCompletion; volatile so the flag
   * is seen across threads.
   */
  private volatile boolean encodingFinished = false;
  /**
   * Base value added to the per-sample fraction in copySamples' progress; runTranscode replaces it
   * with 1 when flipped is set.
   */
  float startProgress = 0.90f;
  /**
   * muxVideo treats a presentation time within one frame duration of this limit as the end. With
   * Long.MAX_VALUE, subtracting frameDurationUs cannot overflow.
   */
  long endLimitUs = Long.MAX_VALUE;
  private HandlerThread decoderThread;
  private HandlerThread encoderThread;
  private CodecHandler encoderHandler;
  private CodecHandler decoderHandler;
  /**
   * Counts wait passes made while waitingForOutput is set; waitForCompletion gives up when it
   * reaches 5. Reset at the start of each runTranscode.
   */
  private int waitCount = 0;
  /**
   * Calls to requestKeyFrame so far; its remainder decides when a sync frame is requested.
   */
  private int frameCount;
  /**
   * Makes waitForCompletion start counting toward its early exit; volatile so writes from other
   * threads are seen by the waiting thread.
   */
  volatile boolean waitingForOutput = false;

  /**
   * Builds the H.264 encoder format, then creates, configures and starts the encoder and the
   * decoder, each on its own HandlerThread. Any failure is reported to the listener and returns
   * false; whatever was already started is left for release, which runTranscode always calls. The
   * encoder must be configured before createInputSurface, and its surface made current before
   * start. The decoder renders into decoderSurface, so decoded frames go to GL rather than to
   * buffers.
   */
  private boolean configureCodecs(MediaFormat inputFormat) {
    // make encoder format
    MediaFormat videoEncoderFormat =
        MediaFormat.createVideoFormat(VIDEO_AVC, targetWidth, targetHeight);
    // Surface color format means the encoder takes frames from its input surface instead of from
    // byte buffers.
    videoEncoderFormat.setInteger(
        MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
    videoEncoderFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
    videoEncoderFormat.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
    // One second between sync frames; requestKeyFrame may force extra ones.
    videoEncoderFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
    LogUtil.debug(TAG, "videoEncoderFormat: " + videoEncoderFormat);
    // create encoder
    try {
      EncoderCallback encoderCallback = new EncoderCallback(this);

      // createCodec blocks until the codec exists on this thread, whose looper MediaCodec then
      // uses for callbacks set without a handler.
      encoderThread = new HandlerThread("EncoderThread");
      encoderThread.start();
      encoderHandler = new CodecHandler(encoderThread.getLooper());
      encoderHandler.createCodec(true, VIDEO_AVC, encoderCallback);
      encoder = encoderHandler.getCodec();
      if (encoder == null) {
        if (listener != null) {
          listener.onError("create encoder error: ");
        }
        return false;
      }
      LogUtil.debug(TAG, "create encode success");
      encoder.configure(videoEncoderFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);

      // createInputSurface is only valid between configure and start, so this must stay before
      // encoder.start().
      inputSurface = new EncoderSurface(encoder.createInputSurface());
      inputSurface.makeCurrent();

      encoder.start();
    } catch (Exception e) {
      LogUtil.error(TAG, "MediaCode configure Encoder err:" + e.toString());
      if (listener != null) {
        listener.onError("configure encoder error: " + e.toString());
      }
      return false;
    }
    decoderSurface = new DecoderSurface();
    // create decoder
    LogUtil.debug(TAG, "videoDecoderInputFormat: " + inputFormat);
    try {
      decoderThread = new HandlerThread("DecoderThread");
      decoderThread.start();
      decoderHandler = new CodecHandler(decoderThread.getLooper());
      DecoderCallback decoderCallback = new DecoderCallback(this);

      // The decoder type follows the source track's MIME type, while the encoder is fixed to
      // video/avc.
      decoderHandler.createCodec(false, inputFormat.getString(MediaFormat.KEY_MIME), decoderCallback);
      decoder = decoderHandler.getCodec();
      if (decoder == null) {
        if (listener != null) {
          listener.onError("create decoder error: ");
        }
        return false;
      }
      // Passing decoderSurface's surface makes decoded frames render there; flags 0 selects decode
      // mode.
      decoder.configure(inputFormat, decoderSurface.getSurface(), null, 0);
      decoder.start();
      // Notified only once both codecs have started.
      inputSurface.onCodecsStarted();
    } catch (Exception e) {
      LogUtil.error(TAG, "MediaCode configure Decoder err:" + e.toString());
      if (listener != null) {
        listener.onError("configure decoder error: " + e.toString());
      }
      return false;
    }
    videoTrackIndex = -1;
    return true;
  }

  /**
   * Counts frames and asks the encoder for an immediate sync frame on selected counts. With
   * frameRate above 25, a request goes out whenever frameCount is a multiple of 25, including the
   * first call; at 30 fps that is calls 0, 25, 50 and so on. The per-frameRate branch applies only
   * when useSourceRotation is false. setParameters failures are logged and ignored, and frameCount
   * advances in every case.
   */
  private void requestKeyFrame() {
    if (frameRate > 25 && frameCount % 25 == 0
        || // reset keyframe as 25 for max,1s 25 frame
        (!useSourceRotation
            && frameCount != 0
            && frameCount % frameRate == 0)) { // reset keyframe as framerate
      // Requesting a sync frame through setParameters needs API 19, hence the version check.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

        try {
          Bundle keyFrame = new Bundle();
          keyFrame.putInt(MediaCodec.PARAMETER_KEY_REQUEST_SYNC_FRAME, 0);
          encoder.setParameters(keyFrame);
        } catch (Exception e) {
          LogUtil.error("ASyncMediaCodecTransCoder", "requestKeyframe err:" + e.toString());
        }
      }
    }
    frameCount++;
  }

  /**
   * Blocks the calling thread on this object's monitor until muxVideo sets encodingFinished and
   * notifies. Each pass waits up to 100 ms. While waitingForOutput is true, each pass increments
   * waitCount, and reaching 5 ends the wait even though encoding has not finished. Interrupts are
   * logged and the loop continues.
   */
  private void waitForCompletion() {
    synchronized (this) {
      while (!encodingFinished) {
        if (waitingForOutput) {
          waitCount++;
        }
        if (waitCount == 5) break;
        try {
          this.wait(100);
        } catch (InterruptedException e) {
          LogUtil.error("ASyncMediaCodecTransCoder", "InterruptedException");
        }
      }
    }
  }

  /**
   * Passes -1 as the bitrate, so runTranscode estimates one from the output size. The whole job
   * runs on the caller's thread and this returns only when it has ended.
   */
  public boolean transcode(VideoParams params, TranscodeListener listener) {
    return runTranscode(
      params.name, params.path, params.width, params.height, -1, params.cropRect, params.rotation, params.mirrored, params.flipped, listener);
  }

  /**
   * Runs one transcode synchronously: checks input, derives geometry and bitrate, sets up
   * extractors and muxer, and starts the codecs via prepareTrack. It then waits for the encoder,
   * copies audio unless flipped, and always calls release. onError is reported for each early
   * failure and caught exception; onSuccess only when status became true.
   */
  private boolean runTranscode(
      String name,
      String outputPath,
      int targetWidth,
      int targetHeight,
      int bitRate,
      RectF cropRect,
      int rotation,
      boolean mirrored,
      boolean flipped,
      TranscodeListener listener) {
    boolean status = false;
    waitCount = 0;
    frameCount = 0;
    startProgress = flipped ? 1 : startProgress;
    this.cropRect = cropRect;
    sourcePath = name;
    this.outputPath = outputPath;
    // get angle
    if (rotation < 0) {
      // Folds negative angles upward by whole turns: -90 + (0 + 1) * 360 = 270, and -450 + (1 + 1)
      // * 360 = 270.
      rotationDegrees = rotation + (Math.abs(rotation) / 360 + 1) * 360;
    } else {
      // Positive angles lose whole turns: 450 - 360 = 90.
      rotationDegrees = rotation - (rotation / 360) * 360;
    }
    // Only right angles survive; 45 or 360 end up as 0.
    if (rotationDegrees != 90
        && rotationDegrees != 270
        && rotationDegrees != 180
        && rotationDegrees != 0) {
      rotationDegrees = 0;
    }

    this.listener = listener;
    File file = new File(name);
    if (!file.exists()) {
      if (this.listener != null) {
        this.listener.onError("file not exist");
      }
      return false;
    }

    if (!file.canRead()) {
      if (this.listener != null) {
        this.listener.onError("file can not read");
      }
      return false;
    }
    // Zero or negative target sizes are rejected before any metadata is read.
    if (isInvalidSize(targetWidth, targetHeight)) {
      if (this.listener != null) {
        this.listener.onError("invalid transcode params");
      }
      return false;
    }

    // witdh height duration rotation

    MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
    // A missing metadata key comes back as null, and the matching field then keeps its previous
    // value.
    String sourceWidthStr;
    String sourceHeightStr;
    String sourceDurationStr;
    String sourceRotationStr;
    try {
      metadataRetriever.setDataSource(name);
      sourceWidthStr = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
      sourceHeightStr =
          metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
      sourceDurationStr =
          metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
      sourceRotationStr =
          metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
    } finally {
      try {
        metadataRetriever.release();
      } catch (Exception e) {
        LogUtil.error(TAG, "retriever release err:" + e.toString());
      }
    }
    if (sourceWidthStr != null) {
      sourceWidth = Integer.parseInt(sourceWidthStr);
    }
    if (sourceHeightStr != null) {
      sourceHeight = Integer.parseInt(sourceHeightStr);
    }
    if (sourceDurationStr != null) {
      // Metadata duration is in milliseconds; times 1000 it matches microsecond timestamps, e.g.
      // 10000 ms becomes 10,000,000 µs.
      durationUs = Long.parseLong(sourceDurationStr) * 1000;
    }
    if (sourceRotationStr != null) {
      this.rotation = Integer.parseInt(sourceRotationStr);
    }

    this.bitRate = bitRate;

    this.targetWidth = targetWidth;
    this.targetHeight = targetHeight;
    if (targetWidth < 0) {
      this.targetWidth = sourceWidth;
    }
    if (targetHeight < 0) {
      this.targetHeight = sourceHeight;
    }
    this.rotation %= 360;
    if (this.rotation < 0) {
      this.rotation += 360;
    }
    // With mirrored, the source rotation adds to the requested one, e.g. 90 + 270 = 360, which
    // wraps to 0. Otherwise only the requested angle counts.
    outputRotation = mirrored ? this.rotation + rotationDegrees : rotationDegrees;
    outputRotation %= 360;
    if (outputRotation < 0) {
      outputRotation += 360;
    }
    // A quarter turn swaps the output axes: a 1280x720 request at 90 degrees becomes 720x1280.
    if (outputRotation == 90 || outputRotation == 270) {
      int temp;
      temp = this.targetWidth;
      this.targetWidth = this.targetHeight;
      this.targetHeight = temp;
    }

    // Never upscales: if the target exceeds the source on its long or short side, the source size
    // is used, oriented like the target. A 1920x1080 request on a 1280x720 source gives 1280x720,
    // and a 1080x1920 request gives 720x1280.
    if (Math.max(sourceWidth, sourceHeight) < Math.max(this.targetWidth, this.targetHeight)
        || Math.min(sourceWidth, sourceHeight) < Math.min(this.targetWidth, this.targetHeight)) {
      // keep org size
      if (this.targetWidth > this.targetHeight) {
        this.targetWidth = Math.max(sourceWidth, sourceHeight);
        this.targetHeight = Math.min(sourceWidth, sourceHeight);
      } else {
        this.targetHeight = Math.max(sourceWidth, sourceHeight);
        this.targetWidth = Math.min(sourceWidth, sourceHeight);
      }
    }

    // Source aspect as long side over short side, e.g. 1920x1080 gives 1.777...
    float scale = (float)Math.max(sourceWidth, sourceHeight) / Math.min(sourceWidth, sourceHeight);

    // Height is recomputed from the width to keep the source aspect: landscape 1280 / 1.777... =
    // 720, portrait 720 * 1.777... = 1280. The + 0.5 below rounds to the nearest integer.
    double tempSize = this.targetWidth > this.targetHeight ? this.targetWidth / scale : this.targetWidth * scale;

    this.targetHeight = (int)((double)tempSize + 0.5);

    // Both sides are rounded down to multiples of 16, so a height of 1080 becomes 1072.
    this.targetWidth = this.targetWidth / 16 * 16;
    this.targetHeight = this.targetHeight / 16 * 16;

    if (this.bitRate < 0) {
      // bpp 1.0 keeps the table rate, e.g. 1280x720 gives 4,992,000 bps.
      this.bitRate = (int)estimateBitrate(this.targetWidth, this.targetHeight, 1.0f);
    }
    try {
      // Video and audio each get their own extractor on the same file, so the two tracks are read
      // independently.
      videoExtractor = createExtractor();
      int videoTrackIndex = selectTrack(videoExtractor, true);
      audioExtractor = createExtractor();
      int audioTrackIndex = selectTrack(audioExtractor, false);
      muxer = new MediaMuxer(this.outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);

      if (videoTrackIndex != -1) {
        MediaFormat videoFormat = videoExtractor.getTrackFormat(videoTrackIndex);
        try {
          // MediaFormat.getInteger throws NullPointerException when the key is absent, so the
          // catch supplies a 1 MiB default. A stored value of zero or less gets the same default
          // below.
          maxVideoInputSize = videoFormat.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE);
        } catch (NullPointerException e) {
          LogUtil.error(TAG, "video fmt max_input_size null");
          maxVideoInputSize = 1048576;
        }
        maxVideoInputSize = maxVideoInputSize > 0 ? maxVideoInputSize : 1048576;
        try {
          // Falls back to 30 fps when the track has no frame rate; frameDurationUs is then
          // 1,000,000 / 30 = 33,333 µs.
          frameRate = videoFormat.getInteger(MediaFormat.KEY_FRAME_RATE);
        } catch (NullPointerException e) {
          frameRate = 30;
          LogUtil.error(TAG, "KEY_FRAME_RATE not exits use default 30");
        }
      }
      frameDurationUs = 1000000 / frameRate;

      if (audioTrackIndex >= 0) {
        // Rewinds audio to the start so copySamples reads from the first sample.
        audioExtractor.seekTo(0, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
        MediaFormat audioFormat = audioExtractor.getTrackFormat(audioTrackIndex);
        try {
          maxAudioInputSize = audioFormat.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE);
        } catch (NullPointerException e) {
          maxAudioInputSize = 8 * 1024;
        }
        maxAudioInputSize = maxAudioInputSize > 0 ? maxAudioInputSize : 8 * 1024;

        // The audio track is added before the codecs start, because MediaMuxer accepts tracks only
        // before it is started.
        this.audioTrackIndex = muxer.addTrack(audioFormat);
      }
      // prepareTrack only configures and starts the codecs; encoding proceeds on the codec threads
      // while this thread waits.
      if (prepareTrack(videoExtractor, videoTrackIndex, -1L, -1L)) {
        waitForCompletion();

        // audio copy
        if (!flipped) {
          // Audio is written only after the video wait returns; with flipped set, audio is left
          // out.
          copySamples(audioExtractor, this.audioTrackIndex, maxAudioInputSize, false);
        } // end audio

        status = true;
      }
    } catch (Exception e) {
      LogUtil.error(TAG, "transcode exception:" + e.toString());
      e.printStackTrace();
      if (this.listener != null) {
        this.listener.onError("transcode exception:" + e.toString());
      }
    } finally {
      // Extractors are released here even on failure; codecs, surfaces, muxer and threads are
      // released afterwards by release().
      if (videoExtractor != null) {
          videoExtractor.release();
          videoExtractor = null;
      }
      if (audioExtractor != null) {
          audioExtractor.release();
          audioExtractor = null;
      }
    }

    // release stops the muxer before onSuccess is reported.
    release();
    if (status) {
      if (this.listener != null) {
        this.listener.onSuccess();
      }
    }
    return status;
  }

  public boolean isVideoFormat(MediaFormat format) {
    return format != null && format.getString(MediaFormat.KEY_MIME).startsWith("video/");
  }

  /**
   * Tears down in order: remuxer and processing chain, encoder then decoder, both GL surfaces, the
   * muxer, and last the two handler threads. Each reference is nulled, so a repeat call skips what
   * is gone. An exception from a codec or surface step is logged and skips the rest of that block,
   * but the thread shutdown below still runs.
   */
  private void release() {
    if (audioRemuxer != null) {
      audioRemuxer.release();
      audioRemuxer = null;
    }
    if (processingChain != null) {
      processingChain.release();
      processingChain = null;
    }

    try {
      if (encoder != null) {
        encoder.stop();
        encoder.release();
        encoder = null;
      }
      if (decoder != null) {
        decoder.stop();
        decoder.release();
        decoder = null;
      }
      if (inputSurface != null) {
        inputSurface.release();
        inputSurface = null;
      }
      if (decoderSurface != null) {
        decoderSurface.release();
        decoderSurface = null;
      }
      if (muxer != null) {
        // A muxer stop failure is logged and the muxer is still released.
        try {
          muxer.stop();
        } catch (Exception e) {
          LogUtil.error(TAG, "muxer stop exception:" + e.toString());
        }
        muxer.release();
        muxer = null;
      }
    } catch (Exception e) {
      LogUtil.error(TAG, "releasecodec exception:" + e.toString());
    }
      // quitSafely lets messages already due on the codec threads finish before their loopers
      // stop.
      if (decoderThread != null) {
          decoderThread.quitSafely();
          decoderThread = null;
      }
      if (encoderThread != null) {
          encoderThread.quitSafely();
          encoderThread = null;
      }
  }

  /**
   * Estimates an encoder bitrate in bits per second from the longer side of the frame.
   *
   * @param bpp multiplier applied to the base rate; a value not above 0 falls back to 3.5
   */
  public long estimateBitrate(int width, int height, float bpp) {
    // Keyed on the longer side only, so 1280x720 and 720x1280 match: 1280 is at least 1080, so the
    // base is 4992.
    int normalise = Math.max(width, height);
    long base;
    if (normalise >= 1920) {
      base = 7552;
    } else if (normalise >= 1080) {
      base = 2496 * 2;
    } else if (normalise >= 720) {
      base = 2496;
    } else if (normalise >= 576) {
      base = 928 * 2;
    } else if (normalise >= 480) {
      base = 608 * 2;
    } else if (normalise >= 432) {
      base = 544 * 2;
    } else if (normalise >= 360) {
      base = 448 * 2;
    } else if (normalise >= 240) {
      base = 288 * 2;
    } else {
      // Sides below 240 fall through to a base equal to the 720 row.
      base = 2496;
    }
    bpp = bpp <= 0.0f ? 3.5f : bpp;
    // Base is in kbit/s; times 1000 gives bits per second, e.g. 7552 * 1000 * 1.0 = 7,552,000 for
    // 1920 and above.
    return (long)(base * 1000 * bpp);
  }

  /**
   * Copies compressed samples from the extractor straight into the muxer without decoding, reusing
   * one buffer of maxInputSize bytes. A trackIndex of -1 means there is no such track, and nothing
   * is written. The loop ends when readSampleData reports no data or advance fails. Each written
   * sample also reports progress.
   */
  private void copySamples(
      MediaExtractor extractor, int trackIndex, int maxInputSize, boolean isVideo) {
    if (trackIndex == -1) {
      return;
    }
    MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();

    bufferInfo.presentationTimeUs = 0;

    // create temp buffer
    ByteBuffer buffer = ByteBuffer.allocate(maxInputSize);
    boolean copyFinished = false;
    while (!copyFinished) {
      // copy
      int sampleSizeM = extractor.readSampleData(buffer, 0);
      if (sampleSizeM < 0) {
        return;
      }
      bufferInfo.offset = 0;
      bufferInfo.size = sampleSizeM;
      bufferInfo.flags = extractor.getSampleFlags();

      if (isVideo) {
        // Video timestamps come from a fixed rate rather than the file: at 30 fps they run 33,333,
        // 66,666 and so on, starting one frame in.
        bufferInfo.presentationTimeUs += 1000000 / frameRate;
        LogUtil.debug(TAG, "video pts:" + bufferInfo.presentationTimeUs);
        requestKeyFrame();
      } else {
        // Audio keeps the source timestamps.
        bufferInfo.presentationTimeUs = extractor.getSampleTime();
      }
      muxer.writeSampleData(trackIndex, buffer, bufferInfo);

        if (listener != null) {
            // Base plus played fraction: base 0.90, startTimeUs -1 and pts 499,999 of 10,000,000
            // µs give 0.90 + 0.05 = 0.95. Results above 1 are clamped.
            float progress = startProgress + (float) (bufferInfo.presentationTimeUs - startTimeUs) / durationUs;
            if (progress > 1.0f) {
                progress = 1.0f;
            }
            listener.onProgress(progress);
        }
      // extractor next
      if (!extractor.advance()) {
        copyFinished = true;
      }
    } // end while
  }

  /**
   * Only the track's format matters; these startTimeUs and endTimeUs parameters shadow the fields
   * and do not affect the result.
   */
  private boolean prepareTrack(
      MediaExtractor extractor, int trackIndex, long startTimeUs, long endTimeUs) {
    MediaFormat format = extractor.getTrackFormat(trackIndex);
    return configureCodecs(format);
  }

  /**
   * Opens a new extractor on sourcePath, so runTranscode sets sourcePath first.
   */
  public MediaExtractor createExtractor() throws IOException {
    MediaExtractor extractor = new MediaExtractor();
    extractor.setDataSource(sourcePath);
    return extractor;
  }

  /**
   * Selects and returns the first track whose MIME type starts with video/ or audio/ as requested,
   * or -1 if none matches.
   */
  public int selectTrack(MediaExtractor extractor, boolean video) {
    final int numTracks = extractor.getTrackCount();
    for (int i = 0; i < numTracks; i++) {
      MediaFormat format = extractor.getTrackFormat(i);
      LogUtil.debug(TAG, "getAndSelectTrackIndex  index = " + i);
      if (video) {
        if (isVideoFormat(format)) {
          extractor.selectTrack(i);
          return i;
        }
      } else {
        if (isAudioFormat(format)) {
          extractor.selectTrack(i);
          return i;
        }
      }
    }
    return -1;
  }

  public boolean isAudioFormat(MediaFormat format) {
    return format != null && format.getString(MediaFormat.KEY_MIME).startsWith("audio/");
  }

  /**
   * Handles one encoded output buffer; trackIndex is the encoder's output buffer index. Codec
   * config buffers are dropped, samples inside the start/end window go to the muxer's video track,
   * and the buffer is released without rendering. End of stream, or a timestamp within one frame
   * of endLimitUs, stops the encoder and wakes waitForCompletion. Exceptions are logged and
   * swallowed.
   */
  void muxVideo(int trackIndex, MediaCodec.BufferInfo bufferInfo) {
    if (trackIndex == -1) {
      LogUtil.error(TAG, "trackindex == -1");
      return;
    }
      try {
          ByteBuffer encodedByteBuffer = encoder.getOutputBuffer(trackIndex);
          // Config data is not written as a sample; the buffer is released at once so the encoder
          // can reuse it.
          if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
              LogUtil.debug("ASyncMediaCodecTransCoder", "Simply ignore codec config buffers");
              encoder.releaseOutputBuffer(trackIndex, false);
              return;
          }

          // With the default endTimeUs of -1 every frame passes; otherwise only times in
          // [startTimeUs, endTimeUs] do. With a window of 0 to 5,000,000, a frame at 4,999,000 is
          // kept and one at 5,100,000 is dropped.
          if (this.endTimeUs < 0
                  || this.endTimeUs > this.startTimeUs
                  && this.endTimeUs > 0
                  && bufferInfo.presentationTimeUs <= this.endTimeUs
                  && bufferInfo.presentationTimeUs >= this.startTimeUs) {
              if (bufferInfo.size != 0 && encodedByteBuffer != null) {
                  // reset keyframe
                  this.requestKeyFrame();
                  // mux video
                  muxer.writeSampleData(this.videoTrackIndex, encodedByteBuffer, bufferInfo);
              }
          }
          encoder.releaseOutputBuffer(trackIndex, false);

          if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0
                  || bufferInfo.presentationTimeUs >= endLimitUs - frameDurationUs) {
              LogUtil.debug(TAG, "muxVideo: EOS");
              encoder.stop();

              // Setting the flag and notifying under this object's lock pairs with the wait in
              // waitForCompletion.
              synchronized (this) {
                  encodingFinished = true;
                  this.notifyAll();
              }
          }
      } catch (Exception e) {
          LogUtil.error(TAG, "mux err:" + e.toString());
      }
    // A frame past endTimeUs also ends encoding, even without an end-of-stream flag.
    if (this.endTimeUs > startTimeUs
        && this.endTimeUs > 0
        && (bufferInfo.presentationTimeUs > this.endTimeUs)) {
      try {
        LogUtil.debug(TAG, "stop encoder");
        encoder.stop();
      } catch (Exception e) {
        LogUtil.error(TAG, "stop encoder callback err" + e.toString());
      }
      synchronized (this) {
        encodingFinished = true;
        this.notifyAll();
      }
    }
  }

  // true when either target dimension is not positive
  private boolean isInvalidSize(int targetWidth, int targetHeight) {
    return (targetWidth <= 0 || targetHeight <= 0);
  }

  /**
   * Creates a MediaCodec on the handler's looper thread while the caller blocks until it is ready.
   * createCodec stores the request, posts message 0 and waits on this handler's monitor;
   * handleMessage creates the codec, sets its callback and wakes the caller. Because the caller
   * waits, createCodec cannot be called from this handler's own looper thread, where the message
   * would never run.
   */
  static class CodecHandler extends Handler {

    private MediaCodec codec;
    private MediaCodec.Callback callback;
    private boolean encoderMode;
    private String mimeType;
    private boolean success = true;
    private boolean ready;

    CodecHandler(Looper looper) {
      super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case 0: {
          try {
            codec =
                encoderMode
                    ? MediaCodec.createEncoderByType(mimeType)
                    : MediaCodec.createDecoderByType(mimeType);
          } catch (Exception e) {
            // Clearing success makes getCodec return null, which configureCodecs reports as a
            // create error.
            success = false;
            if (codec != null) {
                codec.release();
                codec = null;
            }
          }
          // The callback is set before configure, which MediaCodec requires for asynchronous mode.
          if (codec != null) {
            codec.setCallback(callback);
          }
          // ready is set after a failure too, so the waiting caller is released either way.
          synchronized (this) {
            ready = true;
            this.notifyAll();
          }

          break;
        }
      }
    }

    /**
     * success and ready are reset on each call so an earlier request's outcome does not carry
     * over.
     */
    void createCodec(boolean encoderMode, String mimeType, MediaCodec.Callback callback) {
      success = true;
      this.encoderMode = encoderMode;
      this.mimeType = mimeType;
      this.callback = callback;
      ready = false;
      sendEmptyMessage(0);
      synchronized (this) {
        while (!ready) {
          try {
            this.wait();
          } catch (InterruptedException e) {
            LogUtil.debug(TAG, "create codec InterruptedException");
          }
        }
      }
    }

    MediaCodec getCodec() {
      return success ? codec : null;
    }
  }
}
