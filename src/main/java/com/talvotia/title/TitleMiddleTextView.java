/*
 * A title bar that, after each layout, resizes the title_middle view so that it leaves the same
 * space on both sides, namely the width of the wider of the visible left group and right group.
 */
package com.talvotia.title;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.talvotia.R;

public class TitleMiddleTextView extends TitleBaseView {

	public TitleMiddleTextView(Context context) {
		super(context);
	}

	public TitleMiddleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TitleMiddleTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public TitleMiddleTextView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
	}

	@Override
	public void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		try {
			final View middle = findViewById(R.id.title_middle);
			if(middle!=null&&getWidth()>0&&getChildCount()>0){
				View child = null;
				int leftWidth = 0;
				int rightWidth = 0;
				for (int i = 0; i < getChildCount(); i++) {
					child = getChildAt(i);
					// Children that are GONE are skipped. Widths come from the layout pass that
					// has just run.
					if(child!=null&&child.getVisibility()!=View.GONE){
						if(child.getId()==R.id.title_left||child.getId()==R.id.title_secondleft||child.getId()==R.id.title_lefttext){
							leftWidth+=child.getWidth();
						}else if(child.getId()==R.id.title_right||child.getId()==R.id.title_secondright||child.getId()==R.id.title_thirdright||child.getId()==R.id.title_righttext){
							rightWidth+=child.getWidth();
						}
					}
				}
				// Keep the middle view centred by reserving the wider side on both sides
				int maxWidth = Math.max(leftWidth, rightWidth);
				// For example, a width of 1080 with a left group of 144 and a right group of 288
				// reserves 288 on each side, leaving 504; a negative result becomes 0.
				final int width = Math.max(0, getWidth()-maxWidth*2);
				final ViewGroup.LayoutParams layoutParams = middle.getLayoutParams();
				// The width is only set when it changes, because setLayoutParams requests another
				// layout; setting it every time would repeat endlessly.
				if(layoutParams!=null&&width!=layoutParams.width){
					layoutParams.width = width;
					middle.setLayoutParams(layoutParams);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
