// Stand-in for Firebase Auth's FirebaseAuthInvalidCredentialsException (not served by any registry
// here): raised by the sign-in stand-in for a wrong code or a malformed phone number.
package com.google.firebase.auth;

import com.google.firebase.FirebaseException;

public class FirebaseAuthInvalidCredentialsException extends FirebaseException {

    public FirebaseAuthInvalidCredentialsException(String errorCode, String message) {
        // Unlike the real class, the message carries the error code in front.
        super(errorCode + ": " + message);
    }
}
