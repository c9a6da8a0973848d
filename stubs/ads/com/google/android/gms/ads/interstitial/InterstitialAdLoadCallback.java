/* Stand-in for the Google Mobile Ads SDK class of this name, which no registry here serves: it acts as the SDK does on a device with no ad to serve (README.md, stubs). */
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAdLoadCallback {
    public void onAdLoaded(InterstitialAd ad) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
