package com.facebook.a;

/**
 * Holds no state; each run reads the flush behavior current at that time.
 */
final class c implements Runnable {
    @Override
    public void run() {
        // Timer-driven flush, skipped when only explicit flushes are allowed
        if (a_2.getFlushBehavior() != a_2.c.EXPLICIT_ONLY) {
            a_2.c(a_2.d.TIMER);
        }
    }
}
