/*
 * Cover view whose reload and retry labels come from this app's string resources through two
 * getter overrides. The rest of its behaviour is the base CoverView's, and each constructor only
 * forwards to super.
 */
package com.quasavik.media;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.quasavik.finance.R;
import com.cylelio.ui.CoverView;

public class DCoverView extends CoverView {
    public DCoverView(Context context) {
        super(context);
    }

    /**
     * The string is looked up again on every call, so it follows the current resources.
     */
    @Override
    public String getReloadString() {
        return getResources().getString(R.string.video_reload);
    }

    @Override
    public String getRetryString() {
        return getResources().getString(R.string.video_retry);
    }

    public DCoverView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DCoverView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DCoverView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
