package com.talvotra.flo.services;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.ResultReceiver;

import com.talvotra.flo.database.BaseDatabaseHelper;
import com.talvotra.flo.database.SegmentEventTable;
import com.talvotra.flo.models.SegmentEvent;

/**
 * Writes segment events to the local database and always replies through the caller's result
 * receiver.
 */
public class SegmentEventService extends BaseService {

	public SegmentEventService() {
		super("SegmentEventService");
	}
	
	SegmentEventTable getDatabase(){
		return BaseDatabaseHelper.GetHelper(SegmentEventTable.class, this);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// Extract the receiver passed into the service
		ResultReceiver receiver = intent.getParcelableExtra("RESULT_RECEIVER");
		int intentMethod = intent.getIntExtra("INTENT_METHOD", 0);
		
		// Only method 111 is handled. Any other value is ignored and no reply is sent.
		switch (intentMethod) {
		case 111:
			logSegmentEvents(receiver, intent);
			break;
		}
	}
	
	/**
	 * Save the given segment events in the database
	 * @param receiver
	 * @param intent
	 */
	private void logSegmentEvents(ResultReceiver receiver, Intent intent) {
		Bundle extras = new Bundle();
		extras.putInt("INTENT_METHOD", 111);
		
		Parcelable[] events = intent.getParcelableArrayExtra("SEGMENT_EVENT_ITEMS");

		// Check to see if the object is correct
		if (events != null) {
			// Cast into the segment array
			SegmentEvent[] items = new SegmentEvent[events.length];
			// Copies into a typed array because the extra comes back as Parcelable[]. Any element
			// that is not a SegmentEvent throws ArrayStoreException.
			System.arraycopy(events, 0, items, 0, events.length);
			
			SegmentEventTable table = getDatabase();
			table.LogSegmentEvents(items);
			table.closeDatabase();
		}
				
		// Send the result back
		extras.putBoolean("BOOLEAN_RESULT", true);
		// Sent even when no events were supplied, so RESULT_RECEIVER must always be present.
		receiver.send(2, extras);
	}
}
