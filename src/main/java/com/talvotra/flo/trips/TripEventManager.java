/*
 * Writes trip events to the local database through one lazily created instance. Each call obtains
 * a TripEventTable helper, logs the whole array in one call, and closes the database before
 * returning.
 */
package com.talvotra.flo.trips;

import android.content.Context;

import com.talvotra.flo.database.BaseDatabaseHelper;
import com.talvotra.flo.database.TripEventTable;
import com.talvotra.flo.models.TripEvent;

public class TripEventManager {

    private static TripEventManager instance = null;

    private TripEventManager() {

    }

    public static TripEventManager getInstance() {
        if (instance == null) {
            instance = new TripEventManager();
        }

        return instance;
    }

    public void LogTripEvents(final Context context, TripEvent[] tripEvents) {
        final TripEventTable tripEventTable = getDatabase(context);
        tripEventTable.LogTripEvents(tripEvents);
        tripEventTable.closeDatabase();
    }



    /**
     * Package-private lookup, so each logging call gets its table from BaseDatabaseHelper, and the
     * caller closes it after use.
     */
    TripEventTable getDatabase(Context context){
        return BaseDatabaseHelper.GetHelper(TripEventTable.class, context);
    }
}
