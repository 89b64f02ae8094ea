/*
 * Plays looping or two-part video clips in a CustomPlayerView and reports readiness through
 * PlayCallBack. Media sources are built from a URI through either the encrypted-file data source
 * factory or the default one, and the player uses the single-renderer factory and the extractor
 * factory made in the constructor. A player already on the view is kept when its isPlaying() check passes;
 * otherwise it is released and replaced. Readiness is posted to onInitSuccess 50 ms after STATE_READY,
 * and any player error goes straight to onInitFail.
 */
package cn.galvito.andpodsop.util;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.view.View;

import cn.galvito.andpodsop.entity.PairAnimation;
import cn.galvito.andpodsop.widget.CustomPlayerView;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Renderer;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.extractor.mp4.Mp4Extractor;
import com.google.android.exoplayer2.mediacodec.MediaCodecSelector;
import com.google.android.exoplayer2.metadata.MetadataOutput;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.text.TextOutput;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.RawResourceDataSource;
import com.google.android.exoplayer2.video.MediaCodecVideoRenderer;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

public class HeadsetPlayerManager {
    private static final String TAG = "HeadsetPlayerManager";
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this manager, so
     * it must be built on a thread with a Looper; delayed onInitSuccess calls run there.
     */
    private final Handler handler = new Handler();

    /**
     * Returns a new one-element array on each call, so every call through mp4ExtractorFactory
     * yields a fresh Mp4Extractor rather than a shared one.
     */
    public static Extractor[] createExtractorsFactories() {
        return new Extractor[] {new Mp4Extractor()};
    }

    private final DefaultDataSourceFactory defaultDataSourceFactory;
    private final DataSource.Factory encryptDataSourceFactory;
    private final RenderersFactory videoOnlyRenderersFactory;
    private final ExtractorsFactory mp4ExtractorFactory;

    public HeadsetPlayerManager(Context context) {
        // The encrypted factory serves the encrypt=true path and both clips of the pairing path;
        // the default factory serves only encrypt=false.
        encryptDataSourceFactory = new EncryptedFileDataSourceFactory(context, new DefaultBandwidthMeter.Builder(context).build());
        defaultDataSourceFactory = new DefaultDataSourceFactory(context);
        // Only a video renderer is created
        videoOnlyRenderersFactory =
                (Handler eventHandler,
                 VideoRendererEventListener videoRendererEventListener,
                 AudioRendererEventListener audioRendererEventListener,
                 TextOutput textRendererOutput,
                 MetadataOutput metadataRendererOutput) ->
                        new Renderer[]{
                                new MediaCodecVideoRenderer(
                                        context,
                                        MediaCodecSelector.DEFAULT,
                                        200L,
                                        eventHandler,
                                        videoRendererEventListener,
                                        200)
                        };
        mp4ExtractorFactory = HeadsetPlayerManager::createExtractorsFactories;
    }

    /**
     * Same as buildMediaSourceUnEncrypt except for the data source factory handed to ProgressiveMediaSource.Factory.
     */
    private MediaSource buildMediaSourceEncrypt(Uri uri) {
        MediaItem mediaItem = MediaItem.fromUri(uri);
        return new ProgressiveMediaSource.Factory(encryptDataSourceFactory).createMediaSource(mediaItem);
    }

    private MediaSource buildMediaSourceUnEncrypt(Uri uri) {
        return new ProgressiveMediaSource.Factory(defaultDataSourceFactory).createMediaSource(MediaItem.fromUri(uri));
    }

    /**
     * Mirrors stop: play() runs only when isPlaying() is false, while stop calls pause() only when isPlaying() is true; a
     * null view or a view without a player does nothing.
     */
    public void play(CustomPlayerView mPlayerView) {
        if (mPlayerView == null) {
            return;
        }
        Player player = mPlayerView.getPlayer();
        if (player != null && !player.isPlaying()) {
            player.play();
        }
    }

    /**
     * Raw resources always go through the encrypted factory here, so the resource must be in the
     * form that factory reads.
     */
    public void playWhenReadyLooper(Context context, CustomPlayerView mPlayerView, int rawId, PlayCallBack playCallBack) {
        playWhenReadyLooper(context,mPlayerView, RawResourceDataSource.buildRawResourceUri(rawId),playCallBack,true);
    }

    /**
     * mPlayerView must be non-null, unlike play, stop and release. When the existing player passes
     * isPlaying(), it is reused and onInitSuccess fires synchronously, with no delay.
     */
    public void playWhenReadyLooper(Context context, CustomPlayerView mPlayerView, Uri uri,PlayCallBack playCallBack,boolean encrypt) {
        if (mPlayerView.getPlayer() != null){
            if (mPlayerView.getPlayer().isPlaying()){
                mPlayerView.setVisibility(View.VISIBLE);
                playCallBack.onInitSuccess();
                return;
            }else {
                mPlayerView.getPlayer().release();
            }
        }
        SimpleExoPlayer player = new SimpleExoPlayer.Builder(context, videoOnlyRenderersFactory, mp4ExtractorFactory).build();
        mPlayerView.setPlayer(player);
        player.setVolume(0F);
        // The listener is added before setMediaSource and prepare, so states and errors raised while loading are
        // not missed; onInitSuccess fires on every report of STATE_READY, so it can arrive more than
        // once per player.
        mPlayerView.getPlayer().addListener(new Player.EventListener() {
            @Override
            public void onPlaybackStateChanged(int state) {
                if (state == Player.STATE_READY) {
                    handler.postDelayed(playCallBack::onInitSuccess,50);
                }
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                playCallBack.onInitFail();
            }
        });
        player.setMediaSource(encrypt?buildMediaSourceEncrypt(uri):buildMediaSourceUnEncrypt(uri));
        player.setRepeatMode(Player.REPEAT_MODE_ALL);
        // Both play paths call prepare and then setPlayWhenReady(true), always after the media source is set.
        player.prepare();
        player.setPlayWhenReady(true);
    }

    public void playWhenReadyPairing(Context context, CustomPlayerView mPlayerView, PairAnimation animation ,PlayCallBack playCallBack) {
        if (mPlayerView.getPlayer() != null){
            if (mPlayerView.getPlayer().isPlaying()){
                mPlayerView.setVisibility(View.VISIBLE);
                playCallBack.onInitSuccess();
                return;
            }else {
                mPlayerView.getPlayer().release();
            }
        }
        SimpleExoPlayer player = new SimpleExoPlayer.Builder(context, videoOnlyRenderersFactory, mp4ExtractorFactory).build();
        mPlayerView.setPlayer(player);
        player.setVolume(0F);
        mPlayerView.getPlayer().addListener(new Player.EventListener() {
            @Override
            public void onPlaybackStateChanged(int state) {
                if (state == Player.STATE_READY) {
                    handler.postDelayed(playCallBack::onInitSuccess,50);
                }
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                playCallBack.onInitFail();
            }
        });
        // ConcatenatingMediaSource receives the open clip first and the LoopingMediaSource-wrapped open-looper clip second; unlike
        // the looper path, no setRepeatMode call is made here.
        MediaSource mediaOpen = buildMediaSourceEncrypt(RawResourceDataSource.buildRawResourceUri(animation.getOpenResId()));
        MediaSource mediaEndOpen = new LoopingMediaSource(buildMediaSourceEncrypt(RawResourceDataSource.buildRawResourceUri(animation.getOpenLooperResId())));
        player.setMediaSource(new ConcatenatingMediaSource(new MediaSource[]{mediaOpen,mediaEndOpen}));
        player.prepare();
        player.setPlayWhenReady(true);
    }


    /**
     * The view is hidden first and keeps its released player, so a later playWhenReady call finds
     * it non-null and, if isPlaying() is false, releases it again before building a new one.
     */
    public void release(CustomPlayerView mPlayerView) {
        if (mPlayerView == null) {
            return;
        }
        mPlayerView.setVisibility(View.GONE);
        Player player = mPlayerView.getPlayer();
        if (player != null) {
            player.release();
        }
    }

    public void stop(CustomPlayerView mPlayerView) {
        if (mPlayerView == null) {
            return;
        }
        Player player = mPlayerView.getPlayer();
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    /**
     * The play paths call only onInitSuccess and onInitFail.
     */
    public interface PlayCallBack {

        void onInitSuccess();

        void onInitFail();

        void onPlayPosition(int position);

        void onPlayEnd();
    }

}
