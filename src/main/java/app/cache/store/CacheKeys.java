/*
 * Turns a URL into a 16-character cache key by taking the digest from PathUtils.digest and keeping
 * its even-indexed characters; cacheKey returns null for an empty URL or when the digest does not
 * fit.
 */
package app.cache.store;

import app.util3.EmptyUtils;
import app.util3.PathUtils;

public class CacheKeys {

    public static String cacheKey(String url) {
        String cached = null;
        if (!EmptyUtils.isEmptyString(url)) {
            String md5 = PathUtils.digest(url);
            cached = sampleKey(md5);
        }
        return cached;
    }

    // Keeps every second character of the digest; only a 16-character result is accepted.
    private static String sampleKey(String md5) {
        if (EmptyUtils.isEmptyString(md5) || md5.length() < 32) {
            return null;
        }
        StringBuilder b = new StringBuilder();
        // Indices run from 0 through 32. A 32-character digest yields indices 0, 2, …, 30, which
        // is 16 characters; a longer digest also takes index 32, and the 17-character result is
        // rejected below.
        for (int i = 0; i < md5.length(); i++) {
            if (i > 32) {
                break;
            }
            if (i % 2 == 0) {
                b.append(md5.charAt(i));
            }
        }
        String id = b.toString();
        if (!EmptyUtils.isEmptyString(id) && id.length() == 16) {
            return id;
        }
        return null;
    }
}
