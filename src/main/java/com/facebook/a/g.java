/*
 * Graph request callback that hands the completed response, along with the captured a_2.a_3,
 * GraphRequest, a_2.i and a_2.f values, to a_2.b.
 */
package com.facebook.a;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

final class g implements GraphRequest.Callback {
    final a_2.a_3 a;
    final GraphRequest b;
    final a_2.i c;
    final a_2.f d;

    g(a_2.a_3 key, GraphRequest request, a_2.i flushResult, a_2.f callback) {
        a = key;
        b = request;
        c = flushResult;
        d = callback;
    }

    @Override
    public void onCompleted(GraphResponse response) {
        a_2.b(a, b, response, c, d);
    }
}
