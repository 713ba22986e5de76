/*
 * Converts dp and sp values to pixels with the application's display metrics, so
 * AppContext.setApplication must have been called first.
 */
package app.base.util;

import android.util.TypedValue;

public class DensityUtil {

    private static float applyDimension(int unit, float value) {
        return TypedValue.applyDimension(unit, value, AppContext.getContext().getResources().getDisplayMetrics());
    }

    public static float dpToPx(float dp) {
        return applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp);
    }

    public static float spToPx(float sp) {
        return applyDimension(TypedValue.COMPLEX_UNIT_SP, sp);
    }

}
