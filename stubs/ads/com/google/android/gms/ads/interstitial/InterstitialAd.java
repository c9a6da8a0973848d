/* Stand-in for the Google Mobile Ads SDK class of this name, which no registry here serves: it acts as the SDK does on a device with no ad to serve (README.md, stubs). */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;

public class InterstitialAd {
    private FullScreenContentCallback callback;
    private boolean shown;

    /**
     * Fetches nothing, unlike the SDK.
     */
    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback loadCallback) {
        MobileAds.later(() -> {
            if (MobileAds.fills()) {
                loadCallback.onAdLoaded(new InterstitialAd());
            } else {
                loadCallback.onAdFailedToLoad(LoadAdError.noFill());
            }
        }, MobileAds.LOAD_MILLIS);
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /**
     * Opens no screen, unlike the SDK.
     */
    public void show(Activity activity) {
        shown = true;
        MobileAds.later(() -> {
            callback.onAdShowedFullScreenContent();
            callback.onAdImpression();
        }, 0);
    }

    /** For tests: whether show was called. */
    public boolean wasShown() {
        return shown;
    }

    /** For tests: the user closes the shown ad. */
    public void dismiss() {
        MobileAds.later(callback::onAdDismissedFullScreenContent, 0);
    }
}
