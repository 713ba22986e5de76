/*
 * Turns pages about the vertical axis while fading them, pivoting on the edge they share with the
 * centred page, up to a quarter turn at offset -1 or 1.
 */
package app.widget.transform;

import android.annotation.SuppressLint;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class RotatePageTransformer implements ViewPager.PageTransformer {

    public final float rotationAngle = 90F;

    @SuppressLint("NewApi")
    @Override
    public void transformPage(View view, float position) {

        if (position < -1)
            view.setAlpha(0);
        else if (position <= 0) {
            view.setPivotX(view.getWidth());
            // For example, position -0.5 gives a -45 degree turn about the right edge and alpha
            // 0.5.
            view.setRotationY(rotationAngle * position);
            view.setAlpha(1 + position);
        } else if (position <= 1) {

            view.setPivotX(0);
            view.setRotationY(rotationAngle * position);
            view.setAlpha(1 - position);

        } else {
            view.setAlpha(0);
        }
    }
}
