// Stand-in for Firebase Auth's PhoneAuthCredential (not served by any registry here): a
// verification id with the code the user typed, checked by FirebaseAuth.signInWithCredential.
package com.google.firebase.auth;

public class PhoneAuthCredential {

    final String verificationId;
    final String smsCode;

    PhoneAuthCredential(String verificationId, String smsCode) {
        this.verificationId = verificationId;
        this.smsCode = smsCode;
    }
}
