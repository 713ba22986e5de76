/*
 * Plain holder of scale, translation, timestamp and drag flag for a transform.
 */
package app.gesture.state;

public class TransformState {
    // default scale
    public float scale = 1.0f;

    public long timestamp;

    public float translateX;

    public float translateY;

    public boolean dragging;
}
