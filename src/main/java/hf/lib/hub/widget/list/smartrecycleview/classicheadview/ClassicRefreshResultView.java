/*
 * Builds a horizontal result bar in code: a weighted spacer, an icon, a tip text and a second
 * weighted spacer, so the icon and text sit centered with the free width split equally on both
 * sides. updateState shows the bar with the success tip and icon for state 5, the failure ones for
 * state 6, and sets it GONE for any other value. Tips and icons start from resources and can be
 * replaced through the setters before the next updateState applies them.
 */
package hf.lib.hub.widget.list.smartrecycleview.classicheadview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.util2.DensityUtils;

import hf.lib.hub.R;

/**
 * 刷新结果提示控件
 */
public class ClassicRefreshResultView extends LinearLayout {

    private int failDrawableResource;
    private int successDrawableResource;
    private TextView tipTextView;
    private String failTip;
    private String successTip;
    private ImageView resultImageView;


    public ClassicRefreshResultView(Context context) {
        this(context, null);
    }

    public ClassicRefreshResultView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClassicRefreshResultView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public ClassicRefreshResultView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        setOrientation(HORIZONTAL);
        // The same background serves both outcomes, since updateState never changes it; calling
        // setBackgroundColor on this view changes it for both.
        setBackgroundColor(getResources().getColor(R.color.basic_android_lib_refresh_fail_bg_color));

        failTip = getResources().getString(R.string.basic_android_lib_refresh_fail_result);
        successTip = getResources().getString(R.string.basic_android_lib_refresh_success_result);

        // 两侧等权重占位，使图标和文字居中
        View marketView = new View(getContext());
        // Width 0 with weight 1 and MATCH_PARENT (-1) height, so each spacer takes half of the
        // width left over by the icon and text.
        LayoutParams weightParams = new LayoutParams(0, -1);
        weightParams.weight = 1;
        marketView.setLayoutParams(weightParams);
        addView(marketView);

        resultImageView = new ImageView(getContext());

        LayoutParams layoutParams = new LayoutParams(-2, -1);
        resultImageView.setLayoutParams(layoutParams);
        // These only store the ids; the icon is applied when updateState picks a result.
        setLoadingFailDrawableResource(R.drawable.basic_android_lib_icon_refresh_fail);
        setLoadingSuccessDrawableResource(R.drawable.basic_android_lib_icon_refresh_success);
        addView(resultImageView);

        tipTextView = new TextView(getContext());
        layoutParams = new LayoutParams(-2, -1);
        tipTextView.setLayoutParams(layoutParams);
        tipTextView.setGravity(Gravity.CENTER);
        // The 20 dp left padding separates the text from the icon.
        tipTextView.setPadding(DensityUtils.dp2px(getContext(), 20), 0, 0, 0);
        tipTextView.setTextColor(Color.WHITE);
        tipTextView.setTextSize(13);
        addView(tipTextView);

        marketView = new View(getContext());
        // Reusing the same params object gives the second spacer the same weight of 1 as the
        // first.
        marketView.setLayoutParams(weightParams);
        addView(marketView);

        // Stays hidden until updateState receives 5 or 6.
        setVisibility(GONE);
    }

    private void setImageResource(int imageResource) {
        if (null != resultImageView) {
            resultImageView.setImageResource(imageResource);
        }
    }

    private void setTextTip(String tipString) {
        if (null != tipTextView) {
            tipTextView.setText(tipString);
        }
    }


    public void updateState(int state) {
        switch (state) {
            case 5: {
                setVisibility(View.VISIBLE);
                setTextTip(successTip);
                setImageResource(successDrawableResource);
            }
            break;
            case 6: {
                setVisibility(View.VISIBLE);
                setTextTip(failTip);
                setImageResource(failDrawableResource);
            }
            break;
            default: {
                setVisibility(View.GONE);
            }
        }
    }

    /**
     * Clear 资源引用
     */
    public void releaseViews() {
        // After this, updateState and the text setters still run but change no child view, because
        // they check the view fields for null.
        tipTextView = null;
        resultImageView = null;
        failTip = null;
    }

    /**
     * Unlike the drawable setters, these store null or empty tips exactly as given.
     */
    public void setTips(String successTip, String fialTip) {
        this.successTip = successTip;
        this.failTip = fialTip;
    }


    /**
     * 失败图标
     *
     * @param resource 资源.
     */
    public void setLoadingFailDrawableResource(int resource) {
        // Ids <= 0 are ignored, so the previous icon stays.
        if (resource > 0) {
            this.failDrawableResource = resource;
        }
    }

    /**
     * 成功图标
     *
     * @param resource 资源.
     */
    public void setLoadingSuccessDrawableResource(int resource) {
        if (resource > 0) {
            this.successDrawableResource = resource;
        }
    }

    public void setRefreshResultTextTipColor(int color) {
        if (null != tipTextView) {
            tipTextView.setTextColor(color);
        }
    }

    public void setRefreshResultTipTextSize(float textSize) {
        if (null != tipTextView) {
            tipTextView.setTextSize(textSize);
        }
    }

}
