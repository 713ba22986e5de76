package hf.lib.http.data;

/**
 * How a request uses the file cache (HttpRequester.resolveCacheStrategy switches on these).
 */
public enum ReqMode {
    /** Deliver the cached copy first, then still request the network. */
    CACHE_THEN_REQUEST_NETWORK,
    /** Deliver the cached copy; request the network only when there is none. */
    NONE_CACHE_REQUEST_NETWORK,
    /** Never touch the network; a cache miss is an error. */
    ONLY_READ_CACHE,
    /** Request the network; read the cache only when the request fails. */
    REQUEST_NETWORK_FAILED_READ_CACHE,
    /** Request the network with the cache's validators; read the cache on 304 Not Modified. */
    REQUEST_NETWORK_NOT_MODIFIED_READ_CACHE,
    /** Request the network with the cache's validators (If-Modified-Since). */
    REQUEST_NETWORK_BY_CACHE,
    /** Request the network only, no cache at all. */
    ONLY_REQUEST_NETWORK
}
