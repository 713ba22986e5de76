package com.cylelio.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.cylelio.R;

/**
 * The content of the player cover (layout exo_styled_cover_view): a message telling the user what
 * a tap on the cover does. The app supplies the texts.
 */
public abstract class CoverView extends FrameLayout {

    /**
     * Playback failed: a tap retries.
     */
    public static final int STATE_ERROR = 1;

    /**
     * Playback ended: a tap plays again.
     */
    public static final int STATE_ENDED = 2;

    @Nullable
    private TextView messageView;

    public CoverView(Context context) {
        super(context);
    }

    public CoverView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CoverView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CoverView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        messageView = findViewById(R.id.exo_cover_text);
    }

    /**
     * Shows the message of a cover state: the reload text when playback ended, the retry text
     * otherwise.
     */
    public void setCoverState(int state) {
        if (messageView != null) {
            messageView.setText(state == STATE_ENDED ? getReloadString() : getRetryString());
        }
    }

    /**
     * Message shown when playback has ended.
     */
    public abstract String getReloadString();

    /**
     * Message shown when playback failed.
     */
    public abstract String getRetryString();
}
