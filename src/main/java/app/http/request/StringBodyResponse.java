/*
 * Writes a response body straight into the file cache. When that write succeeds and caching is
 * allowed, it returns the builder's getUrl value rather than the body; otherwise it returns null.
 * readCache echoes the url it is given.
 */
package app.http.request;

import hf.lib.http.data.ReqMode;

import java.io.InputStream;

public class StringBodyResponse extends AbstractRequest<String> {
    public StringBodyResponse(String url, String cacheKey, ReqMode mode, String namespace, String appendUserAgent) {
        super(url, cacheKey, mode, namespace, appendUserAgent);
    }

    @Override
    public String parseStream(InputStream stream, String charset, String lastModified) {
        boolean canCache = cacheStream(stream, lastModified, charset);
        return dobody(canCache);
    }

    @Override
    public String readCache(String charset, String url) {
        // Returns the url argument unchanged, so execute yields the cache key value without
        // reading any file.
        return url;
    }

    private String dobody(boolean canCache) {
        String result = null;
        if (canCache) {
            if (builder.isCacheAllowed()) {
                result = builder.getUrl();
            }
        }
        return result;
    }

}
