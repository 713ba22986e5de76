/*
 * Control view for live playback. It inherits the app icons of CyleLioControlView and hides the
 * time bar through the base class each time a player is attached. Its constructors forward
 * straight to the parent.
 */
package com.quasavik.media;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.Player;

public class CyleLioLiveControlView extends CyleLioControlView {
    public CyleLioLiveControlView(Context context) {
        super(context);
    }

    /**
     * The player is handed to the base class, and the time bar is then hidden.
     */
    @Override
    public void setPlayer(Player player) {
        super.setPlayer(player);
        // This runs after super.setPlayer, so the bar is hidden after the base has finished
        // attaching the player, and it runs even when the player is null.
        hideTimeBar();
    }

    public CyleLioLiveControlView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CyleLioLiveControlView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CyleLioLiveControlView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, @Nullable AttributeSet playbackAttrs) {
        super(context, attrs, defStyleAttr, playbackAttrs);
    }
}
