// Stand-in for the analytics library (no analytics service is reached here): keeps the settings it is given
// and each record passed to track, in order.
package com.omniture;

import android.app.Application;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class AppMeasurement {

    public String account;
    public boolean ssl;
    public String currencyCode;
    public boolean trackOffline;
    public int offlineLimit;
    public int offlineThrottleDelay;
    public String trackingServer;

    /** The records given to track by every instance, in order. */
    public static final List<Hashtable<String, String>> tracked = new ArrayList<Hashtable<String, String>>();

    public AppMeasurement(Application application) {
    }

    public void track(Hashtable<String, String> data) {
        synchronized (tracked) {
            tracked.add(new Hashtable<String, String>(data));
        }
    }
}
