// Stand-in for Firebase Auth's FirebaseAuth (not served by any registry here): signing in with a
// phone credential succeeds only with the code that PhoneAuthProvider.verifyPhoneNumber "sent" for
// that verification id, and fails with FirebaseAuthInvalidCredentialsException otherwise.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseAuth {

    private static final FirebaseAuth instance = new FirebaseAuth();

    /**
     * Kept only in memory, so it is null again after the process restarts, whereas the real
     * FirebaseAuth restores a signed-in user.
     */
    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInWithCredential(PhoneAuthCredential credential) {
        String sentCode = PhoneAuthProvider.sentCodes.get(credential.verificationId);
        if (sentCode == null || !sentCode.equals(credential.smsCode)) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_VERIFICATION_CODE",
                    "The SMS verification code used to create the phone auth credential is invalid."));
        }
        FirebaseUser user = new FirebaseUser();
        currentUser = user;
        return Tasks.forResult(() -> user);
    }
}
