/* Stand-in for the User Messaging Platform class of this name, which no registry here serves: consent is settled, no form is needed and ads may be requested (README.md, stubs). */
package com.google.android.ump;

public interface ConsentForm {

    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
