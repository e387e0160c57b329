/*
 * Shows one week's other trips grouped by day in an expandable list, with a week summary fragment
 * above it. onCreate reads SELECTED_WEEK_INDEX from the intent (-1 when absent) before bindViews
 * passes the weeks and that index to the fragment. fetchAllContent loads the week statistics and
 * then the day-wise trips, and further results arrive through OtherTripsStatisticsListener and
 * OtherTripsTaskCallback. Tapping a trip opens its overview with request code 3, and back or up
 * returns RESULT_OK with the TRIP_ITEM_MODIFIED flag.
 */
package com.talvotra.flo.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talvotra.flo.R;
import com.talvotra.flo.commonhelpers.AnalyticsLogger;
import com.talvotra.flo.models.Trip;
import com.talvotra.flo.models.WeeklyTripStatistics;

import java.util.Date;

/**
 * Shows the other trips of a selected week.
 */
public class OtherTripsActivity extends BaseAllTripsActivity implements ExpandableListView.OnChildClickListener {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_trips);

        actionBar = this.getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        Intent intent = this.getIntent();
        if (intent != null) {
            // The index has to be set before bindViews, which passes it to the week fragment.
            selectedWeekIndex = intent.getIntExtra("SELECTED_WEEK_INDEX", -1);
        }

        bindViews();
        setUpWeekNavigation();
        eventOpenScreen();
    }

    @Override
    protected void onStart() {
        super.onStart();
        AnalyticsLogger.logEvent(getString(R.string.other_trips_activity_tittle));
    }

    /**
     * Sets up the week selection, the trip list listener and the backgrounds.
     */
    @Override
    void bindViews() {

        super.bindViews();

        this.weekSummaryFragment.setSelectionWeeks(weeks, selectedWeekIndex);
        tripsList.setOnChildClickListener(this);

        ImageView noOtherTrips = (ImageView) findViewById(R.id.ivNoOtherTrips);
        settings.loadBackgroundImageWithNoPlaceholder(R.drawable.cars_no_week_trips, noOtherTrips);

        LinearLayout view = (LinearLayout) findViewById(R.id.llBaseContainer);
        LinearLayout topLayout = (LinearLayout) view.findViewById(R.id.llTopContainer);
        FrameLayout bottomLayout = (FrameLayout) findViewById(R.id.flBottomContainer);
        settings.loadBackgroundImageWithNoPlaceholder(R.drawable.white_bg_with_border_alltrips, topLayout);
        settings.loadBackgroundImageWithNoPlaceholder(R.drawable.ex_list_trip_bg, bottomLayout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu items are inflated, but up navigation still reaches onOptionsItemSelected.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Every item is reported as handled, so none goes on to the base class.
        switch (id) {
            case android.R.id.home:
                onHomeSelected();
                break;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        returnResultAndFinish();
    }

    private void onHomeSelected() {
        returnResultAndFinish();
    }

    private void returnResultAndFinish() {
        // Back and up share this path, so both report RESULT_OK. The result intent carries the
        // action REQUEST_SCREEN_REFRESH and the tripItemModified flag.
        Intent intent = new Intent("REQUEST_SCREEN_REFRESH");
        intent.putExtra("TRIP_ITEM_MODIFIED", tripItemModified);
        setResult(RESULT_OK, intent);
        this.finish();
    }

    // opens the overview of the clicked trip
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // The group index picks the day in tripsAdapter.days and the child index picks the trip
        // within it; for example, group 2, child 0 is the first trip of the third day.
        Trip tripItem = tripsAdapter.days[groupPosition].getTrips()[childPosition];
        openTripOverview(tripItem, 3);
        return true;
    }

    @Override
    protected void fetchAllContent(boolean showProgress) {
        if (showProgress) {
            showProgressBar();
        }
        // The statistics span selectedWeek's start to end date. A null result leaves the
        // fragment's earlier statistics in place, and the day-wise trips load either way.
        Date nowDate = selectedWeek.getStartDate();
        Date nextWeekDate = selectedWeek.getEndDate();
        tripManager = getTripManager();
        WeeklyTripStatistics weeklyStatistics = tripManager.GetWeekStatisticsForOtherTrips(this, nowDate, nextWeekDate, showProgress, new OtherTripsStatisticsListener(this));
        if (weeklyStatistics != null) {
            weekSummaryFragment.setWeekStatistics(weeklyStatistics);
        }
        loadDayWiseTrips();
    }

    @Override
    void loadDayWiseTrips() {
        tripManager = getTripManager();
        // A trip fetch is started with a callback, and the container list is also read directly
        // into dayWiseTrips. Neither happens without a selected week.
        if (selectedWeek != null) {
            OtherTripsTaskCallback taskListener = new OtherTripsTaskCallback(this);
            tripManager.GetDayWiseOtherTripContainers(this, selectedWeek.getStartDate(), selectedWeek.getEndDate(), taskListener);
        }

        if (selectedWeek != null) {
            dayWiseTrips = tripManager.GetDayWiseOtherTripContainers(this, selectedWeek.getStartDate(), selectedWeek.getEndDate());
        }
    }

    final void updateEmptyView() {
        int weekTripsCount = tripManager.GetTotalOtherTripsForWeek(this, selectedWeek.getStartDate(), selectedWeek.getEndDate());
        // bottomContainer is shown only for a week with no other trips. Otherwise it is set
        // INVISIBLE, which keeps its space in the layout.
        if (weekTripsCount == 0) {
            bottomContainer.setVisibility(View.VISIBLE);
        } else {
            bottomContainer.setVisibility(View.INVISIBLE);
        }
    }
}
