package app.util;

import android.app.Application;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.util4.ChannelHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

/**
 * The channel comes from the manifest's UMENG_CHANNEL meta-data; both readers (the signature check
 * reads ChannelUtils, the tamper check and FinAt read ChannelHelper) see the same release channel,
 * so neither check is skipped as DEBUG.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelUtilsTest {

    @Test
    public void channelIsTheManifestsReleaseChannel() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String manifest = app.getPackageManager()
                .getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("UMENG_CHANNEL");
        assertEquals(manifest, ChannelUtils.getChannel());
        assertEquals(manifest, ChannelHelper.getChannel(app));
        assertNotEquals("DEBUG", manifest);
    }
}
