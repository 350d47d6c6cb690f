// Stand-in for Firebase's com.google.firebase.FirebaseTooManyRequestsException (not served by any
// registry here). The sign-in stand-in never throttles, so nothing raises it; callers test for it.
package com.google.firebase;

public class FirebaseTooManyRequestsException extends FirebaseException {

    public FirebaseTooManyRequestsException(String message) {
        super(message);
    }
}
