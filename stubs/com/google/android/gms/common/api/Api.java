package com.google.android.gms.common.api;

/**
 * Stand-in for Play services' Api: names an API that a GoogleApiClient is built with. An API that
 * is not available makes the client's connect() fail with SIGN_IN_REQUIRED.
 */
public final class Api {
    private final String name;
    private final boolean available;

    public Api(String name, boolean available) {
        this.name = name;
        this.available = available;
    }

    public String getName() {
        return name;
    }

    public boolean isAvailable() {
        return available;
    }
}
