/*
 * Plain holder of text, pixel size, color and typeface that LoadMoreView applies.
 */
package app.widget.footer;

import android.graphics.Typeface;

public class LoadMoreTextConfig {
    public String text;
    public float textSizePx;
    public int textColor;
    public Typeface typeface;
}
