/*
 * A text view that builds styled text from XML: the attribute-set constructors read a string and
 * up to two ranges, each with an optional color and size, wrap the string in a SpannableString
 * carrying matching spans and show it, keeping the result so refreshText can show it again.
 */
package com.talvotia.control;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.talvotia.R;

/**
 * spannable textview 类
 */
public class SpannableTextView extends AppCompatTextView {
    private SpannableString spannableText;

    public SpannableTextView(@NonNull Context context) {
        // This constructor reads no attributes, so spannableText stays null and refreshText passes
        // null to setText.
        super(context);
    }

    public SpannableTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // textViewStyle is the default style a plain TextView uses, so XML instances keep the
        // usual theme text styling.
        applySpannableAttributes(context, attrs, android.R.attr.textViewStyle);
    }

    public SpannableTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applySpannableAttributes(context, attrs, defStyleAttr);
    }

    /**
     * 应用 Spannable 属性。
     *
     * @param attrs 属性集
     * @param defStyleAttr 默认属性样式
     */
    private void applySpannableAttributes(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SpannableTextView, defStyleAttr, 0);
            try {
                String text = typedArray.getString(R.styleable.SpannableTextView_spannable_text);
                // A missing or empty string skips everything, leaving any text the superclass
                // constructor set.
                if (!TextUtils.isEmpty(text)) {

                    spannableText = new SpannableString(text);

                    // -1 marks a missing index; applyPartStyle ignores any part whose start is
                    // negative.
                    int part0Start = typedArray.getInt(R.styleable.SpannableTextView_spannable_part0_start, -1);
                    int part0End = typedArray.getInt(R.styleable.SpannableTextView_spannable_part0_end, -1);
                    int part1Start = typedArray.getInt(R.styleable.SpannableTextView_spannable_part1_start, -1);
                    int part1End = typedArray.getInt(R.styleable.SpannableTextView_spannable_part1_end, -1);

                    int part0TextColor = typedArray.getColor(R.styleable.SpannableTextView_spannable_part0_textcolor, 0);
                    // getDimension returns pixels, and the -1 default casts to -1, so a missing
                    // size fails the positive check later.
                    int part0TextSize = (int)typedArray.getDimension(R.styleable.SpannableTextView_spannable_part0_textsize, -1);

                    int part1TextColor = typedArray.getColor(R.styleable.SpannableTextView_spannable_part1_textcolor, 0);
                    int part1TextSize = (int) typedArray.getDimension(R.styleable.SpannableTextView_spannable_part1_textsize, -1);

                    applyPartStyle(spannableText, part0Start, part0End, part0TextColor, part0TextSize);
                    applyPartStyle(spannableText, part1Start, part1End, part1TextColor, part1TextSize);
                    setText(spannableText);
                }
            } finally {
                // Recycling in finally gives the TypedArray back even if reading a value throws.
                typedArray.recycle();
            }
        }
    }

    /**
     * 应用部分样式。
     */
    private void applyPartStyle(SpannableString spannableString, int start, int end, int textColor, int textSize) {
        // Only the start is required; a negative or too large end is clamped to the text length,
        // so for the text Hello with start 1 and no end the spans cover ello.
        if (start >= 0) {
            if (end < 0 || end > spannableString.length()) {
                end = spannableString.length();
            }
            // A color of 0 counts as unset, so a fully transparent color cannot be applied this
            // way.
            if (textColor != 0) {
                spannableString.setSpan(new ForegroundColorSpan(textColor), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            if (textSize > 0) {
                // AbsoluteSizeSpan with an int size takes pixels, matching the value read with
                // getDimension.
                spannableString.setSpan(new AbsoluteSizeSpan(textSize), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    /**
     * 刷新文本。
     */
    public void refreshText() {
        this.setText(spannableText);
    }
}
