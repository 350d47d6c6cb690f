// Stand-in for Firebase's com.google.firebase.FirebaseException (not served by any registry here):
// the base of the sign-in stand-in's errors.
package com.google.firebase;

public class FirebaseException extends Exception {

    public FirebaseException(String message) {
        super(message);
    }
}
