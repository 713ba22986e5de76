/*
 * Builds a centred footer row with a progress indicator followed by a one-line loading label, and
 * returns itself as the StatefulLoadView's view. The constructor picks the indicator by style,
 * builds the label and nests both in an inner horizontal container. The public setters then
 * restyle only the label. clear removes the children and nulls the references, after which each
 * setter does nothing because it checks the label for null first.
 */
package app.widget.footer;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.anim.SpinnerView;
import app.support.util.ScreenUtils;
import app.util2.DensityUtils;
import app.util3.EmptyUtils;
import app.widget.contract.StatefulLoadView;

import hf.lib.hub.R;
import hf.lib.hub.widget.FoldingCirclesDrawable;

import org.jetbrains.annotations.NotNull;

public class LoadMoreView extends LinearLayout implements StatefulLoadView {

    private LinearLayout container;
    private ProgressBar progressBar;
    private SpinnerView circleProgress;
    private TextView loadingText;


    public LoadMoreView(Context context) {
        // Defaults to style 1, the SpinnerView indicator.
        this(context, 1);
    }

    public LoadMoreView(Context context, int progressStyle) {
        super(context);
        int padding = DensityUtils.dpToPx(getContext(), 8f);
        setPadding(0, padding, 0, padding);
        setGravity(Gravity.CENTER);

        // The variable is reused: 8dp was the outer vertical padding, and 5dp is now the inner
        // padding around the indicator.
        padding = ScreenUtils.dipToPixels(context, 5);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setGravity(Gravity.CENTER_VERTICAL);
        final int progressSize = ScreenUtils.dipToPixels(context, 32);
        // Only one indicator field is assigned, so exactly one is added to the container below;
        // style 1 gives a SpinnerView, and any other value gives a ProgressBar drawn with a
        // FoldingCirclesDrawable in four tints.
        if (progressStyle == 1) {
            int borderWidth = ScreenUtils.dipToPixels(context, 2);
            circleProgress = new SpinnerView(context, false, progressSize, progressSize);
            circleProgress.setPadding(padding, padding, padding, padding);
            circleProgress.setOverlayStroke(borderWidth, 0x14FFFFFF);
            circleProgress.setBorderWidth(borderWidth);
            circleProgress.setSweepColor(0xFF00558E);
        } else {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(progressSize, progressSize);
            progressBar = new ProgressBar(context);
            progressBar.setLayoutParams(lp);
            int length = 4;
            int[] tints = new int[length];
            tints[0] = Color.rgb(51, 181, 229);
            tints[1] = Color.rgb(255, 68, 68);
            tints[2] = Color.rgb(153, 204, 0);
            tints[3] = Color.rgb(255, 187, 51);
            progressBar.setIndeterminateDrawable(new FoldingCirclesDrawable(tints));
            progressBar.setPadding(padding, padding, padding, padding);
        }
        loadingText = new TextView(context);
        loadingText.setText(getResources().getString(R.string.basic_android_lib_loading_more));
        loadingText.setMaxLines(1);
        loadingText.setTextSize(12f);
        loadingText.setTextColor(0xFF768082);
        loadingText.setPadding(DensityUtils.dpToPx(getContext(), 10f), 0, 0, 0);
        loadingText.setGravity(Gravity.CENTER_VERTICAL);


        // Whichever indicator was built goes first, and the label is always added after it, so the
        // text sits to the right.
        if (progressBar != null)
            container.addView(progressBar);
        else if (circleProgress != null)
            container.addView(circleProgress);
        container.addView(loadingText);
        addView(container);

    }

    /**
     * Unlike setLoadMoreString, this sets the text exactly as given, with no empty check.
     */
    private void setLoadingMoreString(String text) {
        if (loadingText != null)
            loadingText.setText((text));
    }

    private void setTextColor(int color) {
        if (loadingText != null)
            loadingText.setTextColor(color);
    }

    /**
     * Sizes of zero or below are ignored, so a config left with textSizePx 0 keeps the current
     * 12sp label size.
     */
    private void setTextSizePx(float textSize) {
        if (loadingText != null && textSize > 0)
            loadingText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    private void setTypeface(Typeface typeface) {
        if (typeface == null)
            return;
        if (loadingText != null)
            loadingText.setTypeface(typeface);
    }

    @Override
    public void onStateChanged(int state) {

    }

    /**
     * Afterwards the view has no children and every setter returns early because loadingText is
     * null; no method here rebuilds the views.
     */
    public void clear() {
        removeAllViews();
        if (container != null)
            container.removeAllViews();
        progressBar = null;
        circleProgress = null;
        loadingText = null;
    }

    @NotNull
    @Override
    public View getView() {
        return this;
    }

    /**
     * Text that EmptyUtils.isEmptyString reports as empty is replaced by an empty string.
     */
    public void setLoadMoreString(String text) {
        if (loadingText != null)
            loadingText.setText(EmptyUtils.isEmptyString(text) ? "" : text);
    }

    /**
     * Applies size, color, text and typeface in that order; the color is applied unconditionally,
     * so a config whose textColor is still 0 makes the label fully transparent.
     */
    public void setLoadMoreTextConfig(LoadMoreTextConfig config) {
        if (config == null)
            return;
        setTextSizePx(config.textSizePx);
        setTextColor(config.textColor);
        setLoadingMoreString(config.text);
        setTypeface(config.typeface);
    }

    /**
     * Unlike the config path, this does not reject zero or negative sizes.
     */
    public void setLoadMoreTextSizePx(int i) {
        if (loadingText != null)
            loadingText.setTextSize(TypedValue.COMPLEX_UNIT_PX, i);
    }

    /**
     * A null typeface is ignored and the current one is kept.
     */
    public void setLoadMoreTypeface(Typeface typeface) {
        if (loadingText != null && typeface != null)
            loadingText.setTypeface(typeface);
    }
}
