package feature.core.config.text;

import app.common.config.text.TextScaleConstants;

/**
 * Text scale per font-size level (TextSizeUtil.getTextSize(): 0 标准, 1 大, 2 特大); a text size
 * is its base size times the level's scale.
 */
public final class TextSizeConfig {

    // The font-size preview's scales, so both show a level alike
    public static final float[] SCALES = TextScaleConstants.SCALE_FACTORS;

    private TextSizeConfig() {
    }
}
