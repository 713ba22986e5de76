package cylelio.player;

import android.content.Context;

import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.database.StandaloneDatabaseProvider;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;

import java.io.File;

import okhttp3.Call;

/**
 * Factories of the cached player (PlayerController.buildCachedPlayer): its renderers and its data
 * sources, which read through a disk cache of played video.
 */
public final class DataSourceFactories {

    // 视频缓存目录
    private static final String CACHE_DIR = "video_cache";

    // 视频缓存上限
    private static final long CACHE_MAX_BYTES = 100L * 1024 * 1024;

    /**
     * A cache folder may be used by one SimpleCache only, so the cache is built once per process.
     */
    private static Cache cache;

    private DataSourceFactories() {
    }

    /**
     * The callers pass DPlayerView's useextensionrenderers and preferextensiondecoders attributes
     * (carried in PlaylistSettings.loop and .shuffle): extension renderers are used only when
     * enabled, and ahead of the platform decoders only when preferred.
     */
    public static RenderersFactory createRenderersFactory(Context context, boolean useExtensionRenderers,
                                                          boolean preferExtensionDecoders) {
        int extensionRendererMode = useExtensionRenderers
                ? (preferExtensionDecoders
                ? DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER
                : DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON)
                : DefaultRenderersFactory.EXTENSION_RENDERER_MODE_OFF;
        return new DefaultRenderersFactory(context.getApplicationContext())
                .setExtensionRendererMode(extensionRendererMode);
    }

    /**
     * Data sources for http(s), file, asset and content urls, read through the video cache.
     *
     * @param httpFactory the app's OkHttp client. ExoPlayer's OkHttp extension is not available
     *                    here, so http goes through ExoPlayer's own DefaultHttpDataSource and this
     *                    client is not used.
     */
    public static DataSource.Factory getDataSourceFactory(Context context, Call.Factory httpFactory) {
        Context appContext = context.getApplicationContext();
        DataSource.Factory upstreamFactory = new DefaultDataSource.Factory(appContext,
                new DefaultHttpDataSource.Factory().setAllowCrossProtocolRedirects(true));
        return new CacheDataSource.Factory()
                .setCache(getCache(appContext))
                .setUpstreamDataSourceFactory(upstreamFactory)
                .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR);
    }

    private static synchronized Cache getCache(Context context) {
        if (cache == null) {
            File cacheDir = new File(context.getCacheDir(), CACHE_DIR);
            cache = new SimpleCache(cacheDir, new LeastRecentlyUsedCacheEvictor(CACHE_MAX_BYTES),
                    new StandaloneDatabaseProvider(context));
        }
        return cache;
    }
}
