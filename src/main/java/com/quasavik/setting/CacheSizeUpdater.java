/*
 * Measures the total byte size of the cache folder on whatever thread runs it. It then posts a
 * CacheSizeDisplayTask to the main thread, which colors the label and shows the size in the given
 * text view. Only sizes of zero or more are posted.
 */
package com.quasavik.setting;

import android.widget.TextView;

import app.base.util.ThreadUtils;
import env.app.storage.StoragePaths;
import app.util3.FileUtil;

public class CacheSizeUpdater implements Runnable {
    public final TextView clearCacheTextView;
    public final SettingView settingView;

    public CacheSizeUpdater(final SettingView settingView, final TextView clearCacheTextView) {
        this.settingView = settingView;
        this.clearCacheTextView = clearCacheTextView;
    }

    @Override
    public void run() {
        final long size = SettingView.measureSize(settingView, FileUtil.findReadableFile(StoragePaths.getCachePath()));
        if (size >= 0l) {
            ThreadUtils.runOnMainThread(new CacheSizeDisplayTask(this, size));
        }
    }
}
