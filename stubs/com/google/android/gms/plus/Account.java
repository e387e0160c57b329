package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Stand-in for the Google+ Account API: sign-in is not available, so there is no account name.
 */
public class Account {

    Account() {
    }

    public String getAccountName(GoogleApiClient client) {
        return null;
    }

    public void clearDefaultAccount(GoogleApiClient client) {
    }
}
