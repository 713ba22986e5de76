/*
 * Holds pages at offsets 0 to 1 still by shifting each left by its offset times its width; pages
 * at other offsets move normally.
 */
package app.widget.transform;

import android.annotation.SuppressLint;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class SlidePageTransformer implements ViewPager.PageTransformer {

    @SuppressLint("NewApi")
    @Override
    public void transformPage(View view, float position) {
        if (position <= 1 && position >= 0)
            view.setX(view.getLeft() - view.getWidth() * position);
    }
}
