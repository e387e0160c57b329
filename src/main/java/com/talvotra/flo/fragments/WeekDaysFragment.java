package com.talvotra.flo.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.talvotra.flo.R;
import com.talvotra.flo.commonhelpers.Utilities;
import com.talvotra.flo.models.Week;
import com.talvotra.flo.models.WeeklyTripStatistics;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * This Fragment displays weekday stripe used in the week selection view
 *
 */
public class WeekDaysFragment extends Fragment implements ScoreWidgetFragmentBase.OnScoreWidgetClickListener {

    /**
     * Every day card uses this as its goal. A later change reaches cards already shown only on the
     * next onStart or statistics update.
     */
    private int goalPerTrip = 100;
    private Week week;
    private Date weekDates[];
    private SimpleDateFormat dateFormat;
    private WeeklyTripStatistics weekStatistics;
    private OnDaySelectedListener dayClickedListener;
    private FragmentManager fragmentManager;

    public WeekDaysFragment() {
    }

    /**
     * Sets the goal per trip
     *
     * @param goalPerTrip The goal per trip targeted by the user.
     */

    public void setGoalPerTrip(int goalPerTrip) {
        this.goalPerTrip = goalPerTrip;
    }


    /**
     * Called when the {@link android.app.FragmentManager} creates this Fragment.
     *
     * @param inflater           {@link android.view.LayoutInflater} used to inflate the layout
     * @param container          {@link android.view.ViewGroup} parent of the inflated layout
     * @param savedInstanceState {@link android.os.Bundle} - saved state, decides whether the day fragments are added
     * @return View for this {@link android.app.Fragment}
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.week_selection_fragment_item, container, false);
        Bundle args = getArguments();

        //Get the fragment manager to access the fragment children
        if (Build.VERSION.SDK_INT >= 17)
            this.fragmentManager = getChildFragmentManager();
        else
            this.fragmentManager = getFragmentManager();

        // In Locale.US "E" gives "Mon" or "Tue", and cards show only the first letter, so Tuesday
        // and Thursday both read "T". It must exist before showWeek, which formats the labels.
        dateFormat = new SimpleDateFormat("E", Locale.US);

        if (args != null) {
            week = args.getParcelable("selectedWeek");
            showWeek(week, savedInstanceState);
        }

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        //This is to handle a case where weekStatistics is initialized even before the UI Fragments are added.
        //This is to have this weekStatistics availble whenever the UI comes back.
        setupWeekDays(week);

        if (weekStatistics != null) {
            updateScores(weekStatistics);
        }
    }

    /**
     * Upon receiving the statistics for the logged in user, the method updates the day cards with the trip statistics.
     * This method is relevant only to the currently active week
     *
     * @param statistics The weekly statistics for the logged in user for the selected week.
     */
    public void setWeekStatistics(WeeklyTripStatistics statistics) {
        // Kept so onStart can apply it again once the cards are back.
        weekStatistics = statistics;
        updateScores(weekStatistics);
    }

    /**
     * Sets the listener to be informed whenever a particular day in that week is selected.
     *
     * @param listener The listener reference for receiving the day selected events.
     */
    public void setDayClickedListener(OnDaySelectedListener listener) {
        dayClickedListener = listener;
    }

    /**
     * Runs on every onStart, so colors, listeners and layout are applied again to cards restored
     * or added since the view was built. Tags with no card are skipped.
     */
    private void setupWeekDays(Week week) {

        int colorDarkCenterText = 0, colorLightCenterText = 0;
        Resources res;
        LinearLayout.LayoutParams dayItemLayoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        // 0.143 is about 1/7, so seven zero-width cards split the row evenly (7 × 0.143 = 1.001).
        dayItemLayoutParams.weight = 0.143f;

        String tag;

        // Without an activity both colors stay 0, which is fully transparent text.
        if (getActivity() != null && (res = getActivity().getResources()) != null) {
            colorDarkCenterText = res.getColor(R.color.color_top_mini_fragment_center_text_dark);
            colorLightCenterText = res.getColor(R.color.color_top_mini_fragment_center_text_light);
        }

        //Apply the color to the weekdays based on whether each day lies after the current date
        Date currentDate = new Date();
        weekDates = Utilities.getWeekDates(week.getStartDate());

        for (int dayCount = 0; dayCount < 7; dayCount++) {
            if (fragmentManager != null) {

                // Tags look like "12frgScoreDay3" for week 12, day 3. The week prefix keeps pages
                // apart because before API 17 the cards go into a shared manager. onClicked reads
                // only the last digit, so day numbers must stay 1 to 7.
                tag = String.format(Locale.US, "%dfrgScoreDay%d", week.getWeekNumber(), (dayCount + 1));
                ScoreWidgetMiniFragmentWhite fragment = (ScoreWidgetMiniFragmentWhite) fragmentManager.findFragmentByTag(tag);

                if (fragment != null) {
                    // Future days get the light color and no click listener. Today and past days
                    // get the dark color and become clickable. Any date later than this moment
                    // counts as future.
                    if (weekDates[dayCount].after(currentDate)) {
                        fragment.setCenterTextColor(colorLightCenterText);
                    } else {
                        fragment.setCenterTextColor(colorDarkCenterText);
                        fragment.SetClickListener(this);
                    }

                    View itemView = fragment.getView();

                    if (itemView != null)
                        itemView.setLayoutParams(dayItemLayoutParams);

                    // Resets each card to score 0. Real scores come afterwards from updateScores.
                    fragment.SetScore(0, goalPerTrip, dateFormat.format(weekDates[dayCount]).substring(0, 1), "");
                }
            }
        }
    }

    private void updateScores(WeeklyTripStatistics statistics) {

        // Statistics are ignored while detached or when their start time in milliseconds differs
        // from this week's. onStart applies the stored value again later.
        if (isAdded() && fragmentManager != null && statistics.getWeekStart().getTime() == week.getStartDate().getTime()) {

            weekDates = Utilities.getWeekDates(week.getStartDate());
            // Indexed like weekDates, so it needs at least seven entries.
            float dayWiseAverage[] = statistics.getDaywiseAverageScore();
            String tag;

            //Set the Score to the mini fragments
            for (int i = 0; i < 7; i++) {

                tag = String.format(Locale.US, "%dfrgScoreDay%d", week.getWeekNumber(), (i + 1));
                ScoreWidgetMiniFragmentWhite fragment = (ScoreWidgetMiniFragmentWhite) fragmentManager.findFragmentByTag(tag);

                if (fragment != null) {
                    // Math.round turns the float average into a whole number, e.g. 72.5 becomes
                    // 73.
                    fragment.SetScore(Math.round(dayWiseAverage[i]), goalPerTrip, dateFormat.format(weekDates[i]).substring(0, 1), "");
                }
            }
        }
    }

    private void showWeek(Week week, Bundle savedInstanceState) {

        // Must be filled before addDayFragment, which reads each date for its label.
        weekDates = Utilities.getWeekDates(week.getStartDate());

        // After a restore the manager has already recreated the day cards, so adding them again
        // would duplicate them. Only their setup is redone.
        if (savedInstanceState != null) {
            setupWeekDays(week);
        } else {
            // Add a score fragment for each day of the week
            FragmentTransaction ft = fragmentManager.beginTransaction();

            for (int i = 0; i < 7; i++) {
                addDayFragment(week, ft, i);
            }

            ft.commit();
        }
    }

    private void addDayFragment(Week week, FragmentTransaction ft, int i) {
        int fragmentContainer = R.id.llMainContainer;
        ScoreWidgetMiniFragmentWhite scoreDayFragment = new ScoreWidgetMiniFragmentWhite(0, goalPerTrip, dateFormat.format(weekDates[i]).substring(0, 1));
        String tag = String.format(Locale.US, "%dfrgScoreDay%d", week.getWeekNumber(), (i + 1));
        ft.add(fragmentContainer, scoreDayFragment, tag);
    }

    /**
     * This method is called when the day stripe is clicked by the user
     *
     * @param inFrg The {@link ScoreWidgetMiniFragmentWhite} that was touched.
     */
    @Override
    public void onClicked(ScoreWidgetFragmentBase inFrg) {
        if (dayClickedListener != null) {

            String s = inFrg.getTag();

            if (s != null && s.length() > 0) {
                // The last tag character is the day number 1 to 7, so "12frgScoreDay3" selects
                // weekDates[2]. A non-digit there throws NumberFormatException.
                int pos = Integer.parseInt(s.substring(s.length() - 1, s.length()));
                Date selectedDate = new Date(Utilities.formatToStartDate(weekDates[pos - 1]));
                dayClickedListener.onDaySelected(selectedDate);
            }
        }
    }

    /**
     * Listener informed when a day of the week is selected
     */
    public interface OnDaySelectedListener {
        void onDaySelected(Date date);
    }
}
