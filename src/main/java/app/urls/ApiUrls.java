package app.urls;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import app.util.AppContext;
import app.util3.EmptyUtils;

import java.io.File;

/**
 * The content server's address and the cache files of the content requests.
 * The server address is one setting, the manifest meta-data SERVER_BASE_URL (for example
 * "http://127.0.0.1:18080/"); every endpoint (FeedUrls, app.url.ApiUrls, app.url.UrlHelper) is built
 * on it. The cache keys are file paths under the base path DataFactory hands to setBaseUrl.
 */
public class ApiUrls {

    /** Name of the manifest meta-data that holds the server address. */
    public static final String META_SERVER_BASE_URL = "SERVER_BASE_URL";

    private static String serverUrl;

    /** Directory the cache files of the content requests are kept under. */
    private static String basePath;

    /**
     * Sets the directory the cache keys point into (DataFactory passes the app's external files
     * dir). An empty value keeps the previous one.
     */
    public static void setBaseUrl(String path) {
        if (!EmptyUtils.isEmptyString(path)) {
            basePath = path;
        }
    }

    /**
     * The server address from the manifest, always ending with '/'; null when the meta-data is
     * missing or the application is not set yet. Read once and kept.
     */
    public static synchronized String getServerUrl() {
        if (serverUrl == null) {
            Context context = AppContext.getContext();
            if (context != null) {
                try {
                    ApplicationInfo info = context.getPackageManager()
                            .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                    Bundle metaData = info.metaData;
                    String url = metaData != null ? metaData.getString(META_SERVER_BASE_URL) : null;
                    if (!EmptyUtils.isEmptyString(url)) {
                        serverUrl = url.endsWith("/") ? url : url + "/";
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        return serverUrl;
    }

    /**
     * Endpoint path joined to the server address; null without a server address, so the request
     * layer rejects the request as an invalid URL.
     */
    public static String serverUrl(String path) {
        String server = getServerUrl();
        return server != null ? server + path : null;
    }

    /** Cache file of a user data download. */
    public static String userKey(String hash) {
        return cachePath("user", hash);
    }

    /** Cache file of a column's page (the column id is the token). */
    public static String pageKey(String token) {
        return cachePath("page", token);
    }

    /** Cache file of an article's detail json. */
    public static String articleKey(String hash) {
        return cachePath("article", hash);
    }

    /** Cache file of the column list. */
    public static String tagsKey() {
        return cachePath("tags", "columns");
    }

    // <basePath>/cache/<kind>/<name>; null without a base path or name, which means "no cache file".
    private static String cachePath(String kind, String name) {
        if (EmptyUtils.isEmptyString(basePath) || EmptyUtils.isEmptyString(name)) {
            return null;
        }
        return basePath + File.separator + "cache" + File.separator + kind + File.separator + name;
    }
}
