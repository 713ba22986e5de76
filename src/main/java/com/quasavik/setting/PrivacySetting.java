/*
 * A privacy settings page whose only setup is its title bar. It places the content below the
 * status bar, shows the back icon and the privacy title, and goes back one page when the title bar
 * reports id 1 or 4.
 */
package com.quasavik.setting;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.talvotia.title.TitleBaseView;
import com.quasavik.core.RootView;
import com.quasavik.finance.R;

import app.support.util.ScreenUtils;

public class PrivacySetting extends LinearLayout implements TitleBaseView.OnTitleClickListener {

    public PrivacySetting(Context context) {
        this(context, null);
    }

    public PrivacySetting(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PrivacySetting(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public PrivacySetting(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        setPadding(0, ScreenUtils.getStatusBarHeight(getContext()), 0, 0);
        // The lookups in initViews need the inflated children, so they run here. A layout without
        // a given id just skips that step.
        initViews();
    }

    private void initViews() {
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
            tvMiddle.setText(R.string.private_policy_setting);
        }
    }

    /**
     * Any title id other than 1 or 4 is ignored.
     */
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
