/* Stand-in for the Google Mobile Ads SDK class of this name, which no registry here serves: it acts as the SDK does on a device with no ad to serve (README.md, stubs). */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    /** The code the SDK reports when it has no ad to serve. */
    public static final int ERROR_CODE_NO_FILL = 3;

    public LoadAdError(int code) {
        super(code);
    }

    public static LoadAdError noFill() {
        return new LoadAdError(ERROR_CODE_NO_FILL);
    }
}
