// Stand-in for the ad SDK (not served; an ad service is not rebuilt): no ad calls it, as none loads.
package com.google.android.gms.ads;

public class AdListener {
    public void onAdClosed() {
    }
}
