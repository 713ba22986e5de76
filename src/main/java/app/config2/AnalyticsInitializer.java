/*
 * Prepares DataFactory with the app's package name, its external files directory, a DeviceInfo and
 * a Settings2 upload configuration.
 */
package app.config2;

import app.data.DataFactory;
import app.model.Settings2;
import app.net.DeviceInfo;
import app.util.AppContext;
import app.util.ChannelUtils;
import app.util.CipherUtil;

public class AnalyticsInitializer {

    public static final boolean debugEnabled = true;

    /**
     * CipherUtil.get decodes the three string values from AppConfig fields each time this runs.
     */
    private static Settings2 createUploadConfig() {
        Settings2 settings = new Settings2();
        settings.key = DataFactory.PRODUCT_CN;
        settings.label = CipherUtil.get(AppConfig.uploadAppKey);
        settings.icon = CipherUtil.get(AppConfig.secretI);
        settings.color = CipherUtil.get(AppConfig.secretY);
        return settings;
    }

    /**
     * Fills the DeviceInfo fields with the build channel, fixed strings, the version name and
     * platform id 12.
     */
    private static DeviceInfo createAppInfo() {
        DeviceInfo appInfo = new DeviceInfo();
        appInfo.deviceModel = ChannelUtils.getChannel();
        appInfo.appName = "WebView(Android)";
        appInfo.appVersion = "Finance";
        appInfo.osVersion = AppConfig.versionName;
        appInfo.platformId = 12;
        appInfo.extraInfo = "CDFinanceAndroid";
        return appInfo;
    }

    public static void init() {
        // Both objects are built fresh on every call, and CrashLogUtil calls this at the start of
        // each crash upload.
        DataFactory.initialize(AppConfig.packageName, AppContext.getContext().getExternalFilesDir(null).getAbsolutePath(), createAppInfo(), createUploadConfig());
    }
}
