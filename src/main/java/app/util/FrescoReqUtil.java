/*
 * Tracks image loads by URL so several callbacks can wait on one fetch, and tells them when the
 * image reaches the disk cache or the load fails. load records the URL and callback in requests,
 * then asks Fresco's pipeline for the decoded image. Completion is reported from cache write
 * events received as a cache event listener, or from the pipeline subscriber. Each report first
 * removes the URL's entry with takeRequest, so an entry's callbacks are notified at most once and
 * a later event for the same URL finds nothing.
 */
package app.util;

import android.graphics.Bitmap;
import android.net.Uri;

import app.support.util.Logger2;
import app.util3.EmptyUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.cache.common.BaseCacheEventListener;
import com.facebook.cache.common.CacheEvent;
import com.facebook.cache.common.CacheKey;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

public class FrescoReqUtil extends BaseCacheEventListener {
    /**
     * Pending requests, at most one per URL as long as entries are added through addRequest;
     * copy-on-write, so loops over it see a snapshot while other threads add or remove entries.
     */
    private final CopyOnWriteArrayList<FrescoReqBean> requests = new CopyOnWriteArrayList<>();
    private static volatile FrescoReqUtil instance;

    private FrescoReqUtil() {
    }

    /**
     * A null callback registers nothing. The data from the first request for a URL is kept, data
     * passed with later requests for the same URL is ignored, and the same callback is not added
     * twice.
     */
    private synchronized void addRequest(@NonNull String url, FrescoCallback reqFrescoImgCallBack, Object data) {
        if (reqFrescoImgCallBack != null) {
            FrescoReqBean frescoReqBean = findRequest(url);
            if (frescoReqBean == null) {
                frescoReqBean = new FrescoReqBean();
                frescoReqBean.url = url;
                frescoReqBean.data = data;
                requests.add(frescoReqBean);
            }


            if (frescoReqBean.callbacks == null) {
                frescoReqBean.callbacks = new CopyOnWriteArrayList<>();
            }

            if (!frescoReqBean.callbacks.contains(reqFrescoImgCallBack)) {
                frescoReqBean.callbacks.add(reqFrescoImgCallBack);
            }

        }
    }

    /**
     * Removes and returns the entry for url, or null when there is none; removing before notifying
     * is what keeps a URL from being reported twice.
     */
    private synchronized FrescoReqBean takeRequest(String url) {
        FrescoReqBean frescoReqBean = findRequest(url);
        if (frescoReqBean != null) {
            boolean remove = requests.remove(frescoReqBean);
            if (remove) {
                return frescoReqBean;
            }
        }
        return null;
    }

    private String getUrlFromEvent(CacheEvent cacheEvent) {
        String url = null;
        CacheKey cacheKey = cacheEvent.getCacheKey();
        if (cacheKey != null) {
            // The cache key's URI string must equal the URL given to load exactly, or no entry is
            // found.
            url = cacheKey.getUriString();
        }
        return url;
    }

    private FrescoReqBean findRequest(String url) {
        if (!EmptyUtils.isEmptyString(url)) {
            for (FrescoReqBean frescoReqBean : requests) {
                if (Objects.equals(frescoReqBean.url, url)) {
                    return frescoReqBean;
                }
            }
        }
        return null;

    }

    private FrescoReqBean takeRequestFromEvent(CacheEvent cacheEvent) {
        String url = getUrlFromEvent(cacheEvent);
        return takeRequest(url);
    }

    private void notifyFailure(FrescoReqBean frescoReqBean) {
        if (frescoReqBean != null && !EmptyUtils.isEmptyList(frescoReqBean.callbacks)) {
            for (FrescoCallback callback : frescoReqBean.callbacks) {
                callback.onFailure(frescoReqBean.url, frescoReqBean.data);
            }
        }
    }


    private void notifySuccess(FrescoReqBean frescoReqBean) {
        if (frescoReqBean != null && !EmptyUtils.isEmptyList(frescoReqBean.callbacks)) {
            for (FrescoCallback callback : frescoReqBean.callbacks) {
                // The local path is looked up once per callback from the image cache, using the
                // URL stored in the entry.
                String localFilePath = ImageCacheUtil.getCachedImagePath(AppContext.getContext(), frescoReqBean.url);
                callback.onSuccess(frescoReqBean.url, localFilePath, frescoReqBean.data);
            }
        }
    }

    @Override
    public void onWriteException(@NonNull CacheEvent cacheEvent) {
        // onWriteException reports the event's URL as failed; success is reported from
        // onWriteSuccess or from the decoded image.
        FrescoReqBean frescoReqBean = takeRequestFromEvent(cacheEvent);
        notifyFailure(frescoReqBean);
    }

    @Override
    public void onWriteSuccess(@NonNull CacheEvent cacheEvent) {
        // A write for a URL that no caller is waiting on finds no entry and notifies nobody.
        FrescoReqBean frescoReqBean = takeRequestFromEvent(cacheEvent);

        notifySuccess(frescoReqBean);

    }

    /**
     * Drops a callback from every entry holding it, matched by identity. An entry whose only
     * callback it is gets removed, so its later result is reported to no one.
     */
    public void removeCallback(FrescoCallback reqFrescoImgCallBack) {
        if (reqFrescoImgCallBack != null) {
            try {
                for (final FrescoReqBean frescoReqBean : requests) {
                    if (!EmptyUtils.isEmptyList(frescoReqBean.callbacks)) {
                        boolean isBreak = false;
                        for (final FrescoCallback callback : frescoReqBean.callbacks) {
                            if (reqFrescoImgCallBack == callback) {
                                if (frescoReqBean.callbacks.size() == 1) {
                                    requests.remove(frescoReqBean);
                                } else {
                                    frescoReqBean.callbacks.remove(callback);
                                }
                                isBreak = true;
                            }
                            if (isBreak) {
                                break;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Logger2.log("FrescoReqUtil removeFrescoReqBean error == " + e);
            }
        }
    }

    public void load(@NonNull final String url, FrescoCallback reqFrescoImgCallBack) {
        load(url, reqFrescoImgCallBack, null);
    }


    public void load(@NonNull final String url, FrescoCallback reqFrescoImgCallBack, Object data) {
        // The request is recorded before the fetch starts, so a result that arrives at once still
        // finds its callbacks.
        addRequest(url, reqFrescoImgCallBack, data);

        ImageRequest imagePara = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                .setProgressiveRenderingEnabled(true)
                .build();

        // CallerThreadExecutor runs the subscriber on whichever thread delivers the result, so
        // callbacks run on that thread.
        Fresco.getImagePipeline().fetchDecodedImage(imagePara, AppContext.getContext()).subscribe(new BaseBitmapDataSubscriber() {
            @Override
            public void onFailureImpl(@NonNull DataSource<CloseableReference<CloseableImage>> dataSource) {
                // A failed fetch notifies every waiting callback and drops the entry.
                FrescoReqBean frescoReqBean = takeRequest(url);
                notifyFailure(frescoReqBean);
            }

            // A picture already in the memory or disk cache writes nothing, so its decoded image
            // reports success once its file is there; a download is reported by onWriteSuccess.
            @Override
            public void onNewResultImpl(@Nullable Bitmap bitmap) {
                // With no cached file yet, the entry is left for the cache write event to
                // complete.
                if (ImageCacheUtil.getCachedImagePath(AppContext.getContext(), url) != null) {
                    notifySuccess(takeRequest(url));
                }
            }
        }, CallerThreadExecutor.getInstance());
    }


    public interface FrescoCallback {
        void onSuccess(String url, String localFilePath, Object data);

        void onFailure(String url, Object data);
    }

    /**
     * Double-checked lazy creation through the volatile field gives one shared registry.
     */
    public static FrescoReqUtil getInstance() {
        if (instance == null) {
            synchronized (FrescoReqUtil.class) {
                if (instance == null) {
                    instance = new FrescoReqUtil();
                }
            }
        }
        return instance;
    }

    /**
     * One pending URL with its callbacks and the caller's data; only this class creates it.
     */
    public static class FrescoReqBean {
        public String url;
        public CopyOnWriteArrayList<FrescoCallback> callbacks;
        public Object data;

        private FrescoReqBean() {
        }
    }


}
