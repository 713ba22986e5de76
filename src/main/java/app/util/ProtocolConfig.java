/*
 * Reads and sets a stored on/off protocol flag in the CD_CONFIG preferences, defaulting to off;
 * nothing here clears it.
 */
package app.util;

import app.support.util.PrefsUtils;

public class ProtocolConfig {

    public static boolean isProtocolEnabled() {
        return PrefsUtils.getBoolean2(AppContext.getContext(), "CD_CONFIG", "CD_KEY_PROTOCOL", false);
    }

    public static void enableProtocol() {
        PrefsUtils.putBoolean(AppContext.getContext(), "CD_CONFIG", "CD_KEY_PROTOCOL", true);
    }
}
