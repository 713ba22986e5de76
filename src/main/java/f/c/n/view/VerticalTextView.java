/*
 * A DragView subclass that wraps a string into lines and draws them one under another on a solid
 * background, sizing its own height to fit. setText splits the text against maxTextWidth, stores
 * the lines, sets the layout height and centerY, then refreshes. onDraw paints each non-empty
 * line. A release without movement is reported through TextClickListener.
 */
package f.c.n.view;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.quasavik.finance.R;

import app.anim.DragView;
import app.base.util.ScreenSize;
import app.support.util.Logger2;
import app.ui.text.TextSizer;
import app.util.ArticleDataUtils;
import app.util3.EmptyUtils;
import ui.res.ScreenDimens;

public class VerticalTextView extends DragView {
    private final Activity activity;

    private String text;
    private String[] lines;
    private float textSize;
    private float textHeight;
    private float textOffset;
    private int textColor;
    private final int bgColor;
    private final int padding;
    private final int leftPadding;
    private final int topPadding;
    private final int maxTextWidth;

    private TextClickListener listener;

    public VerticalTextView(Activity at, int width, int height) {
        super(at, width, height);
        activity = at;
        setLayoutParams(new LinearLayout.LayoutParams(width, height));
        bgColor = at.getResources().getColor(R.color.colorBg);
        textColor = Color.BLACK;
        float fontSize = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 15,
                getResources().getDisplayMetrics());
        paint.setTextSize(fontSize);
        textSize = fontSize;
        textOffset = fontSize / 2;

        // The line gap scales with screen width in integer math; for example, a 375px-wide screen
        // gives 12px and a 750px screen gives 24px.
        padding = ScreenSize.getScreenWidthPx() * 12 / 375;
        leftPadding = ScreenDimens.getInstance().dipToPx(getContext(), 28);
        topPadding = ScreenDimens.getInstance().dipToPx(getContext(), 35);
        // The text area leaves leftPadding on both sides; for example, width 600 with leftPadding
        // 84 gives 432.
        maxTextWidth = width - (leftPadding * 2);
    }

    /**
     * Returns null for empty input, a null paint, an all-empty split result or any exception;
     * setText and onDraw treat null as no lines.
     */
    private String[] splitText(String sTitle, int maxLineWidth, Paint paint) {
        try {
            if(EmptyUtils.isEmptyString(sTitle) || null == paint) {
                return null;
            }
            String[] labelText = ArticleDataUtils.splitText(sTitle, maxLineWidth, -1, paint, 1);
            if(EmptyUtils.isEmptyStrings(labelText)) {
                return null;
            } else {
                return labelText;
            }
        } catch (Exception e) {
            Logger2.log("VText splitTitle()"+e.toString());
        }
        return null;
    }

    @Override
    public void onRelease(boolean moved, float totalX, float totalY) {
        // Only a release without movement counts as a click, so a drag never fires the listener.
        if(!moved && listener != null){
            listener.onClick();
        }
    }

    /**
     * Drops the lines and the listener but keeps text and height, so a later setTextSize splits
     * the old text again.
     */
    public void clear() {
        if(null != lines){
            lines = null;
        }
        listener = null;
    }

    @Override
    public void onDraw(Canvas cvs) {
        cvs.setDrawFilter(TextSizer.getInstance(activity).getDrawFilter());
        if(EmptyUtils.isEmptyStrings(lines)) {
            return;
        }
        cvs.drawColor(bgColor);
        // Each line takes a slot of textSize plus padding, and its baseline sits at the middle of
        // the slot plus textOffset.
        float lineHeight = textSize + padding;
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        int curY = topPadding;
        for(int i=0; i < lines.length; i++) {
            // Empty lines are skipped without advancing curY.
            if (!EmptyUtils.isEmptyString(lines[i])) {
                //锚点坐標居中
                cvs.drawText(lines[i], leftPadding, curY + lineHeight / 2 + textOffset, paint);
                curY += lineHeight;
            }
        }
    }

    public void setOnClickListener(TextClickListener listener){
        this.listener = listener;
    }
    public void setText(String mText) {
        if (!EmptyUtils.isEmptyString(mText)) {
            text = mText;

            lines = splitText(mText, maxTextWidth, paint);
            if(!EmptyUtils.isEmptyStrings(lines)) {
                // The height is topPadding plus one slot per line; for example, 3 lines at
                // textSize 40 with padding 36 give topPadding + 228. If the split yields no lines,
                // textHeight keeps its previous value.
                textHeight = topPadding + (textSize + padding) * lines.length;
            }
        } else {
            lines = null;
            textHeight = 0;
        }
        ViewGroup.LayoutParams params = getLayoutParams();
        if (null != params) {
            // The height goes into both the layout params and DragView's height field, and centerY
            // is recentred; without layout params neither is updated.
            params.height = height = (int) textHeight;
            setLayoutParams(params);
            centerY = height / 2;
        }
        refresh();
    }
    public void setTextColor(final int tColor) {
        textColor = tColor;
        refresh();
    }

    /**
     * The paint size is set before setText so that the lines are split again at the new size.
     * textOffset is then recomputed from the font metrics; for example, top -40, bottom 10 and
     * leading 0 give 50/2 - 10 = 15.
     */
    public void setTextSize(int fontSizePx) {
        textSize = fontSizePx;
        paint.setTextSize(textSize);
        // If no text has been set yet, this takes the empty branch and collapses the height to 0.
        setText(text);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        textOffset = (int) ((metrics.bottom - metrics.top) / 2
                - (metrics.bottom - metrics.leading));
        refresh();
    }

    public interface TextClickListener {
        void onClick();
    }
}
