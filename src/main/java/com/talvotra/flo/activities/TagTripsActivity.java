package com.talvotra.flo.activities;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.talvotra.flo.R;
import com.talvotra.flo.adapters.TagTripsAdapter;
import com.talvotra.flo.models.Trip;
import com.talvotra.flo.models.UserTag;
import com.talvotra.flo.trips.TripServiceHelper;

/**
 * Lists the trips that carry a particular user tag.
 * 
 */
public class TagTripsActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	public static int REQUEST_CODE = 1;

	private ListView tripsList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Init code
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tags);
        // Reads userTag from the launching intent. This must run before the title check below,
        // which uses userTag.
        readUserTag();
		ActionBar actionBar = getActionBar();

		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowTitleEnabled(true);

			if (userTag != null && userTag.getName() != null && !userTag.getName().isEmpty()) {
				actionBar.setTitle("#"+userTag.getName());
			}
		}

        readUserTag();
		// bindViews assigns tripsList. It must run before loadTagTrips, which calls
		// setAdapter on it and would throw NullPointerException otherwise.
		bindViews();
		loadTagTrips();
		eventOpenScreen();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {

		switch (menuItem.getItemId()) {

		case android.R.id.home:
			// Respond to the action bar's Up/Home button
			finishWithCancel();
			break;

		}
		return super.onOptionsItemSelected(menuItem);
	}

	/**
	 * Setup the action bar and the trips list
	 */
	private void bindViews() {

		// Add close button in the action bar
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowTitleEnabled(true);
		}

        tripsList = (ListView) findViewById(R.id.lvTrips);
        tripsList.setOnItemClickListener(this);

	}
	
	private UserTag userTag;
	public static String EXTRA_USER_TAGS = "USER_TAGS";

	TagTripsAdapter adapter;
	/**
	 * Bind the adapter and load the trips of the tag, or close the screen without a tag
	 */
	private void loadTagTrips() {

            adapter = new TagTripsAdapter(this);
            tripsList.setAdapter(adapter);

        if (userTag != null) {
            fetchTagTrips(userTag.getServerId(), userTag.getLocalId());
        }
        else {
            // Without a tag there is nothing to list, so the screen closes.
            finish();
        }

	}

	private void fetchTagTrips(String serverId, long localId) {
		showProgressBar();
		TripServiceHelper.getInstance().getTagTrips(this, serverId, localId, new TagTripsLoadListener(this));
	}

	/**
	 * The caller gets RESULT_CANCELED with an empty intent.
	 */
	public void finishWithCancel() {
		Intent intent = new Intent();
		setResult(RESULT_CANCELED, intent);
		finish();
	}

    Trip[] trips;
	@Override
	public void onItemClick(final AdapterView<?> adapter, final View view,
			final int position, final long id) {

		if (trips != null && trips.length >= 0) {
			final Trip trip = trips[position];
			openTripOverview(trip);
		}

	}
	
	void openTripOverview(final Trip trip) {

		showProgressBar();

		final Intent intent = new Intent(this,
				TripOverviewActivity.class);
		// Setting the clicked trip
		intent.putExtra("TRIP_ITEM", trip);

		if (trip.isNotMyTrip())
			intent.putExtra("REQUEST_SCREEN", 3);

		startActivity(intent);

		// startActivity returns without waiting for the new screen, so the bar is hidden at once.
		hideProgressBar();
	}

	/**
	 * Reads the user tag from the launching intent
	 */
	private void readUserTag() {
	Intent i = getIntent();
	if (i != null)
	{
		userTag = i.getParcelableExtra(EXTRA_USER_TAGS);
	}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onCreate and on every return to the foreground, so the tag's trips are
		// requested again each time. A null tag skips the request.
		if (userTag != null) {
			fetchTagTrips(userTag.getServerId(), userTag.getLocalId());
		}
	}
}
