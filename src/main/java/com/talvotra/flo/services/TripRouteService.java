package com.talvotra.flo.services;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.ResultReceiver;

import com.talvotra.flo.api.TripRouteManager;
import com.talvotra.flo.backend.BaseCloudBackendHelper;
import com.talvotra.flo.backend.TripRouteHelper;
import com.talvotra.flo.database.BaseDatabaseHelper;
import com.talvotra.flo.database.TripRouteDb;
import com.talvotra.flo.models.Trip;
import com.talvotra.flo.models.TripRoute;

/**
 * Fetches and stores trip routes and keeps the database open while any request counted in
 * activeRequests is still pending.
 */
public class TripRouteService extends BaseService {

	/**
	 * Incremented once per handled intent. Decremented by onRequestFinished, which closes the
	 * database when the count hits zero.
	 */
	private int activeRequests;
	private TripRouteHelper cloudHandle;
	private TripRouteDb tripRouteDatabase;
	private TripRouteManager tripRouteProvider;

	public TripRouteService() {
		super("TripRouteService");
	}

	TripRouteHelper getCloudHandle(){
		if(this.cloudHandle == null){		
			this.cloudHandle = BaseCloudBackendHelper.getCloudHandle(TripRouteHelper.class, this);
		}

		return this.cloudHandle;
	}

	private TripRouteDb getTripRouteDatabase(){

		if(this.tripRouteDatabase == null)
		{			
			this.tripRouteDatabase = BaseDatabaseHelper.GetHelper(TripRouteDb.class, this);
		}

		return this.tripRouteDatabase;
	}

	private TripRouteManager getTripRouteProvider(){

		if(this.tripRouteProvider == null){
			this.tripRouteProvider = new TripRouteManager(this, getCloudHandle(), getTripRouteDatabase());
		}

		return this.tripRouteProvider;
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// Extract the receiver passed into the service
		ResultReceiver receiver = intent.getParcelableExtra("RESULT_RECEIVER");
		int intentMethod = intent.getIntExtra("INTENT_METHOD", 0);

		//keep track of all the async workitems so that the database can be closed correctly
		activeRequests++;

		switch (intentMethod) {

		case 1:
			getTripRoute(receiver, intent);
			break;
		case 2:
			logTripRoute(receiver,intent);
			break;
			default:activeRequests--;break;
		}
	}

	/**
	 * Get the trip route for the given trip
	 * @param receiver
	 * @param intent
	 */
	private void getTripRoute(ResultReceiver receiver, Intent intent) {

		// Create a bundle to hold extras
		Bundle extras = new Bundle();
		extras.putInt("INTENT_METHOD", 1);

		Trip item = intent.getParcelableExtra("TRIP_ITEM");

		TripRouteManager tripRouteProvider = getTripRouteProvider();

		// Asynchronous, so the count taken in onHandleIntent stays in place until this lookup
		// completes.
		tripRouteProvider.GetTripRoute(item, new TripRouteResultCallback(this, extras, receiver));
	}

	/**
	 * Stores the trip route in the database
	 * @param receiver
	 * @param intent
	 */
	private void logTripRoute(ResultReceiver receiver, Intent intent)
	{
		Bundle extras = new Bundle();
		extras.putInt("INTENT_METHOD", 2);

		Parcelable[] items = intent.getParcelableArrayExtra("TRIP_ROUTE_ITEMS");

		if(items != null)
		{
			// Cast into the trip route array
			TripRoute[] tripRoutes = new TripRoute[items.length];
			System.arraycopy(items, 0, tripRoutes, 0, items.length);
			TripRouteDb tripRouteDatabase = getTripRouteDatabase();
			// This write is synchronous, so the request is finished right here rather than in a
			// callback.
			tripRouteDatabase.LogTripRoute(tripRoutes);

			onRequestFinished();
		}

		// Send the result back
		extras.putBoolean("BOOLEAN_RESULT", true);
		receiver.send(2,extras);
	}

	/**
	 * Mark service call as done
	 */

	final void onRequestFinished()
	{
		activeRequests--;

		// Below zero is treated like zero, so extra finish calls still close the database.
		if(activeRequests <= 0)
		{
			if(tripRouteDatabase != null)
			{
				tripRouteDatabase.closeDatabase();
				tripRouteDatabase = null;
			}
			// Dropped so that the next request builds a provider around a reopened database.
			tripRouteProvider = null;
		}
	}
}
