// Stand-in for Firebase Auth's PhoneAuthProvider (not served by any registry here), with its nested
// ForceResendingToken and OnVerificationStateChangedCallbacks. No SMS is sent: verifyPhoneNumber
// makes a random 6-digit code and a verification id, logs the code (tag "FirebaseAuthStandIn",
// "SMS code for <phone>: <code>"), keeps it per verification id for FirebaseAuth.signInWithCredential,
// and calls onCodeSent on the main thread. A number that is not "+" and digits fails with
// FirebaseAuthInvalidCredentialsException, as the real service rejects malformed numbers.
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.firebase.FirebaseException;

import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class PhoneAuthProvider {

    private static final String TAG = "FirebaseAuthStandIn";

    // verification id -> the code "sent" for it
    static final Map<String, String> sentCodes = new ConcurrentHashMap<>();

    private static final Random random = new Random();

    public static void verifyPhoneNumber(PhoneAuthOptions options) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        String phone = options.phoneNumber;
        if (phone == null || !phone.matches("\\+[1-9][0-9]{6,14}")) {
            FirebaseException e = new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_PHONE_NUMBER",
                    "The format of the phone number provided is incorrect: " + phone);
            mainHandler.post(() -> options.callbacks.onVerificationFailed(e));
            return;
        }
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        String verificationId = UUID.randomUUID().toString();
        sentCodes.put(verificationId, code);
        Log.i(TAG, "SMS code for " + phone + ": " + code);
        ForceResendingToken token = new ForceResendingToken();
        mainHandler.post(() -> options.callbacks.onCodeSent(verificationId, token));
    }

    public static PhoneAuthCredential getCredential(String verificationId, String smsCode) {
        return new PhoneAuthCredential(verificationId, smsCode);
    }

    public static class ForceResendingToken {

        ForceResendingToken() {
        }
    }

    public abstract static class OnVerificationStateChangedCallbacks {

        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException e);

        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }
    }
}
