/*
 * A RelativeLayout title bar that, once inflated, sends clicks on itself and on its direct
 * children to one listener. The view id of the clicked view is mapped to one of the CLICK_
 * constants, and the result is passed to OnTitleClickListener.
 */
package com.talvotia.title;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.talvotia.R;

public class TitleBaseView extends RelativeLayout {
	
	/**
	 * The values reported to onTitleClick. Ids that match none of the title ids give CLICK_NONE.
	 */
	public static final int CLICK_NONE = 0;
	public static final int CLICK_LEFT = 1;
	public static final int CLICK_SECOND_LEFT = 2;
	public static final int CLICK_ROOT = 3;
	public static final int CLICK_RIGHT = 4;
	public static final int CLICK_SECOND_RIGHT = 5;
	public static final int CLICK_THIRD_RIGHT = 6;
	public static final int CLICK_LEFT_TEXT = 7;
	public static final int CLICK_RIGHT_TEXT = 8;

	private OnTitleClickListener titleClickListener;
	
	public static interface OnTitleClickListener{
		
		public void onTitleClick(int click);
		
	}
	
	public TitleBaseView(Context context) {
		super(context);
	}

	public TitleBaseView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TitleBaseView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public TitleBaseView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		// One listener for the bar and every child except the divider, mapped to a click constant by view id
		final OnClickListener onClickListener = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The listener is read when the click happens, so it can be set before or after
				// inflation; while it is null, clicks do nothing.
				if(titleClickListener!=null){
					int click = CLICK_NONE;
					final int id = v.getId();
					if(id==R.id.title_left){
						click = CLICK_LEFT;
					}else if(id==R.id.title_secondleft){
						click = CLICK_SECOND_LEFT;
					}else if(id==R.id.title_root){
						click = CLICK_ROOT;
					}else if(id==R.id.title_right){
						click = CLICK_RIGHT;
					}else if(id==R.id.title_secondright){
						click = CLICK_SECOND_RIGHT;
					}else if(id==R.id.title_thirdright){
						click = CLICK_THIRD_RIGHT;
					}else if(id==R.id.title_lefttext){
						click = CLICK_LEFT_TEXT;
					}else if(id==R.id.title_righttext){
						click = CLICK_RIGHT_TEXT;
					}
					titleClickListener.onTitleClick(click);
				}
			}
		};
		// The bar itself is wired too, so it reports CLICK_ROOT if its id is title_root.
		setOnClickListener(onClickListener);
		final int childCount = getChildCount();
		if(childCount>0){
			View child = null;
			for (int i = 0; i < childCount; i++) {
				child = getChildAt(i);
				// Only direct children are wired, and the divider is excluded so tapping it
				// reports nothing.
				if(child.getId()!=R.id.base_divider){
					child.setOnClickListener(onClickListener);
				}
			}
		}
	}
	
	public void setOnTitleClickListener(OnTitleClickListener listener){
		this.titleClickListener = listener;
	}

}
