/*
 * Both public methods read the active connection through one private helper. Any exception there
 * is logged and treated as no connection, so callers get "none" or false rather than an error.
 */
package com.jalreza.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * State of the device's network connection.
 */
public class Network {

    /**
     * Private constructor, so the class is used only through its static methods.
     */
    private Network() {
    }

    /**
     * The active connection's kind, sent as "connt": "wifi", "mobile", "ethernet", "other", or
     * "none" without a connection.
     */
    public static String getNetworkEnvName(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        if (info == null || !info.isConnected()) {
            return "none";
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "wifi";
            case ConnectivityManager.TYPE_MOBILE:
                return "mobile";
            case ConnectivityManager.TYPE_ETHERNET:
                return "ethernet";
            default:
                return "other";
        }
    }

    /**
     * True only when there is an active connection and it reports itself connected. A missing
     * ConnectivityManager or a failed lookup gives false.
     */
    public static boolean isConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // getSystemService can return null; that case is handled the same way as having no
            // active network.
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (Exception e) {
            Log.e(e);
            return null;
        }
    }
}
