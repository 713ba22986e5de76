/*
 * Reads a response body as text in the given charset and returns that plaintext. When caching is
 * allowed, it also stores an AES-encrypted copy through cacheFile. readCache decodes the stored
 * copy with the same key.
 */
package app.http.request;

import hf.lib.http.data.ReqMode;

import java.io.InputStream;

import app.cache.store.FileStore;
import app.util3.AesCrypto;
import app.util3.EbLog;
import app.util3.EmptyUtils;
import app.util3.PathUtils;

public class FileResponse extends AbstractRequest<String> {
    private String key;

    public FileResponse(String url, String cacheKey, ReqMode mode, String namespace, String password, String appendUserAgent) {
        super(url, cacheKey, mode, namespace, appendUserAgent);
        this.key = password;
    }

    @Override
    public String parseStream(InputStream stream, String charset, String lastModified) {
        String string = PathUtils.readStream(stream, charset);
        if (!EmptyUtils.isEmptyString(string)) {
            if (builder.isCacheAllowed()) {
                // 缓存加密后的内容，返回原文
                try {
                    // Encryption or write failures are only logged, and the plaintext is still
                    // returned.
                    AesCrypto a = new AesCrypto(key);
                    cacheFile(a.encrypt(string), lastModified, charset);
                } catch (Exception e) {
                    EbLog.logError(""+e.toString());
                }
            }
        }
        return string;
    }

    @Override
    public String readCache(String charset, String url) {
        // Asks FileStore to read and decode the cached text for url with the same key used to
        // encrypt it.
        return FileStore.readDecodedText(url, charset, key);
    }
}
