/*
 * Shows a player control strip whose children, a leading icon, a time label and a ProgressView,
 * are looked up by id once inflation finishes, so every method checks them for null.
 * updateTimeText formats position and duration with ExoPlayer's time formatter into one label and
 * colors only the position part white. setMode picks whether the label or the progress bar is
 * visible, and the progress calls pass straight through to the ProgressView.
 */
package com.cylelio.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.DrawableRes;

import com.cylelio.R;

import cylelio.player.EmptyChecks;
import com.google.android.exoplayer2.util.Util;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Formatter;
import java.util.Locale;

/**
 * 设备控制条
 */
public class DeviceControlView extends LinearLayout {

    @Retention(RetentionPolicy.SOURCE)
    @Documented
    public @interface SourceMarker {
    }

    /**
     * 显示时间文本
     */
    public static final int MODE_TEXT = 0;

    /**
     * 显示进度条
     */
    public static final int MODE_PROGRESS = 1;


    private StringBuilder timeBuilder;
    private Formatter timeFormatter;
    private TextView seekText;
    private ProgressView progressView;
    private ImageView leftImage;


    public DeviceControlView(Context context) {
        super(context);
    }

    public DeviceControlView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DeviceControlView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DeviceControlView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * 更新跳转时间文本
     *
     * @param position 进度位置
     * @param duration 视频总时长
     */
    public void updateTimeText(long position, long duration) {
        // Skips negative durations, positions past the end and calls made before the label is
        // bound. A negative position is not rejected here; it is clamped to zero below.
        if (duration < 0 || position > duration
                || seekText == null) {
            return;
        }
        position = Math.max(0, position);
        //更新文本
        if (timeBuilder == null) {
            timeBuilder = new StringBuilder();
        }
        if (timeFormatter == null) {
            timeFormatter = new Formatter(timeBuilder, Locale.getDefault());
        }

        String positionText = Util.getStringForTime(timeBuilder, timeFormatter, position);
        if (EmptyChecks.isNullOrEmpty(positionText)) {
            return;
        }
        // Util.getStringForTime clears and refills the shared builder on each call, so reusing it
        // is fine because positionText has already been copied out as a String.
        String durationText = Util.getStringForTime(timeBuilder, timeFormatter, duration);

        SpannableString string = new SpannableString(positionText + " / " + durationText);
        //更新文本颜色
        if (!string.equals(seekText.getText())) {
            // Only the first positionText.length() characters get the white span. For example,
            // position 65000 and duration 3600000 produce "01:05 / 1:00:00", and only "01:05" is
            // recolored.
            string.setSpan(new ForegroundColorSpan(Color.WHITE), 0, positionText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            seekText.setText(string);
        }
    }

    /**
     * Returns 0 when there is no progress view. If the ProgressView exists but has never received
     * a percent, this returns its UNSET value of -1.
     */
    public float getProgressPercent() {
        return progressView != null ? progressView.getProgressPercent() : 0f;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        leftImage = findViewById(R.id.exo_device_left_img);
        progressView = findViewById(R.id.exo_device_progress);
        seekText = findViewById(R.id.exo_device_seek);
    }

    public void setLeftImg(@DrawableRes int id) {
        if (leftImage != null) {
            leftImage.setImageResource(id);
        }
    }

    /**
     * 设置模式,显示时间还是进度条
     */
    public void setMode(int mode) {
        // Any mode other than MODE_TEXT, not only MODE_PROGRESS, hides the label and shows the
        // progress bar.
        if (seekText != null) {
            seekText.setVisibility(mode == MODE_TEXT ? VISIBLE : GONE);
        }
        if (progressView != null) {
            progressView.setVisibility(mode == MODE_TEXT ? GONE : VISIBLE);
        }
    }


    /**
     * 设置进度函数
     */
    public void setProgressPercent(float value) {
        if (progressView != null) {
            progressView.setProgressPercent(value);
        }
    }
}
