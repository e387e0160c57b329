package com.talvotra.flo.activities;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talvotra.flo.R;
import com.talvotra.flo.commonhelpers.AnalyticsLogger;
import com.talvotra.flo.commonhelpers.BarChartItemClickListener;
import com.talvotra.flo.commonhelpers.DistanceFormatter;
import com.talvotra.flo.commonhelpers.MapClickListener;
import com.talvotra.flo.commonhelpers.UserActivityLogger;
import com.talvotra.flo.fragments.MapFragment;
import com.talvotra.flo.fragments.TripDetailBarChartFragment;
import com.talvotra.flo.models.Location;
import com.talvotra.flo.models.Trip;
import com.talvotra.flo.models.TripEvent;
import com.talvotra.flo.models.TripRoute;
import com.talvotra.flo.models.TripSegment;
import com.talvotra.flo.trips.TripRouteManager;
import com.talvotra.flo.trips.TripServiceHelper;
import com.google.android.gms.maps.model.LatLng;

import java.util.Locale;

public class TripDetailActivity extends BaseActivity implements
		BarChartItemClickListener,
		MapClickListener, MapFragment.MarkerClickListener {
	private TextView scoreText;
	private TextView startDistanceText;
	private TextView endDistanceText;
	private TextView startUnitText;
	private TextView endUnitText;

	ImageButton nextButton;
	ImageButton previousButton;
	MapFragment mapFragment;

	private TripDetailBarChartFragment barChartFragment;
	private DistanceFormatter distanceHelper;

	int selectedMarker;
	private int goal;
	private int segmentIndex;
	/**
	 * Static, so the value is shared by every instance of this screen and outlives finish().
	 */
	static TripSegment[] tripSegments;
	Trip trip;
	LinearLayout startLocationLayout;
	LinearLayout endLocationLayout;

	/**
	 * Guards onStart. onStart runs again whenever the screen comes back into view, but the full
	 * trip data is requested only once per instance.
	 */
	private boolean dataLoaded = false;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {

		// Init code
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trip_detail);

		// Set theActionBar properties
		final ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setTitle(R.string.trip_detail_activity_tittle);
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowTitleEnabled(true);
		}
		trip = getIntent().getParcelableExtra("TRIP_ITEM");

		if (trip != null) {
			goal = trip.getGoal();
		}

		// Setup the map and segment views
		initViews();

		// Setup the bar chart
		setUpBarChart();

		eventOpenScreen();

		UserActivityLogger.putUserActivityEvent(this, 1002);
	}

	@Override
	protected void onStart() {
		super.onStart();
		AnalyticsLogger.logEvent(getString(R.string.trip_detail_activity_tittle));

		if (!dataLoaded) {
			// Load the trip data once
			loadTripData();
			dataLoaded = true;
		}
	}

	/**
	 * Setup all the header information
	 */
	private void initViews() {

		// Setup the map
		mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.fragmentMap);

		if (mapFragment != null) {
            mapFragment.setTiltMap(true);
            mapFragment.setMarkerClickListener(this);
        }

		final TextView txtGoalValue = (TextView) findViewById(R.id.txtGoalValue);
		// Locale.US keeps the goal in ASCII digits whatever the device locale.
		txtGoalValue.setText(String.format(Locale.US, "%d", goal));

		startDistanceText = (TextView) findViewById(R.id.txtSegmentStart);
		endDistanceText = (TextView) findViewById(R.id.txtSegmentEnd);
		startUnitText = (TextView) findViewById(R.id.txtSegmentStartUnit);
		endUnitText = (TextView) findViewById(R.id.txtSegmentEndUnit);
		scoreText = (TextView) findViewById(R.id.txtSegmentScore);

		final LinearLayout segmentScoreLayout = (LinearLayout) findViewById(R.id.llBlankSpace);
		final LinearLayout navigationBarLayout = (LinearLayout) findViewById(R.id.llSegmentsContainer);

		this.settings.loadBackgroundImageWithNoPlaceholder(R.drawable.trip_detail_navigation_bar_bg, navigationBarLayout);
		this.settings.loadBackgroundImageWithNoPlaceholder(R.drawable.trip_detail_navigation_bar_bg, segmentScoreLayout);

		startLocationLayout = (LinearLayout) findViewById(R.id.llStartLocationLayout);
		endLocationLayout = (LinearLayout) findViewById(R.id.llEndLocationLayout);

		previousButton = (ImageButton) findViewById(R.id.ibtnPrevious);
		nextButton = (ImageButton) findViewById(R.id.ibtnNext);

		this.settings.loadSourceImageWithNoPlaceholder(R.drawable.previous_icon_for_trip_detail, previousButton);
		this.settings.loadSourceImageWithNoPlaceholder(R.drawable.next_icon_for_trip_detail, nextButton);

		// Both navigation buttons stay hidden until segments are shown; updateSegmentButtons
		// sets them from segmentIndex.
		previousButton.setVisibility(View.GONE);
		nextButton.setVisibility(View.GONE);

		distanceHelper = new DistanceFormatter(this);

		startUnitText.setText(distanceHelper.getDistanceUnit().toUpperCase());
		// The end unit copies the start unit, so both always show the same unit.
		endUnitText.setText(startUnitText.getText());
	}

	/**
	 * Setup the segment bar chart
	 */
	private void setUpBarChart() {
		barChartFragment = (TripDetailBarChartFragment) getFragmentManager().findFragmentById(R.id.fragmentBarchartForTripDetail);

		if (barChartFragment != null) {
			barChartFragment.setGoal(trip.getGoal());
			barChartFragment.initBarChart();
		}

	}

	private void updateChart(TripSegment[] segments) {
		barChartFragment.updatePlot(segments);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {

		switch (menuItem.getItemId()) {

		case android.R.id.home:
			// Respond to the action bar's Up/Home button
			finishWithTrip();
			break;

		}

		return super.onOptionsItemSelected(menuItem);
	}

	/**
	 * Closes the screen and returns the current trip
	 */
	void finishWithTrip() {
		finishWithResult(trip);
	}

	private void finishWithResult(final Trip trip) {

		// One intent serves two purposes: it is the activity result and also a local broadcast.
		// LocalBroadcastManager reaches only receivers inside this app's process.
		final Intent intent = new Intent("REQUEST_SCREEN_REFRESH");
		intent.putExtra("TRIP_ITEM_MODIFIED", true);
		if (trip != null) {
			intent.putExtra("TRIP_ITEM", trip);
		}
		// The result must be set before finish() so the caller receives RESULT_OK.
		setResult(RESULT_OK, intent);

		// Let local receivers know about the modified trip
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

		finish();
	}

	@Override
	public void onBackPressed() {
		// Back returns the trip with RESULT_OK, the same as Up, instead of the default cancelled
		// result.
		finishWithTrip();
	}

	@Override
	public void onBarChartItemClicked(int index) {

		// Set first, because the three calls below all read segmentIndex.
		segmentIndex = index;

		// Show the details of the selected segment
		showSegmentDetails();

		// Zoom the map to the selected segment
		zoomToCurrentSegment();

		updateSegmentButtons();
	}

	private void loadTripRoute(final Trip trip, final boolean showMarkers) {
		showProgressBar();

		final Location startLocation = trip.getStartLocation();
		final Location endLocation = trip.getEndLocation();

		// Load the route for this trip
		TripRouteManager tripRouteManager = TripRouteManager.getInstance();

		tripRouteManager.GetTripRoute(this, trip, new TripRouteLoadListener(this, trip, startLocation, endLocation, showMarkers));

	}

	/**
	 * Renders the new route on the map
	 */
	final void renderMapRoute(final TripRoute[] tripRoute, final Trip trip, final Location startLocation,
			final Location endLocation, final boolean showMarkers) {
		// Map rendering failures are logged and shown as a toast, so the screen stays open without
		// a route.
		try {
			// Render map with the route person did make
			mapFragment.GenerateMap(this, trip, startLocation, endLocation, tripRoute, showMarkers, true);
		} catch (Exception e) {
			AnalyticsLogger.logError("0", "TripDetailActivity renderMapRoute:", e);
			Toast.makeText(this, getResources().getString(R.string.trip_render_map_exception_message), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Loads the full trip data
	 */
	private void loadTripData() {

		showProgressBar();

		TripServiceHelper.getInstance().GetFullTripData(this, trip, new TripSegmentsLoadListener(this));

	}

	final void renderMap(final TripSegment[] segments) {
		showProgressBar();

		try {

			// Update the trip chart
			updateChart(segments);

			// Load the route for this trip. It will be shown after the route is
			// loaded asynchronously
			loadTripRoute(trip, false);

			// Update the segment navigation buttons
			updateSegmentButtons();

			// Update the selected segment index
			segmentIndex = 0;

			// Show the details of the selected segment
			showSegmentDetails();

			// Parse all the segment events
			addEventMarkers(segments, new TripEvent[0]);
		} catch (Exception e) {
			hideProgressBar();
			AnalyticsLogger.logError("0", "TripDetailActivity renderMap:", e);
			Toast.makeText(this, getResources().getString(R.string.trip_render_map_exception_message), Toast.LENGTH_LONG).show();
		}

		hideProgressBar();
	}

	public void onNextSegmentClick(final View view) {

		if (tripSegments == null)
			return;

		// Keeps segmentIndex within 0..length-1. With 3 segments, Next works from index 0 and 1
		// and stops at 2.
		if (segmentIndex < tripSegments.length - 1) {
			segmentIndex++;

			// Show the details of the selected segment
			showSegmentDetails();

			// Zoom the map to the selected segment
			zoomToCurrentSegment();

			updateSegmentButtons();
		}
	}

	public void onPreviousSegmentClick(final View view) {

		// Stops at the first segment.
		if (segmentIndex > 0) {
			segmentIndex--;

			// Show the details of the selected segment
			showSegmentDetails();

			// Zoom the map to the selected segment
			zoomToCurrentSegment();

			updateSegmentButtons();
		}
	}

	/**
	 * Init the segment navigation buttons
	 */
	private void updateSegmentButtons() {

		// Next shows only when a later segment exists; with 3 segments it is hidden at index 2.
		// Previous is hidden at index 0.
		nextButton.setVisibility(segmentIndex < tripSegments.length - 1 ? View.VISIBLE : View.GONE);

		previousButton.setVisibility(segmentIndex > 0 ? View.VISIBLE : View.GONE);
	}

	/**
	 * Adds markers for the events of all segments and for the given events
	 */
	private void addEventMarkers(final TripSegment[] tripSegments, final TripEvent[] newEvents) {

		for (TripSegment tripSegment : tripSegments) {
			// Add the map events
			mapFragment.AddEventMarkers(tripSegment.getSegmentEvents());
		}

		mapFragment.AddEventMarkers(newEvents);
	}

	/**
	 * Used for fetching the segment details and updating the UI
	 */
	private void showSegmentDetails() {

		if (tripSegments == null)
			return;

		// Fetch the segments
		final TripSegment segment = tripSegments[segmentIndex];

		// Update the start display
		if (segmentIndex == 0) {
			// The first segment begins at the trip start. It shows the street, or a fallback text
			// when the street is empty, instead of a distance. The unit is hidden and the start
			// layout disabled.
			if (trip != null && trip.getStartLocationStreet() != null && trip.getStartLocationStreet().length() > 0) {
				startDistanceText.setText(trip.getStartLocationStreet());
			} else {
				startDistanceText.setText(getString(R.string.trip_start_segment_text));
			}

			startUnitText.setVisibility(View.GONE);
			startLocationLayout.setEnabled(false);
		} else {
			// "%.0f" rounds half up to a whole number, so 12.5 becomes "13".
			startDistanceText.setText(String.format(Locale.US, "%.0f",
					distanceHelper.getDistance(segment.getStartKMS())));
			startUnitText.setVisibility(View.VISIBLE);
			startLocationLayout.setEnabled(true);
		}

		// Update the end display
		if (segmentIndex == tripSegments.length - 1) {
			if (trip != null && trip.getEndLocationStreet() != null && trip.getEndLocationStreet().length() > 0) {
				endDistanceText.setText(trip.getEndLocationStreet());
			} else {
				endDistanceText.setText(getString(R.string.trip_end_segment_text));
			}

			endUnitText.setVisibility(View.GONE);
			endLocationLayout.setEnabled(false);
		} else {
			endDistanceText.setText(String.format(Locale.US, "%.0f",
					distanceHelper.getDistance(segment.getEndKMS())));
			endUnitText.setVisibility(View.VISIBLE);
			endLocationLayout.setEnabled(true);
		}

		// Keeps the chart's highlighted bar in step with the shown segment.
		barChartFragment.setSelectedBarIndex(segmentIndex);
		scoreText.setText(String.format(Locale.US, "%d", segment.getScore()));

	}

	/**
	 * Zooms the map to the route of the selected segment
	 */
	private void zoomToCurrentSegment() {

		// Needs tripSegments loaded and segmentIndex in range; there is no null check here.
		final TripSegment segment = tripSegments[segmentIndex];
		final TripRoute[] segmentRoute = segment.getSegmentRoute();
		mapFragment.ZoomToSegment(segmentRoute);

	}

	@Override
	public void onMapClick(final LatLng latlong) {

	}

	@Override
	public void onStartMarkerClick() {
		// selectedMarker is 1 for start and 2 for end. It stays 0 until a marker is clicked.
		selectedMarker = 1;
		openFavoriteLocation();
	}

	@Override
	public void onEndMarkerClick() {
		selectedMarker = 2;
		openFavoriteLocation();
	}

	/**
	 * Lets the user set the favourite location of the clicked marker; the result comes back as
	 * request 8.
	 */
	private void openFavoriteLocation() {
		boolean isStart = selectedMarker == 1;
		Location location = isStart ? trip.getStartLocation() : trip.getEndLocation();
		Intent intent = new Intent(this, SetFavoriteLocation.class);
		intent.putExtra("GPS_LOCATION", (Parcelable) location);
		intent.putExtra("LOCATION_TYPE", isStart ? SetFavoriteLocation.LocationType.Start : SetFavoriteLocation.LocationType.End);
		intent.putExtra("FAVORITE_LOCATION_ID", isStart ? trip.getStartFavoriteLocationId() : trip.getEndFavoriteLocationId());
		intent.putExtra("FAVORITE_LOCATION_SERVER_ID", isStart ? trip.getStartFavoriteLocationServerId() : trip.getEndFavoriteLocationServerId());
		startActivityForResult(intent, 8);
	}



	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only a RESULT_OK for request code 8 reloads the trip; other results leave the screen
		// unchanged.
		if (requestCode == 8) {

			if (resultCode == RESULT_OK) {
				reloadTrip();
			}
		}
	}

	/**
	 * Reloads the trip from the local store
	 */
	private void reloadTrip() {
		// Reloads this trip from the local store; TripLoadListener receives the result.
		TripServiceHelper.getInstance().GetLocalTrip(this, trip, new TripLoadListener(this));
	}
}
