/*
 * Carries encoded bytes; subclasses override isTargetReached to end BitmapCompressor's quality
 * loop.
 */
package app.image.util;

public abstract class ImageHolder {
    public byte[] data;

    public boolean isTargetReached() {
        return false;
    }
}
