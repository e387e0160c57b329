/*
 * Manages favourite locations through one shared instance by two routes: requests that change or
 * fetch remote data are packed into Intents for FavoriteLocationService, told apart by an
 * INTENT_METHOD code, while lookups read the local FavoriteLocationTable directly on the calling
 * thread. Requests that expect an answer attach a CustomResultReceiver bound to a new Handler, so
 * the matching receiver class reports back through the caller's callback. Calls that start the
 * service without a receiver give the caller no result at all.
 */
package com.talvotra.flo.trips;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.talvotra.flo.commonhelpers.CustomResultReceiver;
import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.commonhelpers.TwoResultTaskCallback;
import com.talvotra.flo.database.BaseDatabaseHelper;
import com.talvotra.flo.database.FavoriteLocationTable;
import com.talvotra.flo.models.FavoriteLocation;
import com.talvotra.flo.services.FavoriteLocationService;

/**
 * This class is responsible for the favorite location management.
 * 
 *
 */
public class FavoriteLocationManager {

	private FavoriteLocationManager() {
		
	}

	/**
	 * Lazily creates the instance on the first call and returns that same object afterwards.
	 */
	public static FavoriteLocationManager getInstance() {
		if(instance == null){
			instance = new FavoriteLocationManager();
		}
		return instance;
	}

	public void saveFavoriteLocation(final Context context, FavoriteLocation location, final TaskCallback<FavoriteLocation> callback) {
		Intent intent = new Intent(context, FavoriteLocationService.class);
		// The no-argument Handler binds to the calling thread's Looper, so that thread needs one,
		// and the callback will run there.
		CustomResultReceiver customResultReceiver = new CustomResultReceiver(new Handler());
		customResultReceiver.setReceiver(new FavoriteLocationReceiver(this, callback));
		intent.putExtra("RESULT_RECEIVER", customResultReceiver);
		// Method code 1 saves; the location travels as an Intent extra, so FavoriteLocation has to
		// be storable in an Intent.
		intent.putExtra("INTENT_METHOD", 1);
		intent.putExtra("FAVORITE_LOCATION", location);
		context.startService(intent);
	}
	
	public void deleteFavoriteLocation(final Context context, FavoriteLocation location, final TaskCallback<Boolean> callback) {
		Intent intent = new Intent(context, FavoriteLocationService.class);
		CustomResultReceiver customResultReceiver = new CustomResultReceiver(new Handler());
		customResultReceiver.setReceiver(new DeletedFavoriteReceiver(this, callback));
		intent.putExtra("RESULT_RECEIVER", customResultReceiver);
		// Code 3 deletes; the callback later receives a Boolean rather than the location.
		intent.putExtra("INTENT_METHOD", 3);
		intent.putExtra("FAVORITE_LOCATION", location);
		context.startService(intent);
	}
	
	  public void getAllFavoriteLocations(final Context context)
		{
		  
		  Intent intent = new Intent(context, FavoriteLocationService.class);
		  // Code 5 with no receiver: the service gets the request but nothing reports back to this
		  // caller.
		  intent.putExtra("INTENT_METHOD", 5);
		  context.startService(intent);
		}

	/**
	 * Method codes 6 and 4, without a result receiver: the favourites saved and deleted offline go
	 * to the server.
	 */
	public void syncOfflineFavoriteLocations(final Context context) {
		for (int method : new int[]{6, 4}) {
			Intent intent = new Intent(context, FavoriteLocationService.class);
			intent.putExtra("INTENT_METHOD", method);
			context.startService(intent);
		}
	}
	
	public FavoriteLocation[] GetMostFavoriteLocations(Context context, int locationType, long referenceID){
		// Reads synchronously and closes the table before returning the rows already read.
		FavoriteLocationTable database = getDatabase(context);
		FavoriteLocation[] favoriteLocations = database.GetMostFavoriteLocations(locationType, referenceID);
		database.closeDatabase();
		return favoriteLocations;
	}
	
	public FavoriteLocation getFavoriteLocation(Context context, int locationType, long referenceID){
		FavoriteLocationTable database = getDatabase(context);
		FavoriteLocation favoriteLocation = database.getFavoriteLocation(locationType, referenceID);
		database.closeDatabase();
		return favoriteLocation;
	}

	public void GetFavoriteLocationsFromGPS(final Context context, String latLongString, String query, final TwoResultTaskCallback<String, FavoriteLocation[]> callBack) {

		Intent intent = new Intent(context, FavoriteLocationService.class);
		CustomResultReceiver customResultReceiver = new CustomResultReceiver(new Handler());
		customResultReceiver.setReceiver(new FavoriteLocationsReceiver(this, callBack));
		intent.putExtra("RESULT_RECEIVER", customResultReceiver);
		// Code 2 sends the coordinate string and free-text query; the two-result callback receives
		// a String alongside the location array.
		intent.putExtra("INTENT_METHOD", 2);
		intent.putExtra("LAT_LONG", latLongString);
		intent.putExtra("QUERY", query);
		context.startService(intent);
		
	}

	private FavoriteLocationTable getDatabase(Context context){
		return BaseDatabaseHelper.GetHelper(FavoriteLocationTable.class, context);
	}
	
	/** Singleton pattern **/
	private static FavoriteLocationManager instance;

	
}
