/*
 * Collects the b() value of every a_2.a_3 key in a_2.d_3 while holding the a_2.i lock, then calls
 * ap.queryAppSettings with true for each collected value after the lock is released.
 */
package com.facebook.a;

import com.facebook.internal.ap;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

final class d implements Runnable {
    @Override
    public void run() {
        // A HashSet drops repeated values, so keys that share one value cause a single settings
        // query.
        Set<String> applicationIds = new HashSet<>();
        synchronized (a_2.i) {
            for (Iterator iterator = a_2.d_3.keySet().iterator(); iterator.hasNext();) {
                a_2.a_3 key = (a_2.a_3) iterator.next();
                applicationIds.add(key.b());
            }
        }
        for (String applicationId : applicationIds) {
            ap.queryAppSettings(applicationId, true);
        }
    }
}
