// Stand-in for the ad SDK (not served; an ad service is not rebuilt): it starts nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String applicationId) {
    }
}
