/*
 * Builds configured players and media sources for video playback, and fits a TextureView's
 * transform to a video's proportions. Both builder methods construct the same renderer factory and
 * DefaultLoadControl, build the player, attach a source, and apply setPlayWhenReady(true) then prepare() before returning it. Each
 * source helper wraps a fresh DefaultDataSourceFactory with DefaultMediaSourceFactory and feeds it MediaItem.fromUri(url); the merge variant joins two
 * of these in ConcatenatingMediaSource. The matrix methods read the view's current size, so they need a laid-out view.
 */
package cn.galvito.andpodsop.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Matrix;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;

import cn.galvito.andpodsop.entity.AudioStreamEnum;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.extractor.mp4.Mp4Extractor;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DefaultAllocator;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import java.io.IOException;

public class VideoPlayerUtil {

    /**
     * Here the source is built inline with ProgressiveMediaSource.Factory rather than through buildMediaSource, and
     * setRepeatMode(Player.REPEAT_MODE_ALL) is applied on this path only.
     */
    public static SimpleExoPlayer buildSimpleExoPlayer(
            Activity activity, String videoUrl) {
        DefaultMediaSourceFactory rendererFactory = new DefaultMediaSourceFactory(activity, Mp4Extractor.FACTORY);

        // These arguments are repeated in the other builder overload, so both must stay identical
        // or the two paths diverge.
        DefaultLoadControl defaultLoadControl = new DefaultLoadControl.Builder()
                .setAllocator(new DefaultAllocator(true, 16))
                .setBufferDurationsMs(200, 300, 100, 100)
                .setTargetBufferBytes(16)
                .setPrioritizeTimeOverSizeThresholds(true)
                .build();
        SimpleExoPlayer simpleExoPlayer = new SimpleExoPlayer.Builder(activity).setLoadControl(defaultLoadControl)
                .setMediaSourceFactory(rendererFactory)
                .build();
        MediaSource mediaSources = new ProgressiveMediaSource.Factory(new DefaultDataSourceFactory(activity)).createMediaSource(MediaItem.fromUri(videoUrl));
        simpleExoPlayer.setMediaSource(mediaSources);
        simpleExoPlayer.setRepeatMode(Player.REPEAT_MODE_ALL);
        simpleExoPlayer.setPlayWhenReady(true);
        simpleExoPlayer.prepare();
        return simpleExoPlayer;
    }

    public static SimpleExoPlayer buildSimpleExoPlayer(
            Activity activity, MediaSource mediaSource, boolean needLoop) {
        DefaultMediaSourceFactory rendererFactory = new DefaultMediaSourceFactory(activity, Mp4Extractor.FACTORY);

        DefaultLoadControl defaultLoadControl = new DefaultLoadControl.Builder()
                .setAllocator(new DefaultAllocator(true, 16))
                .setBufferDurationsMs(200, 300, 100, 100)
                .setTargetBufferBytes(16)
                .setPrioritizeTimeOverSizeThresholds(true)
                .build();
        SimpleExoPlayer simpleExoPlayer = new SimpleExoPlayer.Builder(activity).setLoadControl(defaultLoadControl)
                .setMediaSourceFactory(rendererFactory)
                .build();
        simpleExoPlayer.setMediaSource(mediaSource);
        // NONE calls setVolume(0f); RING passes attributes built from the ring stream via Util to setAudioAttributes with
        // false; any other value leaves the player's defaults.
        if (SystemUtil.getCacheConfig().getPopupConfig().getAudioStreamEnum() == AudioStreamEnum.NONE) {
            simpleExoPlayer.setVolume(0f);
        } else if (SystemUtil.getCacheConfig().getPopupConfig().getAudioStreamEnum() == AudioStreamEnum.RING) {
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(Util.getAudioUsageForStreamType(AudioManager.STREAM_RING))
                    .setContentType(Util.getAudioContentTypeForStreamType(AudioManager.STREAM_RING))
                    .build();
            simpleExoPlayer.setAudioAttributes(audioAttributes, false);
        }
        simpleExoPlayer.setPlayWhenReady(true);
        simpleExoPlayer.prepare();
        return simpleExoPlayer;
    }


    private static final String TAG = VideoPlayerUtil.class.getSimpleName();
    public static final int MIN_BUFFER_DURATION = 2000;    //缓存最小值
    public static final int MAX_BUFFER_DURATION = 5000;    //最大值
    public static final int MIN_PLAYBACK_START_BUFFER = 1500;  //开始播放最小值
    public static final int MIN_PLAYBACK_RESUME_BUFFER = 2000; //继续播放最小值

    public static void adjustTextureViewMatrix(TextureView textureView, String videoUrl) {
        // 检查 SurfaceTexture 是否已经被初始化
        if (textureView.getSurfaceTexture() == null) {
            return;
        }

        // prepare() runs synchronously, so the caller waits while the source is read, and release
        // in finally runs on both success and failure. With an empty URL, or if prepare throws,
        // the 357 by 320 fallback is used.
        MediaPlayer mPlayer = new MediaPlayer();

        float videoWidth = 357;
        float videoHeight = 320;
        // 设置数据源
        if (!TextUtils.isEmpty(videoUrl)) {
            try {
                mPlayer.setDataSource(textureView.getContext(), Uri.parse(videoUrl));
                mPlayer.prepare();

// 获取视频宽度和高度
                videoWidth = mPlayer.getVideoWidth();
                videoHeight = mPlayer.getVideoHeight();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // 释放 MediaPlayer 资源
                mPlayer.release();
            }
        } else {
            mPlayer.release();
        }


        // 获取 TextureView 的当前宽度和高度
        int width = textureView.getWidth();
        int height = textureView.getHeight();
        // 计算视频和 TextureView 的宽高比
        float videoAspectRatio = videoWidth / videoHeight;
        float textureViewAspectRatio = (float) width / height;
        // 创建变换矩阵
        Matrix matrix = new Matrix();
        // TextureView stretches content to its bounds, so one axis is scaled by the ratio of the
        // two aspect ratios about the view centre and the overflow is cropped. Example: a 357x320
        // video (about 1.116) in a 1080x1920 view (0.5625) takes this branch with scale = 1920 /
        // (1080 / 1.116) ≈ 1.98, which widens x and cuts off the sides.
        if (videoAspectRatio > textureViewAspectRatio) {
            // 如果视频宽高比大于 TextureView 的宽高比，
            // 则缩放视频，使其按比例适应 TextureView 的宽度
            float scale = height / (width / videoAspectRatio);
            matrix.setScale(scale, 1, width / 2f, height / 2f);
        } else {
            // 如果视频宽高比小于或等于 TextureView 的宽高比，
            // 则缩放视频，使其按比例适应 TextureView 的高度
            float scale = width / (videoAspectRatio * height);
            // Example: a 720x1280 video (0.5625) in a 1080x1080 view gives scale = 1080 / (0.5625
            // × 1080) ≈ 1.78 on y, which cuts off the top and bottom; equal ratios give a scale of
            // 1.
            matrix.setScale(1, scale, width / 2f, height / 2f);
        }
        // 将变换矩阵设置到 TextureView 上
        textureView.setTransform(matrix);
        Log.d(TAG, "Matrix adjusted: " + matrix.toString());
    }

    /**
     * Repeats the fitting of the URL overload without a URL parameter, so any change to the matrix
     * steps has to be made in both.
     */
    public static void adjustTextureViewMatrix(TextureView textureView) {
        // 检查 SurfaceTexture 是否已经被初始化
        if (textureView.getSurfaceTexture() == null) {
            return;
        }

        MediaPlayer mPlayer = new MediaPlayer();

        float videoWidth = 357;
        float videoHeight = 320;
        // 设置数据源
        if (!TextUtils.isEmpty("")) {
            try {
                mPlayer.setDataSource(textureView.getContext(), Uri.parse(""));
                mPlayer.prepare();

// 获取视频宽度和高度
                videoWidth = mPlayer.getVideoWidth();
                videoHeight = mPlayer.getVideoHeight();
                Log.d("VideoDimensions", "Width: " + videoWidth + ", Height: " + videoHeight);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // 释放 MediaPlayer 资源
                mPlayer.release();
            }
        } else {
            mPlayer.release();
        }


        // 获取 TextureView 的当前宽度和高度
        int width = textureView.getWidth();
        int height = textureView.getHeight();
        // 计算视频和 TextureView 的宽高比
        float videoAspectRatio = videoWidth / videoHeight;
        float textureViewAspectRatio = (float) width / height;
        // 创建变换矩阵
        Matrix matrix = new Matrix();
        if (videoAspectRatio > textureViewAspectRatio) {
            // 如果视频宽高比大于 TextureView 的宽高比，
            // 则缩放视频，使其按比例适应 TextureView 的宽度
            float scale = height / (width / videoAspectRatio);
            matrix.setScale(scale, 1, width / 2f, height / 2f);
        } else {
            // 如果视频宽高比小于或等于 TextureView 的宽高比，
            // 则缩放视频，使其按比例适应 TextureView 的高度
            float scale = width / (videoAspectRatio * height);
            matrix.setScale(1, scale, width / 2f, height / 2f);
        }
        // 将变换矩阵设置到 TextureView 上
        textureView.setTransform(matrix);
        Log.d(TAG, "Matrix adjusted: " + matrix.toString());
    }


    /**
     * The preview is made visible before the source exists, and nothing here hides it again.
     */
    public static MediaSource buildMediaSourceAndSetFirstFrame(Context context, String url, ImageView firstFrame) {
        firstFrame.setVisibility(View.VISIBLE);
        ImageLoadUtil.loadVideoFirstFrame(url, firstFrame);
        return buildMediaSource(context, url);
    }


    /**
     * A new DefaultDataSourceFactory is made on every call, so sources built by separate calls share no factory.
     */
    public static MediaSource buildMediaSource(Context context, String url) {
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(context);
        return new DefaultMediaSourceFactory(dataSourceFactory).createMediaSource(MediaItem.fromUri(url));
    }

    /**
     * Only url1 gets a preview, which matches the source placed first in the merge.
     */
    public static MediaSource buildMergeMediaSourceAndSetFirstFrame(Context context, String url1, String url2, ImageView firstFrame) {
        firstFrame.setVisibility(View.VISIBLE);
        ImageLoadUtil.loadVideoFirstFrame(url1, firstFrame);
        return buildMergeMediaSource(context, url1, url2);
    }

    /**
     * Both sources share one DefaultDataSourceFactory; the second is wrapped in LoopingMediaSource, and ConcatenatingMediaSource receives them in URL
     * order.
     */
    public static MediaSource buildMergeMediaSource(Context context, String url1, String url2) {
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(context);
        MediaSource firstSource = new DefaultMediaSourceFactory(dataSourceFactory).createMediaSource(MediaItem.fromUri(url1));
        MediaSource secondSource = new DefaultMediaSourceFactory(dataSourceFactory).createMediaSource(MediaItem.fromUri(url2));
        MediaSource wrappedSource = new LoopingMediaSource(secondSource);
        return new ConcatenatingMediaSource(new MediaSource[]{firstSource, wrappedSource});
    }
}
