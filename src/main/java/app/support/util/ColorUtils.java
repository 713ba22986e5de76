/*
 * Holds fixed ARGB colour constants and helpers that mix two colours channel by channel or replace
 * a colour's alpha byte. Blending ignores the alpha of both inputs and uses a caller-given alpha
 * instead.
 */
package app.support.util;

import android.graphics.Color;

/**
 * Color constants as 8 digit hex colors.
 * Blend two colors, or compose a color with opacity via `withAlpha(alpha, color)`.
 */
public class ColorUtils {

    /**
     * Values are 0xAARRGGBB; SHADOW is the only constant here whose alpha byte is below 0xff.
     */
    public final static int WHITE = 0xffffffff;

    public final static int DARK_SLATE = 0xff47b0ed;

    public final static int LIGHT_GRAY = 0xfff4f4f4;

    public final static int PALE_GRAY = 0xffe3e4e4;

    public final static int NEAR_WHITE = 0xfffdfdfd;

    public final static int SOFT_GRAY = 0xfff8f8f8;

    public final static int STEEL = 0xff768082;

    public final static int SILVER = 0xffc2c6c6;

    public final static int SHADOW = 0xcc000000;

    public final static int TEAL_GRAY = 0xffaa66cc;

    public final static int DEEP_BLUE = 0xff33b5e5;

    public final static int BRIGHT_BLUE = 0xff00ddff;

    public final static int CORAL_BLUE = 0xff0099cc;

    public final static int ROSE = 0xff99cc00;

    public final static int GREEN = 0xff669900;

    public final static int ORANGE = 0xffff4444;

    public final static int AMBER = 0xffcc0000;

    public final static int CREAM = 0xffffbb33;

    public final static int GOLD = 0xffff8800;

    /**
     * 根据两个颜色和比例生成中间色（不透明）
     */
    public static int blendColors(int color1, int color2, float ratio) {
        return blendColorsWithAlpha(color1, color2, 0xFF, ratio);
    }

    /**
     * 根据两个颜色、比例还有透明度生成中间色
     */
    public static int blendColorsWithAlpha(int color1, int color2, int alpha, float ratio) {
        // Ratio 0 gives color1 and 1 gives color2; e.g. red channels 200 and 100 at ratio 0.25
        // give 200*0.75 + 100*0.25 = 175, and the int cast drops any fraction.
        float inverseRatio = 1f - ratio;
        float r = (Color.red(color1) * inverseRatio) + (Color.red(color2) * ratio);
        float g = (Color.green(color1) * inverseRatio) + (Color.green(color2) * ratio);
        float b = (Color.blue(color1) * inverseRatio) + (Color.blue(color2) * ratio);
        return Color.argb(alpha, (int) r, (int) g, (int) b);
    }

    /**
     * @return the color with modified alpha
     */
    public int withAlpha(float alpha, int color) {
        // Scales 0..1 onto 0..255, truncating and clamping, e.g. 0.5 gives 127 and 1.5 gives 255.
        alpha = Math.min(255, Math.max(0, (int) (alpha * 255)));
        int argb = (int) alpha;
        // The new alpha goes into the top eight bits while the mask discards the colour's own
        // alpha byte.
        return (argb << 24) + (color & 0xFFFFFF);
    }
}
