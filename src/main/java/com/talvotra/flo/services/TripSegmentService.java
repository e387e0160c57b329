package com.talvotra.flo.services;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.ResultReceiver;

import com.talvotra.flo.database.BaseDatabaseHelper;
import com.talvotra.flo.database.TripSegmentDb;
import com.talvotra.flo.models.TripSegment;

/**
 * Writes trip segments to the local database and always replies through the caller's result
 * receiver.
 */
public class TripSegmentService extends BaseService {

	public TripSegmentService() {
		super("TripSegmentService");
	}

	TripSegmentDb getDatabase(){
		return BaseDatabaseHelper.GetHelper(TripSegmentDb.class, this);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// Extract the receiver passed into the service
		ResultReceiver receiver = intent.getParcelableExtra("RESULT_RECEIVER");
		int intentMethod = intent.getIntExtra("INTENT_METHOD", 0);

		// Only method 1 is handled. Any other value is ignored and no reply is sent.
		switch (intentMethod) {
		case 1:
			logTripSegments(receiver,intent);
			break;
		}
	}

	/**
	 * Log the given trip segments in the database
	 * @param receiver
	 * @param intent
	 */
	private void logTripSegments(ResultReceiver receiver, Intent intent)
	{
		Bundle extras = new Bundle();
		extras.putInt("INTENT_METHOD", 1);

		Parcelable[] segments = intent.getParcelableArrayExtra("TRIP_SEGMENT_ITEMS");

		// Check to see if the object is correct
		if(segments != null){
			// Cast into the segment array
			TripSegment[] items = new TripSegment[segments.length];
			// Copies into a typed array because the extra comes back as Parcelable[]. Any element
			// that is not a TripSegment throws ArrayStoreException.
			System.arraycopy(segments, 0, items, 0, segments.length);

			// Save the segments to the database
			TripSegmentDb table = getDatabase();
			table.LogTripSegments(items);
			table.closeDatabase();
		}

		// Send the result back
		extras.putBoolean("BOOLEAN_RESULT", true);
		// Sent even when no segments were supplied, so RESULT_RECEIVER must always be present.
		receiver.send(2,extras);
	}
}
