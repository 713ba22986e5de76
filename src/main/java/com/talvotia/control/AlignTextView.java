/*
 * Draws multi-line text justified, spreading a line across the width by drawing each character
 * separately with equal extra gaps between them. onDraw computes a vertical offset for gravity,
 * then trims each line's bounds with findLineStart and findLineEnd, which skip characters at or
 * below a space. Lines with more than one visible character that are neither the text's last line
 * nor end in a newline go to drawJustifiedLine; the rest are drawn unchanged at the left. Empty or
 * single-line text, and any exception while drawing, fall back to normal TextView rendering.
 */
package com.talvotia.control;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * <pre>
 * desc : 自定义对齐TextView
 * </pre>
 */
public class AlignTextView extends AppCompatTextView {

    public AlignTextView(Context context) {
        super(context);
    }

    public AlignTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlignTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Draws one character at a time from startX, advancing by that character's width plus
     * consumeWidth minus spaceWidth. For example, characters 20 px wide with consumeWidth 10 and
     * spaceWidth 0 land at startX, startX + 30, startX + 60.
     */
    private void drawJustifiedLine(final Canvas canvas, final CharSequence text,
                                   final float spaceWidth, final int lineStart,
                                   final int lineEnd, final float y, final float startX, final float consumeWidth) {
        try {
            if (text == null || text.length() == 0) return;
            final TextPaint paint = getPaint();
            float x = startX;
            for (int i = lineStart; i < lineEnd; i++) {
                canvas.drawText(text, i, i + 1, x, y, paint);
                x += Layout.getDesiredWidth(text, i, i + 1, paint) + consumeWidth - spaceWidth;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves lineStart forward past every character whose code is at or below a space, which covers
     * spaces, tabs and newlines; a line made only of such characters returns lineEnd.
     */
    private int findLineStart(CharSequence text, int lineStart, int lineEnd) {
        try {
            while (lineStart < lineEnd) {
                if (text.charAt(lineStart) <= ' ') {
                    lineStart++;
                } else {
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lineStart;
    }

    /**
     * Trims from the right in the same way and never goes below lineStart, so a blank range stays
     * empty.
     */
    private int findLineEnd(CharSequence text, int lineStart, int lineEnd) {
        try {
            while (lineStart < lineEnd) {
                if (text.charAt(lineEnd - 1) <= ' ') {
                    lineEnd--;
                } else {
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lineEnd;
    }

    @Override
    public void onDraw(final Canvas canvas) {
        try {
            final Layout layout = getLayout();
            final CharSequence text = getText();
            final TextPaint textPaint = getPaint();

            if (text == null || layout == null || layout.getLineCount() <= 1 || textPaint == null) {
                //如果文本为空或单行:使用默认渲染
                super.onDraw(canvas);
                return;
            }

            //设置文本颜色
            textPaint.setColor(getCurrentTextColor());

            float extra = 0;
            final int lineCount = layout.getLineCount();
            int voffset = getExtendedPaddingTop();
            // Example: a box height of 200 and a layout height of 120 give an offset of 80 for
            // BOTTOM and (200 - 120) >> 1 = 40 for centred text; TOP, or text taller than the box,
            // adds nothing.
            final int gravity = getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
            final int boxHeight = getMeasuredHeight() - getExtendedPaddingTop() - getExtendedPaddingBottom();
            if (gravity != Gravity.TOP && layout.getHeight() < boxHeight) {
                voffset += gravity == Gravity.BOTTOM ? boxHeight - layout.getHeight() : (boxHeight - layout.getHeight()) >> 1;
            }
            for (int line = 0; line < lineCount; line++) {

                // Layout baselines do not include top padding or vertical gravity offset, so they are added here.
                final int baseline = layout.getLineBaseline(line) + voffset;

                final int lineRelatedStart = layout.getLineStart(line);
                final int lineRelatedEnd = layout.getLineEnd(line);

                //计算该行文本绘制起始偏移量（忽略空格）
                final int startOffset = findLineStart(text, lineRelatedStart, lineRelatedEnd);

                //计算该行文本绘制结束偏移量（忽略空格）
                final int endOffset = findLineEnd(text, startOffset, lineRelatedEnd);

                //获取该行文本长度（即文本去除空格后的剩余字符数）
                final int validWordCount = endOffset - startOffset;

                if (validWordCount > 0) {

                    //计算左侧起始位置
                    float paddingLeft = layout.getParagraphLeft(line);
                    // extra keeps the first positive paragraph-left offset met and is passed as
                    // spaceWidth for every later justified line.
                    if (extra == 0 && paddingLeft > 0) {
                        extra = paddingLeft;
                    }

                    // A line with a single visible character, the text's last line, or a line
                    // ending in a newline is drawn as is, so each paragraph's last line stays
                    // ragged. Otherwise the free width is shared among the gaps: measured width
                    // 300, trimmed text width 240, compound paddings 10 and 10 and extra 0 give
                    // (300 - 240 - 20) / (5 - 1) = 10 per gap for five characters, and a negative
                    // result is clamped to 0.
                    if (validWordCount == 1 || lineRelatedEnd == text.length() || lineRelatedEnd > 0 && text.charAt(lineRelatedEnd - 1) == '\n') {

                        //单字符、最后一行与换行都不绘制整行
                        canvas.drawText(text, startOffset, endOffset, paddingLeft + getCompoundPaddingLeft(), baseline, textPaint);

                    } else {
                        //平均分配每个字符所占距离
                        final float averageSpacingWidth = Math.max((getMeasuredWidth() - (Layout.getDesiredWidth(text, startOffset, endOffset, textPaint) - (paddingLeft > 0 ? 0 : extra))
                                - getCompoundPaddingLeft() - getCompoundPaddingRight()) / (validWordCount - 1), 0);

                        //该行文本自定义绘制
                        drawJustifiedLine(canvas, text, extra, startOffset, endOffset, baseline, paddingLeft + getCompoundPaddingLeft(), averageSpacingWidth);
                    }
                }
            }
        } catch (Exception e) {
            // A failure while drawing the custom lines falls back to the standard rendering.
            super.onDraw(canvas);
        }
    }
}
