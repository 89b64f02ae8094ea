/*
 * A TextureView that holds a player reference. setPlayer stores the player and passes this view to
 * its setVideoTextureView method, and getPlayer returns the stored reference, or null if setPlayer has not yet been
 * called.
 */
package cn.galvito.andpodsop.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;

public class CustomPlayerView extends TextureView {


    private ExoPlayer exoPlayer;

    public CustomPlayerView(@NonNull Context context) {
        this(context, null);
    }

    public CustomPlayerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomPlayerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);


    }

    public Player getPlayer() {
        return exoPlayer;
    }

    public void setPlayer(SimpleExoPlayer player) {
        exoPlayer = player;
        // A null player throws NullPointerException here, after the field has already been set.
        player.setVideoTextureView(this);
    }
}
