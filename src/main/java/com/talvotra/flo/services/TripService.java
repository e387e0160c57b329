/*
 * Runs trip requests that arrive as intents. Each intent carries a method id that picks one
 * handler. The handler reads a trip or a date range from the extras and asks a TripRepository or
 * TripSegmentManager, both built over lazily opened database helpers and cloud clients. It answers
 * through the caller's ResultReceiver with code 2 and the same method id. pendingRequests counts
 * open requests, and finishRequest lowers it, dropping the managers and closing the databases once
 * it reaches zero. A sync request instead fills a task queue with deletes, updates, uploads or
 * segment uploads and runs it in batches of at most six, and completed() starts each next batch.
 */
package com.talvotra.flo.services;

import android.content.ContentValues;
import android.content.Intent;
import android.location.Address;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.talvotra.flo.api.TripRepository;
import com.talvotra.flo.api.TripRouteManager;
import com.talvotra.flo.api.TripSegmentManager;
import com.talvotra.flo.api.UserService2;
import com.talvotra.flo.application.SaveDriveApplication;
import com.talvotra.flo.backend.BaseAzureBackendHelper;
import com.talvotra.flo.backend.BaseCloudBackendHelper;
import com.talvotra.flo.backend.TripHttpHelper;
import com.talvotra.flo.backend.TripSegmentHelper;
import com.talvotra.flo.backend.TripTagBackendHelper;
import com.talvotra.flo.backend.UserApiClient;
import com.talvotra.flo.commonhelpers.AppPreferences;
import com.talvotra.flo.commonhelpers.DebugLogger;
import com.talvotra.flo.commonhelpers.LocationHelper;
import com.talvotra.flo.commonhelpers.NetworkHelper;
import com.talvotra.flo.commonhelpers.Utilities;
import com.talvotra.flo.database.BaseDatabaseHelper;
import com.talvotra.flo.database.FavoriteLocationTable;
import com.talvotra.flo.database.SegmentEventTable;
import com.talvotra.flo.database.TripDatabaseHelper;
import com.talvotra.flo.database.TripEventTable;
import com.talvotra.flo.database.TripRouteDb;
import com.talvotra.flo.database.TripSegmentDb;
import com.talvotra.flo.database.TripTagDb;
import com.talvotra.flo.database.UserStatisticsDb;
import com.talvotra.flo.models.Trip;
import com.talvotra.flo.models.TripDetailContainer;
import com.talvotra.flo.models.TripEvent;
import com.talvotra.flo.models.TripSegment;

import java.util.Date;
import java.util.LinkedList;
import java.util.Queue;

public class TripService extends BaseService implements CompletionListener
{
    /**
     * Package-private, unlike the other helpers. getEventDatabase opens it on demand, and
     * finishRequest closes and clears it.
     */
    TripEventTable eventDatabase;

    private TripSegmentManager segmentManager;
    private TripRepository tripManager;
    private TripRouteManager syncHelper;


    /**
     * Each helper is opened by its getter on first use and reopened if it is found closed.
     * finishRequest closes and nulls all six of these once no request is pending, so code must
     * reach them through the getters rather than the fields.
     */
    private TripDatabaseHelper tripDatabase;
    private TripRouteDb locationDatabase;
    private TripSegmentDb settingsDatabase;
    private FavoriteLocationTable statsDatabase;
    private TripTagDb uploadDatabase;
    private SegmentEventTable summaryDatabase;

    /**
     * The cloud clients are created once on first use by their getters. finishRequest never resets
     * them, so they outlive single requests.
     */
    private TripHttpHelper cloudHandle;
    private TripTagBackendHelper cloudClient;
    private TripSegmentHelper cloudSegmentHandle;
    /**
     * Raised by one for every intent in onHandleIntent and lowered by finishRequest. While it
     * stays above zero, the managers and open databases are kept for the requests still in flight.
     */
    private int pendingRequests;


    /**
     * Holds the sync work of one sync request. initTaskQueue replaces it only when no earlier
     * queue is still active.
     */
    private Queue<Runnable> taskQueue;
    /**
     * Batch size: drainTaskQueue starts at most this many tasks before waiting for completed()
     * calls.
     */
    private final int maxConcurrentTasks = 6;
    /**
     * Number of tasks in the current batch not yet reported through completed(). The next batch
     * starts only when it reaches zero.
     */
    private int runningTasks = 0;
    /**
     * True from initTaskQueue until the queue runs dry. While set, new sync intents are answered
     * with finishRequest alone, and requestUserStatistics allows one extra pending request.
     */
    private boolean queueActive = false;

    /**
     * Overwritten by each getStatisticsManager call and closed only through
     * closeStatisticsDatabase, not by finishRequest.
     */
    private UserStatisticsDb statisticsDatabase;

    public TripService() { super("TripService"); }

    @Override
    protected void onHandleIntent(Intent inputIntent)
    {
        // The receiver may be absent. Handlers that send a result call it without a null check.
        final ResultReceiver resultCallback = inputIntent.getParcelableExtra("RESULT_RECEIVER");
        // A missing method id reads as 0, which no case handles, so it falls to the default
        // branch.
        final int methodId = inputIntent.getIntExtra("INTENT_METHOD", 0);

        // The count is raised before dispatch. Handlers that end synchronously call finishRequest
        // before returning. The others return without it and hand this service to a callback
        // object along with the bundle and receiver.
        pendingRequests++;

        switch (methodId)
        {
            case 1:
                startTrip(resultCallback, inputIntent);
                break;
            case 2:
                stopTrip(resultCallback, inputIntent);
                break;
            case 3:
                sendAllTrips(resultCallback);
                break;
            case 4:
                sendWeekStatistics(resultCallback);
                break;
            case 5:
                sendStatisticsInRange(resultCallback, inputIntent);
                break;
            case 6:
                logTripToServer(resultCallback, inputIntent);
                break;

            case 7:
                sendLatestServerTrip(resultCallback);
                break;

            case 8:
                sendStatisticsForRange(resultCallback, inputIntent);
                break;

            case 9:
                deleteTrip(resultCallback, inputIntent);
                break;


            case 10:
                updateTrip(resultCallback, inputIntent);
                break;

            case 11:
                syncTrips(inputIntent);
                break;

            case 12:
                sendTripsInRange(resultCallback, inputIntent);
                break;

            case 13:
                sendFullTripData(resultCallback, inputIntent);
                break;
            case 14:
                sendOtherTripStatistics(resultCallback, inputIntent);
                break;

            case 15:
                sendLatestLocalTrip(resultCallback);
                break;

            case 19:
                recoverTrips();
                break;

            case 16:
                sendDayWiseContainers(resultCallback, inputIntent);
                break;

            case 17:
                sendDayWiseOtherContainers(resultCallback, inputIntent);
                break;

            case 20:
                updateTripAddresses();
                break;

            case 21:
                sendLatestWeekTrips(resultCallback);
                break;

            case 22:
                sendTagTrips(resultCallback, inputIntent);
                break;

            case 18:
                sendTripById(resultCallback, inputIntent);
                break;
            default:
                // An unknown method id opens no request, so the increment above is taken back here
                // directly instead of through finishRequest, leaving the databases open.
                pendingRequests--;
                break;
        }
    }

    private void recoverTrips()
    {
        // The repository built with the cloud client and every table is used here, and recovery
        // runs synchronously before the request is finished.
        TripRepository manager = getTripManagerWithCloud();

        manager.recoverTrips();

        finishRequest();
    }

    private void sendLatestLocalTrip(ResultReceiver resultCallback)
    {
        final Bundle bundle = new Bundle();
        bundle.putInt("INTENT_METHOD", 15);

        // Reads only the local store, so the reply is sent and the request finished in the same
        // call.
        Trip tripItem = getTripManager().getLatestTripLocal();
        bundle.putParcelable("TRIP_ITEM", tripItem);
        resultCallback.send(2, bundle);

        finishRequest();
    }

    private void sendTripById(ResultReceiver resultCallback, Intent inputIntent)
    {
        final Bundle bundle = new Bundle();
        bundle.putInt("INTENT_METHOD", 18);
        // Only the local id of the passed trip is used; the stored trip with that id is what gets
        // returned.
        Trip dummyTrip = inputIntent.getParcelableExtra("TRIP_ITEM");

        if (dummyTrip != null)
        {
            Trip tripItem = getTripManager().getLocalTrip(dummyTrip.getLocalId());

            bundle.putParcelable("TRIP_ITEM", tripItem);
            resultCallback.send(2, bundle);

            finishRequest();
        }
    }

    private void sendDayWiseContainers(ResultReceiver resultCallback, Intent inputIntent)
    {
        final Bundle bundle = new Bundle();
        bundle.putInt("INTENT_METHOD", 16);

        // A missing START_DATE or END_DATE defaults to the current time. An intent with neither
        // gives a range that starts and ends at the moment of the call.
        Date startDate = new Date(inputIntent.getLongExtra("START_DATE", new Date().getTime()));
        Date endDate = new Date(inputIntent.getLongExtra("END_DATE", new Date().getTime()));
        bundle.putParcelableArray("DAY_WISE_CONTAINERS", getTripManager().getDayWiseTripContainers(startDate, endDate));
        resultCallback.send(2, bundle);

        finishRequest();
    }

    private void sendDayWiseOtherContainers(ResultReceiver resultCallback, Intent inputIntent)
    {
        final Bundle bundle = new Bundle();
        bundle.putInt("INTENT_METHOD", 17);

        Date startDate = new Date(inputIntent.getLongExtra("START_DATE", new Date().getTime()));
        Date endDate = new Date(inputIntent.getLongExtra("END_DATE", new Date().getTime()));
        // Same request shape as method 16, but containers come from getDayWiseOtherTripContainers.
        bundle.putParcelableArray("DAY_WISE_CONTAINERS", getTripManager().getDayWiseOtherTripContainers(startDate, endDate));
        resultCallback.send(2, bundle);

        finishRequest();
    }

    private void updateTrip(final ResultReceiver result, final Intent inputIntent)
    {
        Bundle params = new Bundle();
        params.putInt("INTENT_METHOD", 10);

        Trip tripItem = inputIntent.getParcelableExtra("TRIP_ITEM");
        TripRepository manager = getTripManagerWithCloud();
        // The bundle and receiver go to the callback, which is where any reply for method 10 comes
        // from.
        TripSyncCallback syncCallback = new TripSyncCallback(this, params, result);

        manager.UpdateTrip(tripItem, syncCallback);
    }

    private void deleteTrip(final ResultReceiver result, final Intent inputIntent)
    {
        final Bundle params = new Bundle();
        params.putInt("INTENT_METHOD", 9);

        final Trip tripItem = inputIntent.getParcelableExtra("TRIP_ITEM");

        // With no trip to delete, the caller still gets a reply holding only the method id, and
        // the request ends at once.
        if (tripItem == null)
        {
            result.send(2, params);

            finishRequest();
        }
        else
        {
            TripRepository manager = getTripManagerWithCloud();
            // The delete goes through the server-backed repository, and its outcome reaches the
            // caller via the callback object.
            manager.deleteTripOnServer(tripItem, new ConnectionResultCallback(this,result, params));
        }
    }

    private void startTrip(final ResultReceiver result,final Intent inputIntent)
    {
        Bundle params = new Bundle();
        params.putInt("INTENT_METHOD", 1);

        final Trip tripItem = inputIntent.getParcelableExtra("TRIP_ITEM");

        // The repository's returned trip, not the one passed in, is sent back, so the caller sees
        // whatever the repository changed.
        Trip itemToReturn = getTripManager().startTrip(tripItem);

        params.putParcelable("TRIP_ITEM", itemToReturn);
        result.send(2, params);

        finishRequest();
    }

    private void stopTrip(final ResultReceiver result,final Intent inputIntent)
    {
        Bundle params = new Bundle();
        params.putInt("INTENT_METHOD", 2);

        final Trip tripItem = inputIntent.getParcelableExtra("TRIP_ITEM");
        // As in startTrip, the reply carries the repository's returned trip.
        Trip returnItem = getTripManager().stopTrip(tripItem);
        params.putParcelable("TRIP_ITEM", returnItem);
        result.send(2, params);

        finishRequest();
    }

    private void sendAllTrips(final ResultReceiver result)
    {
        Bundle bundle = new Bundle();
        bundle.putInt("INTENT_METHOD", 3);

        // The first and seventh entries of the current week's dates bound the range, so the array
        // is read as holding at least seven dates.
        Date[] datesInRange = Utilities.getCurrentWeekDates();

        TripRepository manager = getTripManager();
        ToggleResultCallback toggleCallback = new ToggleResultCallback(this,bundle,result);

        // Method 3 always covers the current week; method 12 uses the same GetAllTrips call with
        // caller-supplied dates and a different callback class.
        manager.GetAllTrips(datesInRange[0], datesInRange[6], toggleCallback);
    }

    private void sendLatestWeekTrips(final ResultReceiver result)
    {
        Bundle bundle = new Bundle();
        bundle.putInt("INTENT_METHOD", 21);

        TripRepository manager = getTripManager();

        // The repository picks the week itself; no dates are passed.
        manager.getLatestWeekTrips(new TripsListCallback(this, bundle, result));
    }

    private void sendTripsInRange(final ResultReceiver result, final Intent inputIntent)
    {
        Bundle bundle = new Bundle();
        bundle.putInt("INTENT_METHOD", 12);

        Date startDate = new Date(inputIntent.getLongExtra("START_DATE", new Date().getTime()));
        Date endDate = new Date(inputIntent.getLongExtra("END_DATE", new Date().getTime()));

        TripRepository manager = getTripManager();

        manager.GetAllTrips(startDate, endDate, new FlagResultCallback(this,bundle,result));
    }

    private void sendWeekStatistics(final ResultReceiver result)
    {
        Bundle bundle = new Bundle();
        bundle.putInt("INTENT_METHOD", 4);

        Date[] datesInRange = Utilities.getCurrentWeekDates();

        TripRepository manager = getTripManager();
        WeeklyStatisticsResultCallback callback = new WeeklyStatisticsResultCallback(this,bundle,result);

        // Methods 4, 5 and 8 all call GetWeekStatistics and differ only in their range source and
        // callback class; method 4 uses the current week's first and seventh dates.
        manager.GetWeekStatistics(datesInRange[0], datesInRange[6], callback);
    }

    private void sendStatisticsInRange(final ResultReceiver result, final Intent inputIntent)
    {
        Bundle bundle = new Bundle();
        bundle.putInt("INTENT_METHOD", 5);

        Date startDate = new Date(inputIntent.getLongExtra("START_DATE", new Date().getTime()));
        Date endDate = new Date(inputIntent.getLongExtra("END_DATE", new Date().getTime()));

        TripRepository manager = getTripManager();
        WeeklyStatisticsCompleteCallback callback = new WeeklyStatisticsCompleteCallback(this,bundle,result);

        manager.GetWeekStatistics(startDate, endDate, callback);
    }

    private void sendStatisticsForRange(final ResultReceiver result, final Intent inputIntent)
    {
        Bundle bundle = new Bundle();
        bundle.putInt("INTENT_METHOD", 8);

        Date startDate = new Date(inputIntent.getLongExtra("START_DATE", new Date().getTime()));
        Date endDate = new Date(inputIntent.getLongExtra("END_DATE", new Date().getTime()));

        TripRepository manager = getTripManager();
        WeeklyStatisticsErrorCallback callback = new WeeklyStatisticsErrorCallback(this,bundle,result);

        manager.GetWeekStatistics(startDate, endDate, callback);
    }

    private void sendOtherTripStatistics(final ResultReceiver result, final Intent inputIntent)
    {
        Bundle bundle = new Bundle();
        bundle.putInt("INTENT_METHOD", 14);

        Date startDate = new Date(inputIntent.getLongExtra("START_DATE", new Date().getTime()));
        Date endDate = new Date(inputIntent.getLongExtra("END_DATE", new Date().getTime()));

        TripRepository manager = getTripManager();
        WeeklyStatisticsFailureCallback callback = new WeeklyStatisticsFailureCallback(this,bundle,result);

        // Same range handling as method 5, but the statistics come from the trips counted as other
        // trips.
        manager.GetWeekStatisticsForOtherTrips(startDate, endDate, callback);
    }

    private void logTripToServer(final ResultReceiver result, final Intent inputIntent)
    {
        Bundle params = new Bundle();
        params.putInt("INTENT_METHOD", 6);

        Trip tripItem = inputIntent.getParcelableExtra("TRIP_ITEM");

        TripDetailContainer tripContainer = new TripDetailContainer(tripItem);
        // Events and segments are both read from the local tables before upload. segments.length
        // is used three times, so getTripSegments is expected to return an array, even an empty
        // one.
        TripEvent[] tripEvents = getEventDatabase().getTripEvents(tripItem);
        TripSegment[] segments = getSegmentManager().getTripSegments(tripItem);

        tripContainer.setTripEvents(tripEvents);
        tripContainer.setSegmentCount(segments.length);
        tripContainer.setTripSegments(segments);

        // Sent alongside the trip as metadata: app version, device id and the segment count, which
        // matches the count set on the container above.
        ContentValues values = new ContentValues();
        values.put("AppVersion", Utilities.getAppVersionName(this));
        values.put("DeviceId", Utilities.getDeviceId(this));
        values.put("SegmentCount", segments.length);

        TripRepository manager = getTripManagerWithCloud();
        TripItemCallback itemCallback = new TripItemCallback(this,params,result);

        manager.LogTripToServer(tripItem, values, itemCallback);
    }

    void syncTrips(final Intent inputIntent)
    {
        // Syncing needs a signed-in user and a network connection. Without both, the request is
        // finished here and no queue is built.
        if (isUserReadyForSync())
            processSyncIntent(inputIntent);
        else
            finishRequest();
    }

    private void updateTripAddresses()
    {
        // Runs synchronously: every trip is geocoded and written back before the single
        // finishRequest for this intent.
        Trip[] tripsToUpdate = getTripsToUpdateAddresses();

        for(Trip trip : tripsToUpdate)
        {
            Trip updatedTrip = fillTripAddress(trip);
            updateLocalTrip(updatedTrip);
        }

        finishRequest();
    }

    private Trip fillTripAddress(Trip trip)
    {
        String locationCity = trip.getStartLocationCity();
        String endLocationCity = trip.getEndLocationCity();

        try
        {
            // A side is geocoded only when its city is missing or empty and its coordinates exist.
            // A trip whose start city is already known only has its end looked up.
            if((locationCity == null || locationCity.isEmpty()) && trip.getStartLocation() != null)
            {
                Address address = LocationHelper.getLocationAddress(this, trip.getStartLocation());
                String city = LocationHelper.getLocationCity(address);
                String street = LocationHelper.getLocationStreet(address);

                trip.setStartLocationCity(city);
                trip.setStartLocationStreet(street);
            }

            if((endLocationCity == null || endLocationCity.isEmpty()) && trip.getEndLocation() != null)
            {
                // Both lookups share one try block. If the end lookup throws after the start was
                // filled, the start values stay on the trip and are still saved by
                // updateLocalTrip.
                Address address = LocationHelper.getLocationAddress(this, trip.getEndLocation());
                String city = LocationHelper.getLocationCity(address);
                String street = LocationHelper.getLocationStreet(address);

                trip.setEndLocationCity(city);
                trip.setEndLocationStreet(street);
            }
        }
        catch(Exception ex)
        {
            // Errors are logged and swallowed, so the trip is returned and saved with whatever
            // fields were set before the failure.
            DebugLogger.printException("TripService",ex);
        }

        return trip;
    }

    private void processSyncIntent(final Intent inputIntent)
    {
        // While a sync queue is draining, later sync intents are ignored rather than replacing the
        // queue, and their count is taken back. queueActive is cleared only in completed().
        if(!queueActive)
        {
            // The queue is created and marked active before any task is added, so a task that
            // reports completion during drainTaskQueue finds the queue in place.
            initTaskQueue();

            // A sync intent naming one trip queues only that trip's segment task. Without a trip,
            // the full sync of deletes, updates and uploads is queued instead.
            if (inputIntent != null && inputIntent.hasExtra("TRIP_ITEM") && inputIntent.getParcelableExtra("TRIP_ITEM") != null)
            {
                Trip tripItem = inputIntent.getParcelableExtra("TRIP_ITEM");

                queueSegmentSync(tripItem);
            }
            else
            {
                queueSyncTasks();
            }

            // Even with an empty queue, drainTaskQueue must run, since that is where the request
            // is finished and the queue released.
            drainTaskQueue();
        }
        else
            finishRequest();
    }

    private void initTaskQueue()
    {
        taskQueue = new LinkedList<Runnable>();
        queueActive = true;
    }

    private void queueSyncTasks()
    {
        // The count added in onHandleIntent for the sync intent is taken back later through
        // completed() and finishRequest.

        Trip[] deletedTrips = getTripsToDelete();
        // All three lists are read before any task is queued. Tasks are polled first in, first
        // out, so deletes start first, then updates, then uploads or segments.
        Trip[] updatedTrips = getTripsToUpdate();
        Trip[] newTrips = getTripsToUpload();

        if(deletedTrips.length > 0)
        {
            queueCloudDeletes(deletedTrips);
        }

        if(updatedTrips.length > 0)
        {
            queueCloudUpdates(updatedTrips);
        }

        // Unsynced segments are queued only when there are no new trips to upload. Example: 3
        // deletes and 5 updates give a first batch of 3 deletes and 3 updates, and a second batch
        // of 2 updates.
        if(newTrips.length > 0)
        {
            queueTripUploads(newTrips);
        }
        else
        {
            queueUnsyncedSegments();
        }
    }

    private void drainTaskQueue()
    {
        // runningTasks is the number of tasks started here (at most six), so completed() brings it
        // to zero once each of them has finished; with nothing to run the queue is free again
        // and the request is finished.
        runningTasks = Math.min(taskQueue.size(), maxConcurrentTasks);
        // With nothing to run, the request is closed right away and queueActive cleared, because
        // no completed() call will come to do it.
        if (runningTasks == 0)
        {
            finishRequest();
            queueActive = false;
        }
        // runningTasks is set before any task runs. A task that reports completion inside its own
        // run() therefore lowers a count that already includes it. Example: 8 queued tasks that
        // finish at once bring the count from 6 to 0, and completed() then drains the last 2.
        int taskCount = 0;
        while(!taskQueue.isEmpty() && taskCount < maxConcurrentTasks)
        {
            if (taskQueue != null && !taskQueue.isEmpty())
            {
                Runnable activeTask = taskQueue.poll();

                // Tasks run on this thread, one after another, in the order they were queued.
                activeTask.run();
            }

            taskCount++;
        }
    }

    private void queueTripUploads(Trip[] newTrips)
    {
        int tripCount = newTrips.length;
        AppPreferences preferences = AppPreferences.getInstance(getApplicationContext());

        if (tripCount != 0)
        {
            // Every upload task gets the same one-slot container array and event array, along with
            // one shared repository and preferences instance.
            TripDetailContainer[] requestItems = new TripDetailContainer[1];
            TripEvent[][] eventsArray = new TripEvent[1][1];

            TripRepository manager = getTripManagerWithCloud();

            for (Trip newTrip : newTrips)
            {
                Runnable nextTask = new TripDetailLogTask(this, this, requestItems, newTrip
                        , eventsArray, manager, preferences);
                taskQueue.add(nextTask);
            }
        }
    }

    private void queueSegmentSync(Trip tripItem)
    {
        // The container is filled with events and a segment count here, but the task is built from
        // the segments, repository and trip.
        TripDetailContainer tripContainer = new TripDetailContainer(tripItem);
        TripEvent[] tripEvents = getEventDatabase().getTripEvents(tripItem);
        TripSegment[] tripSegments = getSegmentManager().getTripSegments(tripItem);

        tripContainer.setTripEvents(tripEvents);
        tripContainer.setSegmentCount(tripSegments.length);

        TripRepository manager = getTripManagerWithCloud();
        Runnable nextTask = new SegmentCountLogTask(this, this, tripSegments,manager,tripItem);
        taskQueue.add(nextTask);
    }

    private void queueCloudUpdates(Trip[] updatedTrips)
    {
        // Without a connection, no update tasks are queued. The trips stay in the database, and
        // GetTripsToUpdate returns them again on a later sync.
        if (NetworkHelper.IsInternetAvailable(this))
        {
            int tripCount = updatedTrips.length;
            AppPreferences preferences = AppPreferences.getInstance(getApplicationContext());

            if (tripCount > 0)
            {
                TripRepository manager = getTripManagerWithCloud();

                for (Trip tripItem : updatedTrips)
                {
                    Runnable nextTask = new TripUpdateTask(this, this, manager, tripItem, preferences);
                    taskQueue.add(nextTask);
                }
            }
        }
    }

    private void queueCloudDeletes(Trip[] deletedTrips)
    {
        // Same offline rule as updates: with no connection the delete tasks are skipped for this
        // sync.
        if (NetworkHelper.IsInternetAvailable(this))
        {
            int tripCount = deletedTrips.length;
            
            if (tripCount > 0)
            {
                TripRepository manager = getTripManagerWithCloud();

                for (Trip tripItem : deletedTrips)
                {
                    Runnable nextTask = new TripDeleteTask(this, this, manager, tripItem);
                    taskQueue.add(nextTask);
                }
            }
        }
    }


    private void queueUnsyncedSegments()
    {
        // Every unsynced segment becomes its own SegmentUploadTask in the shared queue.
        TripSegment[] unsyncedSegments = getUnSyncedSegments();
        queueSegments(unsyncedSegments);
    }

    private void sendLatestServerTrip(final ResultReceiver result)
    {
        Bundle params = new Bundle();
        params.putInt("INTENT_METHOD", 7);

        final TripRepository manager = getTripManager();
        TripItemResultCallback callback = new TripItemResultCallback(this, params, result);

        // The result comes from the repository through the callback; the handler itself sends
        // nothing.
        manager.GetLatestTrip(callback);
    }

    private void sendFullTripData(final ResultReceiver result, final Intent inputIntent)
    {
        Trip tripItem = inputIntent.getParcelableExtra("TRIP_ITEM");
        Bundle params = new Bundle();
        params.putInt("INTENT_METHOD", 13);

        TripRepository manager = getTripManagerWithCloud();
        TripSegmentsResultCallback callback = new TripSegmentsResultCallback(this,params,result);
        // The server-backed repository is needed here, since the full data includes events,
        // segments and routes.
        manager.GetFullTripData(tripItem, callback);
    }

    final void requestUserStatistics()
    {
        // Statistics are fetched only when no other request is pending. While a sync queue
        // runs, its own count is not another request.
        if(pendingRequests <= (queueActive ? 1 : 0))
        {
            // Example: a sync intent alone leaves pendingRequests at 1 with queueActive true, so
            // statistics are fetched; a second open request makes it 2 and the fetch is skipped.
            UserService2 statisticsManager = getStatisticsManager();
            // Each call builds a new UserService2, and through it a new statistics helper that
            // replaces statisticsDatabase.
            TripStatisticsCallback statisticsCallback = new TripStatisticsCallback(this);

            statisticsManager.GetUserStatistics(statisticsCallback);
        }
    }

    private void addSegmentsForTrip(Trip newTrip)
    {
        TripSegmentManager manager = getSegmentManager();
        TripSegment[] segments = manager.getTripSegments(newTrip);

        pendingRequests += segments.length;
        queueSegmentTasks(manager,segments);
    }

    private void queueSegments(TripSegment[] segments)
    {
        TripSegmentManager manager = getSegmentManager();
        queueSegmentTasks(manager,segments);
    }

    private void queueSegmentTasks(TripSegmentManager manager,TripSegment[] segmentItems)
    {
        // One upload task per segment, all sharing the same segment manager, appended after any
        // tasks already queued.
        for (TripSegment segment : segmentItems)
        {
            Runnable item = new SegmentUploadTask(this, this, manager, segment);
            taskQueue.add(item);
        }
    }

    private void sendTagTrips(final ResultReceiver result,final Intent inputIntent)
    {
        Bundle params = new Bundle();
        params.putInt("INTENT_METHOD", 22);

        // USER_TAGS_ID defaults to 0 when absent; TAG_ID may be null.
        String tagId = (String)inputIntent.getStringExtra("TAG_ID");
        long userId = inputIntent.getLongExtra("USER_TAGS_ID",0);
        TripRepository manager = getTripManagerWithCloud();
        TripsResultCallback callback = new TripsResultCallback(this,params,result);

        manager.getTagTrips(tagId,userId, callback);
    }
    // Data Access functions
    Trip[] getTripsToUpload()
    {
        // Which trips count as waiting for upload, update, delete or address lookup is decided
        // inside TripDatabaseHelper.
        return getTripDatabase().GetTripsToUpload();
    }

    TripSegment[] getUnSyncedSegments()
    {
        TripSegmentManager segmentManager = getSegmentManager();
        return segmentManager.getUnSyncedTripSegments();
    }

    Trip[] getTripsToUpdateAddresses()
    {
        return getTripDatabase().GetTripsToUpdateAddresses();
    }

    void updateLocalTrip(Trip trip)
    {
        // Writes the trip back, including any address fields that fillTripAddress set.
        getTripDatabase().UpdateTrip(trip);
    }

    Trip[] getTripsToUpdate()
    {
        TripDatabaseHelper database = getTripDatabase();
        return database.GetTripsToUpdate();
    }

    Trip[] getTripsToDelete()
    {
        TripDatabaseHelper database = getTripDatabase();
        return database.GetTripsToDelete();
    }

    TripTagBackendHelper getClient()
    {
        // Built once and reused; finishRequest does not clear it.
        if (cloudClient == null)
        {
            cloudClient = BaseAzureBackendHelper.GetClient(TripTagBackendHelper.class,this);
        }

        return cloudClient;
    }

    TripHttpHelper getCloudHandle()
    {
        if(cloudHandle == null)
        {
            cloudHandle = BaseCloudBackendHelper.getCloudHandle(TripHttpHelper.class,this);
        }

        return cloudHandle;
    }

    TripSegmentHelper getCloudSegmentHandle()
    {
        if (cloudSegmentHandle == null)
        {
            cloudSegmentHandle = BaseCloudBackendHelper.getCloudHandle(TripSegmentHelper.class, this);
        }

        return cloudSegmentHandle;
    }

    private TripRepository getTripManager()
    {
        TripRepository manager;

        // tripManager is returned when set. Otherwise a repository is built over the cloud handle
        // and only the trip, favorite-location and tag helpers, enough for local reads and
        // statistics.
        if (tripManager == null)
        {
            AppPreferences preferences = AppPreferences.getInstance(this);
            manager = new TripRepository(this, getCloudHandle(), getTripDatabase(), getStatsDatabase(), getUploadDatabase(), preferences);
        }
        else
        {
            manager = tripManager;
        }

        return manager;
    }

    private TripRepository getTripManagerWithCloud()
    {
        TripRepository manager;

        if (tripManager == null)
        {
            AppPreferences preferences = AppPreferences.getInstance(this);
            // Unlike getTripManager, this build also wires in the route, event, segment and
            // segment-event tables and the tag backend client, which server logging, updates,
            // deletes and recovery use.
            manager = new TripRepository(this, getCloudHandle(), getTripDatabase(), getLocationDatabase()
                    , getEventDatabase(), getSettingsDatabase(), getSummaryDatabase(), getStatsDatabase(),
                    getUploadDatabase(), getClient(), preferences);
        }
        else
        {
            manager = tripManager;
        }

        return manager;
    }

    final TripSegmentManager getSegmentManager()
    {
        // Cached until finishRequest nulls it at zero pending requests. The helpers it was built
        // with may be closed by then, so a rebuild after that gets fresh ones.
        if (segmentManager == null)
        {
            segmentManager = new TripSegmentManager(this, getCloudSegmentHandle(), getSettingsDatabase()
                    , getLocationDatabase(), getSummaryDatabase());
        }

        return segmentManager;
    }

    private TripDatabaseHelper getTripDatabase()
    {
        // The isOpen check reopens a helper that was closed elsewhere while this field still
        // pointed to it.
        if (tripDatabase == null || !tripDatabase.isOpen())
        {
            tripDatabase = BaseDatabaseHelper.GetHelper(TripDatabaseHelper.class, this);
        }

        return tripDatabase;
    }

    private TripEventTable getEventDatabase()
    {
        if (eventDatabase == null || !eventDatabase.isOpen())
        {
            eventDatabase = BaseDatabaseHelper.GetHelper(TripEventTable.class, this);
        }

        return eventDatabase;
    }

    private TripSegmentDb getSettingsDatabase()
    {
        if (settingsDatabase == null || !settingsDatabase.isOpen())
        {
            settingsDatabase = BaseDatabaseHelper.GetHelper(TripSegmentDb.class, this);
        }

        return settingsDatabase;
    }

    SegmentEventTable getSummaryDatabase()
    {
        if (summaryDatabase == null || !summaryDatabase.isOpen())
        {
            summaryDatabase = BaseDatabaseHelper.GetHelper(SegmentEventTable.class, this);
        }

        return summaryDatabase;
    }

    private TripRouteDb getLocationDatabase()
    {
        if (locationDatabase == null || !locationDatabase.isOpen())
        {
            locationDatabase = BaseDatabaseHelper.GetHelper(TripRouteDb.class, this);
        }

        return locationDatabase;
    }

    private FavoriteLocationTable getStatsDatabase()
    {
        if (statsDatabase == null || !statsDatabase.isOpen())
        {
            statsDatabase = BaseDatabaseHelper.GetHelper(FavoriteLocationTable.class, this);
        }

        return statsDatabase;
    }

    private UserService2 getStatisticsManager()
    {
        // The helper is always fetched fresh, never checked for being open, and stored so that
        // closeStatisticsDatabase can close it later.
        statisticsDatabase = BaseDatabaseHelper.GetHelper(UserStatisticsDb.class, this);

        UserApiClient cloudHandle = BaseCloudBackendHelper.getCloudHandle(UserApiClient.class,this);

        AppPreferences preferences = AppPreferences.getInstance(this);

        return new UserService2(this, cloudHandle, statisticsDatabase, preferences);
    }

    private TripTagDb getUploadDatabase()
    {
        if (uploadDatabase == null || !uploadDatabase.isOpen())
        {
            uploadDatabase = BaseDatabaseHelper.GetHelper(TripTagDb.class, this);
        }

        return uploadDatabase;
    }

    final void closeStatisticsDatabase()
    {
        // Closes only the helper from the most recent getStatisticsManager call; earlier ones are
        // no longer referenced here.
        if(statisticsDatabase != null)
        {
            statisticsDatabase.closeDatabase();
        }
    }

    final void finishRequest()
    {
        // Called once per finished request. It also runs for requests that were dropped, like sync
        // intents that arrive while a queue is active.
        pendingRequests--;

        // At zero, the count is clamped so extra calls cannot leave it negative. The managers are
        // dropped so the next request rebuilds them over newly opened helpers.
        if(pendingRequests <= 0)
        {
            pendingRequests = 0;
            segmentManager = null;
            tripManager = null;
            syncHelper = null;

            // Each helper is closed and nulled, so the getters open it again next time. The tag
            // and statistics helpers are not touched here.
            if (tripDatabase != null)
            {
                tripDatabase.closeDatabase();
                tripDatabase = null;
            }

            if (eventDatabase != null)
            {
                eventDatabase.closeDatabase();
                eventDatabase = null;
            }

            if (locationDatabase != null)
            {
                locationDatabase.closeDatabase();
                locationDatabase = null;
            }

            if (settingsDatabase != null)
            {
                settingsDatabase.closeDatabase();
                settingsDatabase = null;
            }

            if (summaryDatabase != null)
            {
                summaryDatabase.closeDatabase();
                summaryDatabase = null;
            }

            if (statsDatabase != null)
            {
                statsDatabase.closeDatabase();
                statsDatabase = null;
            }
        }
    }

    @Override
    public void completed()
    {
        // Each call stands for one finished task of the current batch. The batch is over when the
        // count returns to zero.
        runningTasks--;
        // The null check covers a completed() call made before any sync queue was created.
        if(runningTasks == 0 && taskQueue != null)
        {
            if(!taskQueue.isEmpty())
            {
                // Tasks queued while the batch ran, or left from the first fill, start as the next
                // batch of up to six.
                drainTaskQueue();
            }
            else
            {
                // The last batch is done: the sync request's count is taken back and a new sync
                // may build a fresh queue.
                finishRequest();
                queueActive = false;
            }
        }
    }

    boolean isUserReadyForSync()
    {
        // Both checks use the application context, not the service, so they read the same
        // preferences and network state as the rest of the app.
        return AppPreferences.getInstance(SaveDriveApplication.getFloApplicationContext())
                .GetCurrentUser() != null && NetworkHelper.IsInternetAvailable(SaveDriveApplication.getFloApplicationContext());
    }

    static class EmptyTask implements Runnable
    {
        final CompletionListener listener;

        EmptyTask(CompletionListener listener)
        {
            this.listener = listener;
        }

        @Override
        public void run()
        {

        }
    }
}
