/*
 * Resolves an address for a Location extra when INTENT_METHOD is 1, using LocationHelper. On
 * success it sends the original location and the address back with result code 2. On failure it
 * sends the exception's message with code 3. Other method numbers send nothing.
 */
package com.talvotra.flo.services;

import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.talvotra.flo.commonhelpers.DebugLogger;
import com.talvotra.flo.commonhelpers.LocationHelper;
import com.talvotra.flo.models.Location;

public class LocationService extends BaseService {
    public LocationService() {
        super("LocationService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        ResultReceiver resultReceiver = intent.getParcelableExtra("RESULT_RECEIVER");
        int method = intent.getIntExtra("INTENT_METHOD", 0);
        switch (method) {
            case 1:
                handleGetAddress(resultReceiver, intent);
                break;
        }
    }

    private void handleGetAddress(ResultReceiver resultReceiver, Intent intent) {
        Bundle bundle = new Bundle();
        // Any exception from reading the extra, the lookup or the send is caught, so one of the
        // two codes goes back as long as the receiver itself is present.
        try {
            Location location = intent.getParcelableExtra("LOCATION_ITEM");
            bundle.putInt("INTENT_METHOD", 1);
            bundle.putParcelable("LOCATION_ITEM", location);
            bundle.putParcelable("LOCATION_ADDRESS", LocationHelper.getLocationAddress(this,location));
            resultReceiver.send(2,bundle);
        } catch (Exception e) {
            DebugLogger.printException("LocationService",e);
            bundle.putString("ERROR_MESSAGE", e.getLocalizedMessage());
            resultReceiver.send(3, bundle);
        }
    }
}
