/* Stand-in for the Google Mobile Ads SDK class of this name, which no registry here serves: it acts as the SDK does on a device with no ad to serve (README.md, stubs). */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    /** Loads fail with no fill unless a test sets this. */
    private static boolean fill;

    /** For tests only: makes later loads fill with a blank ad. */
    public static void setFillForTest(boolean fill) {
        MobileAds.fill = fill;
    }

    /** How long an ad request takes to be answered, as over the network. */
    public static final long LOAD_MILLIS = 300;

    /**
     * Starts no adapters, unlike the SDK, and only posts completion.
     */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        later(() -> listener.onInitializationComplete(new InitializationStatus() {
        }), 0);
    }

    /** With no ad to serve, test devices get none either: the configuration changes nothing. */
    public static void setRequestConfiguration(RequestConfiguration configuration) {
    }

    public static boolean fills() {
        return fill;
    }

    /** Every report reaches the app later, on the main thread, as the SDK's do. */
    public static void later(Runnable report, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(report, delayMillis);
    }
}
