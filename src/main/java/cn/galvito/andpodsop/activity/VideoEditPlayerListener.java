/*
 * Listens to ExoPlayer playback events for one VideoEditActivity, held in the activity field from
 * construction onward. The first READY fits videoView to the picture and lays a fresh CutView
 * over it; the end of the clip rewinds it; play and pause changes update the play button; an
 * error shows a toast. The other events, including the deprecated ones the interface still
 * declares, need nothing.
 */
package cn.galvito.andpodsop.activity;

import android.graphics.RectF;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.widget.CutView;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

class VideoEditPlayerListener implements Player.EventListener {
    /**
     * Set once in the constructor and never replaced, so the listener is tied to one activity
     * instance.
     */
    final VideoEditActivity activity;
    public VideoEditPlayerListener(VideoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTimelineChanged(Timeline timeline, int reason) {
    }
    @Override
    public void onMediaItemTransition(@Nullable MediaItem mediaItem, int reason) {
    }
    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
    }
    @Override
    public void onPlaybackStateChanged(int playbackState) {
        SimpleExoPlayer player = VideoEditActivity.getPlayer(activity);
        if (playbackState == Player.STATE_READY && VideoEditActivity.getReadyCount(activity) == 0) {
            Format format = player.getVideoFormat();
            if (format == null) {
                return;
            }
            VideoEditActivity.addToReadyCount(activity, 1);
            boolean rotated = format.rotationDegrees == 90 || format.rotationDegrees == 270;
            RelativeLayout videoView = VideoEditActivity.getVideoView(activity);
            RectF fitted = activity.viewportSize(videoView.getWidth(), videoView.getHeight(),
                    rotated ? format.height : format.width, rotated ? format.width : format.height);
            ViewGroup.LayoutParams params = videoView.getLayoutParams();
            params.width = Math.round(fitted.width());
            params.height = Math.round(fitted.height());
            videoView.setLayoutParams(params);
            CutView old = VideoEditActivity.getCutView(activity);
            if (old != null) {
                videoView.removeView(old);
            }
            CutView cutView = new CutView(activity);
            videoView.addView(cutView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            VideoEditActivity.setCutView(activity, cutView);
        } else if (playbackState == Player.STATE_ENDED) {
            player.seekTo(0);
            player.pause();
            VideoEditActivity.updatePlayButton(activity);
        }
    }
    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
    }
    /**
     * Errors are passed as ExoPlaybackException, the type this player interface uses for playback
     * failures.
     */
    @Override
    public void onPlayerError(ExoPlaybackException e) {
        activity.showToast(activity.getString(R.string.video_edit_play_error));
    }
    @Override
    public void onPositionDiscontinuity(int reason) {
    }
    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
        VideoEditActivity.updatePlayButton(activity);
    }
    @Override
    public void onRepeatModeChanged(int repeatMode) {
    }
    /**
     * Still implements the interface method even without the annotation, since Override is
     * optional.
     */
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
    }
    @Override
    public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
    }
    @Override
    public void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {
    }
    public void onExperimentalOffloadSchedulingEnabledChanged(boolean offloadSchedulingEnabled) {
    }
    @Override
    public void onIsLoadingChanged(boolean isLoading) {
    }
    /**
     * The deprecated callbacks are implemented as well; the current ones above carry the same
     * events, so these do nothing.
     */
    @Override
    @Deprecated public void onSeekProcessed() {
    }
    @Override
    @Deprecated public void onTimelineChanged(Timeline timeline, @Nullable Object manifest, int reason) {
    }
    @Override
    @Deprecated public void onLoadingChanged(boolean isLoading) {
    }
    @Override
    @Deprecated public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
    }
}
