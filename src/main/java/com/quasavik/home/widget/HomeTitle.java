/*
 * Top title bar of the home screen, padded down by the status bar height. It shows either the logo
 * or a tab title and opens search on tap. updateForTab switches between the logo and the title by
 * tab index, and onClick forwards only taps on the search button to RootView.mainView.
 */
package com.quasavik.home.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quasavik.core.RootView;
import com.quasavik.finance.R;

import app.support.util.ScreenUtils;

public class HomeTitle extends FrameLayout implements View.OnClickListener {

    private ImageView logoImage;
    private TextView titleText;
    private ImageView searchButton;

    private void setChildVisibilities(int img_visibility, int text_visibility) {
        if (logoImage != null) {
            logoImage.setVisibility(img_visibility);
        }
        if (titleText != null) {
            titleText.setVisibility(text_visibility);
        }
    }

    /**
     * Index 0 shows the logo, and 1 and 2 show the video or live title text. Any other index, such
     * as 3, leaves both views as they were. INVISIBLE keeps each hidden view's space, so the bar's
     * layout does not shift.
     */
    public void updateForTab(int index) {
        if (index == 0) {
            setChildVisibilities(VISIBLE, INVISIBLE);
        } else if (index == 1 || index == 2) {
            setChildVisibilities(INVISIBLE, VISIBLE);
            if (titleText != null) {
                titleText.setText(index == 1 ? R.string.navigation_video : R.string.navigation_live);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == searchButton) {
            // Uses the static mainView, so it must be set before the search button is tapped.
            RootView.mainView.navigateTo(8);
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // keep the title below the status bar
        setPadding(0, ScreenUtils.getStatusBarHeight(getContext()), 0, 0);

        logoImage = findViewById(R.id.title_home_img);
        titleText = findViewById(R.id.title_home_text);
        searchButton = findViewById(R.id.title_home_search);
        if (searchButton != null) {
            searchButton.setOnClickListener(this);
        }
    }

    public HomeTitle(@NonNull Context context) {
        super(context);
    }

    public HomeTitle(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeTitle(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HomeTitle(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
