/*
 * Finds title-bar child views by fixed resource ids, inside an activity or a parent view, and
 * changes their text, image, color or visibility. Every method ignores a null activity or parent
 * and does nothing when the id is not found. Text and image setters also require the found view to
 * be a TextView or an ImageView. Hide methods use INVISIBLE, so buttons keep their layout space.
 */
package app.base.util;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;

import com.talvotia.R;

/**
 * 标题栏辅助类，用于设置标题栏各控件的显示、文字、图片和颜色
 */
public class TitleBar {

	/**
	 * 设置base_divider的文字，注意nameId为资源Id
	 *
	 * @param nameId
	 */
	public static void setDividerText(Activity activity, int nameId) {
		if(activity == null) return;

		View view = activity.findViewById(R.id.base_divider);
		// instanceof is also false for null, so a missing divider needs no separate check.
		if(view instanceof TextView) {
			((TextView)view).setText(nameId);
		}
	}

	/**
	 * 设置title，注意title为string
	 *
	 * @param title
	 */
	public static void setTitleText(Activity activity, String title) {
		if(activity == null) return;

		View view = activity.findViewById(R.id.title_middle);
		if(view instanceof TextView) {
			((TextView)view).setText(title);
		}
	}

	public static void hideDivider(Activity activity) {
		if(activity != null) {
			View view = activity.findViewById(R.id.base_divider);
			if(view != null) {
				// INVISIBLE instead of GONE keeps the divider's space, so neighbouring views do
				// not shift.
				view.setVisibility(View.INVISIBLE);
			}
		}
	}

	public static void hideSecondRightButton(Activity activity) {
		if(activity != null) {
			View view = activity.findViewById(R.id.title_secondright);
			if(view != null) {
				// showSecondRightButton reverses this by setting the same view back to VISIBLE.
				view.setVisibility(View.INVISIBLE);
			}
		}
	}

	public static void hideRightButton(Activity activity) {
		if(activity != null) {
			View view = activity.findViewById(R.id.title_right);
			if(view != null) {
				// Only visibility changes here; setRightImage changes the image without touching
				// visibility.
				view.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * 设置titlebar背景色
	 *
	 * @param activity
	 * @param bgColorId
	 */
	public static void setTitleBackgroundColor(Activity activity, @ColorRes int bgColorId) {
		if(activity != null) {
			View view = activity.findViewById(R.id.title_root);
			if(view != null) {
				// bgColorId is a color resource resolved to its color value before being applied,
				// so a raw color int passed here would be looked up as a resource id.
				view.setBackgroundColor(activity.getResources().getColor(bgColorId));
			}
		}
	}

	public static void setTitleBackgroundColor(View activeView, @ColorRes int bgColorId) {
		if(activeView != null) {
			// findViewById also checks activeView itself, so the title root may be the given view
			// or any descendant.
			View view = activeView.findViewById(R.id.title_root);
			if(view != null) {
				view.setBackgroundColor(activeView.getResources().getColor(bgColorId));
			}
		}
	}

	public static void setLeftImage(Activity activity, @DrawableRes int imgId) {
		if(activity == null) return;

		View view = activity.findViewById(R.id.title_left);
		if(view instanceof ImageView) {
			((ImageView)view).setImageResource(imgId);
		}
	}

	public static void setLeftImage(View parent, @DrawableRes int imgId) {
		if(parent == null) return;

		// Lets a caller holding only the title bar's parent view set the left image without an
		// activity.
		View view = parent.findViewById(R.id.title_left);
		if(view instanceof ImageView) {
			((ImageView)view).setImageResource(imgId);
		}
	}

	public static void setRightImage(Activity activity, @DrawableRes int imgId) {
		if(activity == null) return;

		View view = activity.findViewById(R.id.title_right);
		if(view instanceof ImageView) {
			((ImageView)view).setImageResource(imgId);
		}
	}

	public static void setSecondRightImage(Activity activity, @DrawableRes int imgId) {
		if(activity == null) return;

		View view = activity.findViewById(R.id.title_secondright);
		if(view instanceof ImageView) {
			((ImageView)view).setImageResource(imgId);
		}
	}

	public static void setTitleTextColor(Activity activity, @ColorRes int id) {
		if(activity == null) return;

		View mTitleName = activity.findViewById(R.id.title_middle);
		// As with the background, id is a color resource resolved through the activity's
		// resources, not a color value.
		if(mTitleName instanceof TextView) {
			((TextView)mTitleName).setTextColor(activity.getResources().getColor(id));
		}
	}

	public static void showSecondRightButton(Activity activity) {
		if(activity != null) {
			View view = activity.findViewById(R.id.title_secondright);
			if(view != null) {
				view.setVisibility(View.VISIBLE);
			}
		}
	}

	public static void showSecondLeftButton(Activity activity) {
		if(activity != null) {
			View view = activity.findViewById(R.id.title_secondleft);
			if(view != null) {
				// Sets VISIBLE whatever the earlier state, whether it came from the layout or a
				// previous change.
				view.setVisibility(View.VISIBLE);
			}
		}
	}
}
