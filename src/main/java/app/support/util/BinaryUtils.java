package app.support.util;

/**
 * Hexadecimal and Octal numbers are supported by Java. A hexadecimal constant starts with 0x or 0X. For example, here is decimal 26
 * in hexadecimal:   0x1A
 * An octal constant begins with a 0 (zero). Here is a decimal 9 in octal: 011.
 */
public class BinaryUtils {

    /**
     * Get the binary number base 2 String, e.g. toBinaryString(10) = "1010");
     */
    public static String toBinaryString(int i){
        // Negative values come out as 32-bit two's complement, e.g. -1 gives 32 ones.
        return Integer.toBinaryString(i);
    }

    /**
     * Parse a base 2 String into a binary number, e.g. parseBinary("1010") = 10;
     */
    public static int parseBinary(String s){
        // Accepts only values that fit a signed int. The 32-bit string of a negative number throws
        // NumberFormatException.
        return Integer.parseInt(s, 2);
    }

    public static String toHexString(int i){
        return Integer.toHexString(i);
    }

    public static int parseHex(String s){
        // Same range rule as parseBinary: "ffffffff" throws instead of returning -1.
        return Integer.parseInt(s, 16);
    }

    public static String toOctalString(int i){
        return Integer.toOctalString(i);
    }

    public static int parseOctal(String s){
        return Integer.parseInt(s, 8);
    }
}
