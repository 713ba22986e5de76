/*
 * Search title bar made of back, clear and search buttons plus a SearchEditText. All of them are
 * looked up by id in onFinishInflate, with this view as the click listener. A search-button click
 * or the keyboard search action hides the keyboard and then sends the current non-empty text to
 * the SearchListener. A text watcher shows the clear button only while there is text and calls
 * onReset once the field becomes empty. release() sets the listener and every view field to null.
 */
package com.quasavik.search;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.quasavik.core.RootView;
import com.quasavik.finance.R;

import app.base.util.KeyboardUtils;
import f.c.j.util.ItemUtil;

import app.support.util.ScreenUtils;
import app.util3.EmptyUtils;

public class SearchTitleView extends LinearLayout implements View.OnClickListener {
    /**
     * The listener is set by setOnSearchClickListener and is null until then. Every path that
     * calls it checks for null first.
     */
    private SearchListener listener;
    private SearchEditText editText;
    private ImageView backButton;
    private ImageView clearButton;
    private TextView searchButton;

    public SearchTitleView(Context context) {
        this(context, null);
    }

    private boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH && listener != null) {
            String key = getText();
            if (!EmptyUtils.isEmptyString(key)) {
                hideKeyboard();
                listener.onSearch(key);
            }
        }

        // Returns true for every action id, so the event counts as handled even when nothing was
        // searched.
        return true;
    }

    private String getText() {
        if (editText != null) {
            Editable editable = editText.getText();
            if (editable != null) {
                return editable.toString();
            }
        }

        // Returns an empty string, never null, so callers can test the result with isEmptyString.
        return "";
    }

    /**
     * This overload takes a View: it registers this class as that view's click listener and skips
     * views that were not found.
     */
    private void setOnClickListener(View view) {
        if (view != null) {
            view.setOnClickListener(this);
        }
    }

    public void hideKeyboard() {
        if (editText != null) {
            editText.clearFocus();
            // Focus is cleared first, so the field no longer holds input focus when the soft
            // keyboard is hidden.
            KeyboardUtils.hideSoftInput(this);
        }
    }

    public void release() {
        listener = null;
        editText = null;
        searchButton = null;
        backButton = null;
        clearButton = null;
    }

    public void showKeyboard() {
        if (editText != null) {
            KeyboardUtils.showSoftInput(editText);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            RootView.mainView.back();
        } else if (v == clearButton) {
            if (editText != null) {
                // Emptying the text also fires the text watcher, which hides the clear button and
                // calls onReset. The explicit hide below still runs when editText is null.
                editText.setText("");
            }

            clearButton.setVisibility(View.GONE);
        } else if (v == searchButton && listener != null) {
            String key = getText();
            if (!EmptyUtils.isEmptyString(key)) {
                hideKeyboard();
                listener.onSearch(key);
            }
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        this.setPadding(0, ScreenUtils.getStatusBarHeight(getContext()), 0, 0);

        editText = findViewById(R.id.search_title_edit);

        backButton = findViewById(R.id.search_title_back_btn);
        setOnClickListener(backButton);

        clearButton = findViewById(R.id.search_title_clear_btn);
        setOnClickListener(clearButton);

        searchButton = findViewById(R.id.search_title_search_btn);
        setOnClickListener(searchButton);

        if (editText != null) {
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) { }

                @Override
                public void afterTextChanged(Editable s) {
                    // The watcher reads the fields through the static accessors. The null check on
                    // editText makes it do nothing after release().
                    if (SearchTitleView.getEditText(SearchTitleView.this) != null) {
                        String text = s.toString();
                        // Empty text gives GONE and any other text gives VISIBLE. The visibility
                        // is then read back, and when it is not VISIBLE the listener's onReset
                        // runs, so clearing the field by hand or with the clear button resets the
                        // results.
                        ItemUtil.setVisibilityState(SearchTitleView.getClearButton(SearchTitleView.this), EmptyUtils.isEmptyString(text) ? View.GONE : View.VISIBLE);
                        if (SearchTitleView.getClearButton(SearchTitleView.this).getVisibility() != View.VISIBLE) {
                            if(SearchTitleView.getListener(SearchTitleView.this) != null) {
                                SearchTitleView.getListener(SearchTitleView.this).onReset();
                            }
                        }
                    }
                }
            });

            editText.setOnEditorActionListener((view, actionId, event) ->
                    onEditorAction(view, actionId, event)
            );
        }
    }

    public void setOnSearchClickListener(SearchListener listener) {
        this.listener = listener;
    }

    public static SearchEditText getEditText(SearchTitleView view) {
        return view.editText;
    }

    public static ImageView getClearButton(SearchTitleView view) {
        return view.clearButton;
    }

    public static SearchListener getListener(SearchTitleView view) {
        return view.listener;
    }

    public SearchTitleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchTitleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public SearchTitleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Callbacks from the title bar: onReset when the field becomes empty, and onSearch with the
     * non-empty text to search for.
     */
    public interface SearchListener {
        void onReset();

        void onSearch(String key);
    }
}
