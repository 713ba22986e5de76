/*
 * Holds one cache record: URL, Last-Modified value, timestamp and ETag.
 */
package app.http.request;

public class CacheInfo {
    public String url;
    public String lastModified;
    public String timestamp;
    public String etag;
}
