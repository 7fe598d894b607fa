/*
 * Checks both that a network is up and that InternetPoorConnectionChecker does not rate it poor.
 */
package com.lorbetix.prayercounter.controllers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import com.lorbetix.prayercounter.network.InternetPoorConnectionChecker;

public class ProjectUtils {
    /**
     * True when the active network offers internet and InternetPoorConnectionChecker does not
     * call it poor.
     */
    public static boolean isNetworkFullConnected(final Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network network = cm.getActiveNetwork();
        // With no active network there are no capabilities to ask, so the answer is false at once.
        if (network == null) {
            return false;
        }
        NetworkCapabilities capabilities = cm.getNetworkCapabilities(network);
        // Capabilities can be null for a network that has just gone away; that case counts as not
        // connected.
        return capabilities != null
                && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                && !InternetPoorConnectionChecker.isPoorConnection(context);
    }
}
