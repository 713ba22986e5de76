/*
 * Lets the user pick the app's text size on a ProgressScale. Level 0 maps to the standard label, 1
 * to large and any other value to extra large. On inflation it reads the saved level from
 * TextSizeUtil, sets the scale to it and puts this view in place of the root's scale listener.
 * Each change recolors the old and new labels, resizes a sample paragraph and saves the level.
 * currentLevel must therefore always hold the level that is currently highlighted.
 */
package com.quasavik.setting;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import com.talvotia.title.TitleBaseView;
import com.quasavik.core.RootView;
import com.quasavik.finance.R;
import com.quasavik.setting.widget.ProgressScale;

import app.base.util.ScreenSize;
import app.common.config.text.TextScaleConstants;
import app.util.TextSizeUtil;
import f.c.n.view.VerticalTextView;
import app.support.util.ScreenUtils;

public class TextSizeView extends LinearLayout implements ProgressScale.OnScaleChangeListener, TitleBaseView.OnTitleClickListener {
    private int currentLevel;
    private TextView standardText;
    private TextView largeText;
    private TextView extraLargeText;
    private TextView tipText;
    private VerticalTextView descriptionView;
    private float baseTextSize;

    public TextSizeView(Context context) {
        this(context, null);
    }

    public TextSizeView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextSizeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public TextSizeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // The cast requires an Activity context; any other context type throws ClassCastException
        // here.
        descriptionView = new VerticalTextView((Activity) context, ScreenSize.getScreenWidthPx(), ScreenSize.getScreenHeightPx());
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        setPadding(0, ScreenUtils.getStatusBarHeight(getContext()), 0, 0);
        TitleBaseView titleBaseView = findViewById(R.id.title_root);
        if (titleBaseView != null) {
            titleBaseView.setOnTitleClickListener(this);
        }
        ImageView ivLeft = findViewById(R.id.title_left);
        if (ivLeft != null) {
            ivLeft.setImageResource(R.drawable.btn_back);
        }
        TextView tvMiddle = findViewById(R.id.title_middle);
        if (tvMiddle != null) {
            tvMiddle.setText(R.string.font_change);
        }


        standardText = (TextView) findViewById(R.id.masktextsize_standard);
        largeText = (TextView) findViewById(R.id.masktextsize_large);
        extraLargeText = (TextView) findViewById(R.id.masktextsize_extralarge);
        tipText = (TextView) findViewById(R.id.splashtextsize_texttip);

        View textsizeRoot = findViewById(R.id.textsize_root);
        // The root's listener is swapped for this view only when the root itself listens to the
        // scale. Otherwise the scale is left alone, including its starting value.
        if (textsizeRoot instanceof ProgressScale.OnScaleChangeListener) {
            ProgressScale progressScale = (ProgressScale) findViewById(R.id.masktextsize_progressscale);
            if (progressScale != null) {
                progressScale.setScaleValue(TextSizeUtil.getTextSize());
                progressScale.removeOnScaleChangeListener((ProgressScale.OnScaleChangeListener) textsizeRoot);
                progressScale.addOnScaleChangeListener(this);
            }
        }

        // The saved level picks which label is drawn in the highlight color.
        currentLevel = TextSizeUtil.getTextSize();
        int color = getResources().getColor(R.color.color336998);
        setLevelColor(currentLevel, color);
        if (tipText != null) {
            // The tip's current text size in pixels is the base that each level's scale factor
            // multiplies.
            baseTextSize = tipText.getTextSize();
        }
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.textsize_desc_ll);
        if (linearLayout != null) {
            if (descriptionView != null) {
                // Example: a 40 px base and a factor of 1.25 give setTextSize(50); the int cast
                // truncates any fraction.
                descriptionView.setTextSize((int) (baseTextSize * TextScaleConstants.SCALE_FACTORS[TextSizeUtil.getTextSize()]));
                descriptionView.setText(getResources().getString(R.string.splashtextsize_tip));
                linearLayout.addView(descriptionView);
            }
        }

    }

    @Override
    public void onScaleChanged(int scaleValue) {
        // Turns the previously chosen label dark before highlighting the new one. This relies on
        // currentLevel still holding the old level, which is why it is updated only at the end.
        int color = getResources().getColor(R.color.colorDark);
        setViewColor(currentLevel == 0 ? standardText :
                currentLevel == 1 ? largeText : extraLargeText, color);

        int colore = getResources().getColor(R.color.color336998);
        setViewColor(scaleValue == 0 ? standardText :
                scaleValue == 1 ? largeText : extraLargeText, colore);

        if (descriptionView != null) {
            // scaleValue indexes SCALE_FACTORS directly, so it must stay within that array's
            // bounds.
            descriptionView.setTextSize((int) (baseTextSize * TextScaleConstants.SCALE_FACTORS[scaleValue]));
        }
        currentLevel = scaleValue;
        // Saves the choice through TextSizeUtil, which SettingView also reads to show the level's
        // name.
        TextSizeUtil.setTextSize(currentLevel);
    }

    private void setLevelColor(int level, @ColorInt int color) {
        setViewColor(level == 0 ? standardText :
                level == 1 ? largeText : extraLargeText, color);

    }

    private void setViewColor(TextView view, @ColorInt int color) {
        if (view != null) {
            view.setTextColor(color);
        }
    }

    @Override
    public void onTitleClick(int id) {
        switch (id) {
            case 1:
            case 4:
                RootView.mainView.goBack(0);
                break;
        }
    }
}
