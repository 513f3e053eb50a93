// Stand-in for the ads SDK's AdRequest, which no registry serves here: it carries nothing, as the
// stand-in views and InterstitialAd never serve an ad.
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
