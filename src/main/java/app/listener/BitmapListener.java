/*
 * Callback interface that receives a single Android Bitmap through onBitmap.
 */
package app.listener;

import android.graphics.Bitmap;

public interface BitmapListener {
    void onBitmap(Bitmap bitmap);
}
