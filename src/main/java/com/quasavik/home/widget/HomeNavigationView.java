/*
 * Bottom navigation bar with four image-and-text tabs, found by id in its inflated layout.
 * onFinishInflate labels each tab, wires its click to this view and marks the home tab selected. A
 * click maps the tab's id to an index from 0 to 3, moves the selected state to that tab and
 * reports the index to the listener.
 */
package com.quasavik.home.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.annotation.IdRes;

import com.quasavik.finance.R;

public class HomeNavigationView extends RelativeLayout implements View.OnClickListener {

    public interface OnNavigationTabSelectedListener {
        void onTabSelected(int index);
    }

    private OnNavigationTabSelectedListener tabSelectedListener;

    /**
     * The tab currently drawn as selected; it starts as the home tab and is replaced by selectTab.
     */
    private View selectedView;

    private void setupTab(
            @IdRes int id, @StringRes int title, @DrawableRes int image, boolean selected
    ) {
        // A missing tab id is skipped silently, leaving that tab unset.
        View tabView = findViewById(id);
        if (tabView != null) {
            tabView.setOnClickListener(this);

            TextView textView = tabView.findViewById(R.id.imgtext_text);
            if (textView != null) {
                textView.setText(title);
                textView.setSelected(selected);
            }
            ImageView imageView = tabView.findViewById(R.id.imgtext_img);
            if (imageView != null) {
                imageView.setImageResource(image);
                imageView.setSelected(selected);
            }
        }
    }

    private void setSelectedState(@Nullable View view, boolean selected) {
        if (view != null) {
            view.setSelected(selected);
        }
    }

    private void setTabSelected(@NonNull View tabView, boolean selected) {
        setSelectedState(tabView.findViewById(R.id.imgtext_text), selected);
        setSelectedState(tabView.findViewById(R.id.imgtext_img), selected);
    }

    /**
     * Clears the old tab's text and image state before setting the new one, so only one tab looks
     * selected. Selecting the current tab again leaves it selected. view must not be null.
     */
    public void selectTab(View view) {
        if (selectedView != null) {
            setTabSelected(selectedView, false);
        }
        selectedView = view;
        setTabSelected(view, true);
    }

    @Override
    public void onClick(View v) {
        // Home, and any id not listed below, give index 0; video gives 1, live 2 and setting 3.
        int index = 0;

        int id = v.getId();
        if (id == R.id.home_video) {
            index = 1;
        } else if (id == R.id.home_live) {
            index = 2;
        } else if (id == R.id.home_setting) {
            index = 3;
        }
        // The listener fires even when the tapped tab was already selected.
        selectTab(v);
        if (tabSelectedListener != null) {
            tabSelectedListener.onTabSelected(index);
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        setupTab(R.id.home_home,
                R.string.navigation_home, R.drawable.tab_selector_home, true);
        setupTab(R.id.home_video,
                R.string.navigation_video, R.drawable.tab_selector_video, false);
        setupTab(R.id.home_live,
                R.string.navigation_live, R.drawable.tab_selector_live, false);
        setupTab(R.id.home_setting,
                R.string.navigation_setting, R.drawable.tab_selector_setting, false);

        // Matches the true passed for home above, so the first click can clear home's selected
        // state.
        selectedView = findViewById(R.id.home_home);
    }

    public void setOnNavigationTabSelectedListener(OnNavigationTabSelectedListener tabSelectedListener) {
        this.tabSelectedListener = tabSelectedListener;
    }

    public HomeNavigationView(Context context) {
        super(context);
    }

    public HomeNavigationView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeNavigationView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HomeNavigationView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
