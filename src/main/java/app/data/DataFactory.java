/*
 * Static entry point that holds one shared NetworkClient and hands it to every repository it
 * builds. initialize must run first: it creates the client from the app version, OS version and
 * device info, sets the API base URL and stores the product settings. Until then sharedService is
 * null and each create method passes null to its repository. Every create call returns a new
 * instance, so callers share only the client.
 */
package app.data;

import app.api.ApiRequester;
import app.api.UserCenterRequester;
import app.api.UserRequester;
import app.api.VerifyRequester;
import app.data.feed.FeedRepository;
import app.search.SearchRequest;
import app.usercenter.UserCenterClient;
import app.verify.CodeVerifier;
import app.model.Settings2;
import app.net.DeviceInfo;
import app.net.NetworkClient;
import app.urls.ApiUrls;
import app.urls.ProductConfig;

public class DataFactory {

    public static String PRODUCT_FINANCE = "finance";
    public static String PRODUCT_EN = "enapp";
    public static String PRODUCT_CN = "cnapp";
    private static NetworkClient sharedService;

    public static VerifyRequester createNewsRepository() {
        return new CodeVerifier(sharedService);
    }

    public static ApiRequester createAlbumRepository() {
        return new FeedRepository(sharedService);
    }

    public static UserRequester createCategoryRepository() {
        return new ArticleRepository(sharedService);
    }

    public static SearchRequest createVideoRepository() {
        return new SearchRequest(sharedService);
    }

    public static UserCenterRequester createLiveRepository() {
        return new UserCenterClient(sharedService);
    }

    public static void initialize(String appVersion, String osVersion, DeviceInfo deviceInfo, Settings2 settings) {
        sharedService = NetworkClient.getInstance(appVersion, osVersion, deviceInfo);

        ApiUrls.setBaseUrl(osVersion);

        ProductConfig.setSettings(settings);
    }

    private static Exception notInitializedError() {
        return new Exception("DataFactory::init not initialized");
    }
}
