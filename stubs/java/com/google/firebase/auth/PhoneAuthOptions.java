// Stand-in for Firebase Auth's PhoneAuthOptions and its Builder (not served by any registry here):
// what PhoneAuthProvider.verifyPhoneNumber of the sign-in stand-in needs to send a code.
package com.google.firebase.auth;

import android.app.Activity;

import java.util.concurrent.TimeUnit;

public class PhoneAuthOptions {

    final String phoneNumber;
    final PhoneAuthProvider.OnVerificationStateChangedCallbacks callbacks;

    private PhoneAuthOptions(Builder builder) {
        this.phoneNumber = builder.phoneNumber;
        this.callbacks = builder.callbacks;
    }

    /**
     * Ignores the auth argument.
     */
    public static Builder newBuilder(FirebaseAuth auth) {
        return new Builder();
    }

    public static class Builder {

        private String phoneNumber;
        private PhoneAuthProvider.OnVerificationStateChangedCallbacks callbacks;

        private Builder() {
        }

        public Builder setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
            return this;
        }

        // No SMS is auto-retrieved by the stand-in, so the timeout is not used.
        public Builder setTimeout(Long timeout, TimeUnit unit) {
            return this;
        }

        // Callbacks always run on the main thread, so the activity is not needed.
        public Builder setActivity(Activity activity) {
            return this;
        }

        public Builder setCallbacks(PhoneAuthProvider.OnVerificationStateChangedCallbacks callbacks) {
            this.callbacks = callbacks;
            return this;
        }

        // A resend is a fresh send in the stand-in: a new code and a new verification id.
        public Builder setForceResendingToken(PhoneAuthProvider.ForceResendingToken token) {
            return this;
        }

        /**
         * Builds without any checks, whereas the real build throws when the timeout or the
         * callbacks were never set.
         */
        public PhoneAuthOptions build() {
            return new PhoneAuthOptions(this);
        }
    }
}
