/*
 * Fades pages by their offset from the centre: full opacity at 0, a linear fade to nothing at -1
 * or 1, and fully hidden beyond that.
 */
package app.widget.transform;

import android.annotation.SuppressLint;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class FadePageTransformer implements ViewPager.PageTransformer {

    @SuppressLint("NewApi")
    @Override
    public void transformPage(View view, float position) {
        if (position < -1) {
            view.setAlpha(0);
        } else if (position <= 0) {
            // For example, position -0.25 gives alpha 0.75.
            view.setAlpha(1 + position);
        } else if (position <= 1) {
            view.setAlpha(1 - position);
        } else {
            view.setAlpha(0);
        }
    }
}
