package com.talvotra.flo.social;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Test support: a ResultReceiver that delivers on its Handler's thread as Android's does.
 * Robolectric's own shadow calls onReceiveResult on the sending thread, so answers that the
 * services send from the backend's worker threads would touch the screens off the main thread.
 */
@Implements(ResultReceiver.class)
public class PostingResultReceiverShadow {

    @RealObject
    private ResultReceiver realReceiver;

    @Implementation
    protected void send(final int resultCode, final Bundle resultData) {
        Handler handler = ReflectionHelpers.getField(realReceiver, "mHandler");
        Runnable delivery = () -> ReflectionHelpers.callInstanceMethod(realReceiver, "onReceiveResult",
                ClassParameter.from(int.class, resultCode), ClassParameter.from(Bundle.class, resultData));
        if (handler != null) {
            handler.post(delivery);
        } else {
            delivery.run();
        }
    }
}
