/*
 * Opens a system file picker for a result. The caller's Intent gets a catch-all MIME type when it
 * has none, and the launch is posted through ThreadUtils.runOnMainThread. The picked file comes
 * back to the activity's onActivityResult under the given requestCode.
 */
package app.util;

import android.app.Activity;
import android.content.Intent;

import app.base.util.ThreadUtils;
import app.support.util.Logger2;
import app.util3.EmptyUtils;

/**
 * 处理打开文件选择器功能
 */
public class FileChooserUtil {

    public static Intent prepareIntent(Intent intent) {
        return setAnyMimeType(intent);
    }

    private static Intent setAnyMimeType(final Intent intent) {
        if (intent != null) {
            String mimeType = intent.getType();
            if (EmptyUtils.isEmptyString(mimeType)) {
                intent.setType("*/*");
            }
        }
        return intent;
    }

    /**
     * 打开文件选择器页面
     */
    public static void openFileChooser(final Activity activity, final Intent i, final int requestCode) {
        try {
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = prepareIntent(i);
                    // A null activity or a null intent quietly skips the launch.
                    if (activity != null && intent != null) {
                        activity.startActivityForResult(intent, requestCode);
                    }
                }
            });
        } catch (Exception e) {
            Logger2.log("OpenFileChooseUtil openFileChooseProcess error == " + e.toString());
        }

    }
}
