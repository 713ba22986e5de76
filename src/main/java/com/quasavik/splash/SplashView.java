/*
 * Shows a splash screen that counts down once a second on a Handler and tells a DismissListener
 * when to close. An ad is requested as the view inflates. If the ad's view is ready at the first
 * tick, it is added to the ad root, the skip text is shown and the countdown restarts from four.
 * Without an ad by then, the splash is dismissed on the second tick. Tapping skip dismisses at
 * once, and an ad click that resolves to a target stops the countdown and hands the target to the
 * listener.
 */
package com.quasavik.splash;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quasavik.bundlebean.BundleAd;
import com.quasavik.finance.R;

import app.ad.manager.AdManager;
import app.ad.manager.AdViewCallback;
import app.util.AdJumpUtil;
import app.util.ChannelUtils;
import app.ad.model.AdItem;

public class SplashView extends LinearLayout implements View.OnClickListener, Handler.Callback {

    private DismissListener dismissListener;
    private Handler handler;

    private View adView;
    private ViewGroup adRoot;
    private TextView skipView;

    /**
     * Seconds left; starts at 1 and drops by one on each tick.
     */
    private int countdown;
    /**
     * The splash is dismissed once countdown falls below this value: 0 before an ad is shown, 1
     * after.
     */
    private int dismissThreshold;

    private boolean clicked;
    private static final int SKIP_COUNTDOWN = 4;

    public SplashView(@NonNull Context context) {
        super(context);
    }

    public SplashView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SplashView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SplashView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private void loadAd() {
        String channel = ChannelUtils.getChannel();
        AdManager adManager = AdManager.getInstance(getContext(), channel, true);
        adManager.requestAdPosition1(null, new AdViewCallback() {
            @Override
            public void onAdShown(View view, boolean fromCache) {
                // Only the first ad view is kept; later callbacks are ignored.
                if (adView == null) {
                    if (view instanceof ImageView) {
                        // Change image scaleType
                        ((ImageView) view).setScaleType(ImageView.ScaleType.CENTER_CROP);
                    }
                    adView = view;
                }
            }

            @Override
            public void onAdClicked(AdItem adItem, View view) {
                // Only the first click is handled, even when it carries no item or yields no
                // target.
                if (clicked) {
                    return;
                }
                clicked = true;
                if (adItem != null) {
                    BundleAd ad = AdJumpUtil.jumpToAd(adItem.actionUrl, adItem.extra);
                    if (ad != null && dismissListener != null) {
                        // Cancels the pending tick so the countdown cannot also dismiss the splash
                        // after the click.
                        handler.removeMessages(1);
                        dismissListener.onClickAd(ad);
                    }
                }
            }
        });
    }

    @Override
    public boolean handleMessage(@NonNull Message msg) {
        // Every message counts as a tick, whatever its what value. With an ad ready, 1 becomes 0,
        // the ad is attached, and countdown is reset to 4 with threshold 1. Later ticks show 3, 2
        // and 1, and the next one reaches 0, which is below 1, and dismisses. Without an ad, 0 is
        // not below 0, so the second tick at -1 dismisses.
        countdown--;
        if (countdown < dismissThreshold) {
            if (dismissListener != null) {
                dismissListener.onDismissSplash();
            }
        } else {
            // The countdown == 0 check means an ad arriving after the first tick is never
            // attached; the parent check keeps it from being added twice.
            if (adView != null && adView.getParent() == null && countdown == 0) {
                countdown = SKIP_COUNTDOWN;
                dismissThreshold = 1;
                if (adRoot != null) {
                    // Index 1 places the ad after the root's first child, filling the root in both
                    // dimensions.
                    adRoot.addView(adView, 1, new ViewGroup.LayoutParams(-1, -1));
                }
                if (skipView != null) {
                    skipView.setVisibility(VISIBLE);
                }
                View viewById = findViewById(R.id.splash_top);
                if (viewById != null) {
                    viewById.setVisibility(INVISIBLE);
                }
            }
            if (skipView != null && skipView.getVisibility() == VISIBLE) {
                skipView.setText(String.format("%s " + getContext().getString(R.string.splash_skip), countdown));
            }
            // Rescheduling happens only on this branch, so the dismiss branch ends the ticks.
            handler.sendEmptyMessageDelayed(1, 1000);
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        // Cancelling the pending tick stops the countdown from calling the listener again.
        handler.removeMessages(1);
        if (dismissListener != null) {
            dismissListener.onDismissSplash();
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The ad is requested before the first tick is scheduled; the tick one second later
        // decides whether the ad arrived in time to be shown.
        loadAd();
        countdown = 1;
        handler = new Handler(this);
        handler.sendEmptyMessageDelayed(1, 1000);
        skipView = findViewById(R.id.splash_skip);
        if (skipView != null) {
            skipView.setOnClickListener(this);
        }
        adRoot = findViewById(R.id.splash_adroot);
    }

    public void setOnDismissSplashListener(DismissListener injection) {
        dismissListener = injection;
    }

    public interface DismissListener {
        void onDismissSplash();

        void onClickAd(BundleAd ad);
    }

}
