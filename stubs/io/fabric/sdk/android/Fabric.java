package io.fabric.sdk.android;

import android.content.Context;

/**
 * Stand-in for Fabric: with() starts no kit; nothing is reported anywhere.
 */
public class Fabric {

    private Fabric() {
    }

    public static Fabric with(Context context, Kit... kits) {
        return new Fabric();
    }
}
