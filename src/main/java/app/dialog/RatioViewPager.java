/*
 * ViewPager whose measure specs are first passed through a DimensionRatio built from the
 * RatioViewPager_dimensionratio_viewpager attribute, so its width or height can follow a ratio.
 */
package app.dialog;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import app.base.util.DimensionRatio;

import com.talvotia.R;

/**
 * RatioViewPager 可设置宽或高按照比例显示
 *
 * @ClassName RatioViewPager
 */
public class RatioViewPager extends ViewPager {

    private final DimensionRatio ratioHelper;

    public RatioViewPager(@NonNull Context context) {
        super(context);
        // This constructor has no attribute set, so null is passed for it.
        ratioHelper = new DimensionRatio()
                .parseAttributes(context, null, 0, 0, R.styleable.RatioViewPager, R.styleable.RatioViewPager_dimensionratio_viewpager);
    }

    public RatioViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        ratioHelper = new DimensionRatio()
                .parseAttributes(context, attrs, 0, 0, R.styleable.RatioViewPager, R.styleable.RatioViewPager_dimensionratio_viewpager);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The returned array's first entry replaces the width spec and its second the height spec
        // before ViewPager measures itself and its pages.
        int[] dimension = ratioHelper.onMeasure(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(dimension[0], dimension[1]);
    }
}
