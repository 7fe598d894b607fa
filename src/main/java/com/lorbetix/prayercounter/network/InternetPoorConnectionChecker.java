/*
 * Classifies the active network as poor from system-estimated bandwidth and capability flags,
 * returning true for poor. Wi-Fi needs at least 1500 Kbps down and 500 up, other transports 300
 * and 150. A link that passes its speed floor still counts as poor unless it is both validated and
 * internet-capable. A missing connectivity service, active network or capability set returns
 * false.
 */
package com.lorbetix.prayercounter.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

public class InternetPoorConnectionChecker {

    /*
     * Returns true if the device has a poor internet connection.
     */
    public static boolean isPoorConnection(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            Network network = cm.getActiveNetwork();
            if (network != null) {
                NetworkCapabilities capabilities = cm.getNetworkCapabilities(network);
                if (capabilities != null) {

                    // Estimated link speeds reported by the system
                    int downSpeed = capabilities.getLinkDownstreamBandwidthKbps();
                    int upSpeed = capabilities.getLinkUpstreamBandwidthKbps();
                    System.out.println("Downstream Bandwidth: " + downSpeed + " Kbps");
                    System.out.println("Upstream Bandwidth: " + upSpeed + " Kbps");

                    // Example: Wi-Fi at 1200 down and 800 up fails the 1500 floor and returns
                    // true, while the same speeds on a non-Wi-Fi link pass on to the capability
                    // checks.
                    if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {

                        // Handle invalid bandwidth values before applying thresholds
                        if (downSpeed <= 0 || upSpeed <= 0) {
                            System.out.println("Bandwidth data unavailable or invalid.");
                            System.err.println("Bandwidth data unavailable: downSpeed=" + downSpeed + ", upSpeed=" + upSpeed);
                            return true;
                        }
                        if (downSpeed < 1500 || upSpeed < 500) {
                            return true;
                        }
                    } else if (downSpeed < 300 || upSpeed < 150) {
                        // Non-Wi-Fi links that report 0 or negative speeds also return here, since
                        // either value falls below its floor.
                        return true;
                    }

                    // Validation is checked before internet capability, so a link lacking both is
                    // reported as not validated.
                    if (!capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                        System.out.println("Network not validated");
                        return true;
                    } else if (!capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                        System.out.println("No Internet capability detected");
                        return true;
                    } else {
                        return false;
                    }
                }
            }
        }
        // Reached only when the service, the active network or its capabilities is null.
        return false;
    }
}
