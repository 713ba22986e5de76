package feature.core.config.text;

/**
 * Text scale per font-size level (TextSizeUtil.getTextSize(): 0 标准, 1 大, 2 特大); a text size
 * is its base size times the level's scale.
 */
public final class TextSizeConfig {

    public static final float[] SCALES = {1.0f, 1.15f, 1.3f};

    private TextSizeConfig() {
    }
}
