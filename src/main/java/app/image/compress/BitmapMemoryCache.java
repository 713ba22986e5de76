/*
 * Keeps decoded bitmaps in memory under string keys, bounded by their total byte count, with a
 * reverse map from bitmap to key so a bitmap can be dropped without knowing its key. All public
 * methods lock the instance, and once clear runs both maps are null, so every later call does
 * nothing or returns null.
 */
package app.image.compress;

import android.graphics.Bitmap;
import android.util.LruCache;

import app.util3.EmptyUtils;
import app.support.util.Logger2;

import java.util.Hashtable;

public class BitmapMemoryCache {

    private LruCache<String, Bitmap> memCache;
    private Hashtable<Bitmap, String> keysByBitmap;


    public BitmapMemoryCache() {
        // The budget is an eighth of the heap ceiling, capped at 64MB; for example, a 256MB heap
        // gives 32MB and a 1GB heap gives 64MB.
        long v = Runtime.getRuntime().maxMemory() / 8;
        long maxCacheSize = 64L * 1024 * 1024; // 64MB
        long memCacheSize = v >= maxCacheSize ? maxCacheSize : v;
        memCache = new LruCache<String, Bitmap>((int) memCacheSize) {
            @Override
            public void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
                Logger2.logDebug("LruCache is full, dump old bitmap");
                removeBitmap(oldValue);
            }

            @Override
            public int sizeOf(String key, Bitmap bmp) {
                return bmp != null ? bmp.getByteCount() : 0;
            }
        };
        keysByBitmap = new Hashtable<>();
    }

    public synchronized void removeBitmap(Bitmap bmp) {

        if(bmp != null && keysByBitmap != null){
            // remove cache by key
            String key = keysByBitmap.remove(bmp);
            if(!EmptyUtils.isEmptyString(key)){
                memCache.remove(key);
            }
        }
    }

    public synchronized Bitmap getBitmap(String key) {
        Bitmap b = null;
        if (memCache != null && !EmptyUtils.isEmptyString(key)) {
            b = memCache.get(key);
            // A recycled bitmap is reported as a miss but stays in the cache.
            if(b != null && b.isRecycled()){
                b = null;
            }
        }

        return b;
    }


    public synchronized void clear(){
        if (memCache != null){
            memCache.evictAll();
            memCache = null;
        }

        if(keysByBitmap != null){
            keysByBitmap.clear();
            keysByBitmap = null;
        }
    }

    public synchronized void putBitmap(String key, Bitmap bmp){

        if (bmp == null || bmp.isRecycled() || memCache == null){
            return;
        }
        // An existing entry for the key wins, so a second put under the same key is ignored.
        if (memCache.get(key) == null){
            memCache.put(key,  bmp);
            keysByBitmap.put(bmp, key);

        }
    }
}
