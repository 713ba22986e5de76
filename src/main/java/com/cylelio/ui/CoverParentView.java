package com.cylelio.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import cylelio.listener.OnIndexListener;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The cover StyledPlayerView lays over the video when playback ended or failed. It holds a
 * CoverView from a layout, and a tap on it tells the status listeners the cover's state, so they
 * can play again (2) or retry (1).
 */
public class CoverParentView extends FrameLayout implements View.OnClickListener {

    /**
     * Copy-on-write, so listeners can remove themselves while being notified.
     */
    private final CopyOnWriteArrayList<OnIndexListener> statusListeners;
    @Nullable
    private CoverView coverView;
    private int coverState = CoverView.STATE_ERROR;

    public CoverParentView(Context context) {
        this(context, null);
    }

    public CoverParentView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CoverParentView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        statusListeners = new CopyOnWriteArrayList<>();
        setOnClickListener(this);
    }

    /**
     * Replaces the cover content with the given layout; its CoverView (the root or any
     * descendant) shows the state messages.
     */
    public void setContentView(@LayoutRes int layoutId) {
        removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutId, this);
        coverView = findCoverView(this);
        if (coverView != null) {
            coverView.setCoverState(coverState);
        }
    }

    public void addStatusListener(@Nullable OnIndexListener listener) {
        // Null is ignored; a listener added twice is notified twice.
        if (listener != null) {
            statusListeners.add(listener);
        }
    }

    public void removeStatusListener(@Nullable OnIndexListener listener) {
        statusListeners.remove(listener);
    }

    /**
     * @param state CoverView.STATE_ERROR (1) or CoverView.STATE_ENDED (2)
     */
    public void setCoverStateChanged(int state) {
        coverState = state;
        if (coverView != null) {
            coverView.setCoverState(state);
        }
    }

    @Override
    public void onClick(View v) {
        for (OnIndexListener listener : statusListeners) {
            listener.onIndex(coverState);
        }
    }

    @Nullable
    private static CoverView findCoverView(View view) {
        if (view instanceof CoverView) {
            return (CoverView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                CoverView found = findCoverView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
