// Stand-in for Firebase Auth's AuthResult (not served by any registry here): the result of a
// successful sign-in with the sign-in stand-in.
package com.google.firebase.auth;

public interface AuthResult {

    FirebaseUser getUser();
}
