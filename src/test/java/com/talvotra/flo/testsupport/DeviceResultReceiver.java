package com.talvotra.flo.testsupport;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.os.Bundle;
import android.os.ResultReceiver;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Test shadow: Robolectric's own ResultReceiver shadow calls onReceiveResult at once on the
 * sending thread; on a device a receiver made with a Handler posts the result to that Handler's
 * thread. The services answer from the backend's worker threads, so the screens' callbacks must
 * run on the main thread as they do on a device: this shadow runs the framework's own send.
 */
@Implements(ResultReceiver.class)
public class DeviceResultReceiver {

    @RealObject
    private ResultReceiver realReceiver;

    @Implementation
    protected void send(int resultCode, Bundle resultData) {
        reflector(ResultReceiverReflector.class, realReceiver).send(resultCode, resultData);
    }

    @ForType(ResultReceiver.class)
    interface ResultReceiverReflector {
        @Direct
        void send(int resultCode, Bundle resultData);
    }
}
