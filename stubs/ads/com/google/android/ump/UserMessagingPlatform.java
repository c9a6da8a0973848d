/* Stand-in for the User Messaging Platform class of this name, which no registry here serves: consent is settled, no form is needed and ads may be requested, unless a test says otherwise (README.md, stubs). */
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UserMessagingPlatform {
    /** Consent is settled unless a test says otherwise. */
    private static boolean canRequestAds = true, updateFails;

    /** For tests only: whether ads may be requested, and whether the consent update fails. */
    public static void setConsentForTest(boolean canRequestAds, boolean updateFails) {
        UserMessagingPlatform.canRequestAds = canRequestAds;
        UserMessagingPlatform.updateFails = updateFails;
    }

    private static final ConsentInformation SETTLED = new ConsentInformation() {
        @Override
        public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                             OnConsentInfoUpdateSuccessListener onSuccess,
                                             OnConsentInfoUpdateFailureListener onFailure) {
            new Handler(Looper.getMainLooper()).post(updateFails
                    ? () -> onFailure.onConsentInfoUpdateFailure(new FormError())
                    : onSuccess::onConsentInfoUpdateSuccess);
        }

        @Override
        public boolean isConsentFormAvailable() {
            return false;
        }

        @Override
        public boolean canRequestAds() {
            return canRequestAds;
        }
    };

    public static ConsentInformation getConsentInformation(Context context) {
        return SETTLED;
    }

    /**
     * Never shows a form. It reports dismissal with no error, as UMP does when no form is
     * required.
     */
    public static void loadAndShowConsentFormIfRequired(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onConsentFormDismissed(null));
    }
}
