/*
 * A WebView subclass that shows pages with an optional progress bar, reports titles and load
 * failures through WebListener, and hands full-screen video views to VideoActionListener. The
 * constructor builds the bar, fills the error-title list, then applies settings and installs both
 * clients, and every callback relies on that order. A failed main-frame load is replaced by
 * about:blank, and title reporting, back navigation and refresh all check for that blank entry.
 * Non-http links and downloads go to an external browser, and requests matching BlockedKeywords
 * get an empty response. Detaching destroys the view and clears cookies.
 */
package finance.branch.article;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quasavik.finance.R;
import com.cylelio.ui.ProgressView;

import app.ad.callback.VoidCallback;
import app.activity.callback.ActivityResultCallBack;
import app.base.util.DensityUtil;
import app.helper.ActivityResultUtil;
import app.ui.home.data.BlockedKeywords;
import app.util.AppUtil;
import app.util.FileChooserUtil;
import app.util.MimeUtil;
import app.util.UploadFileRequestCodeUtil;

import app.support.util.Logger2;

import app.util3.EmptyUtils;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements VoidCallback so that a VideoActionListener can end full-screen video by calling
 * onComplete on this view.
 */
public class DetailWebViewUrl extends WebView implements VoidCallback {
    /**
     * Held from onShowCustomView until onHideCustomView; onComplete uses it to make WebView leave
     * full-screen mode.
     */
    private WebChromeClient.CustomViewCallback customViewCallback;
    private VideoActionListener videoActionListener;
    private WebListener webListener;
    private ProgressView progressView;
    /**
     * Set once onPageFinished has handled the current load and cleared by onPageStarted, so each
     * load reports its finish title at most once.
     */
    private boolean pageLoaded;
    /**
     * Page titles that mark an error page in onReceivedTitle; each is compared to the whole title,
     * ignoring case.
     */
    private List<String> errorTitles;

    public DetailWebViewUrl(Context context) {
        this(context, null);
    }

    public DetailWebViewUrl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DetailWebViewUrl(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        boolean showProgress = true;
        // The bar is 2dp tall by default, and that height is kept when no attributes are given or
        // the dimension attribute is absent.
        int progressHeight = (int) DensityUtil.dpToPx(2.0f);
        if (attrs != null) {
            // Attribute 0 supplies the bar height and attribute 1 decides whether a bar is created
            // at all; the array is recycled in finally even if reading fails.
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.DetailWebViewUrl, defStyleAttr, 0);
            try {
                showProgress = array.getBoolean(1, true);
                progressHeight = (int) array.getDimension(0, progressHeight);
            } finally {
                if (array != null) {
                    array.recycle();
                }
            }
        }
        if (showProgress) {
            progressView = new ProgressView(context);
            // The bar is a child view spanning the full width, progressHeight pixels tall.
            addView(progressView, ViewGroup.LayoutParams.MATCH_PARENT, progressHeight);
        }

        // The error list is filled before initWebSettings installs the chrome client whose title
        // callback reads it.
        initErrorTitles();
        initWebSettings();
    }

    private void initErrorTitles() {
        try {
            errorTitles = new ArrayList();
            errorTitles.add("404 not found");
            errorTitles.add("Webpage not available");
            errorTitles.add("500 internal error");
            errorTitles.add("503 unavailable");
            errorTitles.add("502 bad gateway");
            errorTitles.add("505 version not supported");
            errorTitles.add("501 not implemented");
            errorTitles.add("504 gateway timeout");
            errorTitles.add("400 bad request");
            errorTitles.add("408 client timeout");
            errorTitles.add("409 conflict");
            errorTitles.add("413 entity too large");
            errorTitles.add("403 forbidden");
            errorTitles.add("410 gone");
            errorTitles.add("411 length required");
            errorTitles.add("406 not acceptable");
            errorTitles.add("405 bad method");
            errorTitles.add("402 payment required");
            errorTitles.add("412 precondition failed");
            errorTitles.add("407 proxy authentication required");
            errorTitles.add("414 request too long");
            errorTitles.add("401 unauthorized");
            errorTitles.add("415 unsupported type");
            errorTitles.add("301 moved permanently");
            errorTitles.add("302 moved temporarily");
            errorTitles.add("300 multiple choices");
            errorTitles.add("304 not modified");
            errorTitles.add("303 see other");
            errorTitles.add("305 use proxy");
            errorTitles.add("202 accepted");
            errorTitles.add("201 created");
            errorTitles.add("204 no content");
            errorTitles.add("203 not authoritative");
            errorTitles.add("206 partial");
            errorTitles.add("205 reset");
        } catch (Exception e) {
            Logger2.log("DetailWebViewUrl initErrorCode error == " + e.toString());
        }
    }

    /**
     * Applies display and storage settings, sends downloads to the browser and installs both
     * clients. Any exception here skips the remaining steps, including client setup, and is only
     * printed.
     */
    private void initWebSettings() {
        try {
            WebSettings settings = getSettings();
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
            settings.setSupportZoom(true);
            settings.setBuiltInZoomControls(true);
            settings.setLoadsImagesAutomatically(true);
            settings.setJavaScriptEnabled(true);
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
            settings.setDisplayZoomControls(false);
            settings.setDatabaseEnabled(true);
            settings.setSavePassword(false);
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            settings.setSaveFormData(false);
            this.setVerticalScrollBarEnabled(false);
            this.setVerticalScrollbarOverlay(false);
            // 关闭横向滚动条
            this.setHorizontalScrollBarEnabled(false);
            this.setHorizontalScrollbarOverlay(false);
            // 设置滚动条风格为内容不增加边距
            this.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
            settings.setDomStorageEnabled(true);
            // Fixes text scaling at 100 percent, so the system font size does not resize page
            // text.
            settings.setTextZoom(100);
            this.setLongClickable(true);

            // 设置下载监听器
            this.setDownloadListener(new DownloadListener() {
                @Override
                public void onDownloadStart(final String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                    try {
                        // Downloads are never handled inside the view: the URL goes to the
                        // external browser, and a failure is only logged.
                        AppUtil.openBrowser(url);
                    } catch (Exception e) {
                        Logger2.log("DetailWebViewUrl onDownloadStart error == " + e.toString());
                    }
                }
            });

            // Both clients read the listener fields at call time, so listeners set after
            // construction still take effect.
            initWebViewClient();
            initChromeClient();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initChromeClient() {
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onHideCustomView() {
                super.onHideCustomView();
                if (videoActionListener != null) {
                    videoActionListener.onHide();
                }
                // Clearing the callback keeps onComplete from calling onCustomViewHidden once
                // full-screen mode has already ended.
                customViewCallback = null;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (progressView != null) {
                    // Maps progress 0..100 to a fraction, e.g. 45 becomes 0.45. The bar shows only
                    // while progress is strictly between 0 and 100, so both 0 and 100 hide it.
                    progressView.setProgressPercent(newProgress / 100f);
                    progressView.setVisibility(newProgress > 0 && newProgress < 100 ? VISIBLE : INVISIBLE);
                }
            }

            @Override
            public void onReceivedTitle(final WebView view, final String title) {
                super.onReceivedTitle(view, title);
                try {
                    // Titles of the about:blank page loaded after an error are never reported.
                    if (isBlankPage(getUrl())) {
                        return;
                    }

                    if (!EmptyUtils.isEmptyString(title)) {
                        // A title equal to an entry, ignoring case, such as "404 Not Found",
                        // reports onError instead of the title. A title that only contains "404"
                        // does not match.
                        for (int i = 0; i < errorTitles.size(); i++) {
                            if (title.equalsIgnoreCase(errorTitles.get(i))) {
                                if (webListener != null) {
                                    webListener.onError();
                                }
                                return;
                            }
                        }
                    }

                    // Null and empty titles skip the check above and are still passed on.
                    if (webListener != null) {
                        webListener.onTitleReceived(title);
                    }
                } catch (Exception e) {
                    Logger2.log("DetailWebViewUrl onReceivedTitle error == " + e.toString());
                }
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                super.onShowCustomView(view, callback);
                // Stored so that onComplete, which the listener reaches through the VoidCallback
                // it receives, can end the full-screen view.
                customViewCallback = callback;
                if (videoActionListener != null) {
                    videoActionListener.onShow(view, DetailWebViewUrl.this);
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Returns true only when a chooser activity is launched, which leaves this code
                // responsible for answering filePathCallback. False tells WebView that no chooser
                // was opened.
                if (fileChooserParams != null) {
                    Context context = getContext();
                    if (context instanceof Activity) {
                        Intent intent = fileChooserParams.createIntent();
                        if (intent != null) {
                            ActivityResultCallBack callback = new ActivityResultCallBack() {
                                @Override
                                public void onActivityResult(int requestCode, int resultCode, Intent data, Object tag) {

                                    // Only results whose request code lies between 10000 and 10100
                                    // inclusive are handled; all others are ignored here.
                                    if ((requestCode >= 10000 && requestCode <= 10100)) {
                                        try {
                                            // Only a successful result with data yields a URI, and
                                            // only its single getData value is used. Otherwise
                                            // null is delivered, which WebView treats as a
                                            // cancelled choice.
                                            Uri uri = resultCode == Activity.RESULT_OK && data != null ? data.getData() : null;
                                            // The tag is the filePathCallback passed to
                                            // addCallback below, recovered here by a cast.
                                            ValueCallback filePathCallback = (ValueCallback) tag;
                                            if (filePathCallback != null) {
                                                filePathCallback.onReceiveValue(uri != null ? new Uri[]{uri} : null);
                                            }
                                        } catch (Exception e) {
                                            Logger2.log("DetailWebViewUrl onActivityResult error == " + e.toString());
                                        }
                                    }
                                }
                            };

                            // The callback is registered, tagged with this chooser's
                            // filePathCallback, before the chooser activity starts, so the result
                            // has a receiver when it arrives.
                            ActivityResultUtil.addCallback(callback, filePathCallback);
                            // 跳转文件选取
                            FileChooserUtil.openFileChooser((Activity) context, intent, UploadFileRequestCodeUtil.nextRequestCode());
                            return true;
                        }
                    }
                }
                return false;
            }
        });
    }

    private void initWebViewClient() {
        setWebViewClient(new WebViewClient() {
            @SuppressLint("ResourceAsColor")
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // 页面加载过一次就不处理了，避免重复调用
                if (pageLoaded) {
                    return;
                }
                // The flag is set before any other work, so later onPageFinished calls for the
                // same load return at once until onPageStarted clears it.
                pageLoaded = true;

                if (progressView != null) {
                    // A fraction of 1 fills the bar.
                    progressView.setProgressPercent(1);
                }

                // The about:blank page shown after an error does not report its title.
                if (isBlankPage(getUrl())) {
                    return;
                }

                if (webListener != null) {
                    // The title is read with getTitle at finish time, so the listener may already
                    // have received the same title from onReceivedTitle.
                    webListener.onTitleReceived(getTitle());
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (progressView != null) {
                    // Each new load starts the bar at zero and clears pageLoaded, so
                    // onPageFinished will report a title again.
                    progressView.setProgressPercent(0);
                }
                // 恢复页面加载标记
                pageLoaded = false;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Passes the error code to handleWebError, which acts only on the codes it lists.
                super.onReceivedError(view, errorCode, description, failingUrl);
                // 忽略具体错误码描述，只根据errorCode处理
                handleWebError(errorCode);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                // Only main-frame failures count; errors for images, scripts or subframes are
                // ignored.
                if (request.isForMainFrame()) {
                    if (errorResponse != null) {
                        // The HTTP status goes to handleWebError, where 404 is the only status
                        // acted on; a 500, for example, passes with no action.
                        handleWebError(errorResponse.getStatusCode());
                    } else {
                        // Without a response object the error is reported directly, and
                        // about:blank is not loaded.
                        if (webListener != null) {
                            webListener.onError();
                        }
                    }
                }
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                if (request != null) {
                    Uri uri = request.getUrl();
                    // Runs for every resource request, not just the main page, and off the UI
                    // thread. A match returns an empty response with no data, so the request never
                    // reaches the network.
                    if (uri != null && containsBlockedKeyword(uri.toString())) {
                        return new WebResourceResponse(null, null, null); // 阻断请求
                    }
                }
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The bar is reset on every navigation attempt, including ones sent to the
                // browser.
                if (progressView != null) {
                    progressView.setProgressPercent(0);
                }
                if (!EmptyUtils.isEmptyString(url)) {
                    try {
                        // 自定义客户端不跳转，链接自动打开浏览器
                        if (!MimeUtil.isUrlWithScheme(url, "http")) {
                            // A URL that fails the "http" scheme check from MimeUtil opens
                            // externally, and returning true stops this view from loading it.
                            AppUtil.openBrowser(url);
                            return true;
                        }
                    } catch (Exception e) {
                        Logger2.log("LinkWebView shouldOverrideUrlLoading Intent error :" + e.toString());
                    }
                }
                // False lets WebView load the URL itself. This also happens for empty URLs and
                // when the check or the browser launch throws.
                return false;
            }
        });
    }

    /**
     * A case-sensitive substring test against each entry in BlockedKeywords.URL_KEYWORDS; the
     * first match returns true.
     */
    private boolean containsBlockedKeyword(String url) {
        String[] blocked = BlockedKeywords.URL_KEYWORDS;
        for (String string : blocked) {
            if (url.contains(string)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Lowercases before the prefix test, so "ABOUT:BLANK" and "about:blank#x" both count. Null or
     * empty URLs are not blank.
     */
    private boolean isBlankPage(final String url) {
        if (!EmptyUtils.isEmptyString(url)) {
            String temp = url.toLowerCase();
            if (!EmptyUtils.isEmptyString(temp)) {
                return temp.startsWith("about:blank");
            }
        }
        return false;
    }

    /**
     * Only 404 and the listed WebViewClient codes, which are negative and cannot clash with HTTP
     * statuses, replace the page with about:blank and report onError. Every other code is ignored.
     */
    private void handleWebError(final int errorCode) {
        switch (errorCode) {
            // 加载空白页并通知错误
            case HttpURLConnection.HTTP_NOT_FOUND:
            case WebViewClient.ERROR_TIMEOUT:
            case WebViewClient.ERROR_UNKNOWN:
            case WebViewClient.ERROR_CONNECT:
            case WebViewClient.ERROR_HOST_LOOKUP:
                // Loading about:blank adds a history entry after the failed page, which
                // handleBackPressed and refreshOrGoBack later account for.
                loadUrl("about:blank");
                if (webListener != null) {
                    webListener.onError();
                }
                break;
        }
    }

    /**
     * Runs on detach. It stops loading, destroys the WebView, clears all cookies through the
     * process-wide CookieManager (which also affects other WebViews) and drops the listener.
     */
    private void release() {
        // 释放资源
        stopLoading();
        destroy();
        CookieManager.getInstance().removeAllCookies(null);
        webListener = null;
    }

    @Override
    public void onComplete() {
        if (customViewCallback != null) {
            customViewCallback.onCustomViewHidden();
        }
    }

    /**
     * Returns true when it moved back in history, and false when the caller should handle back
     * itself, which includes any exception.
     */
    public boolean handleBackPressed() {
        try {
            // On the blank error page, a step of -2 skips both the blank entry and the page behind
            // it, e.g. history [A, B, blank] goes straight to A. If two steps back are not
            // possible, false is returned.
            if (isBlankPage(getUrl())) {
                // 当前页是空白页，允许再回退一级
                if (canGoBackOrForward(-2)) {
                    // 回退到无效页，可以自由回退
                    goBackOrForward(-2);
                    return true;
                }
            } else {
                // 判断当前页前面的历史页是否是无效页，是则忽略
                WebBackForwardList backForwardList = copyBackForwardList();
                // copyBackForwardList returns a snapshot, so indexes read from it stay fixed while
                // this method works.
                if (backForwardList != null) {
                    int currentIndex = backForwardList.getCurrentIndex();
                    // Index 0 means there is nothing behind the current page, and -1 means the
                    // list is empty.
                    if (currentIndex <= 0) {
                        // 当前处于首页，不处理
                        return false;
                    }
                    // 回退不是首页
                    int index = skipBlankHistory(backForwardList, backForwardList.getCurrentIndex());
                    // A negative result means no usable entry was found behind the current page.
                    if (index < 0) {
                        return false;
                    }
                    // Turns the target index into a relative step, e.g. current 2 and target 1
                    // gives -1.
                    index -= currentIndex;
                    if (canGoBackOrForward(index)) {
                        goBackOrForward(index);
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            Logger2.log("DetailWebViewUrl backPressed error == " + e.toString());
        }
        return false;
    }

    /**
     * Returns the history index to go back to. It checks the entry just before index; when that
     * entry is about:blank, it steps past it and calls itself with the earlier index, so the next
     * check starts one entry further back. It returns -1 when a skip leaves it at index 0 or
     * below, and the entry at index 0 is never checked. Example: [A, B, C] from 2 checks B, finds
     * it is not blank, and returns 1.
     */
    private int skipBlankHistory(WebBackForwardList list, int index) {
        if (index <= 0) {
            return index;
        }
        index--;
        if (index > 0) {
            WebHistoryItem backItem = list.getItemAtIndex(index);
            if (backItem != null && isBlankPage(backItem.getUrl())) {
                // 表示是空白过渡页，要选择真实页面
                index -= 1;
                return index > 0 ? skipBlankHistory(list, index) : -1;
            }
        }
        return index;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching ends this view's use: release destroys the WebView, so it cannot be used again
        // once removed from the window.
        release();
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Pauses the WebView for INVISIBLE or GONE and resumes it when it becomes visible again;
        // changedView may be this view or one of its ancestors.
        if (visibility != View.VISIBLE) {
            onPause();
        } else {
            onResume();
        }
    }

    public void setOnVideoActionListener(VideoActionListener listener) {
        this.videoActionListener = listener;
    }

    public void setOnWebListener(WebListener listener) {
        // The listener is read at each callback, so it can be set after loading starts; release
        // sets it back to null.
        this.webListener = listener;
    }

    /**
     * 刷新或返回按钮
     */
    public void refreshOrGoBack() {
        // 如果当前页是blank，那么不能刷新
        if (isBlankPage(getUrl())) {
            // A blank page is the error placeholder, so going back returns to the failed page
            // behind it instead of reloading blank content.
            goBack();
        } else {
            reload();
        }
    }

    /**
     * 视频播放监听器
     *
     */
    public interface VideoActionListener {

        /**
         * 【视频】显示事件
         * @param view 视频容器布局
         * @param callback 视频隐藏回调
         */
        void onShow(View view, VoidCallback callback);

        /**
         * 【视频】隐藏事件
         */
        void onHide();

    }

    /**
     * 连接加载监听器
     *
     */
    public interface WebListener {

        /**
         * 加载结束获得网页标题
         *
         * @param title 标题
         */
        void onTitleReceived(String title);

        /**
         * 错误页面
         */
        void onError();

    }
}
