/*
 * Singleton front end through which the app starts, stops and queries trips. Recording commands
 * are Intents to DriveService. Trip operations are Intents to TripService that name a numeric
 * INTENT_METHOD and, when an answer is expected, carry a CustomResultReceiver wrapping a listener
 * from this package, such as StopTripReceiver, which turns the reply into calls on the caller's
 * TaskCallback. Other methods read or write the local database directly through a
 * TripDatabaseHelper that each call obtains and closes, and the two week-statistics methods do
 * both. IsSmallTrip decides whether a stopped trip is marked short, which also keeps uploadData
 * from sending it.
 */
package com.talvotra.flo.trips;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Handler;
import android.util.Log;

import com.talvotra.flo.application.SaveDriveApplication;
import com.talvotra.flo.commonhelpers.AppPreferences;
import com.talvotra.flo.commonhelpers.CustomResultReceiver;
import com.talvotra.flo.commonhelpers.DateUtils;
import com.talvotra.flo.commonhelpers.EnumTypes;
import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.commonhelpers.Utilities;
import com.talvotra.flo.database.BaseDatabaseHelper;
import com.talvotra.flo.database.TripDatabaseHelper;
import com.talvotra.flo.models.DayTripStatistics;
import com.talvotra.flo.models.DayWiseTripsContainer;
import com.talvotra.flo.models.Trip;
import com.talvotra.flo.models.TripSegment;
import com.talvotra.flo.models.WeeklyTripStatistics;
import com.talvotra.flo.services.DriveService;
import com.talvotra.flo.services.TripService;

import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

public class TripServiceHelper {

	/**
	 * Lazily created single instance. The helper has no other fields, so every caller shares the
	 * same stateless object.
	 */
	private static TripServiceHelper instance;

	private TripServiceHelper() {

	}

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static TripServiceHelper getInstance() {
		if(null == instance){
			instance = new TripServiceHelper();
		}
		return instance;
	}
	/**
	 * Starts recording with no pre-drive locations, so DriveService receives no
	 * "LOCATION_LIST_UNTIL_DRIVE_BEGINS" extra.
	 */
	public void startRecordingTrip(Context context){
		startRecordingTrip(context, null);
	}
	/**
	 * Starts the recording of a drive with a list of last recorded location before activity was detected as On-Vehicle.
	 * @param context
	 */
	public void startRecordingTrip(Context context, ArrayList<Location> locationsUntilDriveBegin){
		// Static flag set true when recording starts or resumes and cleared again in
		// stopCurrentTrip.
		SaveDriveApplication.appStarted =true;
		final Intent intent = new Intent(context, DriveService.class);
		intent.putExtra("INTENT_ACTION", "START_RECORDING_TRIP");
		// The list is attached only when given, so for null input the service finds no extra at
		// all rather than an empty list. A copy is attached: ActivityRecognitionHelper clears its
		// list right after this call.
		if(null !=locationsUntilDriveBegin){
			intent.putParcelableArrayListExtra("LOCATION_LIST_UNTIL_DRIVE_BEGINS", new ArrayList<>(locationsUntilDriveBegin));
		}
		context.startService(intent);
	}

	/**
	 * Asks DriveService to resume rather than start, and marks the request as coming from activity
	 * recognition through "INTENT_SOURCE". The location list is attached under the same key and by
	 * the same null rule as in startRecordingTrip.
	 */
	public void resumeCurrentTrip(Context context, ArrayList<Location> locationsUntilDriveBegin) {
		SaveDriveApplication.appStarted =true;
		final Intent intent = new Intent(context, DriveService.class).
				putExtra("INTENT_ACTION", "ACTION_RESUME_TRIP").
				putExtra("INTENT_SOURCE", "SOURCE_ACTIVITY_RECOGNITION");
		if(null !=locationsUntilDriveBegin){
			intent.putParcelableArrayListExtra("LOCATION_LIST_UNTIL_DRIVE_BEGINS", new ArrayList<>(locationsUntilDriveBegin));
		}
		context.startService(intent);
	}

	/**
	 * Stops the drive currently active.
	 *
	 * @param context
	 */
	public void stopCurrentTrip(Context context) {
		SaveDriveApplication.appStarted =false;
		final Intent intent = new Intent(context, DriveService.class).putExtra("INTENT_ACTION", "ACTION_STOP_DRIVE");
		context.startService(intent);
	}


    /**
     * Creates and stores a new in-progress trip directly in the local database on the calling
     * thread, without going through a service. Created, start and last-modified times come from
     * three separate new Date() calls, so they can differ by a few milliseconds. Goal and unit
     * come from the user's AppPreferences, and the id is a random UUID string. The returned trip
     * is whatever TripDatabaseHelper.StartTrip gives back, which need not be the object built
     * here.
     */
    public Trip StartTrip(Context context, com.talvotra.flo.models.Location startLocation)
    {
        Trip trip = new Trip();
        trip.setStartLocation(startLocation);
        trip.setCreatedOn(new Date());
        trip.setTimezoneOffset(DateUtils.getTimeZoneOffset());
        trip.setStartTime(new Date());
        trip.setStatus(EnumTypes.TripStatus.TYPE_IN_PROGRESS.getName());
        trip.setLastModified(new Date());
		trip.setUniqueId(UUID.randomUUID().toString());
        AppPreferences pref = AppPreferences.getInstance(context);
        trip.setGoal(pref.getGoalPerTrip());
        trip.setUnitOfMeasurement(pref.GetUserPreferredUOM());
        TripDatabaseHelper helper = BaseDatabaseHelper.GetHelper(TripDatabaseHelper.class, context);
        Trip savedTrip = helper.StartTrip(trip);
        // The helper is closed right after its one write. The synchronous readers below follow the
        // same get, query, close pattern.
        helper.closeDatabase();
        return savedTrip;
    }

    /**
     * Finalizes the caller's Trip object in place, then sends it to TripService with method code
     * 2. new Handler() binds to the calling thread's Looper, so this thread must have one, and
     * StopTripReceiver's callback is run through that Handler.
     */
    public void StopTrip(Context context, Trip trip, final TaskCallback<Trip> callback) {
        Intent intent = new Intent(context, TripService.class);
        CustomResultReceiver receiver = new CustomResultReceiver(new Handler());
        receiver.setReceiver(new StopTripReceiver(this,callback));

		// An end time that is already set is kept; otherwise the trip ends now. The last-modified
		// time is then set equal to the end time.
		if (null == trip.getEndTime())
            trip.setEndTime(new Date());
        
        trip.setLastModified(trip.getEndTime());
		// Only an in-progress trip is reclassified, so a trip already marked short or completed
		// keeps its status. Example: score 0, distance 0.4 and 6 minutes becomes TYPE_SHORT_TRIP,
		// while the same trip lasting 15 minutes becomes TYPE_COMPLETED.
		if(EnumTypes.TripStatus.TYPE_IN_PROGRESS.equalsName(trip.getStatus())) {
			if (IsSmallTrip(trip)) {
				trip.setStatus(EnumTypes.TripStatus.TYPE_SHORT_TRIP.getName());
			} else {
				trip.setStatus(EnumTypes.TripStatus.TYPE_COMPLETED.getName());
			}
		}
        // Requests that expect an answer carry the receiver under "RESULT_RECEIVER" and the
        // service operation under "INTENT_METHOD". The operation is chosen only by its number.
        intent.putExtra("RESULT_RECEIVER", receiver);
        intent.putExtra("INTENT_METHOD", 2);
        intent.putExtra("TRIP_ITEM", trip);
        context.startService(intent);
    }

	/**
	 * Starts the trip service to sync the given trip with the server, unless it is a short trip.
	 * @param trip
	 */
	public void uploadData(Context context, Trip trip) {
		// A null trip, or one already classified as short, is never sent, so short trips stay
		// local. No receiver is attached, so nothing reports back in either case.
		if(null != trip && !EnumTypes.TripStatus.TYPE_SHORT_TRIP.equalsName(trip.getStatus())){
			Intent intent = new Intent(context, TripService.class);
			intent.putExtra("INTENT_METHOD", 11);
			intent.putExtra("TRIP_ITEM", trip);
			context.startService(intent);
			Log.d("Short", "Syced with server");
		} else {
			Log.d("Short", "DID NOT sync with server");
		}
	}

	/**
	 * Sends method code 11 like uploadData, but without a "TRIP_ITEM" extra and without the
	 * short-trip check.
	 */
	public void syncData(Context context){

		Intent intent = new Intent(context, TripService.class);
		intent.putExtra("INTENT_METHOD", 11);
		context.startService(intent);
	}

	/**
	 * Requests the trip's segments under method code 13. FullTripDataReceiver later hands the
	 * TripSegment array to the callback.
	 */
	public void GetFullTripData(Context context,Trip trip,final TaskCallback<TripSegment[]> callback){
		Intent intent = new Intent(context, TripService.class);
        CustomResultReceiver receiver = new CustomResultReceiver(new Handler());
        receiver.setReceiver(new FullTripDataReceiver(this,callback));
		intent.putExtra("RESULT_RECEIVER", receiver);
        intent.putExtra("INTENT_METHOD", 13);
        intent.putExtra("TRIP_ITEM", trip);
		context.startService(intent);
	}

    /**
     * Gets the trip statistics for the current week
     * @param context
     */
	public WeeklyTripStatistics GetCurrentWeekStatistics(Context context, boolean skipServer, final TaskCallback<WeeklyTripStatistics> callback){
        // Uses the first and seventh entries, so Utilities.getCurrentWeekDates must return at
        // least seven dates.
        Date[] dates = Utilities.getCurrentWeekDates();

        return GetWeekStatistics(context, dates[0], dates[6], skipServer, callback);
	}

    /**
     * Both dates are sent as epoch milliseconds through getTime, so neither may be null. This
     * method's code 16 is answered through DayWiseTripsReceiver, and the next method's code 17
     * through DayWiseOtherTripsReceiver.
     */
    public void GetDayWiseTripContainers(final Context context, final Date startDate, final Date endDate, final TaskCallback<DayWiseTripsContainer[]> callback)
    {
        Intent intent = new Intent(context, TripService.class);
        CustomResultReceiver receiver = new CustomResultReceiver(new Handler());
        receiver.setReceiver(new DayWiseTripsReceiver(this, callback));
        intent.putExtra("RESULT_RECEIVER", receiver);
        intent.putExtra("INTENT_METHOD", 16);
        intent.putExtra("START_DATE", startDate.getTime());
        intent.putExtra("END_DATE", endDate.getTime());
        context.startService(intent);
    }

    public void GetDayWiseOtherTripContainers(final Context context, final Date startDate, final Date endDate, final TaskCallback<DayWiseTripsContainer[]> callback)
    {
        Intent intent = new Intent(context, TripService.class);
        CustomResultReceiver receiver = new CustomResultReceiver(new Handler());
        receiver.setReceiver(new DayWiseOtherTripsReceiver(this, callback));
        intent.putExtra("RESULT_RECEIVER", receiver);
        intent.putExtra("INTENT_METHOD", 17);
        intent.putExtra("START_DATE", startDate.getTime());
        intent.putExtra("END_DATE", endDate.getTime());
        context.startService(intent);
    }


    /**
     * Synchronous overload that reads the other-trip containers straight from the local database
     * instead of asking TripService.
     */
    public DayWiseTripsContainer[] GetDayWiseOtherTripContainers(final Context context, final Date startDate, final Date endDate){
		TripDatabaseHelper helper = getTripDao(context);
        DayWiseTripsContainer[] dayWiseContainers = helper.GetDayWiseOtherTripsContainers(startDate, endDate);
		helper.closeDatabase();
        return dayWiseContainers;
    }

    public int GetTotalOtherTripsForWeek(final Context context, final Date startDate, final Date endDate){
		TripDatabaseHelper helper = getTripDao(context);
        int totalOtherTrips = helper.GetTotalOtherTrips(startDate, endDate);
		helper.closeDatabase();
        return totalOtherTrips;
    }

    /**
     * Works on two paths. Unless skipServer is set, it asks TripService (code 8) for the week's
     * statistics, and the answer reaches the callback later through WeekStatisticsReceiver. In
     * every case it also returns the locally stored statistics at once. The service gets the dates
     * after formatToStartDate and formatToEndDate, while the local query gets the raw dates.
     */
    public WeeklyTripStatistics GetWeekStatistics(final Context context, final Date startDate, final Date endDate, boolean skipServer, final TaskCallback<WeeklyTripStatistics> callback){

        if(!skipServer) {
            long startTime = Utilities.formatToStartDate(startDate);
            long endTime = Utilities.formatToEndDate(endDate);
            Intent intent = new Intent(context, TripService.class);
            CustomResultReceiver receiver = new CustomResultReceiver(new Handler());
            receiver.setReceiver(new WeekStatisticsReceiver(this, callback));
            intent.putExtra("RESULT_RECEIVER", receiver);
            intent.putExtra("START_DATE", startTime);
            intent.putExtra("END_DATE", endTime);
            intent.putExtra("INTENT_METHOD", 8);
            context.startService(intent);
        }else{
            // With skipServer, the callback completes with null synchronously, before the local
            // statistics are read and returned.
            callback.onTaskComplete(null);
        }
        TripDatabaseHelper helper = getTripDao(context);
        WeeklyTripStatistics weeklyStatistics = helper.GetWeeklyStatistics(startDate, endDate, false);
		helper.closeDatabase();
        return weeklyStatistics;
    }
    /**
     * Same two-path shape as GetWeekStatistics, but it uses method code 14,
     * WeeklyStatisticsReceiver, and true as the last argument of the local GetWeeklyStatistics
     * call.
     */
    public WeeklyTripStatistics GetWeekStatisticsForOtherTrips(final Context context, final Date startDate, final Date endDate, boolean skipServer, final TaskCallback<WeeklyTripStatistics> callback){

        if(!skipServer) {
            long startTime = Utilities.formatToStartDate(startDate);
            long endTime = Utilities.formatToEndDate(endDate);
            Intent intent = new Intent(context, TripService.class);
            CustomResultReceiver receiver = new CustomResultReceiver(new Handler());
            receiver.setReceiver(new WeeklyStatisticsReceiver(this, callback));
            intent.putExtra("RESULT_RECEIVER", receiver);
            intent.putExtra("START_DATE", startTime);
            intent.putExtra("END_DATE", endTime);
            intent.putExtra("INTENT_METHOD", 14);
            context.startService(intent);
        }else{
            // With skipServer, the callback receives an Exception with no message, synchronously,
            // instead of a null result.
            callback.onException(new Exception());
        }
        TripDatabaseHelper helper = getTripDao(context);
        WeeklyTripStatistics weeklyStatistics = helper.GetWeeklyStatistics(startDate, endDate, true);
		helper.closeDatabase();
        return weeklyStatistics;
    }

	/**
	 * Asks for the latest trip under code 7 through TripResultReceiver. GetLatestTripLocal below
	 * uses code 15 and LatestTripReceiver instead.
	 */
	public void GetLatestTrip(Context context, final TaskCallback<Trip> callback){

		Intent intent = new Intent(context, TripService.class);
		CustomResultReceiver receiver = new CustomResultReceiver(new Handler());
		receiver.setReceiver(new TripResultReceiver(this,callback));
		intent.putExtra("RESULT_RECEIVER", receiver);
		intent.putExtra("INTENT_METHOD", 7);
		context.startService(intent);
	}

	/**
	 * Sends the given trip under code 18 and lets TripItemResultReceiver deliver the service's
	 * answer.
	 */
	public void GetLocalTrip(Context context,Trip trip,final TaskCallback<Trip> callback){
		Intent intent = new Intent(context, TripService.class);
		CustomResultReceiver receiver = new CustomResultReceiver(new Handler());
		receiver.setReceiver(new TripItemResultReceiver(this, callback));
		intent.putExtra("RESULT_RECEIVER", receiver);
		intent.putExtra("TRIP_ITEM", trip);
		intent.putExtra("INTENT_METHOD", 18);
		context.startService(intent);
	}

    /**
     * Synchronous lookup by the trip's local database id.
     */
    public Trip GetTripWithoutFavoriteText(final Context context,int tripId)
    {
        TripDatabaseHelper tripDb = getTripDao(context);

        Trip trip = tripDb.GetTripWithLocalId(tripId);
        tripDb.closeDatabase();
        return trip;
    }

    /**
     * Uses code 9. DeleteTripReceiver reports true or an exception, and logs only exceptions that
     * the service did not serialize.
     */
    public void DeleteTrip(Context context, Trip trip, final TaskCallback<Boolean> callback){
        Intent intent = new Intent(context, TripService.class);
        CustomResultReceiver receiver = new CustomResultReceiver(new Handler());
        receiver.setReceiver(new DeleteTripReceiver(this, callback));
        intent.putExtra("RESULT_RECEIVER", receiver);
        intent.putExtra("TRIP_ITEM", trip);
        intent.putExtra("INTENT_METHOD", 9);
        context.startService(intent);
    }
	public void UpdateTrip(Context context, Trip trip, final TaskCallback<Boolean> callback){
        // Stamps the modification time on the caller's object before sending, so the timestamp
        // changes even if the update later fails.
        trip.setLastModified(new Date());
        Intent intent = new Intent(context, TripService.class);
        CustomResultReceiver receiver = new CustomResultReceiver(new Handler());
        receiver.setReceiver(new UpdateTripReceiver(this,callback));
        intent.putExtra("RESULT_RECEIVER", receiver);
        intent.putExtra("TRIP_ITEM", trip);
        intent.putExtra("INTENT_METHOD", 10);
        context.startService(intent);
	}

	public void GetLatestTripLocal(Context context,final TaskCallback<Trip> callback){

		Intent intent = new Intent(context, TripService.class);
		CustomResultReceiver receiver = new CustomResultReceiver(new Handler());
		receiver.setReceiver(new LatestTripReceiver(this,callback));
		intent.putExtra("RESULT_RECEIVER", receiver);
		intent.putExtra("INTENT_METHOD", 15);
		context.startService(intent);
	}

	/**
	 * Updates the location addresses of lat long to address which are not set by the mobile.
	 * @param context
	 */
	public void updateLocationAddresses(Context context) {
		// Uses code 20 with UpdateAddressesReceiver, whose handler ignores the reply, so the
		// caller gets no result.
		Intent intent = new Intent(context, TripService.class);
		CustomResultReceiver receiver = new CustomResultReceiver(new Handler());
		receiver.setReceiver(new UpdateAddressesReceiver(this));
		intent.putExtra("RESULT_RECEIVER", receiver);
		intent.putExtra("INTENT_METHOD", 20);
		context.startService(intent);
	}

	/**
	 * Uses code 19, and RecoverTripsReceiver ignores the reply.
	 */
	public void RecoverTrips(Context context){
		Intent intent = new Intent(context, TripService.class);
		CustomResultReceiver receiver = new CustomResultReceiver(new Handler());
		receiver.setReceiver(new RecoverTripsReceiver(this));
		intent.putExtra("RESULT_RECEIVER", receiver);
		intent.putExtra("INTENT_METHOD", 19);
		context.startService(intent);
	}

    public DayTripStatistics GetCurrentDayStatisticsLocal(Context context, boolean skipServer){
        // Passes the current moment, not a start-of-day value, together with skipServer to
        // TripDatabaseHelper.GetDayStatistics.
        Date today = new Date();
        return getDayStatistics(context,today, skipServer);
    }

    DayTripStatistics getDayStatistics(Context context, Date date, boolean skipServer){
		TripDatabaseHelper helper = getTripDao(context);
        DayTripStatistics dts = helper.GetDayStatistics(date, skipServer);
		helper.closeDatabase();
        return dts;
    }
   public int GetDayAverage(Context context, Date currentDob){
	   TripDatabaseHelper helper = getTripDao(context);
       int avg = helper.GetDayAverage(currentDob);
	   helper.closeDatabase();
       return avg;
   }


	/**
	 * A trip counts as small only when all three hold: score at most 0, distance under 1, and a
	 * duration under 10 minutes as computed by Utilities.GetTimeDifferenceInMinutes. A null trip
	 * or a missing start or end time gives false. Example: score 0, distance 0.8 and 9 minutes is
	 * small; with a score of 5 the same trip is not.
	 */
	public static boolean IsSmallTrip(final Trip trip) {
		boolean isSmallTrip = false;
		if( null != trip && trip.getStartTime() !=null && trip.getEndTime() != null ) {
			long timeDiff = Utilities.GetTimeDifferenceInMinutes(trip.getStartTime(), trip.getEndTime());
			if (trip.getTripScore() <= 0 && trip.getDistanceTravelled() < 1f && timeDiff < 10)
				isSmallTrip = true;
		}
			return isSmallTrip;
	}

	/**
	 * Sends code 21 with no other extras. LatestWeekTripsReceiver ignores the reply.
	 */
	public void getLatestWeekTrips(Context context) {
		Intent intent = new Intent(context, TripService.class);
		CustomResultReceiver receiver = new CustomResultReceiver(new Handler());
		receiver.setReceiver(new LatestWeekTripsReceiver(this));
		intent.putExtra("RESULT_RECEIVER", receiver);
		intent.putExtra("INTENT_METHOD", 21);
		context.startService(intent);
	}

	/**
	 * Sends the tag id and the user-tags id under code 22. TagTripsReceiver returns the Trip array
	 * that the service stores under "TRIPS_ITEM".
	 */
	public void getTagTrips(Context context, String tagId, long userTagsId, TaskCallback<Trip[]> taskCallback) {
		Intent intent = new Intent(context, TripService.class);
		CustomResultReceiver receiver = new CustomResultReceiver(new Handler());
		receiver.setReceiver(new TagTripsReceiver(this, taskCallback));
		intent.putExtra("RESULT_RECEIVER", receiver);
		intent.putExtra("INTENT_METHOD", 22);
		intent.putExtra("TAG_ID", tagId);
		intent.putExtra("USER_TAGS_ID", userTagsId);
		context.startService(intent);
	}

	/**
	 * Shared by the synchronous readers. Each caller owns the returned helper and closes it with
	 * closeDatabase once its query is done.
	 */
	TripDatabaseHelper getTripDao(Context context) {
		return BaseDatabaseHelper.GetHelper(TripDatabaseHelper.class,context);
	}

}
