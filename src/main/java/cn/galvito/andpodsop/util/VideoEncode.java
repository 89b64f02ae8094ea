/*
 * Re-encodes a video for use as a popup background or animation: the picture can be cropped to a
 * rectangle and the clip cut to a maximum length, and the audio track is either copied unchanged
 * or dropped. It decodes with MediaCodec into YUV images, copies the cropped area into the H.264
 * encoder's input images, and writes the result with MediaMuxer (keeping the source's rotation).
 * The work runs on its own thread. onStart runs at once on the calling thread, onFinish and
 * onError reach the listener on the main thread, and onProgress (0-100) comes from the worker
 * thread. cancel stops a running encode, which
 * then deletes its unfinished output and reports nothing more.
 */
package cn.galvito.andpodsop.util;

import android.graphics.Rect;
import android.media.Image;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Each instance runs one encode at a time: encode and cancel are synchronized on it, and a new
 * encode first cancels the worker that is still running.
 */
public class VideoEncode {
    private static final String OUTPUT_MIME = MediaFormat.MIMETYPE_VIDEO_AVC;
    /**
     * Every dequeue waits at most 10 ms, so the loop gets back to its cancellation check after a
     * few such waits even when the codecs are busy.
     */
    private static final long TIMEOUT_US = 10_000;
    /**
     * Used only for the encoder's configuration when the source track does not state a frame rate.
     */
    private static final int DEFAULT_FRAME_RATE = 30;
    /**
     * One key frame per second of output.
     */
    private static final int I_FRAME_INTERVAL = 1;

    public interface OnEncoderListener {
        void onStart();

        void onProgress(int progress);

        void onFinish(String path);

        void onError(String msg);
    }

    /**
     * Posts onFinish and onError onto the main looper.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Volatile because caller threads write these fields and the worker thread reads them.
     */
    private volatile boolean cancelled;
    /**
     * The worker's identity tells an older thread that it was replaced: isCancelled compares it
     * with the current thread.
     */
    private volatile Thread worker;

    /**
     * @param inputPath     the source video
     * @param outputPath    where the MP4 is written
     * @param crop          the area to keep, in pixels of the picture as it is displayed (after
     *                      rotation); null keeps the whole picture
     * @param maxDurationUs the longest clip to keep from the start, in microseconds; 0 or less
     *                      keeps the whole clip
     * @param keepAudio     whether the audio track is copied
     */
    public synchronized void encode(String inputPath, String outputPath, Rect crop, long maxDurationUs,
                                    boolean keepAudio, OnEncoderListener listener) {
        // Cancelling first stops any earlier encode; that thread no longer equals worker, so it
        // stays silent even though cancelled is reset on the next line.
        cancel();
        cancelled = false;
        if (listener != null) {
            listener.onStart();
        }
        // worker is assigned before start(), so the new thread sees itself as current until a
        // later encode or cancel replaces it.
        worker = new Thread(() -> {
            try {
                encodeInternal(inputPath, outputPath, crop, maxDurationUs, keepAudio, listener);
                // The loop answers cancellation by returning normally, so this check deletes the
                // partial file and suppresses onFinish.
                if (isCancelled()) {
                    new File(outputPath).delete();
                    return;
                }
                if (listener != null) {
                    mainHandler.post(() -> listener.onFinish(outputPath));
                }
            } catch (Exception e) {
                // Any failure removes the output, but onError is posted only while this thread is
                // still the current, uncancelled worker.
                new File(outputPath).delete();
                if (!isCancelled() && listener != null) {
                    // Some exceptions carry no message; toString then gives at least the
                    // exception's class name.
                    String msg = e.getMessage() == null ? e.toString() : e.getMessage();
                    mainHandler.post(() -> listener.onError(msg));
                }
            }
        }, "VideoEncode");
        worker.start();
    }

    public synchronized void cancel() {
        cancelled = true;
        // Clearing worker makes isCancelled true for the old thread even after a later encode
        // resets cancelled.
        if (worker != null) {
            worker.interrupt();
            worker = null;
        }
    }

    private boolean isCancelled() {
        // True after an explicit cancel, or when a newer encode has replaced this thread as the
        // worker.
        return cancelled || Thread.currentThread() != worker;
    }

    private void encodeInternal(String inputPath, String outputPath, Rect crop, long maxDurationUs,
                                boolean keepAudio, OnEncoderListener listener) throws IOException {
        // Video and audio get separate extractors so each keeps its own read position; the audio
        // one is read only after the video loop ends.
        MediaExtractor videoExtractor = new MediaExtractor();
        MediaExtractor audioExtractor = null;
        MediaCodec decoder = null;
        MediaCodec encoder = null;
        MediaMuxer muxer = null;
        // Tracked because samples can be written only after start, and stop on a muxer that never
        // started throws.
        boolean muxerStarted = false;
        try {
            videoExtractor.setDataSource(inputPath);
            int videoTrack = findTrack(videoExtractor, "video/");
            if (videoTrack < 0) {
                throw new IOException("no video track");
            }
            videoExtractor.selectTrack(videoTrack);
            MediaFormat inputFormat = videoExtractor.getTrackFormat(videoTrack);
            int width = inputFormat.getInteger(MediaFormat.KEY_WIDTH);
            int height = inputFormat.getInteger(MediaFormat.KEY_HEIGHT);
            int rotation = inputFormat.containsKey(MediaFormat.KEY_ROTATION)
                    ? inputFormat.getInteger(MediaFormat.KEY_ROTATION) : 0;
            long durationUs = inputFormat.containsKey(MediaFormat.KEY_DURATION)
                    ? inputFormat.getLong(MediaFormat.KEY_DURATION) : 0;
            // Example: duration 10 s with max 3 s gives endUs 3,000,000; max 0 gives 10 s; unknown
            // duration (0) with max 3 s gives 3 s; if both are 0, endUs is 0, meaning no cut and
            // no progress reports.
            long endUs = maxDurationUs > 0 && (durationUs <= 0 || maxDurationUs < durationUs) ? maxDurationUs : durationUs;
            int frameRate = inputFormat.containsKey(MediaFormat.KEY_FRAME_RATE)
                    ? inputFormat.getInteger(MediaFormat.KEY_FRAME_RATE) : DEFAULT_FRAME_RATE;

            // The decoder outputs the coded, unrotated frame, so the crop is mapped onto it here,
            // and the rotation is restored through the muxer's orientation hint.
            Rect frameCrop = toFrameCrop(crop, width, height, rotation);

            decoder = MediaCodec.createDecoderByType(inputFormat.getString(MediaFormat.KEY_MIME));
            // Asking for flexible YUV lets getOutputImage return a three-plane Image that
            // copyPlanes can read.
            inputFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
            decoder.configure(inputFormat, null, null, 0);
            decoder.start();

            MediaFormat outputFormat = MediaFormat.createVideoFormat(OUTPUT_MIME, frameCrop.width(), frameCrop.height());
            outputFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
            // Four bits per output pixel per second with a floor of 1 Mbit/s: a 720x1280 crop
            // gives 921,600 x 4 = 3,686,400 bit/s.
            outputFormat.setInteger(MediaFormat.KEY_BIT_RATE, Math.max(1_000_000, frameCrop.width() * frameCrop.height() * 4));
            outputFormat.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
            outputFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, I_FRAME_INTERVAL);
            encoder = MediaCodec.createEncoderByType(OUTPUT_MIME);
            encoder.configure(outputFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            encoder.start();

            muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            // The hint must be set before the muxer starts; the decoded frames stay unrotated and
            // the player applies it.
            muxer.setOrientationHint(rotation);
            int audioMuxerTrack = -1;
            // The audio track is added before the muxer starts, which happens only once the video
            // track is known, since MediaMuxer accepts no tracks after start.
            if (keepAudio) {
                audioExtractor = new MediaExtractor();
                audioExtractor.setDataSource(inputPath);
                int audioTrack = findTrack(audioExtractor, "audio/");
                if (audioTrack >= 0) {
                    audioExtractor.selectTrack(audioTrack);
                    audioMuxerTrack = muxer.addTrack(audioExtractor.getTrackFormat(audioTrack));
                } else {
                    // A source without audio continues as video only.
                    audioExtractor.release();
                    audioExtractor = null;
                }
            }

            int videoMuxerTrack = -1;
            MediaCodec.BufferInfo decodeInfo = new MediaCodec.BufferInfo();
            MediaCodec.BufferInfo encodeInfo = new MediaCodec.BufferInfo();
            boolean extractorDone = false;
            boolean decoderDone = false;
            boolean encoderDone = false;
            int lastProgress = -1;
            // Each pass moves every stage forward by at most one buffer (feed the decoder, drain
            // it into the encoder, drain the encoder), so none of them blocks the others.
            while (!encoderDone) {
                if (isCancelled()) {
                    return;
                }
                // Feed the decoder.
                if (!extractorDone) {
                    int inIndex = decoder.dequeueInputBuffer(TIMEOUT_US);
                    if (inIndex >= 0) {
                        ByteBuffer inBuffer = decoder.getInputBuffer(inIndex);
                        // A missing input buffer becomes size -1, which ends the input like the
                        // end of the file does.
                        int size = inBuffer == null ? -1 : videoExtractor.readSampleData(inBuffer, 0);
                        long sampleTime = videoExtractor.getSampleTime();
                        // Example: with endUs 3,000,000, a sample at 3,033,333 us ends the input;
                        // the sample just read is not queued.
                        if (size < 0 || (endUs > 0 && sampleTime > endUs)) {
                            decoder.queueInputBuffer(inIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            extractorDone = true;
                        } else {
                            // The extractor advances only after its sample is queued, so no sample
                            // is skipped.
                            decoder.queueInputBuffer(inIndex, 0, size, sampleTime, 0);
                            videoExtractor.advance();
                        }
                    }
                }
                // Move decoded frames, cropped, into the encoder.
                if (!decoderDone) {
                    int outIndex = decoder.dequeueOutputBuffer(decodeInfo, TIMEOUT_US);
                    if (outIndex >= 0) {
                        boolean eos = (decodeInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                        // An end-of-stream buffer with no data carries no frame, so only its flag
                        // is handled.
                        if (decodeInfo.size > 0 || !eos) {
                            // getOutputImage gives null when the output is not in a flexible YUV
                            // layout.
                            Image frame = decoder.getOutputImage(outIndex);
                            if (frame == null) {
                                throw new IOException("decoder output is not YUV420");
                            }
                            feedEncoder(encoder, frame, frameCrop, decodeInfo.presentationTimeUs);
                            frame.close();
                            if (endUs > 0) {
                                // Example: a frame at 1.5 s with endUs 3 s gives 50; the cap of 99
                                // leaves 100 for after the audio copy, and a value is reported
                                // only when it changes.
                                int progress = (int) Math.min(99, decodeInfo.presentationTimeUs * 100 / endUs);
                                if (progress != lastProgress && listener != null) {
                                    lastProgress = progress;
                                    listener.onProgress(progress);
                                }
                            }
                        }
                        // Released without rendering, since the decoder has no output surface.
                        decoder.releaseOutputBuffer(outIndex, false);
                        if (eos) {
                            decoderDone = true;
                            int encoderIn;
                            // The encoder's end-of-stream needs a free input buffer of its own;
                            // the wait ends early on cancellation, and the loop then returns at
                            // its next check.
                            do {
                                encoderIn = encoder.dequeueInputBuffer(TIMEOUT_US);
                            } while (encoderIn < 0 && !isCancelled());
                            if (encoderIn >= 0) {
                                // The end marker carries the timestamp of the decoder's last
                                // buffer.
                                encoder.queueInputBuffer(encoderIn, 0, 0, decodeInfo.presentationTimeUs,
                                        MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            }
                        }
                    }
                }
                // Write encoded frames.
                int encIndex = encoder.dequeueOutputBuffer(encodeInfo, TIMEOUT_US);
                // The format arrives before the first encoded sample and is the only point where
                // the video track is added and the muxer started.
                if (encIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    videoMuxerTrack = muxer.addTrack(encoder.getOutputFormat());
                    muxer.start();
                    muxerStarted = true;
                } else if (encIndex >= 0) {
                    ByteBuffer encoded = encoder.getOutputBuffer(encIndex);
                    // Codec config data already travels in the output format, so its size is
                    // zeroed to keep it out of the samples.
                    if ((encodeInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                        encodeInfo.size = 0;
                    }
                    if (encodeInfo.size > 0 && encoded != null && muxerStarted) {
                        // Limits the buffer to the valid range that writeSampleData reads.
                        encoded.position(encodeInfo.offset);
                        encoded.limit(encodeInfo.offset + encodeInfo.size);
                        muxer.writeSampleData(videoMuxerTrack, encoded, encodeInfo);
                    }
                    encoder.releaseOutputBuffer(encIndex, false);
                    if ((encodeInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        encoderDone = true;
                    }
                }
            }
            // Without a format change nothing was written; throwing makes the worker delete the
            // file and report an error.
            if (!muxerStarted) {
                throw new IOException("no video frames were encoded");
            }
            if (audioExtractor != null && audioMuxerTrack >= 0) {
                // Audio is written in one pass after all the video, cut at the same endUs as the
                // video.
                copyAudio(audioExtractor, muxer, audioMuxerTrack, endUs);
            }
            if (listener != null) {
                listener.onProgress(100);
            }
        } finally {
            // Runs on every exit, including a return after cancellation, so both extractors, both
            // codecs and the muxer are always released.
            videoExtractor.release();
            if (audioExtractor != null) {
                audioExtractor.release();
            }
            if (decoder != null) {
                try {
                    // stop can throw when the codec is in an unexpected state; that is ignored so
                    // release still runs.
                    decoder.stop();
                } catch (IllegalStateException ignored) {
                }
                decoder.release();
            }
            if (encoder != null) {
                try {
                    encoder.stop();
                } catch (IllegalStateException ignored) {
                }
                encoder.release();
            }
            if (muxer != null) {
                try {
                    // stop is called only on a started muxer, since stop on an unstarted one
                    // throws.
                    if (muxerStarted) {
                        muxer.stop();
                    }
                } catch (IllegalStateException ignored) {
                }
                muxer.release();
            }
        }
    }

    private void feedEncoder(MediaCodec encoder, Image frame, Rect frameCrop, long presentationTimeUs) {
        int inIndex;
        // Same wait as for the end marker; after a cancel the method returns and the frame is
        // dropped.
        do {
            inIndex = encoder.dequeueInputBuffer(TIMEOUT_US);
        } while (inIndex < 0 && !isCancelled());
        if (inIndex < 0) {
            return;
        }
        Image input = encoder.getInputImage(inIndex);
        if (input == null) {
            throw new IllegalStateException("encoder input is not YUV420");
        }
        // The decoder's crop rect places the visible picture inside its buffer, so its offset is
        // added to the frame crop.
        Rect sourceCrop = frame.getCropRect();
        copyPlanes(frame, input, frameCrop.left + sourceCrop.left, frameCrop.top + sourceCrop.top,
                frameCrop.width(), frameCrop.height());
        // A 4:2:0 frame holds width x height x 3 / 2 bytes: 1,382,400 for 720x1280.
        encoder.queueInputBuffer(inIndex, 0, frameCrop.width() * frameCrop.height() * 3 / 2, presentationTimeUs, 0);
    }

    /**
     * Copies a width x height area starting at (left, top) of a YUV 4:2:0 image into the top-left
     * corner of another, honouring each plane's pixel and row strides.
     */
    private static void copyPlanes(Image source, Image target, int left, int top, int width, int height) {
        Image.Plane[] sourcePlanes = source.getPlanes();
        Image.Plane[] targetPlanes = target.getPlanes();
        for (int plane = 0; plane < 3; plane++) {
            // The two chroma planes have half the size in both directions, so shift 1 halves
            // coordinates: a left of 100 becomes chroma column 50, and the even edges from
            // toFrameCrop keep luma and chroma aligned.
            int shift = plane == 0 ? 0 : 1;
            int planeWidth = width >> shift;
            int planeHeight = height >> shift;
            int planeLeft = left >> shift;
            int planeTop = top >> shift;
            ByteBuffer from = sourcePlanes[plane].getBuffer();
            ByteBuffer to = targetPlanes[plane].getBuffer();
            int fromPixel = sourcePlanes[plane].getPixelStride();
            int fromRow = sourcePlanes[plane].getRowStride();
            int toPixel = targetPlanes[plane].getPixelStride();
            int toRow = targetPlanes[plane].getRowStride();
            for (int y = 0; y < planeHeight; y++) {
                // Row times row stride plus column times pixel stride works both for planar
                // layouts (pixel stride 1) and interleaved chroma (pixel stride 2).
                int fromBase = (planeTop + y) * fromRow + planeLeft * fromPixel;
                int toBase = y * toRow;
                for (int x = 0; x < planeWidth; x++) {
                    // Absolute get and put leave the buffers' positions unchanged.
                    to.put(toBase + x * toPixel, from.get(fromBase + x * fromPixel));
                }
            }
        }
    }

    private static void copyAudio(MediaExtractor extractor, MediaMuxer muxer, int muxerTrack, long endUs) {
        // One 256 KiB buffer is reused for every sample.
        ByteBuffer buffer = ByteBuffer.allocate(256 * 1024);
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        while (true) {
            int size = extractor.readSampleData(buffer, 0);
            long sampleTime = extractor.getSampleTime();
            // Same cutoff as the video input, so both tracks end near endUs.
            if (size < 0 || (endUs > 0 && sampleTime > endUs)) {
                break;
            }
            // Sync samples are marked as key frames for the muxer.
            info.set(0, size, sampleTime,
                    (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0 ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0);
            muxer.writeSampleData(muxerTrack, buffer, info);
            extractor.advance();
        }
    }

    /**
     * Returns the first track whose MIME starts with the prefix, or -1 if none does.
     */
    private static int findTrack(MediaExtractor extractor, String mimePrefix) {
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith(mimePrefix)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Turns a crop given on the displayed (rotated) picture into one on the coded frame, kept
     * inside the frame, with even edges and a size rounded down to a multiple of 16 when it is
     * at least 16, as video encoders expect.
     */
    private static Rect toFrameCrop(Rect displayCrop, int frameWidth, int frameHeight, int rotation) {
        Rect rect;
        if (displayCrop == null || displayCrop.isEmpty()) {
            rect = new Rect(0, 0, frameWidth, frameHeight);
        } else {
            // For 90 and 270 degrees the displayed picture has the frame's width and height
            // swapped.
            int displayWidth = (rotation == 90 || rotation == 270) ? frameHeight : frameWidth;
            int displayHeight = (rotation == 90 || rotation == 270) ? frameWidth : frameHeight;
            switch (rotation) {
                case 90:
                    // Example: a 1920x1080 frame at 90 degrees displays as 1080x1920; the top half
                    // (0,0,1080,960) maps to (0,0,960,1080) on the frame.
                    rect = new Rect(displayCrop.top, displayWidth - displayCrop.right,
                            displayCrop.bottom, displayWidth - displayCrop.left);
                    break;
                case 180:
                    rect = new Rect(displayWidth - displayCrop.right, displayHeight - displayCrop.bottom,
                            displayWidth - displayCrop.left, displayHeight - displayCrop.top);
                    break;
                case 270:
                    rect = new Rect(displayHeight - displayCrop.bottom, displayCrop.left,
                            displayHeight - displayCrop.top, displayCrop.right);
                    break;
                default:
                    rect = new Rect(displayCrop);
                    break;
            }
            // Clips the crop to the frame; a crop that misses the frame entirely falls back to the
            // whole frame.
            if (!rect.intersect(0, 0, frameWidth, frameHeight)) {
                rect = new Rect(0, 0, frameWidth, frameHeight);
            }
        }
        // Example: 1080 becomes 1072, 10 stays 10, 7 becomes 6.
        int width = alignSize(rect.width());
        int height = alignSize(rect.height());
        // Clearing the low bit makes the edges even: 101 becomes 100.
        int left = rect.left & ~1;
        int top = rect.top & ~1;
        // Pulls the rectangle back to fit after alignment: with frameWidth 1080, width 1072 and
        // left 10, left becomes min(10, 8) = 8.
        left = Math.min(left, frameWidth - width);
        top = Math.min(top, frameHeight - height);
        return new Rect(left, top, left + width, top + height);
    }

    private static int alignSize(int size) {
        if (size >= 16) {
            return size & ~15;
        }
        // Sizes below 16 are only made even, with at least 2, so 1 or 0 becomes 2.
        return Math.max(2, size & ~1);
    }
}
