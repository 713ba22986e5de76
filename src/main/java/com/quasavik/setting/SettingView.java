/*
 * Builds the settings page with four menu rows: about, font size, cache cleaning and sharing. The
 * layout is inflated in the constructor, but the rows are wired only when onSuccess receives
 * message 2, and message 6 refreshes the font-size label. Cache size is measured off the main
 * thread by CacheSizeUpdater, which reaches this view's private members through the static
 * accessors and shows its result on the main thread. Clearing runs in the background behind a wait
 * dialog: it deletes the files under the cache folder, clears the image caches, then measures
 * again.
 */
package com.quasavik.setting;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.quasavik.core.RootView;
import com.quasavik.finance.R;

import app.base.util.DialogManager;
import app.base.util.ResourceText;
import app.base.util.ThreadUtils;
import app.helper.MaskShareUtil;
import app.util.TextSizeUtil;
import app.util.ToastUtil;
import app.media.image.pipeline.cache.ImageCacheManager;
import env.app.storage.StoragePaths;
import app.support.util.Logger2;
import app.thread.ExecutorManager;
import app.util3.EmptyUtils;
import app.util3.FileUtil;
import app.listener.ResponseListener;
import ui.res.ScreenDimens;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Registered as a ResponseListener. onDestroy does nothing and isCancelled always reports false.
 */
public class SettingView extends LinearLayout implements ResponseListener {
    /**
     * Text shown when the cache measures 0 bytes or less; it is set once in the constructor.
     */
    private final String emptyCacheSize;

    public SettingView(Context context) {
        this(context, null);
    }

    public SettingView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public SettingView(final Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // With attach set to true, the inflated rows become children of this view. They stay
        // without listeners or text until initMenuItems runs.
        LayoutInflater.from(context).inflate(R.layout.activity_setting, this, true);
        emptyCacheSize = "0.00MB";
    }

    // Static accessors to this view's private members
    public static long measureSize(SettingView view, File file) {
        return view.calculateSize(file);
    }

    /**
     * Returns null before initMenuItems has run, because the field is assigned there.
     */
    public static TextView getCacheSizeView(SettingView view) {
        return view.cacheSizeView;
    }

    public static void tintText(SettingView view, TextView textView, int colorId) {
        view.applyTextColor(textView, colorId);
    }

    public static void startClearCache(SettingView view, TextView textView) {
        view.clearCache(textView);
    }

    public static String getEmptyCacheSize(SettingView view) {
        return view.emptyCacheSize;
    }

    public static boolean deleteDirectory(SettingView view, File file) {
        return view.deleteRecursively(file);
    }

    public static void refreshCacheSize(SettingView view, TextView textView) {
        view.updateCacheSizeAsync(textView);
    }

    public static String describeSize(SettingView view, double size) {
        return view.formatSize(size);
    }

    @Override
    public void onSuccess(int msgId, Object object) {
        // Message 2 wires the rows. Each delivery sets the listeners again and starts another
        // cache measurement. Message 6 reloads the font-size name, and any other id is ignored.
        switch (msgId) {
            case 2:
                initMenuItems();
                break;
            case 6:
                if (fontSizeView != null) {
                    fontSizeView.setText(TextSizeUtil.getTextSizeName());
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public boolean isCancelled() {
        return false;
    }

    /**
     * Every row is filled through the same child ids: menuitem_leftimage, menuitem_lefttext and
     * menuitem_righttext. The about and font rows pass their page numbers to openPage.
     */
    private void initMenuItems() {
        RelativeLayout aboutLayout = findViewById(R.id.setting_about);
        if (aboutLayout != null) {
            aboutLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    RootView.mainView.openPage(6);
                }
            });
            ImageView leftImage = aboutLayout.findViewById(R.id.menuitem_leftimage);
            if (leftImage != null) {
                leftImage.setImageResource(R.drawable.about_us_icon);
            }
            TextView leftText = aboutLayout.findViewById(R.id.menuitem_lefttext);
            if (leftText != null) {
                leftText.setText(R.string.about_us);
            }
        }
        final RelativeLayout fontLayout = findViewById(R.id.setting_font);
        if (fontLayout != null) {
            fontLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    RootView.mainView.openPage(5);
                }
            });
            ImageView leftImage = fontLayout.findViewById(R.id.menuitem_leftimage);
            if (leftImage != null) {
                leftImage.setImageResource(R.drawable.font_size_icon);
            }
            TextView leftText = fontLayout.findViewById(R.id.menuitem_lefttext);
            if (leftText != null) {
                leftText.setText(R.string.font_change);
            }
            // Kept in a field so that message 6 in onSuccess can update it later.
            fontSizeView = fontLayout.findViewById(R.id.menuitem_righttext);
            if (fontSizeView != null) {
                fontSizeView.setVisibility(VISIBLE);
                fontSizeView.setText(TextSizeUtil.getTextSizeName());
            }
        }
        RelativeLayout cacheLayout = findViewById(R.id.setting_cache);
        if (cacheLayout != null) {
            ImageView leftImage = cacheLayout.findViewById(R.id.menuitem_leftimage);
            if (leftImage != null) {
                leftImage.setImageResource(R.drawable.clean_icon);
            }
            // The cache row's left label doubles as cacheSizeView, whose color shows whether there
            // is cache to clear.
            cacheSizeView = cacheLayout.findViewById(R.id.menuitem_lefttext);
            if (cacheSizeView != null) {
                cacheSizeView.setText(R.string.clear_cache);
            }
            final TextView cacheRightText = cacheLayout.findViewById(R.id.menuitem_righttext);
            if (cacheRightText != null) {
                cacheRightText.setVisibility(VISIBLE);
                // Starts a background measurement that later fills cacheRightText with the
                // formatted size.
                updateCacheSizeAsync(cacheRightText);
                cacheLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Measures again on the main thread at tap time, walking the whole cache
                        // tree, so the choice uses the current size rather than the last one
                        // shown.
                        long size = calculateSize(FileUtil.findReadableFile(StoragePaths.getCachePath()));
                        // With bytes to delete, the label turns dark and clearing starts.
                        // Otherwise the empty-size text and a grey label are shown, and no dialog
                        // appears.
                        if (size > 0) {
                            applyTextColor(cacheSizeView, com.talvotia.R.color.color101F30);
                            clearCache(cacheRightText);
                        } else {
                            cacheRightText.setText(emptyCacheSize);
                            applyTextColor(cacheSizeView, R.color.colorB4B4B4);
                        }
                    }
                });
            }
            ImageView rightImage = cacheLayout.findViewById(R.id.menuitem_rightimg);
            if (rightImage != null) {
                rightImage.setVisibility(GONE);
                if (cacheRightText != null) {
                    // The image is hidden and the text is pinned to the parent's right edge with a
                    // right margin of dipToPx(8 + image width). For example, a width of 0 gives 8
                    // dip.
                    int imgWidth = rightImage.getWidth();
                    RelativeLayout.LayoutParams tvParams = (RelativeLayout.LayoutParams) cacheRightText.getLayoutParams();
                    tvParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    tvParams.setMargins(0, 0, ScreenDimens.getInstance().dipToPx(getContext(), 8 + imgWidth), 0);
                    cacheRightText.setLayoutParams(tvParams);
                }
            }
        }
        final RelativeLayout shareLayout = findViewById(R.id.setting_share);
        if (shareLayout != null) {
            // Built once here and captured by the click listener, so the share strings are read
            // only when the rows are set up.
            final Map shareParams = new HashMap();
            shareParams.put("title", ResourceText.getStringOrEmpty(getContext(), R.string.share_title));
            shareParams.put("description", ResourceText.getStringOrEmpty(getContext(), R.string.summary_no_content));
            shareParams.put("shareUrl", "https://news.example/app/download.html");
            shareLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    MaskShareUtil.showShareMask(getContext(), SettingView.this, shareParams);
                }
            });
            ImageView leftImage = shareLayout.findViewById(R.id.menuitem_leftimage);
            if (leftImage != null) {
                leftImage.setImageResource(R.drawable.recommend_friends_icon);
            }
            TextView leftText = shareLayout.findViewById(R.id.menuitem_lefttext);
            if (leftText != null) {
                leftText.setText(R.string.share_to_friends);
            }
        }
    }

    private TextView fontSizeView;
    private TextView cacheSizeView;

    /**
     * A null view is skipped. colorId is a color resource id, resolved through the context's
     * resources.
     */
    private void applyTextColor(TextView textView, int colorId) {
        if (textView != null) {
            textView.setTextColor(getContext().getResources().getColor(colorId));
        }
    }

    /**
     * Shows the wait dialog on the calling thread. A cached-pool thread then sleeps 500 ms,
     * deletes the cache files, clears the image caches and queues a new measurement. Finally it
     * returns to the main thread to close the dialog, recolor the label and show a toast.
     */
    private void clearCache(final TextView clearCacheTextView) {
        String info = ResourceText.getStringOrEmpty(getContext(), R.string.clearing_data);
        DialogManager.showWaitDialogWithText(getContext(), info, null);
        ExecutorManager.getInstance().executeCached(new Runnable() {
            @Override
            public void run() {
                SystemClock.sleep(500);
                // cleared is true whenever the top folder was a directory and no exception was
                // thrown; it does not report whether each single delete worked.
                final boolean cleared = deleteRecursively(FileUtil.findReadableFile(StoragePaths.getCachePath()));
                ImageCacheManager.getInstance().clearCaches();
                // The new measurement runs on the fixed pool, so its size may appear before or
                // after the toast below.
                updateCacheSizeAsync(clearCacheTextView);
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogManager.dismissWaitDialog(getContext());
                        // Grey after success and dark after failure, matching the colors
                        // CacheSizeDisplayTask uses for empty and non-empty sizes.
                        applyTextColor(cacheSizeView, cleared ? R.color.colorB4B4B4 : com.talvotia.R.color.color101F30);
                        ToastUtil.showText(ResourceText.getStringOrEmpty(getContext(), cleared ? R.string.clear_success : R.string.clear_failed));
                    }
                });
            }
        });
    }

    /**
     * Deletes every file under dirFile, recursing into subfolders, but leaves the folders
     * themselves in place. Returns false for null or for a non-directory. The results of single
     * file deletes and of nested calls are not checked.
     */
    private boolean deleteRecursively(final File dirFile) {
        boolean success = false;
        if (dirFile == null) {
            return success;
        }
        try {
            if (dirFile.isDirectory()) {
                String[] childFiles = dirFile.list();
                if (!EmptyUtils.isEmptyStrings(childFiles)) {
                    for (int i = 0; i < childFiles.length; i++) {
                        if (!EmptyUtils.isEmptyString(childFiles[i])) {
                            File delFile = new File(dirFile, childFiles[i]);
                            if (delFile.isDirectory()) {
                                deleteRecursively(delFile);
                            } else if (delFile.isFile()) {
                                delFile.delete();
                            }
                        }
                    }
                }
                success = true;
            }
        } catch (Exception e) {
            Logger2.log("delete error: " + e.toString());
        }
        return success;
    }

    private String formatSize(final double size) {
        // Each branch truncates to two decimals rather than rounding: it scales by 100, casts to
        // long and divides back. Example: 1536 bytes falls in the K branch, 1536 / 1024 = 1.5,
        // times 100 = 150, which gives "1.5K". A whole 512 bytes gives "512.0B".
        if (size <= 0.0D) {
            return emptyCacheSize;
        } else if (size < 1024.0D) {
            double roundSize = (long) (size * 100) / 100.0;
            return roundSize + "B";
        } else if (size < 1024 * 1024.0D) {
            double roundSize = (long) (size / 1024.0D * 100) / 100.0;
            return roundSize + "K";
        } else if (size < 1024 * 1024 * 1024.0D) {
            double roundSize = (long) (size / (1024 * 1024.0D) * 100) / 100.0;
            return roundSize + "M";
        } else {
            double roundSize = (long) (size / (1024 * 1024 * 1024.0D) * 100) / 100.0;
            return roundSize + "G";
        }
    }

    /**
     * Sums file lengths under f recursively. Returns 0 for null, for a plain file (listFiles gives
     * null) and for an empty or unlistable folder. The length of f itself is never counted, only
     * the files inside it.
     */
    private long calculateSize(File f) {
        long size = 0;
        if (f == null) {
            return 0;
        }
        File flist[] = f.listFiles();
        if (flist != null && flist.length > 0) {
            for (int i = 0; i < flist.length; i++) {
                if (flist[i].isDirectory()) {
                    size = size + calculateSize(flist[i]);
                } else {
                    size = size + flist[i].length();
                }
            }
        }
        return size;
    }

    /**
     * Each call queues a new CacheSizeUpdater on the fixed pool, which posts its result back to
     * the main thread for clearCacheTextView.
     */
    private void updateCacheSizeAsync(final TextView clearCacheTextView) {
        ExecutorManager.getInstance().executeFixed(new CacheSizeUpdater(this, clearCacheTextView));
    }

    private boolean startsWithIgnoreCase(final String sComplete, final String head) {
        if (sComplete == null || head == null || sComplete.length() < head.length()) {
            return false;
        }
        return head.equalsIgnoreCase(sComplete.substring(0, head.length()));
    }
}
