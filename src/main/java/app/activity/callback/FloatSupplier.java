/*
 * Supplies a float ratio on demand to whoever holds it.
 */
package app.activity.callback;

public interface FloatSupplier {
    public float getRatio();
}
