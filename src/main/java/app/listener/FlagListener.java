/*
 * Callback interface that receives a boolean flag together with an integer status.
 */
package app.listener;

public interface FlagListener {
    void onFlag(final boolean bol, final int status);
}
