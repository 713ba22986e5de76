/*
 * Search screen: a vertical LinearLayout that holds the title bar on top and a SearchColumnView
 * below, both built in the constructor. It listens to the title bar, passing each searched key to
 * the column and turning a reset into the column's retry(). As a ResponseListener it shows the
 * keyboard for two filter codes, and onDestroy releases both children.
 */
package com.quasavik.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.quasavik.finance.R;

import app.listener.ResponseListener;

public class SearchView extends LinearLayout implements SearchTitleView.SearchListener, ResponseListener {
    private SearchTitleView titleView;
    private SearchColumnView columnView;

    public SearchView(Context context) {
        this(context, null);
    }

    private void initViews() {
        titleView = (SearchTitleView)
                LayoutInflater.from(getContext()).inflate(R.layout.search_title, this, false);
        if (titleView != null) {
            this.addView(titleView);
            titleView.setOnSearchClickListener(this);
        }

        columnView = new SearchColumnView(getContext());
        this.addView(columnView);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A touch that starts below the title bar hides the keyboard, and the event is still
        // dispatched as usual.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && titleView != null) {
            if (ev.getY() > titleView.getHeight()) {
                titleView.hideKeyboard();
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Afterwards both fields are null, so later search or reset callbacks do nothing.
     */
    @Override
    public void onDestroy() {
        if (titleView != null) {
            titleView.release();
            titleView = null;
        }

        if (columnView != null) {
            columnView.onDestroy();
            columnView = null;
        }
    }

    @Override
    public boolean isCancelled() {
        return false;
    }

    @Override
    public void onSuccess(int filter, Object data) {
        // Only filters 2 and 6 bring the keyboard up; all others are ignored.
        if (filter == 2 || filter == 6) {
            if (titleView != null) {
                titleView.showKeyboard();
            }
        }
    }

    @Override
    public void onSearch(String key) {
        if (columnView != null) {
            columnView.search(key);
        }
    }

    @Override
    public void onReset() {
        if (columnView != null) {
            columnView.retry();
        }
    }

    public SearchView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public SearchView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setOrientation(VERTICAL);

        initViews();
    }
}
