/*
 * Shows the current week's summary: four attribute tiles, seven day score widgets tagged
 * fragmentScoreDay1 to fragmentScoreDay7, and a banner ad for non-premium accounts. onResume
 * refreshes the banner and calls bindFragments, which on first use finds the tiles, fills them
 * with zeros and resets the day widgets to 0. showWeekStatistics then writes the real totals and
 * day scores. Taps on days that are not in the future are forwarded to the DayClickedListener as a
 * date built from that day.
 */
package com.talvotra.flo.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvotra.flo.R;
import com.talvotra.flo.application.SaveDriveApplication;
import com.talvotra.flo.commonhelpers.AdHelper;
import com.talvotra.flo.commonhelpers.AppPreferences;
import com.talvotra.flo.commonhelpers.DistanceFormatter;
import com.talvotra.flo.commonhelpers.Utilities;
import com.talvotra.flo.models.WeeklyTripStatistics;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class WeekSummaryFragmentNew extends Fragment implements ScoreWidgetFragmentBase.OnScoreWidgetClickListener {

    private View rootView;
    private TripAttributeFragmentBase averageScoreFragment;
    private TripAttributeFragmentBase distanceFragment;
    private TripAttributeFragmentBase timeFragment;
    private TripAttributeFragmentBase speedFragment;
    private DistanceFormatter unitFormatter;

    private SimpleDateFormat dayFormat;
    private int goalPerTrip;
    private Date[] weekDates;
    private DayClickedListener dayClickedListener;
    /**
     * Created once and kept, so later resumes of a non-premium account reuse it instead of
     * stacking banners.
     */
    private AdHelper adBanner;

    public WeekSummaryFragmentNew() {
    }

    public void SetDayClickedListener(DayClickedListener listener) {
        dayClickedListener = listener;
    }    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.week_summary_fragment_new, container, false);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Skips the refresh when the fragment is no longer attached, since the steps below need
        // the activity and its resources.
        if (!isAdded())
            return;

        updateAdBanner(getView());

        TextView weekRange = (TextView) rootView.findViewById(R.id.tvwWeekRange);

        bindFragments();
        weekRange.setText(getString(R.string.this_week_title));
    }

    private void bindFragments() {
        Activity activity = getActivity();
        unitFormatter = new DistanceFormatter(activity);
        goalPerTrip = AppPreferences.getInstance(activity).getGoalPerTrip();
        FragmentManager fragmentManager;

        // A null averageScoreFragment acts as the first-run flag: the tile lookups, zero defaults,
        // weekDates and dayFormat are all set only here, and showWeekStatistics and onClicked rely
        // on them.
        if (averageScoreFragment == null) {
            // The tiles are looked up by id in the same manager that hosts this fragment, not in a
            // child manager.
            fragmentManager = getFragmentManager();
            if (fragmentManager != null) {
                averageScoreFragment = (TripAttributeFragmentBase) fragmentManager.findFragmentById(R.id.tdfAverageScore);
                distanceFragment = (TripAttributeFragmentBase) fragmentManager.findFragmentById(R.id.tdfDistance);
                timeFragment = (TripAttributeFragmentBase) fragmentManager.findFragmentById(R.id.tdfTime);
                speedFragment = (TripAttributeFragmentBase) fragmentManager.findFragmentById(R.id.tdfAverageSpeed);

                distanceFragment.updateData(R.drawable.distance, String.format(Locale.US, "%d", 0), unitFormatter.getDistanceUnit(), getString(R.string.total_distance_subtitle));
                averageScoreFragment.updateData(R.drawable.win, String.format(Locale.US, "%.0f", 0.0f), getString(R.string.average_score_unit), getString(R.string.average_score_subtitle));
                speedFragment.updateData(R.drawable.averagespeed, String.format(Locale.US, "%.0f", 0.0f), unitFormatter.getSpeedUnit(), getString(R.string.average_speed_subtitle));
                timeFragment.updateData(R.drawable.clock, String.format(Locale.US, "%d", 0), getString(R.string.minutes_in_the_car_unit), getString(R.string.minutes_in_the_car_subtitle));

            }

            // weekDates[0] lines up with widget fragmentScoreDay1 and with the first day-wise
            // average.
            weekDates = Utilities.getCurrentWeekDates();
            dayFormat = new SimpleDateFormat("E", Locale.US);

            updateDayScores();
        }
    }

    /**
     * @param weekStatistics Statistics for this week.
     */
    public void showWeekStatistics(WeeklyTripStatistics weekStatistics) {

        if (!isAdded())
            return;

        // Calling bindFragments here lets statistics that arrive before onResume still find the
        // tiles. After the first run it only renews the formatter and the goal per trip.
        bindFragments();

        distanceFragment.updateData(R.drawable.distance, unitFormatter.getDistanceString(weekStatistics.getTotalKMsTravelled()), unitFormatter.getDistanceUnit(), getString(R.string.total_distance_subtitle));
        // The average score is rounded to the nearest whole number, so 72.5 shows as 73.
        averageScoreFragment.updateData(R.drawable.win, String.format(Locale.US, "%d", Math.round(weekStatistics.getAverageScore())), getString(R.string.average_score_unit), getString(R.string.average_score_subtitle));
        // The average speed passes through the distance formatter's unit conversion, then shows
        // with no decimals.
        speedFragment.updateData(R.drawable.averagespeed, String.format(Locale.US, "%.0f", unitFormatter.getDistance(weekStatistics.getAverageSpeed())), unitFormatter.getSpeedUnit(), getString(R.string.average_speed_subtitle));
        timeFragment.updateData(R.drawable.clock, String.format(Locale.US, "%d", weekStatistics.getMinutesInCar()), getString(R.string.minutes_in_the_car_unit), getString(R.string.minutes_in_the_car_subtitle));

        FragmentManager fragmentManager = getFragmentManager();
        String tag;
        // Update the individual scores
        float[] dayWiseAverage = weekStatistics.getDaywiseAverageScore();

        Date currentDate = new Date();
        // The future-day colour is resolved once before the loop that applies it.
        int colorFutureDate = getResources().getColor(R.color.color_future_dates);

        //Set the Score to the mini fragments
        for (int i = 0; i < dayWiseAverage.length; i++) {

            if (fragmentManager != null) {
                tag = String.format(Locale.US, "fragmentScoreDay%d", (i + 1));
                ScoreWidgetMiniFragment fragment = (ScoreWidgetMiniFragment) fragmentManager.findFragmentByTag(tag);

                if (fragment != null) {

                    // Future days get the grey-out colour and no click listener. Past days and
                    // today get this fragment as their listener.
                    if (weekDates[i].after(currentDate))
                        fragment.setCenterTextColor(colorFutureDate);
                    else
                        fragment.SetClickListener(this);

                    // The label is the first letter of the US short weekday name, so "Mon" gives
                    // "M"; a score of 84.4 shows as 84.
                    fragment.SetScore(Math.round(dayWiseAverage[i]), goalPerTrip, dayFormat.format(weekDates[i]).substring(0, 1), "");
                }
            }
        }
    }

    private void updateDayScores() {

        FragmentManager fragmentManager = getFragmentManager();
        String tag;
        Date currentDate = new Date();
        int colorFutureDate = getResources().getColor(R.color.color_future_dates);

        for (int i = 0; i < 7; i++) {

            if (fragmentManager != null) {
                tag = String.format(Locale.US, "fragmentScoreDay%d", (i + 1));
                ScoreWidgetMiniFragment fragment = (ScoreWidgetMiniFragment) fragmentManager.findFragmentByTag(tag);

                if (fragment != null) {
                    // Unlike showWeekStatistics, this reset attaches no click listeners, so days
                    // become tappable only once statistics are shown.
                    if (weekDates[i].after(currentDate))
                        fragment.setCenterTextColor(colorFutureDate);

                    fragment.SetScore(0, goalPerTrip, dayFormat.format(weekDates[i]).substring(0, 1), "");
                }
            }
        }
    }

    /**
     * This method is called when a day stripe is touched by the user
     *
     * @param inFrg The {@link com.talvotra.flo.fragments.ScoreWidgetMiniFragment} that was touched.
     */
    @Override
    public void onClicked(ScoreWidgetFragmentBase inFrg) {
        if (dayClickedListener != null) {

            String tag;
            tag = inFrg.getTag();

            if (tag != null && tag.length() > 0) {
                // The tag's last character is the day number: "fragmentScoreDay3" gives 3, which
                // maps to weekDates[2]. This holds because the tags end in a single digit from 1
                // to 7.
                int pos = Integer.parseInt(tag.substring(tag.length() - 1, tag.length()));
                // The millisecond value returned by formatToStartDate becomes the Date passed to
                // the listener.
                Date selectedDate = new Date(Utilities.formatToStartDate(weekDates[pos - 1]));

                dayClickedListener.onDayClicked(selectedDate);
            }
        }
    }

    private void updateAdBanner(View view) {

        AppPreferences.getInstance(getActivity()).GetCurrentUser();
        LinearLayout adLayout = (LinearLayout) view.findViewById(R.id.adLayout);

        // Premium status is read through the application context rather than the activity.
        if (!AppPreferences.getInstance(SaveDriveApplication.getFloApplicationContext()).isPremiumAccount()) {
            if (adBanner == null) {
                adBanner = new AdHelper(adLayout, getActivity(), AdHelper.AdType.BANNER, getString(R.string.banner_ad_unit_id),
                        false);
                adBanner.createAd();
                Log.d("PURCHASE", "Show adv");
            }
        } else {
            // For premium accounts, any banner views are removed and the layout redrawn.
            adLayout.removeAllViews();
            adLayout.invalidate();
            Log.d("PURCHASE", "No Ad");
        }
    }

    /**
     * Lets the host re-run the banner check; it does nothing while the fragment is not attached.
     */
    public void upadateAdvertiseBanner() {
        if (isAdded()) {
            updateAdBanner(getView());
        }
    }
    /**
     * The interface for handling the effects of the day clicked on the week
     */
    public interface DayClickedListener {
        void onDayClicked(Date date);
    }
}
