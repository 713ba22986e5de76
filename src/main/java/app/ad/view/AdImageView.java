/*
 * An ImageView that stretches an ad image to its bounds and reports its lifecycle to a
 * ViewActionListener. Attaching calls onShow, detaching calls onHide, and window visibility
 * changes call onEvent with the view's tag. Clicks call onItemClick with the stored view callback
 * and the tag. On top of the image it can draw a fill color, an overlay drawable and a bitmap
 * pinned to the bottom-right corner; each setter redraws only when its value changes.
 */
package app.ad.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.callback3.Callbacks;
import app.callback3.ViewActionListener;
import app.support.util.ScreenUtils;
import app.util3.EbLog;

/**
 * 广告展示View
 */
public class AdImageView extends ImageView implements View.OnClickListener {
	private Callbacks.ViewCallback group;
	private ViewActionListener adListener;
	private Drawable	overDrawable;
	private Bitmap overBitmap;
	private int		padding;
	private int overColor;
	public AdImageView(Context context, ViewActionListener listener) {
		this(context, listener, -1, -1);
	}
	
	/**
	 * Width and height go straight into the layout params, so the shorter constructor's -1 values
	 * mean MATCH_PARENT.
	 */
	public AdImageView(Context context, ViewActionListener listener,
                       int width, int height) {
		super(context);
		
		setScaleType(ScaleType.FIT_XY);
		setLayoutParams(new ViewGroup.LayoutParams(width, height));
		setOnWindowChanged(listener);
		setOnClickListener(this);
		// A 5dp inset separates the corner bitmap from the right and bottom edges.
		padding = ScreenUtils.dipToPx(context, 5);
		overColor = Color.WHITE;
	}
	
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		EbLog.logInfo("onAttachedToWindow()");
		if(adListener != null)
			adListener.onShow(this);
	}
	
	@Override
	public void onClick(View v) {
		EbLog.logInfo("BtnImg onClick()");
		if(adListener != null)
			adListener.onItemClick(this, group, getTag());
	}
	
	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		EbLog.logInfo("onDetachedFromWindow()");
		if(adListener != null)
			adListener.onHide(this);
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(overColor > 0)
			canvas.drawColor(overColor);
		if(overDrawable != null){
			// The drawable is drawn with whatever bounds it already has; none are set here.
			overDrawable.draw(canvas);
		}
		if(overBitmap != null && overBitmap.isRecycled() == false){
			// The bitmap sits in the bottom-right corner; e.g. a 200x100 view with 10px padding
			// and a 40x20 bitmap gives left 150 and top 70.
			final int left = getWidth() - padding - overBitmap.getWidth();
			final int top = getHeight() - padding - overBitmap.getHeight();
			canvas.drawBitmap(overBitmap, left, top, null);
		}
	}
	
	@Override
	public void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		if(adListener != null)
			adListener.onEvent(visibility, getTag());
	}

	/**
	 * 设置对应广告
	 * @param group
	 */
	public void setAsync(Callbacks.ViewCallback group){
		// The callback is only stored here and is passed to onItemClick on a click.
		this.group = group;
	}
	
	public void setBmOver(Bitmap bitmap){
		if(overBitmap != bitmap){
			overBitmap = bitmap;
			// postInvalidate lets these setters be called from threads other than the UI thread.
			postInvalidate();
		}
	}
	
	@Override
	public void setOnClickListener(OnClickListener l) {
		// The argument is ignored; this view always stays its own click listener, so clicks are
		// routed to adListener.onItemClick.
		super.setOnClickListener(this);
	}
	
	/**
	 * 设置显示监听
	 * @param listener
	 */
	public void setOnWindowChanged(ViewActionListener listener){
		adListener = listener;
	}
	
	public void setOverColor(int color){
		if(overColor != color){
			overColor = color;
			postInvalidate();
		}
	}
	
	public void setOverDrawable(Drawable drawable){
		if(overDrawable != drawable){
			this.overDrawable = drawable;
			postInvalidate();
		}
	}
}
