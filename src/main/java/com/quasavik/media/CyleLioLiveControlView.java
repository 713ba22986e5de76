package com.quasavik.media;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import f.f.a.a.l3;

public class CyleLioLiveControlView extends CyleLioControlView {
    public CyleLioLiveControlView(Context context) {
        super(context);
    }

    /**
     * The player is never handed to the base class. The only effect of this call is hiding the
     * time bar.
     */
    @Override
    public void setPlayer(l3 player) {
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
