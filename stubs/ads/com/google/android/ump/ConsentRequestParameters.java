/* Stand-in for the User Messaging Platform class of this name, which no registry here serves: consent is settled, no form is needed and ads may be requested (README.md, stubs). */
package com.google.android.ump;

public class ConsentRequestParameters {

    public static class Builder {
        /**
         * Ignored here, unlike UMP.
         */
        public Builder setTagForUnderAgeOfConsent(boolean underAge) {
            return this;
        }

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
