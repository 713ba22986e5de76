/*
 * Holds shared ARGB color values as public static fields on a subclass of ColorUtils; none is
 * final, so any code can reassign them at runtime.
 */
package ui.res;

import app.support.util.ColorUtils;

public class ColorRes extends ColorUtils {

    public static int colorGray = 0xFF999999;
    public static int colorMaskDark = 0xB2000000;
    public static int colorMaskLight = 0x1A000000;
    public static int colorBackgroundLight = 0xFFF0F0F0;
    public static int colorBlue = 0xFF00457E;
    public static int colorDivider = 0xffe7e7e7;
    public static int colorBlack = 0xff000000;
    public static int colorWhite = 0xffffffff;
    public static int colorLightBlue = 0xFF52A7EF;
    public static int colorRed = 0xFFCC0000;
}
