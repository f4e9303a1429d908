// Stand-in for Play services' availability check: the map stand-in in this folder is there (SUCCESS) unless a test
// sets another answer through `available`.
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtil {
    /** What the check answers; only a test sets it. */
    public static int available = ConnectionResult.SUCCESS;

    public static int isGooglePlayServicesAvailable(Context context) {
        return available;
    }
}
