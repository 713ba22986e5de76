/*
 * Player control view that keeps the base StyledPlayerControlView behaviour and uses this app's
 * drawables, supplied by overriding four resource-id getters: the full-screen enter and exit icons
 * and the middle play and pause icons. Each constructor only forwards its arguments to the
 * matching super constructor.
 */
package com.quasavik.media;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.quasavik.finance.R;
import com.cylelio.ui.StyledPlayerControlView;

public class CyleLioControlView extends StyledPlayerControlView {
    public CyleLioControlView(Context context) {
        super(context);
    }

    /**
     * Each getter returns a fixed drawable id and ignores player state.
     */
    @Override
    public int getFullScreenEnterId() {
        return R.drawable.video_to_full;
    }

    @Override
    public int getFullScreenExitId() {
        return R.drawable.video_to_normal;
    }

    @Override
    public int getControlsMiddlePlayId() {
        return R.drawable.video_middle_play;
    }

    @Override
    public int getControlsMiddlePauseId() {
        return R.drawable.video_middle_pause;
    }

    public CyleLioControlView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CyleLioControlView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CyleLioControlView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, @Nullable AttributeSet playbackAttrs) {
        super(context, attrs, defStyleAttr, playbackAttrs);
    }
}
