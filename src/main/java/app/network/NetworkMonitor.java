package app.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;

/**
 * Watches the device for the home page: network type changes, apps being installed or removed,
 * and the battery. Receivers are registered on the application context for the life of the
 * process. Callbacks arrive on the main thread.
 */
public class NetworkMonitor {

    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_MOBILE = 2;
    public static final int NETWORK_OTHER = 3;

    public interface Callback {
        /**
         * The active network changed; 0 means no network, then wifi 1, mobile 2, other 3.
         */
        void onNetworkChanged(int networkType);

        /**
         * addOrRemove 1 for installed, 0 for removed; type 1 when it is an update of an app
         * already there, else 0; isPkg 1 when the broadcast named the package.
         */
        void onPackageChanged(int addOrRemove, int type, int isPkg);

        /**
         * type is how the device is plugged in (0 on battery), battery the charge in percent.
         */
        void onBatteryChanged(int type, int battery);

        /**
         * Result of the first check at start: 1 when a network is connected, else 0.
         */
        void onCheckFinished(int isOk);
    }

    private final Context context;
    private final Callback callback;
    private int lastNetworkType;

    public NetworkMonitor(Context context, Callback callback) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.callback = callback;

        lastNetworkType = getNetworkType(this.context);

        this.context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // The sticky broadcast delivered on registration repeats the current state, so
                // only a real change is reported.
                int type = getNetworkType(NetworkMonitor.this.context);
                if (type != lastNetworkType) {
                    lastNetworkType = type;
                    if (NetworkMonitor.this.callback != null) {
                        NetworkMonitor.this.callback.onNetworkChanged(type);
                    }
                }
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        IntentFilter packageFilter = new IntentFilter();
        packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        packageFilter.addDataScheme("package");
        this.context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                if (NetworkMonitor.this.callback == null) {
                    return;
                }
                int added = Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()) ? 1 : 0;
                int replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false) ? 1 : 0;
                Uri data = intent.getData();
                int isPkg = data != null && data.getSchemeSpecificPart() != null ? 1 : 0;
                NetworkMonitor.this.callback.onPackageChanged(added, replacing, isPkg);
            }
        }, packageFilter);

        this.context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                if (NetworkMonitor.this.callback == null) {
                    return;
                }
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
                int percent = level >= 0 && scale > 0 ? level * 100 / scale : -1;
                int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
                NetworkMonitor.this.callback.onBatteryChanged(plugged, percent);
            }
        }, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        if (callback != null) {
            callback.onCheckFinished(lastNetworkType != NETWORK_NONE ? 1 : 0);
        }
    }

    /**
     * Type of the connected active network, or NETWORK_NONE.
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return NETWORK_NONE;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return NETWORK_WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return NETWORK_MOBILE;
            default:
                return NETWORK_OTHER;
        }
    }
}
