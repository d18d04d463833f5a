// Stand-in for the device's system helpers (com.bn.nook.util): network connectivity, read from
// ConnectivityManager (needs ACCESS_NETWORK_STATE).
package com.bn.nook.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class SystemUtils {

    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isConnectedNoThrowable(Context context) {
        try {
            return isConnected(context);
        } catch (Throwable t) {
            return false;
        }
    }
}
