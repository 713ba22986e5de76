/*
 * A tab title view that adds scaling on top of the parent's color transition, shrinking toward 0.9
 * as it leaves and growing back to 1 as it enters. It is bold while entering and plain while
 * leaving.
 */
package f.c.j.view;

import android.content.Context;
import android.graphics.Typeface;

import app.indicator.ui.navigator.titles.ColorTransitionTitleView;

public class ScalePageTransformView extends ColorTransitionTitleView {
    private float minScale = 0.9f;

    public ScalePageTransformView(Context context) {
        super(context);
    }

    @Override
    public void onEnter(int ndex, int mcount, float positionOffset, boolean viewPagerCouldScroll) {
        super.onEnter(ndex, mcount, positionOffset, viewPagerCouldScroll);
        // Offset 0 gives scale 0.9 and offset 1 gives 1.0; for example, 0.5 gives 0.95.
        setScaleX(minScale + (1 - minScale) * positionOffset);
        setScaleY(minScale + (1 - minScale) * positionOffset);
        setTypeface(Typeface.DEFAULT_BOLD);
    }

    @Override
    public void onLeave(int ndex, int mcount, float positionOffset, boolean viewPagerCouldScroll) {
        super.onLeave(ndex, mcount, positionOffset, viewPagerCouldScroll);
        // This is the mirror of onEnter: offset 0 keeps 1.0 and offset 1 shrinks to 0.9.
        setScaleX(1 + (minScale - 1) * positionOffset);
        setScaleY(1 + (minScale - 1) * positionOffset);
        setTypeface(Typeface.DEFAULT);
    }

}
