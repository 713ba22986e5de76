/*
 * Parses an aspect-ratio attribute and rewrites a view's measure specs so one side follows the
 * other. parseAttributes sets mSide and mRatio, or setRatio sets them directly. onMeasure then
 * keeps the chosen side's spec and makes the other side EXACTLY the derived size. Until a positive
 * ratio is set, onMeasure returns the specs unchanged.
 */
package app.base.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.StyleableRes;

public class DimensionRatio {

    /**
     * Stays 0, meaning no constraint, until a valid ratio is parsed or set.
     */
    private float mRatio;
    /**
     * Defaults to WIDTH_SIDE.
     */
    private int mSide;
    /**
     * Reused on every onMeasure call, so callers must read it before the next call.
     */
    private final int[] mMeasureSpecs = new int[2];

    public static final int WIDTH_SIDE = 0;
    public static final int HEIGHT_SIDE = 1;


    /**
     * Accepts an optional side prefix before the first comma, then either a:b or a single number.
     * Example "H,16:9": side H, start 2, values "16" and "9", so mRatio is 9/16 = 0.5625; "W,16:9"
     * or "16:9" gives 16/9. A single number such as "1.5" is stored as is. Unparsable or
     * non-positive a:b values leave mRatio unchanged. Returns this for chaining; a null
     * AttributeSet changes nothing.
     */
    public DimensionRatio parseAttributes(@NonNull Context context, AttributeSet set, int defStyleAttr, int defStyleRes, @NonNull @StyleableRes int[] ratioStyleable, @StyleableRes int styleRatioIndex) {
        if (set != null) {
            TypedArray a = context.obtainStyledAttributes(set, ratioStyleable, defStyleAttr, defStyleRes);
            try {
                String ratioValue = a.getString(styleRatioIndex);
                if (!TextUtils.isEmpty(ratioValue)) {
                    int tokenPosition = ratioValue.length();
                    int firstColon = ratioValue.indexOf(",");
                    String values;
                    int start = 0;
                    // A prefix other than W or H leaves mSide as it was but is still skipped.
                    if (firstColon > 0 && firstColon < tokenPosition - 1) {
                        String side = ratioValue.substring(0, firstColon);
                        if (side.equalsIgnoreCase("W")) {
                            mSide = 0;
                        } else if (side.equalsIgnoreCase("H")) {
                            mSide = 1;
                        }
                        start = firstColon + 1;
                    }
                    int colonStart = ratioValue.indexOf(":");
                    // A trailing colon, as in "16:", fails this test and falls to the
                    // single-number branch, whose parse fails and leaves mRatio unchanged.
                    if (colonStart >= 0 && colonStart < tokenPosition - 1) {
                        values = ratioValue.substring(start, colonStart);
                        String valueSuffix = ratioValue.substring(colonStart + 1);
                        if (values.length() > 0 && valueSuffix.length() > 0) {
                            try {
                                float value1 = Float.parseFloat(values);
                                float value2 = Float.parseFloat(valueSuffix);
                                if (value1 > 0 && value2 > 0) {
                                    if (mSide == HEIGHT_SIDE) {
                                        mRatio = Math.abs(value2 / value1);
                                    } else {
                                        mRatio = Math.abs(value1 / value2);
                                    }
                                }
                            } catch (Exception exception) {
                                exception.printStackTrace();
                            }
                        }
                    } else {
                        values = ratioValue.substring(start);
                        if (values.length() > 0) {
                            try {
                                mRatio = Float.parseFloat(values);
                            } catch (Exception exception) {
                                exception.printStackTrace();
                            }
                        }
                    }
                }

            } finally {
                // Recycling in finally releases the TypedArray even when parsing throws.
                if (a != null)
                    a.recycle();
            }
        }
        return this;
    }

    /**
     * Example: WIDTH_SIDE with ratio 16/9 and width 1080 gives height 1080 / 1.777... = 607 after
     * truncation. HEIGHT_SIDE with 0.5625 and height 1600 gives width 900. The kept side also
     * keeps its original mode.
     */
    @NonNull
    public int[] onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        mMeasureSpecs[0] = widthMeasureSpec;
        mMeasureSpecs[1] = heightMeasureSpec;

        try {
            if (mRatio > 0) {
                int m = 0;
                if (mSide == WIDTH_SIDE) {
                    m = View.MeasureSpec.makeMeasureSpec((int) (View.MeasureSpec.getSize(widthMeasureSpec) / mRatio), View.MeasureSpec.EXACTLY);
                } else {
                    m = View.MeasureSpec.makeMeasureSpec((int) (View.MeasureSpec.getSize(heightMeasureSpec) * mRatio), View.MeasureSpec.EXACTLY);

                }
                // Only the derived side's spec is replaced; a side value other than 0 or 1 leaves
                // both specs as given.
                mMeasureSpecs[0] = (mSide == HEIGHT_SIDE) ? m : widthMeasureSpec;
                mMeasureSpecs[1] = (mSide == WIDTH_SIDE) ? m : heightMeasureSpec;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mMeasureSpecs;
    }

    /**
     * side should be WIDTH_SIDE or HEIGHT_SIDE, and ratio is applied as in onMeasure, so a ratio
     * of 0 or less turns the constraint off.
     */
    public void setRatio(int side, float ratio) {
        mSide = side;
        mRatio = ratio;
    }
}
