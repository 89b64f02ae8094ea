/*
 * Builds configured players and media sources for video playback, and fits a TextureView's
 * transform to a video's proportions. Both builder methods construct the same renderer factory and
 * p_2, build the player, attach a source, and apply l(true) then h0() before returning it. Each
 * source helper wraps a fresh s_2 with l_2 and feeds it w0_2.c(url); the merge variant joins two
 * of these in j_2. The matrix methods read the view's current size, so they need a laid-out view.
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

import i2.k_2;

import i3.o_2;
import i3.s_2;

import j3.j0_2;

import java.io.IOException;

import v2.j_2;
import v2.l_2;
import v2.n0_2;
import v2.q_2;
import v2.w_2;

import w1.p_2;
import w1.t1_2;
import w1.w0_2;

public class VideoPlayerUtil {

    /**
     * Here the source is built inline with n0_2.b_2 rather than through buildMediaSource, and
     * o0(2) is applied on this path only.
     */
    public static t1_2 buildSimpleExoPlayer(
            Activity activity, String videoUrl) {
        l_2 rendererFactory = new l_2(activity, k_2.v);

        // These arguments are repeated in the other builder overload, so both must stay identical
        // or the two paths diverge.
        p_2 defaultLoadControl = new p_2(new o_2(true, 16), 200, 300, 100, 100, 16, true);
        t1_2 simpleExoPlayer = new t1_2.b_2(activity).v(defaultLoadControl)
                .w(rendererFactory)
                .u();
        w_2 mediaSources = new n0_2.b_2(new s_2(activity)).c(w0_2.c(videoUrl));
        simpleExoPlayer.n0(mediaSources);
        simpleExoPlayer.o0(2);
        simpleExoPlayer.l(true);
        simpleExoPlayer.h0();
        return simpleExoPlayer;
    }

    public static t1_2 buildSimpleExoPlayer(
            Activity activity, w_2 mediaSource, boolean needLoop) {
        l_2 rendererFactory = new l_2(activity, k_2.v);

        p_2 defaultLoadControl = new p_2(new o_2(true, 16), 200, 300, 100, 100, 16, true);
        t1_2 simpleExoPlayer = new t1_2.b_2(activity).v(defaultLoadControl)
                .w(rendererFactory)
                .u();
        simpleExoPlayer.n0(mediaSource);
        // NONE calls s0(0f); RING passes attributes built from the ring stream via j0_2 to m0 with
        // false; any other value leaves the player's defaults.
        if (SystemUtil.getCacheConfig().getPopupConfig().getAudioStreamEnum() == AudioStreamEnum.NONE) {
            simpleExoPlayer.s0(0f);
        } else if (SystemUtil.getCacheConfig().getPopupConfig().getAudioStreamEnum() == AudioStreamEnum.RING) {
            y1.e_2 audioAttributes = new y1.e_2.b_2()
                    .c(j0_2.F(AudioManager.STREAM_RING))
                    .b(j0_2.D(AudioManager.STREAM_RING))
                    .a();
            simpleExoPlayer.m0(audioAttributes, false);
        }
        simpleExoPlayer.l(true);
        simpleExoPlayer.h0();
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
    public static w_2 buildMediaSourceAndSetFirstFrame(Context context, String url, ImageView firstFrame) {
        firstFrame.setVisibility(View.VISIBLE);
        ImageLoadUtil.loadVideoFirstFrame(url, firstFrame);
        return buildMediaSource(context, url);
    }


    /**
     * A new s_2 is made on every call, so sources built by separate calls share no factory.
     */
    public static w_2 buildMediaSource(Context context, String url) {
        s_2 dataSourceFactory = new s_2(context);
        return new l_2(dataSourceFactory).c(w0_2.c(url));
    }

    /**
     * Only url1 gets a preview, which matches the source placed first in the merge.
     */
    public static w_2 buildMergeMediaSourceAndSetFirstFrame(Context context, String url1, String url2, ImageView firstFrame) {
        firstFrame.setVisibility(View.VISIBLE);
        ImageLoadUtil.loadVideoFirstFrame(url1, firstFrame);
        return buildMergeMediaSource(context, url1, url2);
    }

    /**
     * Both sources share one s_2; the second is wrapped in q_2, and j_2 receives them in URL
     * order.
     */
    public static w_2 buildMergeMediaSource(Context context, String url1, String url2) {
        s_2 dataSourceFactory = new s_2(context);
        // reads a static of j_2; the value itself is not used
        Object unusedStatic = j_2.v;
        w_2 firstSource = new l_2(dataSourceFactory).c(w0_2.c(url1));
        w_2 secondSource = new l_2(dataSourceFactory).c(w0_2.c(url2));
        w_2 wrappedSource = new q_2(secondSource);
        return new j_2(new w_2[]{firstSource, wrappedSource});
    }
}
