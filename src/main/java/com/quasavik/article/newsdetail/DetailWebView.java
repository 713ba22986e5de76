/*
 * Renders article HTML and replaces its image placeholders with images downloaded to local files.
 * setContent loads the HTML and starts one Fresco request per thumbnail. Each successful download
 * reaches onSuccess and moves to the main thread. From there it is injected at once through a
 * javascript: call if the page has finished loading, or otherwise queued in pendingImages until
 * onPageFinished sets pageLoaded and flushes the queue. Settings, clients and a one-shot layout
 * listener are installed only in onFinishInflate. Image taps from the JS bridge are scaled and
 * offset before opening the image viewer, and detaching tears the page down.
 */
package com.quasavik.article.newsdetail;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quasavik.bean.DetailBundle;
import com.quasavik.core.RootView;

import app.base.util.ThreadUtils;
import app.activity.callback.FloatSupplier;
import app.helper.NewsDetailImgNavigator;
import f.c.k.js.JsImageBridge;
import f.c.k.js.listener.JsImagePositionListener;
import app.main.ui.setting.TextZoomLevels;
import app.util.FrescoReqUtil;
import app.util.ImageSizeConfig;
import app.util.MimeUtil;
import app.util.TextSizeUtil;
import app.support.util.Logger2;
import app.util3.EmptyUtils;
import app.model.Thumbnail;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 新闻详情webview
 */
public class DetailWebView extends WebView implements FrescoReqUtil.FrescoCallback, JsImagePositionListener {
    /**
     * Downloads that finished before the page loaded, each with its local file path stored in
     * link. A fresh list is created by every downloadImages call that gets a non-empty list.
     */
    private CopyOnWriteArrayList<Thumbnail> pendingImages;
    /**
     * Last positive size seen by the layout listener. Both start at 0, so the first layout with
     * positive width and height counts as a change.
     */
    private int lastWidth, lastHeight;
    /**
     * Its getRatio value is added as a header height to the top and bottom of tapped image bounds.
     */
    private FloatSupplier newsDetailInforInterface;
    private OnWebGlobalLayoutListener webGlobalLayoutListener;
    private OnVideoActionListener videoActionListener;
    /**
     * Converts image coordinates reported by page script into view pixels. It is set from getScale
     * during init (1.0 if that is not positive) and updated on every onScaleChanged.
     */
    private float baseScale;
    /**
     * True only between onPageFinished and the next onPageStarted, setContent or release; it
     * decides whether a downloaded image is injected now or queued.
     */
    private boolean pageLoaded;
    /**
     * Passed to the image viewer; its bounds and index are overwritten on every image tap.
     */
    private DetailBundle detailBundle;

    /**
     * 处理下载好的图片信息
     */
    private void handleDownloadImgInfo(String filePath, Object extra) {
        // Only Thumbnail extras are handled. The item's title names the placeholder, and when
        // queued its link is overwritten with the local path so flushPendingImages can inject it
        // later.
        if (extra instanceof Thumbnail) {
            Thumbnail item = (Thumbnail) extra;
            if (pageLoaded) {
                replaceImgHolder(item.title, filePath);
            } else {
                item.link = filePath;
                pendingImages.add(item);
            }
        }
    }

    private void replaceImgHolder(final String title, final String link) {
        // With an empty id or path there is nothing to address or show, so no script runs.
        if (EmptyUtils.isEmptyString(title) || EmptyUtils.isEmptyString(link)) return;
        // 转义反斜杠和单引号，避免破坏脚本
        String imgId = title.replace("\\", "\\\\").replace("'", "\\'");
        // The path becomes a file URI and gets the same escaping, because both values end up
        // inside single-quoted JavaScript string literals; a title a'b becomes a\'b.
        String fileUri = Uri.fromFile(new File(link)).toString().replace("\\", "\\\\").replace("'", "\\'");
        // The target element id is the title prefixed with "img-"; placeholderReplace must be
        // defined by the loaded page's script.
        String path = "javascript:placeholderReplace('img-" + imgId + "', '" + fileUri + "')";
        loadUrl(path);
    }

    /**
     * 刷新
     */
    private void flushPendingImages() {
        // Runs through ThreadUtils on the main thread, where the WebView's loadUrl calls belong.
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (!EmptyUtils.isEmptyList(pendingImages)) {
                    // Walking from the end lets each remove(i) take the current last element
                    // without shifting indexes. The queue ends empty, and images are injected in
                    // reverse arrival order.
                    for (int i = pendingImages.size() - 1; i >= 0; i--) {
                        Thumbnail item = pendingImages.remove(i);
                        if (item != null) {
                            replaceImgHolder(item.title, item.link);
                        }
                    }
                }
            }
        });
    }

    /**
     * 页面加载图片
     */
    private void downloadImages(final List<Thumbnail> items) {
        try {
            if (!EmptyUtils.isEmptyList(items)) {
                // A new queue per article drops items queued for the previous one; with a null or
                // empty list the old queue is kept.
                pendingImages = new CopyOnWriteArrayList<>();
                for (Thumbnail item : items) {
                    if (item != null) {
                        // The image URL comes from subtitle, resized by ImageSizeConfig with
                        // argument 2. The item rides along as the extra so the callback knows
                        // which placeholder to fill.
                        String url = ImageSizeConfig.getInstance().resizeUrl(item.subtitle, 2);
                        FrescoReqUtil.getInstance().load(url, this, item);
                    }
                }
            }
        } catch (Exception e) {
            // An exception stops the remaining requests in the loop and is only logged.
            Logger2.log("DetailWebView handleDownloadImgInfo error == " + e.toString());
        }
    }

    private void handleUrlLoading(final String url) {
        // 内部处理不了，使用外部浏览器打开
        try {
            if (!EmptyUtils.isEmptyString(url)) {
                // Links with the http scheme, as judged by MimeUtil, open inside the app through
                // RootView.mainView.openPage with page 3; every other link goes to an ACTION_VIEW
                // intent.
                if (MimeUtil.isUrlWithScheme(url, "http")) {
                    RootView.mainView.openPage(3, url);
                } else {
                    try {
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        // A failure here, such as no activity handling the URI, is caught and
                        // logged and leaves the page as it is.
                        getContext().startActivity(intent);
                    } catch (Exception e) {
                        Logger2.log("DetailWebView handleShouldOverrideUrlLoading Intent error :" + e.toString());
                    }
                }
            }
        } catch (Exception e) {
            Logger2.log("DetailWebView handleShouldOverrideUrlLoading error :" + e.toString());
        }
    }

    /**
     * 监听布局显示
     */
    private void listenForLayout() {
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // A change needs a positive size that differs from the last recorded one, so
                // zero-size passes during early layout are ignored.
                boolean layoutChanged = getWidth() > 0 && getHeight() > 0 && (lastWidth != getWidth() || lastHeight != getHeight());
                if (layoutChanged) {
                    lastWidth = getWidth();
                    lastHeight = getHeight();
                    if (webGlobalLayoutListener != null) {
                        webGlobalLayoutListener.onLayoutChanged();
                    }
                    // The listener removes itself after the first real change, so onLayoutChanged
                    // fires at most once per listenForLayout call.
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
    }

    /**
     * 初始化webview
     */
    private void initSettings() {
        try {
            WebSettings webSettings = getSettings();
            // A wide viewport with overview mode fits the page width to the view, and user zoom
            // and its controls are turned off.
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setSupportZoom(false);
            webSettings.setBuiltInZoomControls(false);
            // Script is required for placeholderReplace calls and for the JsImageBridge.
            webSettings.setJavaScriptEnabled(true);
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            webSettings.setDisplayZoomControls(false);
            webSettings.setDatabaseEnabled(true);
            webSettings.setDomStorageEnabled(true);
            webSettings.setSaveFormData(false);
            webSettings.setSavePassword(false);
            // Needed for the file URIs that replaceImgHolder injects into the page.
            webSettings.setAllowFileAccess(true);
            // 设置webview滚动条
            setVerticalScrollBarEnabled(false);
            setVerticalScrollbarOverlay(false);
            setHorizontalScrollBarEnabled(false);
            setHorizontalScrollbarOverlay(false);
            setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
            // 设置字体大小
            int textSize = TextSizeUtil.getTextSize();
            // textSize is an index into TEXT_ZOOM_VALUES; an index out of range keeps the
            // WebView's default zoom.
            if (textSize >= 0 && textSize < TextZoomLevels.TEXT_ZOOM_VALUES.length) {
                webSettings.setTextZoom(TextZoomLevels.TEXT_ZOOM_VALUES[textSize]);
            }
            float scale = getScale();
            // Falls back to 1.0 when getScale is not positive, so tapped image coordinates are not
            // collapsed to zero.
            baseScale = scale <= 0 ? 1.0f : scale;
            // Exposed to page script as the object "app"; the bridge gets this view, which
            // implements JsImagePositionListener, and reports taps through onImagePosition.
            addJavascriptInterface(new JsImageBridge(this), "app");
            // Fullscreen video entry and exit are forwarded to videoActionListener after the
            // default handling.
            setWebChromeClient(new WebChromeClient() {
                @Override
                public void onHideCustomView() {
                    super.onHideCustomView();
                    if (videoActionListener != null) {
                        videoActionListener.onHideCustomView2();
                    }
                }

                @Override
                public void onShowCustomView(View view, CustomViewCallback callback) {
                    super.onShowCustomView(view, callback);
                    if (videoActionListener != null) {
                        videoActionListener.onShowCustomView2(view, callback);
                    }
                }
            });
            setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // Set before flushing, so any download that completes afterwards is injected
                    // directly instead of queued.
                    pageLoaded = true;
                    flushPendingImages();
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    // A new navigation makes later downloads queue until that page finishes.
                    pageLoaded = false;
                }

                @Override
                public void onScaleChanged(WebView view, float oldScale, float newScale) {
                    super.onScaleChanged(view, oldScale, newScale);
                    // 记录缩放比例
                    baseScale = newScale;
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Every navigation is handed to handleUrlLoading, and returning true keeps
                    // this WebView from loading the target itself.
                    handleUrlLoading(url);
                    return true;
                }
            });
        } catch (Exception e) {
            Logger2.log("DetailWebView initSetting error == " + e.toString());
        }
    }

    /**
     * 内容
     */
    public void setContent(String content, List<Thumbnail> thumbnails, DetailBundle detailBundle) {
        try {
            // Empty content leaves the current page, bundle and downloads untouched.
            if (!EmptyUtils.isEmptyString(content)) {
                // Reset before loading so images that finish before onPageFinished are queued
                // rather than injected into the old page.
                pageLoaded = false;
                this.detailBundle = detailBundle;
                // 内容
                loadDataWithBaseURL(null, content, "text/html", "utf-8", "");
                // 下载列表中的图片
                downloadImages(thumbnails);
            }
        } catch (Exception e) {
            Logger2.log("DetailWebView setContent error == " + e.toString());
        }
    }

    /**
     * 设置获取新闻信息接口
     */
    public void setOnNewsDetailInforInterface(FloatSupplier newsDetailInforInterface) {
        this.newsDetailInforInterface = newsDetailInforInterface;
    }

    /**
     * 设置全局布局监听
     */
    public void setOnWebGlobalLayoutListener(OnWebGlobalLayoutListener webGlobalLayoutListener) {
        this.webGlobalLayoutListener = webGlobalLayoutListener;
    }

    /**
     * 设置全屏播放
     */
    public void setOnVideoActionListener(OnVideoActionListener videoActionListener) {
        this.videoActionListener = videoActionListener;
    }

    /**
     * value is used as the downloaded file's path. Handling moves to the main thread because it
     * reads pageLoaded and may call loadUrl.
     */
    @Override
    public void onSuccess(final String key, final String value, final Object extra) {
        // 当前线程切到主线程
        ThreadUtils.runOnMainThread(() -> handleDownloadImgInfo(value, extra));
    }

    /**
     * A failed download leaves its placeholder as the page rendered it.
     */
    @Override
    public void onFailure(final String key, final Object extra) {
        // 加载失败时不处理
    }

    /**
     * Settings, clients and the layout listener are installed only in onFinishInflate, so an
     * instance built with these constructors in code gets none of them.
     */
    public DetailWebView(@NonNull Context context) {
        super(context);
    }

    public DetailWebView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DetailWebView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DetailWebView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Detaching runs release, which stops the page and unregisters the Fresco callback.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        release();
    }

    /**
     * Installs the one-shot layout listener, then applies settings, the JS bridge and the clients.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        listenForLayout();
        initSettings();
    }

    /**
     * 上报图片位置
     */
    @Override
    public void onImagePosition(final float left, final float top, final float right, final float bottom, final int index) {
        // Moved to the main thread because the handler mutates the bundle and starts the image
        // viewer. Taps are ignored until setContent has supplied a bundle.
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (detailBundle != null) {
                    if (detailBundle.bounds == null) {
                        detailBundle.bounds = new RectF();
                    }
                    float headerHeight = 0;
                    if (newsDetailInforInterface != null) {
                        headerHeight = newsDetailInforInterface.getRatio();
                    }
                    // Page coordinates are multiplied by baseScale, and the header height is added
                    // to the vertical edges: with scale 2, top 100 and header 300, the bounds top
                    // is 500.
                    detailBundle.bounds.set(left * baseScale, top * baseScale + headerHeight, right * baseScale, bottom * baseScale + headerHeight);
                    detailBundle.index = index;
                    NewsDetailImgNavigator.openImageDetail(getContext(), detailBundle);
                }
            }
        });
    }

    /**
     * 移除
     */
    private void release() {
        // Stops loading, marks the page unloaded, removes the bridge, blanks the page, clears the
        // queue, then unregisters from Fresco so no further onSuccess calls target this view.
        stopLoading();
        pageLoaded = false;
        removeJavascriptInterface("app");
        loadUrl("about:blank");
        if (!EmptyUtils.isEmptyList(pendingImages)) {
            pendingImages.clear();
        }
        FrescoReqUtil.getInstance().removeCallback(this);
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Pauses the WebView whenever it is not visible and resumes it when it becomes visible
        // again.
        if (visibility != VISIBLE) {
            onPause();
        } else {
            onResume();
        }
    }

    /**
     * Called at most once, on the first layout where the view gets a new positive size.
     */
    public interface OnWebGlobalLayoutListener {
        void onLayoutChanged();
    }

    /**
     * Receives the WebChromeClient fullscreen custom-view events for video playback.
     */
    public interface OnVideoActionListener {
        void onShowCustomView2(View view, WebChromeClient.CustomViewCallback customViewCallback);

        void onHideCustomView2();
    }
}
