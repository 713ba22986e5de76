package app.config.constant;

/**
 * App-wide constants.
 */
public class AppConstants {

    /** Number of article text-size levels (0 standard, 1 large, 2 extra large). */
    public static final int TEXT_SIZE_COUNT = 3;
}
