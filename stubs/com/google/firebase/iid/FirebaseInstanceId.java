package com.google.firebase.iid;

/**
 * Stand-in for Firebase's FirebaseInstanceId. There is no Firebase connection, so no token has
 * been issued: getToken() gives null, as the real one does before its first token.
 */
public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return null;
    }
}
