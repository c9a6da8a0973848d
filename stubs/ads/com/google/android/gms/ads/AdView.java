/* Stand-in for the Google Mobile Ads SDK class of this name, which no registry here serves: it acts as the SDK does on a device with no ad to serve (README.md, stubs). */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    private AdListener adListener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Fetches nothing, unlike the SDK: it fails with no fill unless fill is set.
     */
    public void loadAd(AdRequest request) {
        MobileAds.later(() -> {
            if (adListener == null) {
                return;
            }
            if (MobileAds.fills()) {
                adListener.onAdLoaded();
            } else {
                adListener.onAdFailedToLoad(LoadAdError.noFill());
            }
        }, MobileAds.LOAD_MILLIS);
    }
}
