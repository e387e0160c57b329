package com.talvotra.flo.activities;

import android.app.ActionBar;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.talvotra.flo.R;
import com.talvotra.flo.adapters.TripsExpandableListAdapter;
import com.talvotra.flo.adapters.WeekSpinnerAdapter;
import com.talvotra.flo.commonhelpers.AppPreferences;
import com.talvotra.flo.commonhelpers.Utilities;
import com.talvotra.flo.fragments.BaseWeekSummaryFragment;
import com.talvotra.flo.models.DayWiseTripsContainer;
import com.talvotra.flo.models.Trip;
import com.talvotra.flo.models.User;
import com.talvotra.flo.models.Week;
import com.talvotra.flo.trips.TripServiceHelper;

import java.util.Date;

/**
 * Base of the trip lists by week (AllTripsActivity, OtherTripsActivity). The weeks run from the
 * user's sign-up week to the current week; one week is shown at a time, chosen in the action bar's
 * week list or in the week summary fragment, with its trips grouped by day.
 * Subclasses fetch a week in fetchAllContent and its day-wise trips in loadDayWiseTrips.
 */
public abstract class BaseAllTripsActivity extends BaseActivity implements BaseWeekSummaryFragment.WeekDayListener {

    ExpandableListView tripsList;
    Week[] weeks;
    Week selectedWeek;
    int selectedWeekIndex = -1;
    BaseWeekSummaryFragment weekSummaryFragment;
    TripServiceHelper tripManager;
    TextView hintText;
    TripsExpandableListAdapter tripsAdapter;
    View bottomContainer;
    DayWiseTripsContainer[] dayWiseTrips;
    boolean tripItemModified = false;
    ActionBar actionBar;
    boolean isRefreshing = false;

    /**
     * Binds the views shared by both lists and fills weeks. Subclasses choose selectedWeekIndex
     * afterwards.
     */
    void bindViews() {
        if (tripsList == null) {
            tripsList = (ExpandableListView) findViewById(R.id.elvTrips);
        }
        hintText = (TextView) findViewById(R.id.hintText);
        bottomContainer = findViewById(R.id.flBottomContainer);
        weekSummaryFragment = (BaseWeekSummaryFragment) getFragmentManager().findFragmentById(R.id.weekSummaryFragment);
        weekSummaryFragment.SetDayClickedListener(this);

        User user = AppPreferences.getInstance(this).GetCurrentUser();
        Date firstDate = (user != null && user.getCreatedOn() != null) ? user.getCreatedOn() : new Date();
        weeks = Utilities.getAllWeeksFromDate(firstDate);

        tripsAdapter = new TripsExpandableListAdapter(this);
        tripsList.setAdapter(tripsAdapter);
        tripManager = getTripManager();
    }

    /**
     * AllTripsActivity's start: the week list, then the selected week.
     */
    void loadContent() {
        setUpWeekNavigation();
    }

    /**
     * Puts the weeks into the action bar's list navigation, which reports the selected week to
     * WeekNavigationListener once the bar is laid out. Without an action bar the week is shown at
     * once.
     */
    void setUpWeekNavigation() {
        if (selectedWeekIndex < 0 || selectedWeekIndex >= weeks.length) {
            selectedWeekIndex = weeks.length - 1;
        }
        if (actionBar == null) {
            actionBar = getActionBar();
        }
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
            actionBar.setListNavigationCallbacks(new WeekSpinnerAdapter(this, weeks), new WeekNavigationListener(this));
            // Posted: the selection must reach the listener after the week summary fragment is
            // set up with the created activity, as the bar's list reports it after layout.
            tripsList.post(new Runnable() {
                @Override
                public void run() {
                    actionBar.setSelectedNavigationItem(selectedWeekIndex);
                }
            });
        } else {
            showWeekData(selectedWeekIndex, true);
        }
    }

    /**
     * Selects the week at the index and fetches its statistics and trips. The flag shows progress
     * while fetching. A week already shown is fetched again only when the flag is set.
     */
    protected void showWeekData(int selectedWeekIndex, boolean refreshWeeks) {
        if (selectedWeekIndex < 0 || selectedWeekIndex >= weeks.length) {
            return;
        }
        if (!refreshWeeks && selectedWeek == weeks[selectedWeekIndex]) {
            return;
        }
        this.selectedWeekIndex = selectedWeekIndex;
        this.selectedWeek = weeks[selectedWeekIndex];
        if (actionBar != null && actionBar.getNavigationMode() == ActionBar.NAVIGATION_MODE_LIST
                && actionBar.getSelectedNavigationIndex() != selectedWeekIndex) {
            actionBar.setSelectedNavigationItem(selectedWeekIndex);
        }
        fetchAllContent(refreshWeeks);
    }

    /**
     * Fetches the selected week's statistics and trips.
     */
    protected abstract void fetchAllContent(boolean isShowProgress);

    /**
     * Fetches the selected week's trips grouped by day; the result goes to dayWiseTrips and
     * showDayWiseTrips.
     */
    abstract void loadDayWiseTrips();

    /**
     * Shows dayWiseTrips in the list with every day expanded.
     */
    void showDayWiseTrips() {
        tripsAdapter.days = (dayWiseTrips != null) ? dayWiseTrips : new DayWiseTripsContainer[0];
        tripsAdapter.notifyDataSetChanged();
        for (int i = 0; i < tripsAdapter.days.length; i++) {
            tripsList.expandGroup(i);
        }
        hideProgressBar();
    }

    void onRefreshComplete() {
        isRefreshing = false;
        hideProgressBar();
    }

    TripServiceHelper getTripManager() {
        if (tripManager == null) {
            tripManager = TripServiceHelper.getInstance();
        }
        return tripManager;
    }

    /**
     * Opens a trip's overview; the request code is also its REQUEST_SCREEN.
     */
    void openTripOverview(Trip trip, int requestCode) {
        Intent intent = new Intent(this, TripOverviewActivity.class);
        intent.putExtra("TRIP_ITEM", trip);
        intent.putExtra("REQUEST_SCREEN", requestCode);
        startActivityForResult(intent, requestCode);
    }

    /**
     * A trip changed in a screen opened from this list: the list is fetched again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null && data.getBooleanExtra("TRIP_ITEM_MODIFIED", false)) {
            tripItemModified = true;
            showWeekData(selectedWeekIndex, true);
        }
    }

    /**
     * Shows the week of the day and scrolls to the day's trips.
     */
    @Override
    public void onDayClicked(Date date) {
        for (int i = 0; i < weeks.length; i++) {
            if (!date.before(weeks[i].getStartDate()) && date.getTime() <= Utilities.formatToEndDate(weeks[i].getEndDate())) {
                if (i != selectedWeekIndex) {
                    weekSummaryFragment.selectWeek(i);
                    showWeekData(i, true);
                }
                break;
            }
        }
        if (tripsAdapter.days != null) {
            long day = Utilities.formatToStartDate(date);
            for (int i = 0; i < tripsAdapter.days.length; i++) {
                if (Utilities.formatToStartDate(tripsAdapter.days[i].getDay()) == day) {
                    tripsList.expandGroup(i);
                    tripsList.setSelectedGroup(i);
                    break;
                }
            }
        }
    }

    @Override
    public void onWeekSelected(int selectedIndex) {
        showWeekData(selectedIndex, true);
    }
}
