// Stand-in for Firebase Auth's FirebaseUser (not served by any registry here): the user that the
// sign-in stand-in signs in. The app reads none of its members.
package com.google.firebase.auth;

public class FirebaseUser {

    FirebaseUser() {
    }
}
