// Stand-in for the ads SDK's AdListener: no stand-in ever calls it, as no ad is ever loaded.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }
}
