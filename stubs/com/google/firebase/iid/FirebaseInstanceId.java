// Stand-in for Firebase Instance ID: its server can't be had here, so this install's token is made
// here, once, at random, and the same one is given after.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private String mToken;

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /**
     * This stub never returns null, unlike the real getToken, which gives null until a token is
     * ready.
     */
    public synchronized String getToken() {
        if (mToken == null) {
            mToken = UUID.randomUUID().toString();
        }
        return mToken;
    }
}
