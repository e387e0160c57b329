package com.google.android.gms.plus;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;

/**
 * Stand-in for the Google+ entry point. Its API is not available: a GoogleApiClient built with it
 * fails to connect with SIGN_IN_REQUIRED, which the callers turn into their failure callbacks.
 */
public final class Plus {
    public static final Api API = new Api("Plus.API", false);
    public static final Scope SCOPE_PLUS_LOGIN = new Scope("https://www.googleapis.com/auth/plus.login");
    public static final People PeopleApi = new People();
    public static final Account AccountApi = new Account();

    private Plus() {
    }
}
