/* Stand-in for the Google Mobile Ads SDK class of this name, which no registry here serves: it acts as the SDK does on a device with no ad to serve (README.md, stubs). */
package com.google.android.gms.ads;

public class AdError {
    private final int code;

    public AdError(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
