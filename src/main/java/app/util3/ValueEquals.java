/*
 * Compares character sequences, lists and strings ignoring case, with null handled in each: the
 * same reference, including two nulls, is equal, and a single null is unequal.
 */
package app.util3;

import java.util.List;

import javax.xml.datatype.DatatypeConfigurationException;

public class ValueEquals{

    public static boolean equalsChars(CharSequence characterSequence1, CharSequence characterSequence2) {
        if (characterSequence1 == characterSequence2) {
            return true;
        }
        if (characterSequence1 == null || characterSequence2 == null) {
            return false;
        }
        int n = characterSequence1.length();
        if (n != characterSequence2.length()) {
            return false;
        }
        // Two Strings use String.equals; other CharSequence pairs are compared character by
        // character.
        if (characterSequence1 instanceof String && characterSequence2 instanceof String) {
            return characterSequence1.equals(characterSequence2);
        }
        for (int i = 0; i < n; ++i) {
            if (characterSequence1.charAt(i) == characterSequence2.charAt(i)) continue;
            return false;
        }
        return true;
    }

    public static boolean listEquals(List<?> list, List<?> list2) throws DatatypeConfigurationException {
        if (list == list2) {
            return true;
        }
        if (list == null || list2 == null) {
            return false;
        }
        int n = list.size();
        if (n != list2.size()) {
            return false;
        }
        boolean equal = true;
        for (int i = 0; i < n; ++i) {
            Object object = list.get(i);
            Object object2 = list2.get(i);
            if (object != object2) {
                // Elements must share the exact same class, so Integer 1 and Long 1 compare
                // unequal.
                if (object == null || object2 == null || object.getClass() != object2.getClass()) {
                    equal = false;
                } else {
                    if (object instanceof String && object2 instanceof String) {
                        equal = ValueEquals.equalsChars((CharSequence) object, (CharSequence) object2);
                    } else if (object instanceof Integer && object2 instanceof Integer || object instanceof Long && object2 instanceof Long || object instanceof Float && object2 instanceof Float || object instanceof Double && object2 instanceof Double || object instanceof Short && object2 instanceof Short) {
                        equal = object.equals(object2);
                    } else {
                        // Any other type that is not a CharSequence throws
                        // DatatypeConfigurationException; because the loop stops at the first
                        // mismatch, an unsupported element after it is never reached.
                        if (!(object instanceof CharSequence) || !(object2 instanceof CharSequence)) throw new DatatypeConfigurationException("Unsupported data type");
                        equal = ValueEquals.equalsChars((CharSequence) object, (CharSequence) object2);
                    }
                }
            }
            // equal only changes when the two elements differ by reference, so identical elements
            // keep the previous true.
            if (!equal) break;
        }
        return equal;
    }

    public static boolean equalsIgnoreCase(String string, String string2) {
        // Lengths must match first, then regionMatches compares the whole strings ignoring case;
        // two nulls are equal through the reference check.
        return string == string2 || string != null && string2 != null && string.length() == string2.length() && string.regionMatches(true, 0, string2, 0, string2.length());
    }

}
