package app.common.config.text;

/**
 * Scale of the text for each font-size level (TextSizeUtil: 0 standard, 1 large, 2 extra
 * large), applied to a base size by the font-size preview.
 */
public class TextScaleConstants {
    // Indexed by the stored level, so it has one entry per level
    public static final float[] SCALE_FACTORS = {1.0f, 1.15f, 1.3f};
}
