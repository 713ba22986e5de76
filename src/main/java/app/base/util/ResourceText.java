/*
 * Resolves string and string-array resources, treating resource id 0 as absent. Also converts a
 * CharSequence to a String, passing null through. Lookup failures are printed and turned into an
 * empty string or null instead of being thrown.
 */
package app.base.util;

import android.content.Context;

import androidx.annotation.ArrayRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

public class ResourceText {

	public static String getStringOrNull(@NonNull Context context, @StringRes int resId) {
		// Differs from getStringOrEmpty only for id 0, which yields null instead of an empty
		// string.
		return (resId != 0) ? getStringOrEmpty(context, resId) : null;
	}

	public static String getStringOrEmpty(@NonNull Context context, @StringRes int resId) {
		if(resId != 0) {
			try {
				return context.getString(resId);
			} catch(Exception ex) {
				ex.printStackTrace();
			}
		}

		return "";
	}

	public static String[] getStringArray2(@NonNull Context context, @ArrayRes int resId) {
		if(resId != 0) {
			try {
				return context.getResources().getStringArray(resId);
			} catch(Exception ex) {
				ex.printStackTrace();
			}
		}

		// Null both for id 0 and for a lookup that threw.
		return null;
	}

	public static String toStringOrNull(CharSequence data) {
		return (data != null) ? data.toString() : null;
	}
}
