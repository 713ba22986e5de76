/*
 * Reports any Closable as closable: canClose returns true for every argument.
 */
package app.activity.closable;

public final class ClosableUtil {
    public static boolean canClose(Closable current) {
        return true;
    }
}
