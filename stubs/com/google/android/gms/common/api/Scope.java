package com.google.android.gms.common.api;

/**
 * Stand-in for Play services' Scope: an OAuth scope; toString() gives its URI.
 */
public final class Scope {
    private final String scopeUri;

    public Scope(String scopeUri) {
        this.scopeUri = scopeUri;
    }

    @Override
    public String toString() {
        return scopeUri;
    }
}
