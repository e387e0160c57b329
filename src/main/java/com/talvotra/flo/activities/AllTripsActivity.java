/*
 * Shows one week of trips as an expandable list grouped by day, with a week summary on top, a
 * footer that counts the week's other trips, and a no-trips image when the week has neither kind.
 * The steps share state inherited from BaseAllTripsActivity: weeks, selectedWeek, tripManager,
 * tripsAdapter and weekSummaryFragment. bindViews selects the last week. fetchAllContent then
 * reads statistics and other-trip counts for selectedWeek, and loadDayWiseTrips asks the trip
 * manager for day containers through a callback. Tapping a trip opens its overview, and the footer
 * opens the other-trips screen. The drive menu item closes this screen with a start-drive result
 * that is also broadcast locally.
 */
package com.talvotra.flo.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvotra.flo.R;
import com.talvotra.flo.application.SaveDriveApplication;
import com.talvotra.flo.commonhelpers.AnalyticsLogger;
import com.talvotra.flo.commonhelpers.UserActivityLogger;
import com.talvotra.flo.models.WeeklyTripStatistics;

import java.util.Date;
import java.util.Locale;

public class AllTripsActivity extends BaseAllTripsActivity implements
        ExpandableListView.OnChildClickListener
{
    private RelativeLayout footerView;
    private TextView otherTripsCountText;
    boolean isFirstLoad = true;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // requestWindowFeature has to be called before setContentView, so it runs first to enable
        // the indeterminate progress indicator for this window.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_trips_new);
        // bindViews runs before loadContent, so the footer, the list listeners and
        // selectedWeekIndex are already set up when content loading begins.
        bindViews();
        loadContent();
        // Report screen opening.
        eventOpenScreen();

        // Logging of screen been opened.
        UserActivityLogger.putUserActivityEvent(this, 1003);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        AnalyticsLogger.logEvent(getString(R.string.all_trips_activity_tittle));
    }

    @Override
    void bindViews()
    {
        tripsList = (ExpandableListView) findViewById(R.id.elvTrips);
        final LayoutInflater infalInflater =
                (LayoutInflater) getSystemService
                        (Context.LAYOUT_INFLATER_SERVICE);
        // The footer is inflated with no parent and attachToRoot false, so it joins the list only
        // through addFooterView below. It starts hidden, and updateOtherTripsCount shows it only
        // for a non-zero count.
        footerView = (RelativeLayout) infalInflater.inflate(
                R.layout.all_trips_footer_view, null, false);
        if (footerView != null)
        {
            footerView.setVisibility(View.GONE);
        }
        tripsList.addFooterView(footerView);
        otherTripsCountText = (TextView) footerView
                .findViewById(R.id.txtOtherTrips);
        ImageView navigateIcon = (ImageView) footerView
                .findViewById(R.id.ivNavigateToOtherTrips);
        tripsList.setOnChildClickListener(this);
        super.bindViews();
        // Must follow super.bindViews(), which fills weeks; selects the last week, or -1 if
        // weeks is empty.
        selectedWeekIndex = weeks.length - 1;
        // The summary fragment gets every week plus the index of the last one, so the last week in
        // the array starts selected.
        weekSummaryFragment.setSelectionWeeks(weeks, selectedWeekIndex);
        FrameLayout bottomLayout = (FrameLayout) findViewById(R.id.flBottomContainer);
        ImageView noTripsImage = (ImageView) bottomLayout
                .findViewById(R.id.imageViewNoTrips);
        settings.loadBackgroundImageWithNoPlaceholder(
                R.drawable.cars_no_week_trips, noTripsImage);
        LinearLayout topContainer = (LinearLayout) ((LinearLayout) findViewById(
                R.id.llBaseContainer)).findViewById(
                R.id.llTopContainer);
        settings.loadBackgroundImageWithNoPlaceholder(
                R.drawable.navigate_to_other_trips_icon, navigateIcon);
        settings.loadBackgroundImageWithNoPlaceholder(
                R.drawable.white_bg_with_border_alltrips, topContainer);
        settings.loadBackgroundImageWithNoPlaceholder(
                R.drawable.ex_list_trip_bg, bottomLayout);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.all_trips, menu);
        return true;
    }

    @Override
    public void onReceiveResult(final int requestCode, final Bundle resultData)
    {
        super.onReceiveResult(requestCode, resultData);
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v,
                                final int groupPosition, final int childPosition, long id)
    {
        // groupPosition indexes the adapter's days array and childPosition indexes that day's
        // trips. The constant 2 is passed unchanged to openTripOverview. Returning true marks the
        // click as handled.
        openTripOverview(tripsAdapter.days[groupPosition]
                .getTrips()[childPosition], 2);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item)
    {
        // Only items the base class did not handle reach the switch. Because the method returns
        // true either way, no item falls through to the default menu handling.
        if (!super.onOptionsItemSelected(item))
        {
            switch (item.getItemId())
            {

                case android.R.id.home:
                    closeScreen();
                    break;
                case R.id.drive_option:
                    // Event 1013 is logged only when no trip is active, but the start-drive result
                    // is sent in both cases.
                    if (!SaveDriveApplication.tripActive) {
                        UserActivityLogger.putUserActivityEvent(this, 1013);
                    }
                    sendStartDriveResult();
                    break;
            }
        }
        return true;
    }

    /**
     * Closes this Activity and go back to the original Page
     */
    private void closeScreen()
    {
        finish();
    }

    /**
     * Opens the list of other trips for the selected week.
     *
     * @param view
     */
    public void onOtherTripsPressed(final View view)
    {
        // Request code 1 and REQUEST_SCREEN 1 are passed unchanged, along with the current
        // selectedWeekIndex.
        Intent launchOtherTripsList = new Intent(this, OtherTripsActivity.class);
        launchOtherTripsList.putExtra("REQUEST_SCREEN", 1);
        launchOtherTripsList.putExtra("SELECTED_WEEK_INDEX", selectedWeekIndex);
        startActivityForResult(launchOtherTripsList, 1);
    }

    @Override
    protected void showWeekData(int selectedWeekIndex, boolean refreshWeeks)
    {
        super.showWeekData(selectedWeekIndex, refreshWeeks);
    }

    @Override
    protected void fetchAllContent(boolean isShowProgress)
    {
        if (isShowProgress)
        {
            showProgressBar();
        }
        Date startDate = selectedWeek.getStartDate();
        Date endDate = selectedWeek.getEndDate();

        tripManager = getTripManager();

        int totalOtherTripCount = tripManager.GetTotalOtherTripsForWeek(this,
                selectedWeek.getStartDate(), selectedWeek.getEndDate());

        hintText.setText(R.string.pull_down_to_refresh);

        // When GetWeekStatistics returns statistics directly, they are shown and the day-wise
        // trips are loaded at once. A null return leaves that work to
        // WeeklyTripStatisticsCallback, which also receives the other-trip count and the progress
        // flag.
        WeeklyTripStatistics weeklyTripStatistics = tripManager
                .GetWeekStatistics(this, startDate, endDate, isShowProgress,
                        new WeeklyTripStatisticsCallback(this, totalOtherTripCount, isShowProgress));
        if (weeklyTripStatistics != null)
        {
            weekSummaryFragment.setWeekStatistics(weeklyTripStatistics);
            loadDayWiseTrips();
        }

        // The footer is refreshed from a new count, whether or not statistics came back
        // synchronously.
        refreshOtherTripsFooter();

        if (isShowProgress)
        {
            hideProgressBar();
        }
    }

    @Override
    void loadDayWiseTrips()
    {
        tripManager = getTripManager();
        // Nothing is requested until a week has been selected. Results arrive through
        // DayWiseTripsCallback.
        if (selectedWeek != null)
        {
            tripManager.GetDayWiseTripContainers(this, selectedWeek.getStartDate(),
                                                 selectedWeek.getEndDate(), new DayWiseTripsCallback(this));
        }
    }

    /**
     * Opens the day passed in the launching intent, if any.
     */
    void openSelectedDate()
    {
        Intent intent = getIntent();
        if (intent.hasExtra("SELECTED_DATE"))
        {
            long selectedDate = intent.getLongExtra(
                    "SELECTED_DATE", 0L);
            // A missing SELECTED_DATE and a value of 0 or less are both ignored. isFirstLoad is
            // cleared in every case.
            if (selectedDate > 0L)
            {
                onDayClicked(new Date(selectedDate));
            }
        }
        isFirstLoad = false;
    }

    final void loadWeekStatistics()
    {
        WeeklyTripStatistics weeklyTripStatistics = tripManager
                .GetWeekStatistics(this, selectedWeek.getStartDate(),
                        selectedWeek.getEndDate(), true, new WeeklyTotalTripsCallback(this));
        if (weeklyTripStatistics != null)
        {
            updateEmptyView(weeklyTripStatistics.getTotalTrips());
        }

    }

    final void updateEmptyView(int totalTrips)
    {
        int totalOtherTrips = tripManager.GetTotalOtherTripsForWeek(
                AllTripsActivity.this, selectedWeek.getStartDate(),
                selectedWeek.getEndDate());
        // The no-trips image shows only when both counts are zero. With 0 trips but 2 other trips
        // it becomes INVISIBLE, which hides it but keeps its layout space.
        if (totalTrips == 0 && totalOtherTrips == 0)
            bottomContainer.setVisibility(View.VISIBLE);
        else
            bottomContainer.setVisibility(View.INVISIBLE);

    }

    final void refreshOtherTripsFooter()
    {
        tripManager = getTripManager();
        int totalOtherTrips = tripManager.GetTotalOtherTripsForWeek(this,
                selectedWeek.getStartDate(), selectedWeek.getEndDate());
        updateOtherTripsCount(totalOtherTrips);
    }

    void updateOtherTripsCount(int totalOtherTrips)
    {
        // A zero count hides the footer completely with GONE, so the list shows no empty footer
        // row.
        if (totalOtherTrips == 0)
            footerView.setVisibility(View.GONE);
        else
        {
            footerView.setVisibility(View.VISIBLE);
            // Locale.US keeps Western digits whatever the device locale, so a count of 12 is shown
            // as "12".
            otherTripsCountText.setText(String.format(Locale.US, "%d",
                    totalOtherTrips));
        }
    }

    private void sendStartDriveResult()
    {
        cancelSnoozedDrive();

        // One intent serves as both the activity result and a local broadcast. A receiver
        // registered for FINISHED_WITH_RESULT therefore also gets request code 2, RESULT_OK and
        // the ACTION_START_DRIVE action.
        final Intent res = new Intent("FINISHED_WITH_RESULT");
        res.putExtra("REQUEST_CODE", 2);
        res.putExtra("RESULT_CODE", RESULT_OK);
        res.putExtra("INTENT_ACTION", "ACTION_START_DRIVE");
        setResult(RESULT_OK, res);
        LocalBroadcastManager.getInstance(this).sendBroadcast(res);

        finish();
    }
}
