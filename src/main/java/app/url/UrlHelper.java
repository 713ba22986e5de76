package app.url;

/**
 * The user-center endpoint, on the server address of app.urls.ApiUrls. Taken when the class is
 * first used, so the application must be set by then.
 */
public class UrlHelper {

    public static String userCenterUrl = app.urls.ApiUrls.serverUrl("api/usercenter");
}
