/*
 * Integer constants naming three modes, numbered zero, one and two.
 */
package app.constants;

public class Modes {
    public static final int MODE_NORMAL = 0;
    public static final int MODE_FAST = 1;
    public static final int MODE_SLOW = 2;

}
