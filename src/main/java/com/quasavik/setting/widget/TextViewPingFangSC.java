/*
 * A text view whose constructors each swap in the typeface from TypefaceUtil.getPingFangTypeface
 * while keeping the style already set on the view.
 */
package com.quasavik.setting.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import app.util.TypefaceUtil;

public class TextViewPingFangSC extends AppCompatTextView {
    /**
     * Runs after super, so a style resolved from XML or the theme, such as bold, is carried over;
     * a null current typeface falls back to NORMAL.
     */
    private void applyPingFangTypeface() {
        Typeface typefaceOld = getTypeface();
        setTypeface(TypefaceUtil.getPingFangTypeface(getContext()), typefaceOld == null ? Typeface.NORMAL : typefaceOld.getStyle());
    }

    public TextViewPingFangSC(@NonNull Context context) {
        super(context);
        applyPingFangTypeface();
    }

    public TextViewPingFangSC(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        applyPingFangTypeface();
    }

    public TextViewPingFangSC(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyPingFangTypeface();
    }
}
