package ad.core.net;

import app.ad.net.AdCache;

/**
 * The ad loader's request parameters. The cached-ad work (loadCachedAds, uploadAds,
 * deleteCachedFile, getCacheTime) and the enabled flag come from AdCache, so the loader keeps
 * one object for both the request values and the files under hfad/.
 */
public class AdConfig extends AdCache {

    /**
     * Channel sent with every payload and returned by BaseAdLoader.getAdKey.
     */
    public String channel;
    /**
     * Sent in clear as the "appId" form field next to the encrypted payload.
     */
    public String appId;
    /**
     * Seed of the SecureStore key that encrypts the payloads and decrypts the server's reply.
     */
    public String appSecret;
}
