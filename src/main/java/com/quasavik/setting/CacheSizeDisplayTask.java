package com.quasavik.setting;

import android.widget.TextView;

import com.talvotia.R;

/**
 * Main-thread half of the cache-size refresh: it colours the row label and sets the size text.
 */
public class CacheSizeDisplayTask implements Runnable {
    public final long dataLength;
    public final CacheSizeUpdater updater;

    public CacheSizeDisplayTask(final CacheSizeUpdater updater, final long dataLength) {
        this.updater = updater;
        this.dataLength = dataLength;
    }

    @Override
    public void run() {
        // The unqualified R here is com.talvotia.R, so the dark colour comes from that
        // module and the grey from the app's R.
        SettingView.tintText(updater.settingView, SettingView.getCacheSizeView(updater.settingView), dataLength > 0 ? R.color.color101F30 : com.quasavik.finance.R.color.colorB4B4B4);
        TextView clearCacheTextView = updater.clearCacheTextView;
        if (clearCacheTextView != null) {
            clearCacheTextView.setText(SettingView.describeSize(updater.settingView, dataLength));
        }
    }
}
