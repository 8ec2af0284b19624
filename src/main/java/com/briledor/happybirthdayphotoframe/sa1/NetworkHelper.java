/*
 * Asks the ConnectivityManager for the active network; with none, or one not connected, isOnline
 * gives false.
 */
package com.briledor.happybirthdayphotoframe.sa1;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkHelper {

    // true when the active network is connected
    public static boolean isOnline(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
