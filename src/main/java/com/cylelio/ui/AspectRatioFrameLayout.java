package com.cylelio.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

/**
 * The video content frame: sizes itself to the video's aspect ratio according to a resize mode.
 * ExoPlayer's AspectRatioFrameLayout (a final class) does the sizing: it is measured with this
 * frame's own size and its result is taken over, so the resize modes (and the resize_mode
 * attribute) are ExoPlayer's.
 */
public class AspectRatioFrameLayout extends FrameLayout {

    /**
     * Listener to be notified about changes of the aspect ratios, ExoPlayer's callback.
     */
    public interface AspectRatioListener
            extends com.google.android.exoplayer2.ui.AspectRatioFrameLayout.AspectRatioListener {
    }

    /**
     * The same tolerance as ExoPlayer's: a smaller deformation counts as no mismatch.
     */
    private static final float MAX_ASPECT_RATIO_DEFORMATION_FRACTION = 0.01f;

    /**
     * Never attached; only measured.
     */
    private final com.google.android.exoplayer2.ui.AspectRatioFrameLayout sizer;
    private float videoAspectRatio;
    @Nullable
    private AspectRatioListener aspectRatioListener;

    public AspectRatioFrameLayout(Context context) {
        this(context, null);
    }

    public AspectRatioFrameLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        sizer = new com.google.android.exoplayer2.ui.AspectRatioFrameLayout(context, attrs);
    }

    /**
     * @param widthHeightRatio the video's width/height; 0 or less keeps the frame's own size
     */
    public void setAspectRatio(float widthHeightRatio) {
        if (videoAspectRatio != widthHeightRatio) {
            videoAspectRatio = widthHeightRatio;
            sizer.setAspectRatio(widthHeightRatio);
            requestLayout();
        }
    }

    public void setAspectRatioListener(@Nullable AspectRatioListener listener) {
        this.aspectRatioListener = listener;
    }

    public int getResizeMode() {
        return sizer.getResizeMode();
    }

    public void setResizeMode(int resizeMode) {
        if (sizer.getResizeMode() != resizeMode) {
            sizer.setResizeMode(resizeMode);
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (videoAspectRatio <= 0) {
            // Aspect ratio not set.
            return;
        }
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        if (width == 0 || height == 0) {
            return;
        }
        sizer.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        notifyAspectRatio((float) width / height);
        int targetWidth = sizer.getMeasuredWidth();
        int targetHeight = sizer.getMeasuredHeight();
        if (targetWidth != width || targetHeight != height) {
            super.onMeasure(MeasureSpec.makeMeasureSpec(targetWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(targetHeight, MeasureSpec.EXACTLY));
        }
    }

    private void notifyAspectRatio(float naturalAspectRatio) {
        final AspectRatioListener listener = aspectRatioListener;
        if (listener == null) {
            return;
        }
        final float targetAspectRatio = videoAspectRatio;
        final boolean mismatch = Math.abs(targetAspectRatio / naturalAspectRatio - 1)
                > MAX_ASPECT_RATIO_DEFORMATION_FRACTION;
        // Posted, as ExoPlayer does, so the listener never runs inside a measure pass.
        post(() -> listener.onAspectRatioUpdated(targetAspectRatio, naturalAspectRatio, mismatch));
    }
}
