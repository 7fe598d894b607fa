// Stand-in: firebase-auth is served by no registry here. A signed-in user of the in-process
// sign-in service (FirebaseAuth in this folder).
package com.google.firebase.auth;

public class FirebaseUser {
    private final String uid;
    private final String email;

    FirebaseUser(String uid, String email) {
        this.uid = uid;
        this.email = email;
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }
}
