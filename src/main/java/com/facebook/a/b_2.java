/*
 * Captures an a_2 instance, a long and a string so that a later run hands all three to
 * a_2.access$400.
 */
package com.facebook.a;

final class b_2 implements Runnable {
    final a_2 a;
    final long b;
    final String c;

    b_2(a_2 eventQueue, long timestamp, String eventName) {
        a = eventQueue;
        b = timestamp;
        c = eventName;
    }

    @Override
    public void run() {
        a_2.access$400(a, b, c);
    }
}
