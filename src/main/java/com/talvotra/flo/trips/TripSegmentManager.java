package com.talvotra.flo.trips;

import android.content.Context;

import com.talvotra.flo.database.BaseDatabaseHelper;
import com.talvotra.flo.database.TripSegmentDb;
import com.talvotra.flo.models.Location;
import com.talvotra.flo.models.Trip;
import com.talvotra.flo.models.TripSegment;

public class TripSegmentManager {

    private static TripSegmentManager instance = null;

    private TripSegmentManager() {

    }

    public static TripSegmentManager getInstance() {
        if (instance == null) {
            instance = new TripSegmentManager();
        }

        return instance;
    }

    /**
     * Creates and saves trip segment to the database
     *
     * @param context     The context
     * @param trip        The trip
     * @param location    The location
     * @param startKMS    The starting KMs of the segment
     * @return            The created segment
     */
    public TripSegment CreateTripSegment(Context context, Trip trip, Location location, float startKMS){
        TripSegmentDb database = getDatabase(context);
        // trip must not be null; only its local id is stored on the segment.
        TripSegment result = new TripSegment(trip.getLocalId());
        result.setStartLocation(location);
        result.setStartKMS(startKMS);
        // Keep the object the database call returns, not the one built above. That returned object
        // is what this method hands back.
        result = database.CreateTripSegment(result);
        database.closeDatabase();
        return result;
    }

    /**
     * Updates trip segment
     * @param context        The context
     * @param tripSegment    The segment
     */
    public void UpdateTripSegment(Context context, TripSegment tripSegment){
        // The segment is passed to the database unchanged, with a helper opened and closed per
        // call.
        TripSegmentDb database = getDatabase(context);
        database.UpdateTripSegment(tripSegment);
        database.closeDatabase();
    }

    /**
     * Both score queries open a helper per call and pass tripID through unchanged.
     */
    public float getAverageTripScore(Context context, int tripID){
        TripSegmentDb database = getDatabase(context);
        float result = database.getAverageTripScore(tripID);
        database.closeDatabase();
        return result;
    }
    public int getTotalTripScore(Context context, int tripID){
        TripSegmentDb database = getDatabase(context);
        int result = database.getTotalTripScore(tripID);
        database.closeDatabase();
        return result;
    }

    TripSegmentDb getDatabase(Context context){
        return BaseDatabaseHelper.GetHelper(TripSegmentDb.class, context);
    }
}
