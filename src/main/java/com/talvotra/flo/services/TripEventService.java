package com.talvotra.flo.services;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.ResultReceiver;

import com.talvotra.flo.database.BaseDatabaseHelper;
import com.talvotra.flo.database.TripEventTable;
import com.talvotra.flo.models.TripEvent;

/**
 * Writes trip events to the local database and always replies through the caller's result
 * receiver.
 */
public class TripEventService extends BaseService {

	public TripEventService() {
		super("TripEventService");
	}

	TripEventTable getDatabase(){		
		return BaseDatabaseHelper.GetHelper(TripEventTable.class, this);		
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// Extract the receiver passed into the service
		ResultReceiver receiver = intent.getParcelableExtra("RESULT_RECEIVER");
		int intentMethod = intent.getIntExtra("INTENT_METHOD", 0);
		
		// Only method 1 is handled. Any other value is ignored and no reply is sent.
		switch (intentMethod) {
		case 1:
			logTripEvents(receiver, intent);
			break;
		}
	}

	/**
	 * Log the given trip events into the database
	 * @param receiver
	 * @param intent
	 */
	private void logTripEvents(ResultReceiver receiver, Intent intent) {
		Bundle extras = new Bundle();
		extras.putInt("INTENT_METHOD", 1);

		Parcelable[] events = intent.getParcelableArrayExtra("TRIP_EVENT_ITEMS");

		// Check to see if the object is correct
		if (events != null) {
			// Cast into the trip event array
			TripEvent[] items = new TripEvent[events.length];
			// Copies into a typed array because the extra comes back as Parcelable[]. Any element
			// that is not a TripEvent throws ArrayStoreException.
			System.arraycopy(events, 0, items, 0, events.length);

			// Save the trip events to the database
			TripEventTable table = getDatabase();
			table.LogTripEvents(items);
			table.closeDatabase();
		}

		// Send the result back
		extras.putBoolean("BOOLEAN_RESULT", true);
		// Sent even when no events were supplied, so RESULT_RECEIVER must always be present.
		receiver.send(2, extras);
	}
}
