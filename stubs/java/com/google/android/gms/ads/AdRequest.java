// Stand-in for Google Mobile Ads' AdRequest (Play services). Nothing is requested here.
package com.google.android.gms.ads;

import android.os.Bundle;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {

        /** addNetworkExtrasBundle */
        public Builder a(Class<?> adapterClass, Bundle extras) {
            return this;
        }

        /** tagForChildDirectedTreatment */
        public Builder a(boolean childDirected) {
            return this;
        }

        /** addTestDevice */
        public Builder b(String deviceId) {
            return this;
        }

        /** build */
        public AdRequest a() {
            return new AdRequest();
        }
    }
}
