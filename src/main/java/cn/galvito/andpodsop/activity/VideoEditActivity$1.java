/*
 * Listens to ExoPlayer playback events for one VideoEditActivity, held in this$0 from construction
 * onward. Every callback is native. The set covers current events such as playback state, errors,
 * media item changes and loading, plus the deprecated ones the interface still declares. The
 * static block calls vmppro.init with each number from 179 down to 162 when the class is first
 * initialized, before any callback can run.
 */
package cn.galvito.andpodsop.activity;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

import shellsuperv.vmppro;

class VideoEditActivity$1 implements Player.EventListener {
    /**
     * Set once in the constructor and never replaced, so the listener is tied to one activity
     * instance.
     */
    final VideoEditActivity this$0;
    public VideoEditActivity$1(VideoEditActivity activity) {
        this.this$0 = activity;
    }

    static {
        vmppro.init(179);
        vmppro.init(178);
        vmppro.init(177);
        vmppro.init(176);
        vmppro.init(175);
        vmppro.init(174);
        vmppro.init(173);
        vmppro.init(172);
        vmppro.init(171);
        vmppro.init(170);
        vmppro.init(169);
        vmppro.init(168);
        vmppro.init(167);
        vmppro.init(166);
        vmppro.init(165);
        vmppro.init(164);
        vmppro.init(163);
        vmppro.init(162);
    }

    @Override
    public native void onTimelineChanged(Timeline timeline, int reason);
    @Override
    public native void onMediaItemTransition(@Nullable MediaItem mediaItem, int reason);
    @Override
    public native void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections);
    @Override
    public native void onPlaybackStateChanged(int playbackState);
    @Override
    public native void onPlaybackParametersChanged(PlaybackParameters playbackParameters);
    /**
     * Errors are passed as ExoPlaybackException, the type this player interface uses for playback
     * failures.
     */
    @Override
    public native void onPlayerError(ExoPlaybackException e);
    @Override
    public native void onPositionDiscontinuity(int reason);
    @Override
    public native void onIsPlayingChanged(boolean isPlaying);
    @Override
    public native void onRepeatModeChanged(int repeatMode);
    /**
     * Still implements the interface method even without the annotation, since Override is
     * optional.
     */
    public native void onShuffleModeEnabledChanged(boolean shuffleModeEnabled);
    @Override
    public native void onPlayWhenReadyChanged(boolean playWhenReady, int reason);
    @Override
    public native void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason);
    public native void onExperimentalOffloadSchedulingEnabledChanged(boolean offloadSchedulingEnabled);
    @Override
    public native void onIsLoadingChanged(boolean isLoading);
    /**
     * The deprecated callbacks are implemented as well, so a player that still sends them reaches
     * native code too.
     */
    @Override
    @Deprecated public native void onSeekProcessed();
    @Override
    @Deprecated public native void onTimelineChanged(Timeline timeline, @Nullable Object manifest, int reason);
    @Override
    @Deprecated public native void onLoadingChanged(boolean isLoading);
    @Override
    @Deprecated public native void onPlayerStateChanged(boolean playWhenReady, int playbackState);
}
