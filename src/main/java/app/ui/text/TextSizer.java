/*
 * Keeps one process-wide Paint and screen density and publishes seven text sizes with matching
 * baseline offsets in public static fields, for drawing text on a Canvas. getInstance creates the
 * instance once using double-checked locking, and later calls ignore their Context.
 * updateTextSizes picks dp sizes for a mode, converts them to pixels with the density and measures
 * each one with the shared Paint. Every reader of the static fields therefore sees the most
 * recently applied mode.
 */
package app.ui.text;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;

public class TextSizer {
	/**
	 * volatile so that other threads see a fully constructed instance through the double-checked
	 * lock.
	 */
	private static volatile TextSizer instance;
	private Paint paint;
	private float density;

	/**
	 * These hold pixel sizes after updateTextSizes, not dp.
	 */
	public static float textSizeXxl;// 高级
	public static float textSizeXl;
	public static float textSizeLarge;
	public static float textSizeMediumLarge;
	public static float textSizeMedium;
	public static float textSizeSmall;
	public static float textSizeXs;// 最小

	/**
	 * Offset from a line's vertical centre to its baseline, for the text size of the same name.
	 */
	public static float baselineXxl;
	public static float baselineXl;
	public static float baselineLarge;
	public static float baselineMediumLarge;
	public static float baselineMedium;
	public static float baselineSmall;
	public static float baselineXs;// 最小

	/**
	 * Modes accepted by updateTextSizes.
	 */
	public static final int SIZE_LARGE = 0;
	public static final int SIZE_MEDIUM = 1;
	public static final int SIZE_SMALL = 2;

	/**
	 * Clears no flags and sets anti-aliasing and bitmap filtering on any Canvas it is applied to.
	 */
	private PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

	private TextSizer(Context context) {
		// Density maps dp to pixels, so 14 dp at density 2.0 becomes 28 px.
		this.density = context.getResources().getDisplayMetrics().density;
		this.paint = new Paint();
		this.paint.setAntiAlias(true);
		this.paint.setSubpixelText(true);
		this.paint.setDither(true);
		// Medium is the starting mode, so the static fields are filled as soon as the instance
		// exists.
		updateTextSizes(SIZE_MEDIUM);
	}

	public static TextSizer getInstance(Context context) {
		if (instance == null) {
			synchronized (TextSizer.class) {
				if (instance == null) {
					instance = new TextSizer(context);
				}
			}
		}
		return instance;
	}

	public float getDensity() {
		return this.density;
	}

	public Paint getPaint() {
		return this.paint;
	}

	public PaintFlagsDrawFilter getDrawFilter() {
		return this.drawFilter;
	}

	/**
	 * Overwrites shared statics and the shared Paint's text size, which is left at the Xs size
	 * afterwards.
	 */
	public void updateTextSizes(int mode) {
		switch (mode) {
		case SIZE_MEDIUM:
			textSizeXxl = 22f;// 高级
			textSizeXl = 20f;
			textSizeLarge = 18f;
			textSizeMediumLarge = 16f;
			textSizeMedium = 14f;
			textSizeSmall = 12f;
			textSizeXs = 10f;// 最小
			break;
		case SIZE_SMALL:
			textSizeXxl = 20f;// 高级
			textSizeXl = 18f;
			textSizeLarge = 16f;
			textSizeMediumLarge = 14f;
			textSizeMedium = 12f;
			textSizeSmall = 10f;
			textSizeXs = 8f;// 最小
			break;
		case SIZE_LARGE:
			textSizeXxl = 24f;// 高级
			textSizeXl = 22f;
			textSizeLarge = 20f;
			textSizeMediumLarge = 18f;
			textSizeMedium = 16f;
			textSizeSmall = 14f;
			textSizeXs = 12f;// 最小
			break;
		}
		textSizeXxl *= this.density;
		this.paint.setTextSize(textSizeXxl);
		Paint.FontMetrics fontMetrics = this.paint.getFontMetrics();
		// The baseline is (bottom - top)/2 - (bottom - leading). With top -30, bottom 8 and
		// leading 0 it is 19 - 8 = 11, so drawing at centreY + 11 centres the glyph box
		// vertically.
		baselineXxl = ((fontMetrics.bottom - fontMetrics.top) / 2 - (fontMetrics.bottom - fontMetrics.leading));
		textSizeXl *= this.density;
		this.paint.setTextSize(textSizeXl);
		fontMetrics = this.paint.getFontMetrics();
		baselineXl = ((fontMetrics.bottom - fontMetrics.top) / 2 - (fontMetrics.bottom - fontMetrics.leading));
		textSizeLarge *= this.density;
		this.paint.setTextSize(textSizeLarge);
		fontMetrics = this.paint.getFontMetrics();
		baselineLarge = ((fontMetrics.bottom - fontMetrics.top) / 2 - (fontMetrics.bottom - fontMetrics.leading));
		textSizeMediumLarge *= this.density;
		this.paint.setTextSize(textSizeMediumLarge);
		fontMetrics = this.paint.getFontMetrics();
		baselineMediumLarge = ((fontMetrics.bottom - fontMetrics.top) / 2 - (fontMetrics.bottom - fontMetrics.leading));
		textSizeMedium *= this.density;
		this.paint.setTextSize(textSizeMedium);
		fontMetrics = this.paint.getFontMetrics();
		baselineMedium = ((fontMetrics.bottom - fontMetrics.top) / 2 - (fontMetrics.bottom - fontMetrics.leading));
		textSizeSmall *= this.density;
		this.paint.setTextSize(textSizeSmall);
		fontMetrics = this.paint.getFontMetrics();
		baselineSmall = ((fontMetrics.bottom - fontMetrics.top) / 2 - (fontMetrics.bottom - fontMetrics.leading));
		textSizeXs *= this.density;
		this.paint.setTextSize(textSizeXs);
		fontMetrics = this.paint.getFontMetrics();
		baselineXs = ((fontMetrics.bottom - fontMetrics.top) / 2 - (fontMetrics.bottom - fontMetrics.leading));
	}
}
