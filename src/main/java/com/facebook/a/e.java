/*
 * When run, adds the captured event to whatever a_2.b returns for the captured context and key,
 * then calls a_2.j.
 */
package com.facebook.a;

import android.content.Context;

final class e implements Runnable {
    final Context a;
    final a_2.a_3 b;
    final a_2.b_2 c;

    e(Context context, a_2.a_3 key, a_2.b_2 event) {
        a = context;
        b = key;
        c = event;
    }

    @Override
    public void run() {
        a_2.b(a, b).addEvent(c);
        a_2.j();
    }
}
