/*
 * A TextureView that holds a player reference. setPlayer stores the player and passes this view to
 * its r0 method, and getPlayer returns the stored reference, or null if setPlayer has not yet been
 * called.
 */
package cn.galvito.andpodsop.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import w1.j1_2;
import w1.t1_2;
import w1.t_2;

public class CustomPlayerView extends TextureView {


    private t_2 exoPlayer;

    public CustomPlayerView(@NonNull Context context) {
        this(context, null);
    }

    public CustomPlayerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomPlayerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);


    }

    public j1_2 getPlayer() {
        return exoPlayer;
    }

    public void setPlayer(t1_2 player) {
        exoPlayer = player;
        // A null player throws NullPointerException here, after the field has already been set.
        player.r0(this);
    }
}
