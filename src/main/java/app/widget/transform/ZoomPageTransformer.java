/*
 * Pages left of centre only fade. Pages right of centre fade, stay in place and shrink from full
 * size toward half size as the offset rises to 1.
 */
package app.widget.transform;

import android.annotation.SuppressLint;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class ZoomPageTransformer implements ViewPager.PageTransformer {

    public final float minScale = 0.5F;

    @SuppressLint("NewApi")
    @Override
    public void transformPage(View view, float position) {
        int pageWidth = view.getWidth();

        if (position < -1) {
            view.setAlpha(0);
        } else if (position <= 0) {
            view.setAlpha(1 + position);
            view.setTranslationX(0);
            view.setScaleX(1);
            view.setScaleY(1);
        } else if (position <= 1) {
            view.setAlpha(1 - position);
            // Cancels the page's sliding motion, so it shrinks in place instead of moving right.
            view.setTranslationX(pageWidth * -position);
            float scaleFactor = minScale
                    + (1 - minScale) * (1 - position);
            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);
        } else {
            view.setAlpha(0);
        }

    }
}
