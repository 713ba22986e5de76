package app.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.startup.InitializationProvider;

import com.quasavik.finance.FinApp;
import com.quasavik.finance.FinAt;
import com.quasavik.finance.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import server.ContentServer;

/**
 * Crash capture: an exception thrown in the running app and handed to FinApp's handler is
 * written under the app's files (clog/), and CrashLogUtil's upload, set off through WorkManager,
 * reaches the stand-in's crash/verify endpoint.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashUploadTest {

    @Test
    public void crashIsWrittenAndUploaded() throws Exception {
        FinAt finAt = TestApp.startFinAt();
        FinApp app = (FinApp) finAt.getApplication();
        // Android creates the manifest's providers as the process starts (WorkManager's start-up
        // among them); Robolectric leaves that to the test
        Robolectric.setupContentProvider(InitializationProvider.class, app.getPackageName() + ".androidx-startup");
        File clog = new File(app.getExternalFilesDir(null), "clog");
        int before = ContentServer.uploads().size();

        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("crash for the log");
        }, "crashing-thread");
        crashing.setUncaughtExceptionHandler(app);
        crashing.start();
        crashing.join();

        assertTrue(TestApp.waitFor(() -> clog.listFiles() != null && clog.listFiles().length > 0, 15000));
        String log = new String(Files.readAllBytes(clog.listFiles()[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(log.contains("java.lang.IllegalStateException: crash for the log"));

        assertTrue(TestApp.waitFor(() -> ContentServer.uploads().size() > before, 15000));
        List<ContentServer.Upload> uploads = ContentServer.uploads();
        ContentServer.Upload upload = uploads.get(uploads.size() - 1);
        assertEquals("/api/verify", upload.path);
        assertTrue(upload.contentType.startsWith("application/x-www-form-urlencoded"));
    }
}
