/*
 * Reports whether the device has a usable network and whether it is on Wi-Fi, reading the active
 * network through ConnectivityManager. From API 23 it inspects the NetworkCapabilities of the
 * active network; on older releases it falls back to NetworkInfo. checkNetwork wraps
 * isNetworkAvailable for UI callers and shows a no-network toast when it returns false.
 */
package app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

import com.quasavik.finance.R;

import app.support.util.Logger2;

public class NetworkUtil {

    /**
     * Returns true without side effects when a network is available. Otherwise it shows the toast
     * and returns false. Exceptions, including a failure to show the toast, are logged and also
     * give false.
     */
    public static boolean checkNetwork() {
        try {
            if (isNetworkAvailable(AppContext.getContext())) {
                return true;
            }

            ToastUtil.showText(AppContext.getContext().getString(R.string.no_network));
        } catch (Exception e) {
            Logger2.log("NetworkUtil checkNetwork error == " + e.toString());
        }
        return false;
    }

    public static boolean isNetworkAvailable(Context context) {
        boolean isAvailable = false;

        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager != null) {
            // NET_CAPABILITY_INTERNET means the network declares internet access, not that access
            // has been validated. Null capabilities leave the result false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                NetworkCapabilities networkCapabilities =
                        connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
                if (networkCapabilities != null) {
                    isAvailable = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
                }
            } else {
                // Before API 23 the active network must be both available and connected.
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if(networkInfo != null
                        && networkInfo.isAvailable()
                        && networkInfo.isConnected()) {
                    isAvailable = true;
                }
            }
        }
        return isAvailable;
    }

    /**
     * Follows the same structure as isNetworkAvailable, but uses the application context from
     * AppContext and checks for the Wi-Fi transport instead of the internet capability. A Wi-Fi
     * network without internet access therefore still counts.
     */
    public static boolean isWifiConnected() {
        boolean isAvailable = false;

        ConnectivityManager connectivityManager =
                (ConnectivityManager) AppContext.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                NetworkCapabilities networkCapabilities =
                        connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
                if (networkCapabilities != null) {
                    isAvailable = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
                }
            } else {
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if(networkInfo != null
                        && networkInfo.isAvailable()
                        && networkInfo.isConnected()
                        && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    isAvailable = true;
                }
            }
        }
        return isAvailable;
    }
}
