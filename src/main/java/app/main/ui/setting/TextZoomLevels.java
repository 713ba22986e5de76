package app.main.ui.setting;

/**
 * Article text zoom (WebSettings.setTextZoom, percent) per font-size level of TextSizeUtil
 * (0 标准, 1 大, 2 特大): the percent form of the per-level text scale.
 */
public class TextZoomLevels {
    public static final int[] TEXT_ZOOM_VALUES = {100, 115, 130};
}
