/* Stand-in for the Google Mobile Ads SDK class of this name, which no registry here serves: it acts as the SDK does on a device with no ad to serve (README.md, stubs). */
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdClicked() {
    }

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdImpression() {
    }

    public void onAdShowedFullScreenContent() {
    }
}
