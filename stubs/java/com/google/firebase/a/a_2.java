// Stand-in for Firebase Analytics (com.google.firebase.analytics.FirebaseAnalytics under its
// obfuscated name). The callers only get the instance; nothing is logged or sent.
package com.google.firebase.a;

import android.content.Context;

public final class a_2 {

    private static a_2 instance;

    private a_2() {
    }

    /** getInstance */
    public static synchronized a_2 a(Context context) {
        if (instance == null) {
            instance = new a_2();
        }
        return instance;
    }
}
