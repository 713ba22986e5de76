package app.urls;

import app.model.Settings2;

/**
 * Holds the product settings DataFactory is initialized with.
 */
public class ProductConfig {

    private static Settings2 settings;

    public static void setSettings(Settings2 value) {
        settings = value;
    }
}
