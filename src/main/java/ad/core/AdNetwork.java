/*
 * Runs ad HTTP work on the shared ExecutorManager's IO pool through a lazily built HttpRequester.
 * Each public method queues one call, tags it with "tag:" plus the URL's hash code, and reports
 * through the listener it was given. Downloaded images are written to a path made from the
 * resource directory and the normalized URL.
 */
package ad.core;

import android.content.Context;

import app.ad.net.StoragePaths;
import app.http.HttpRequester;
import app.http.listener.CallbackTypes;
import ad.lib.support.net.NetworkUtils;
import app.thread.ExecutorManager;
import app.util3.EmptyUtils;
import app.util3.PathUtils;

import hf.lib.http.data.ReqMode;

import java.util.Hashtable;

public class AdNetwork {

    private ExecutorManager executor;
    private HttpRequester dataRequest;
    private final Context context;

    public AdNetwork(Context context) {
        this.context = context;
    }

    /**
     * Returns StoragePaths' index path for this context; requestAd passes it as the final argument
     * to requestWithParams.
     */
    private String getUserAgent() {
        return StoragePaths.getInstance().getIndexPath(context);
    }

    /**
     * Target file for a downloaded image: the resource directory with the normalized remote URL
     * appended.
     */
    private String buildUrl(String remote) {
        return StoragePaths.getInstance().getResDir(context) + PathUtils.normalizePath(remote);
    }

    /**
     * Synchronized so that concurrent IO tasks build only one requester; its cache lives in an
     * "ad" folder under the app cache directory.
     */
    private synchronized HttpRequester getRequestClient() {
        if (dataRequest == null)
            dataRequest = new HttpRequester(context.getPackageName(), PathUtils.appendSeparator(context.getCacheDir().getAbsolutePath()) + "ad");
        return dataRequest;
    }

    private ExecutorManager getThreadPool() {
        // Keeps the pool reference so that shutdown can reach it; shutdown does nothing until some
        // request has touched the pool.
        if (null == executor) {
            this.executor = ExecutorManager.getInstance();
        }
        return executor;
    }

    private boolean isNetworkEnabled() {
        return NetworkUtils.isNetworkConnected(context);
    }

    public boolean canRequest(ReqMode mode) {
        // The mode argument is not consulted, so the answer depends only on connectivity.
        return isNetworkEnabled();
    }

    public void shutdown() {
        if (executor != null) {
            executor.shutdownAll();
        }
    }

    public void requestAd(final String url, final Hashtable<String, String> streams, final CallbackTypes.ByteListener
            listener) {
        // Sends the streams table as parameters with ReqMode.CACHE_THEN_REQUEST_NETWORK; equal
        // URLs share one tag because the tag comes from url.hashCode().
        getThreadPool().executeIo(new Runnable() {
            @Override
            public void run() {
                HttpRequester client = getRequestClient();
                String tag = "tag:".concat(String.valueOf(url.hashCode()));
                client.requestWithParams(url, tag, streams, listener, null, ReqMode.CACHE_THEN_REQUEST_NETWORK,
                        getUserAgent());
            }
        });
    }

    public void requestCache(final String url, final Hashtable<String, String> streams, final
    CallbackTypes.ByteListener listener) {
        // Same queuing and tagging as requestAd, but through requestWithHeadersAndMap with no
        // request mode; BaseAdLoader uses it for log uploads.
        getThreadPool().executeIo(new Runnable() {
            @Override
            public void run() {
                HttpRequester client = getRequestClient();
                String tag = "tag:".concat(String.valueOf(url.hashCode()));
                client.requestWithHeadersAndMap(url, tag, streams, listener, null);
            }
        });
    }

    public void loadImage(final String url, final CallbackTypes.FileListener listener) {
        // Empty or null URLs are dropped here, so the listener gets no call for them.
        if (!EmptyUtils.isEmptyString(url))
            getThreadPool().executeIo(new Runnable() {
                @Override
                public void run() {
                    HttpRequester client = getRequestClient();
                    String tag = "tag:".concat(String.valueOf(url.hashCode()));
                    client.requestImageToPath(url, tag, listener, buildUrl(url));
                }
            });
    }

}
