package com.google.android.gms.auth;

import android.content.Context;

import java.io.IOException;

/**
 * Stand-in for Play services' GoogleAuthUtil: Google sign-in is not available, so getToken fails.
 */
public final class GoogleAuthUtil {

    private GoogleAuthUtil() {
    }

    public static String getToken(Context context, String accountName, String scope) throws IOException {
        throw new IOException("Google sign-in is not available");
    }
}
