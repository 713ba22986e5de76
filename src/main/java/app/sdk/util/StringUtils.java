/*
 * Treats a null or zero-length character sequence as empty.
 */
package app.sdk.util;

public class StringUtils {

	public static boolean isEmpty(final CharSequence str) {
		if (str == null || str.length() <= 0) {
			return true;
		}
		return false;
	}

}
