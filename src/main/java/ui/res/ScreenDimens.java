/*
 * Supplies pixel sizes for layout from one lazily created singleton: fixed dp values are converted
 * once and cached in fields, while system bar heights are looked up by name among the platform's
 * dimen resources. Screen width and height are only what setScreenSize last stored, and they stay
 * 0 until it is called.
 */
package ui.res;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;

import app.support.util.ScreenUtils;

public class ScreenDimens {

    private static volatile ScreenDimens instance;
    private int screenHeight;
    private int screenWidth;

    private int buttonHeight;
    private int buttonWidth;
    private int textPadding;
    private int toolbarHeight;
    private int marginSmall;
    private int itemHeight;

    /**
     * Looks up a framework dimen by name; getIdentifier returns 0 for an unknown name, and then 0
     * is returned instead of a size.
     */
    private static int getDimenByName(Context context, String name) {
        int height = 0;
        Resources res = resourcesOf(context);

        int resourceId = res.getIdentifier(name, "dimen", "android");

        if (resourceId > 0) {
            height = res.getDimensionPixelSize(resourceId);
        }
        return height;
    }

    public static ScreenDimens getInstance() {
        if (instance == null) {
            synchronized (ScreenDimens.class) {
                if (instance == null) {
                    instance = new ScreenDimens();
                }
            }
        }
        return instance;
    }

    public static int getNavigationBarHeight(Context context) {
        return getDimenByName(context, "navigation_bar_height");
    }

    private static Resources resourcesOf(Context context) {
        return context.getResources();
    }

    public int dipToPx(Context context, int dip) {
        return ScreenUtils.dipToPx(context, dip);
    }

    public int getButtonWidth(Context context) {
        // Each cached getter uses 0 to mean not yet computed, so the first context passed fixes
        // the value, and a result of 0 would be recomputed on every call.
        if (buttonWidth == 0) {
            buttonWidth = dipToPx(context, 50);
        }
        return buttonWidth;
    }

    public int getButtonHeight(Context context) {
        if (buttonHeight == 0) {
            buttonHeight = dipToPx(context, 32);
        }
        return buttonHeight;
    }

    public int getTextWidth(Context context, int wordWidth) {
        // Padding is added on both sides: if the padding converts to 28px, a 100px word gives
        // 156px.
        return 2 * getTextPadding(context) + wordWidth;
    }

    public int getTextPadding(Context context) {
        if (textPadding == 0) {
            textPadding = dipToPx(context, 14);
        }
        return textPadding;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public int getMarginSmall(Context context) {
        if (marginSmall == 0) {
            marginSmall = dipToPx(context, 5);
        }
        return marginSmall;
    }

    public int getItemHeight(Context context) {
        if (itemHeight == 0) {
            itemHeight = dipToPx(context, 56);
        }
        return itemHeight;
    }

    public int getStatusBarHeight(Context context) {
        int result = getDimenByName(context, "status_bar_height");
        // Without a system value it estimates 24dp from API 23 on and 25dp before, rounded up; for
        // example 25dp at density 3.5 gives 87.5, so 88px.
        if (result <= 0) {
            // 取不到系统值时按默认dp估算
            result = (int) Math.ceil((
                    Build.VERSION.SDK_INT >= 23 ? 24 : 25) * resourcesOf(context).getDisplayMetrics().density);
        }
        return result;
    }

    public int getToolbarHeight(Context context) {
        if (toolbarHeight == 0) {
            toolbarHeight = dipToPx(context, 48);
        }
        return toolbarHeight;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    /**
     * Both values are stored as given without checks; nothing in this class measures the screen
     * itself.
     */
    public void setScreenSize(int screenWidth, int screenHeight) {
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
    }


}
