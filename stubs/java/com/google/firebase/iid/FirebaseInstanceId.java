// Stand-in for Firebase's com.google.firebase.iid.FirebaseInstanceId (a cloud push service): hands out one random token per process; only the members this app calls.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private final String token = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /**
     * Returns one fixed random token for the whole process; real Firebase's getToken can return
     * null before a token exists.
     */
    public String getToken() {
        return token;
    }
}
