/*
 * Plays looping or two-part video clips in a CustomPlayerView and reports readiness through
 * PlayCallBack. Media sources are built from a URI through either the encrypted-file data source
 * factory or the default one, and the player uses the single-renderer factory and the extractor
 * factory made in the constructor. A player already on the view is kept when its o() check passes;
 * otherwise it is released and replaced. Readiness is posted to onInitSuccess 50 ms after state 3,
 * and any player error goes straight to onInitFail.
 */
package cn.galvito.andpodsop.util;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.view.View;

import c2.i_2;
import c2.o_2;

import cn.galvito.andpodsop.entity.PairAnimation;
import cn.galvito.andpodsop.widget.CustomPlayerView;

import com.google.android.exoplayer2.upstream.RawResourceDataSource;

import i3.k_2;
import i3.p_2;
import i3.s_2;

import k3.t_2;

import v2.j_2;
import v2.n0_2;
import v2.w_2;

import w1.j1_2;
import w1.n1_2;
import w1.r1_2;
import w1.t1_2;
import w1.w0_2;

public class HeadsetPlayerManager {
    private static final String TAG = "HeadsetPlayerManager";
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this manager, so
     * it must be built on a thread with a Looper; delayed onInitSuccess calls run there.
     */
    private final Handler handler = new Handler();

    /**
     * Returns a new one-element array on each call, so every call through mp4ExtractorFactory
     * yields a fresh i2.k_2 rather than a shared one.
     */
    public static i_2[] createExtractorsFactories() {
        return new i_2[] {new i2.k_2()};
    }

    private final s_2 defaultDataSourceFactory;
    private final k_2.a_2 encryptDataSourceFactory;
    private final r1_2 videoOnlyRenderersFactory;
    private final o_2 mp4ExtractorFactory;

    public HeadsetPlayerManager(Context context) {
        // The encrypted factory serves the encrypt=true path and both clips of the pairing path;
        // the default factory serves only encrypt=false.
        encryptDataSourceFactory = new EncryptedFileDataSourceFactory(context, new p_2.b_2(context).a());
        defaultDataSourceFactory = new s_2(context);
        // Only a video renderer is created
        videoOnlyRenderersFactory =
                (Handler eventHandler,
                 t_2 videoRendererEventListener,
                 y1.q_2 audioRendererEventListener,
                 x2.k_2 textRendererOutput,
                 n2.e_2 metadataRendererOutput) ->
                        new n1_2[]{
                                new k3.f(
                                        context,
                                        m2.p_2.a,
                                        200L,
                                        eventHandler,
                                        videoRendererEventListener,
                                        200)
                        };
        mp4ExtractorFactory = HeadsetPlayerManager::createExtractorsFactories;
    }

    /**
     * Same as buildMediaSourceUnEncrypt except for the data source factory handed to n0_2.b_2.
     */
    private w_2 buildMediaSourceEncrypt(Uri uri) {
        w0_2 mediaItem = w0_2.b(uri);
        return new n0_2.b_2(encryptDataSourceFactory).c(mediaItem);
    }

    private w_2 buildMediaSourceUnEncrypt(Uri uri) {
        return new n0_2.b_2(defaultDataSourceFactory).c(w0_2.b(uri));
    }

    /**
     * Mirrors stop: e() runs only when o() is false, while stop calls b() only when o() is true; a
     * null view or a view without a player does nothing.
     */
    public void play(CustomPlayerView mPlayerView) {
        if (mPlayerView == null) {
            return;
        }
        j1_2 player = mPlayerView.getPlayer();
        if (player != null && !player.o()) {
            player.e();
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
     * o(), it is reused and onInitSuccess fires synchronously, with no delay.
     */
    public void playWhenReadyLooper(Context context, CustomPlayerView mPlayerView, Uri uri,PlayCallBack playCallBack,boolean encrypt) {
        if (mPlayerView.getPlayer() != null){
            if (mPlayerView.getPlayer().o()){
                mPlayerView.setVisibility(View.VISIBLE);
                playCallBack.onInitSuccess();
                return;
            }else {
                mPlayerView.getPlayer().release();
            }
        }
        t1_2 player = new t1_2.b_2(context, videoOnlyRenderersFactory, mp4ExtractorFactory).u();
        mPlayerView.setPlayer(player);
        player.s0(0F);
        // The listener is added before n0 and h0, so states and errors raised while loading are
        // not missed; onInitSuccess fires on every report of state 3, so it can arrive more than
        // once per player.
        mPlayerView.getPlayer().r(new j1_2.a_2() {
            @Override
            public void onPlaybackStateChanged(int state) {
                // 3: ready
                if (state == 3) {
                    handler.postDelayed(playCallBack::onInitSuccess,50);
                }
            }

            @Override
            public void onPlayerError(w1.s_2 error) {
                playCallBack.onInitFail();
            }
        });
        player.n0(encrypt?buildMediaSourceEncrypt(uri):buildMediaSourceUnEncrypt(uri));
        // repeat mode: all
        player.o0(2);
        // Both play paths call h0 and then l(true), always after the media source is set.
        player.h0();
        player.l(true);
    }

    public void playWhenReadyPairing(Context context, CustomPlayerView mPlayerView, PairAnimation animation ,PlayCallBack playCallBack) {
        if (mPlayerView.getPlayer() != null){
            if (mPlayerView.getPlayer().o()){
                mPlayerView.setVisibility(View.VISIBLE);
                playCallBack.onInitSuccess();
                return;
            }else {
                mPlayerView.getPlayer().release();
            }
        }
        t1_2 player = new t1_2.b_2(context, videoOnlyRenderersFactory, mp4ExtractorFactory).u();
        mPlayerView.setPlayer(player);
        player.s0(0F);
        mPlayerView.getPlayer().r(new j1_2.a_2() {
            @Override
            public void onPlaybackStateChanged(int state) {
                // 3: ready
                if (state == 3) {
                    handler.postDelayed(playCallBack::onInitSuccess,50);
                }
            }

            @Override
            public void onPlayerError(w1.s_2 error) {
                playCallBack.onInitFail();
            }
        });
        // j_2 receives the open clip first and the v2.q_2-wrapped open-looper clip second; unlike
        // the looper path, no o0 call is made here.
        w_2 mediaOpen = buildMediaSourceEncrypt(RawResourceDataSource.buildRawResourceUri(animation.getOpenResId()));
        w_2 mediaEndOpen = new v2.q_2(buildMediaSourceEncrypt(RawResourceDataSource.buildRawResourceUri(animation.getOpenLooperResId())));
        player.n0(new j_2(new w_2[]{mediaOpen,mediaEndOpen}));
        player.h0();
        player.l(true);
    }


    /**
     * The view is hidden first and keeps its released player, so a later playWhenReady call finds
     * it non-null and, if o() is false, releases it again before building a new one.
     */
    public void release(CustomPlayerView mPlayerView) {
        if (mPlayerView == null) {
            return;
        }
        mPlayerView.setVisibility(View.GONE);
        j1_2 player = mPlayerView.getPlayer();
        if (player != null) {
            player.release();
        }
    }

    public void stop(CustomPlayerView mPlayerView) {
        if (mPlayerView == null) {
            return;
        }
        j1_2 player = mPlayerView.getPlayer();
        if (player != null && player.o()) {
            player.b();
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
