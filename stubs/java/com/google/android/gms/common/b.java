// Stand-in for Play services' GoogleApiAvailability (under its obfuscated name).
// Play services count as available (0), so the callers go on with their own flow.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public class b {

    private static final b instance = new b();

    /** getInstance */
    public static b a() {
        return instance;
    }

    /** isGooglePlayServicesAvailable: 0 = SUCCESS */
    public int a(Context context) {
        return 0;
    }

    /** isUserResolvableError: there is no store here to resolve anything with */
    public boolean a(int errorCode) {
        return false;
    }

    /** getErrorDialog */
    public Dialog a(Activity activity, int errorCode, int requestCode) {
        return new AlertDialog.Builder(activity)
                .setMessage("Google Play services are not available (" + errorCode + ")")
                .create();
    }
}
