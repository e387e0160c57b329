/*
 * Shows one week's driving summary: total distance, trip count and seven day score widgets, plus a
 * week selection fragment on API 17 and later. rootView must be assigned, and setSelectionWeeks
 * called, before setUpViews runs, because setUpWeekSelection passes weeks and selectedWeekIndex on
 * to the selection fragment. updateDayWidgets then needs dayScores and the selected week. It fills
 * dayDates and attaches this fragment as click listener. Clicks on day widgets, day selections and
 * week changes are all forwarded to the WeekDayListener, if one is set.
 */
package com.talvotra.flo.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.res.Resources;
import android.os.Build;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvotra.flo.R;
import com.talvotra.flo.commonhelpers.DistanceFormatter;
import com.talvotra.flo.commonhelpers.Utilities;
import com.talvotra.flo.models.Week;
import com.talvotra.flo.models.WeeklyTripStatistics;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BaseWeekSummaryFragment extends Fragment implements ScoreWidgetFragmentBase.OnScoreWidgetClickListener,
        WeekSelectionFragment.WeekSelectionListener {
    View rootView;
    Activity activity;
    int maxScore = 100;
    WeekSelectionFragment weekSelectionFragment;
    /**
     * One score per day widget, read by updateDayWidgets. Index i maps to the tag
     * fragmentScoreDay(i+1) and to currentWeekDates[i], so the array must not be longer than
     * currentWeekDates.
     */
    float[] dayScores;

    private int darkTextColor;
    private int lightTextColor;
    private TextView totalDistanceView;
    private TextView totalTripsView;

    private DistanceFormatter distanceFormatter;
    private Week[] weeks;
    private int selectedWeekIndex;
    private Week selectedWeek;
    private WeekDayListener listener;
    private SimpleDateFormat dayNameFormat;
    /**
     * Dates of the selected week, filled in updateDayWidgets before any widget gets this fragment
     * as its click listener. onClicked indexes it by day.
     */
    private Date[] dayDates;
    /**
     * Dates of the current week. They supply the day letters and the after-now check for every
     * selected week, not just the current one.
     */
    private Date[] currentWeekDates;

    public interface WeekDayListener {
        void onDayClicked(Date date);

        void onWeekSelected(int selectedIndex);
    }

    public void SetDayClickedListener(WeekDayListener listener) {
        this.listener = listener;
    }

    public void setWeekStatistics(WeeklyTripStatistics weekStats) {
        updateWeekFragment(weekStats);
    }

    /**
     * Skipped while not attached to an activity. Otherwise the two text views from setUpViews must
     * already exist.
     */
    void updateWeekFragment(WeeklyTripStatistics weekStatistics) {
        if (isAdded()) {
            totalDistanceView.setText(distanceFormatter.getDistanceString(weekStatistics.getTotalKMsTravelled()));
            totalTripsView.setText(String.format(Locale.US, "%d", weekStatistics.getTotalTrips()));
        }
    }

    public void setSelectionWeeks(Week[] weeks, int selectedIndex) {
        this.weeks = weeks;
        // A negative index selects the last week. For example, 5 weeks with -1 gives index 4,
        // which updateDayWidgets treats as the current week.
        setSelectedWeekIndex((selectedIndex >= 0) ? selectedIndex : weeks.length - 1);
    }

    /**
     * The selection fragment is only set by setUpWeekSelection on API 17 and later. Before that,
     * or below that level, only the local index changes.
     */
    public void selectWeek(int index) {
        this.setSelectedWeekIndex(index);
        if (this.weekSelectionFragment != null) {
            this.weekSelectionFragment.setSelectedIndex(this.selectedWeekIndex);
        }
    }

    /**
     * Only the last character of the tag is parsed, which covers fragmentScoreDay1 to
     * fragmentScoreDay7. A non-digit ending would throw NumberFormatException.
     */
    @Override
    public void onClicked(ScoreWidgetFragmentBase scoreWidget) {
        if (listener != null) {
            String tag = scoreWidget.getTag();
            //scoreWidget tags look like 'fragmentScoreDay2' , we want the index at  the end, which in this example would be 2.
            //check to see that we have a tag.
            if (tag != null && tag.length() > 0) {
                //select the end index
                int dayIndex = Integer.parseInt(tag.substring(tag.length() - 1, tag.length()));
                //tags are one based while the list is zero based, so subtract 1.
                listener.onDayClicked(dayDates[dayIndex - 1]);
            }
        }

    }

    /**
     * Only forwards the index. selectedWeekIndex here changes only through selectWeek or
     * setSelectionWeeks.
     */
    @Override
    public void onWeekSelectionChanged(int selectedIndex) {
        if (listener != null) {
            listener.onWeekSelected(selectedIndex);
        }
    }

    @Override
    public void onDaySelected(Date selectedDay) {
        if (listener != null) {
            listener.onDayClicked(selectedDay);
        }
    }

    /**
     * Colours and currentWeekDates are set before initializeScoreWidgets, which reads them.
     * setUpWeekSelection comes last and uses weeks.
     */
    void setUpViews() {
        //setup views
        activity = getActivity();
        distanceFormatter = new DistanceFormatter(this.activity);

        Resources resources = this.getResources();
        darkTextColor = resources.getColor(R.color.color_top_mini_fragment_center_text_dark);
        lightTextColor = resources.getColor(R.color.color_top_mini_fragment_center_text_light);

        totalDistanceView = (TextView) rootView.findViewById(R.id.txtTotalDistance);
        totalTripsView = (TextView) rootView.findViewById(R.id.txtTotalTripsThisWeek);
        // The subtitle is the total_distance format string filled with the formatter's unit.
        TextView kmthisWeek = (TextView) rootView.findViewById(R.id.txtTotalDistanceSubtittle);

        currentWeekDates = Utilities.getCurrentWeekDates();

        // "E" gives the short US day name, and the widgets show its first letter, for example
        // "Tue" becomes "T".
        this.dayNameFormat = new SimpleDateFormat("E", Locale.US);

        kmthisWeek.setText(String.format(Locale.US, getString(R.string.total_distance), distanceFormatter.getDistanceUnit()));

        //Initialize score widgets
        initializeScoreWidgets();

        //Set up week selection
        setUpWeekSelection();

    }

    void setUpWeekSelection() {
        // API 17 and later uses the week selection fragment from the layout. Older levels show the
        // plain week-day container and hide the selection container instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            FragmentManager manager = getFragmentManager();
            if (manager != null) {
                this.weekSelectionFragment = (WeekSelectionFragment) manager.findFragmentById(R.id.weekSelectionFragment);

                if (this.weekSelectionFragment != null) {
                    this.weekSelectionFragment.setEventListener(this);
                    this.weekSelectionFragment.provideSelectionWithWeeks(this.weeks, this.maxScore);
                    this.weekSelectionFragment.setSelectedIndex(this.selectedWeekIndex);
                }
            }
        } else {
            LinearLayout weekWidgetContainer = (LinearLayout) rootView.findViewById(R.id.llWeekDayContainer);
            weekWidgetContainer.setVisibility(View.VISIBLE);
            LinearLayout weekSelectionContainer = (LinearLayout) rootView.findViewById(R.id.llWeekSelectionFragmentContainer);
            weekSelectionContainer.setVisibility(View.GONE);
        }
    }

    void initializeScoreWidgets() {
        FragmentManager fm = getFragmentManager();
        Date today = new Date();
        //Initialize score widgets
        for (int i = 1; i <= 7; ++i) {
            if (fm != null) {
                ScoreWidgetMiniFragmentWhite scoreWidgetMiniFragmentWhite = (ScoreWidgetMiniFragmentWhite)
                        fm.findFragmentByTag(String.format(Locale.US, "fragmentScoreDay%d", i));
                if (scoreWidgetMiniFragmentWhite != null) {
                    scoreWidgetMiniFragmentWhite.setCenterTextColor(darkTextColor);
                    // Days after now get the light colour. For example, on a Wednesday the
                    // Thursday to Sunday widgets are light and every widget shows a score of 0.
                    if (currentWeekDates[i - 1].after(today))
                        scoreWidgetMiniFragmentWhite.setCenterTextColor(lightTextColor);
                    scoreWidgetMiniFragmentWhite.SetScore(0, maxScore,
                            dayNameFormat.format(currentWeekDates[i - 1]).substring(0, 1), "");
                }
            }
        }
    }

    void updateDayWidgets() {
        FragmentManager fm = getFragmentManager();
        // Dates run from the selected week's start to its end, so a click on widget n maps to
        // dayDates[n-1].
        this.dayDates = Utilities.getDatesBetween(selectedWeek.getStartDate(), selectedWeek.getEndDate());
        Date now = new Date();
        // Only the last week in the array counts as the current week. Only then are future days
        // lightened and made unclickable.
        boolean CurrentWeekSelected = (selectedWeekIndex == weeks.length - 1);
        for (int i = 0; i < dayScores.length; ++i) {
            if (fm != null) {
                ScoreWidgetMiniFragmentWhite scoreWidgetMiniFragmentWhite = (ScoreWidgetMiniFragmentWhite)
                        fm.findFragmentByTag(String.format(Locale.US, "fragmentScoreDay%d", i + 1));
                if (scoreWidgetMiniFragmentWhite != null) {
                    scoreWidgetMiniFragmentWhite.setCenterTextColor(darkTextColor);
                    if (CurrentWeekSelected) {
                        if (currentWeekDates[i].after(now)) {
                            scoreWidgetMiniFragmentWhite.setCenterTextColor(lightTextColor);
                            // A null listener makes future days ignore clicks.
                            scoreWidgetMiniFragmentWhite.SetClickListener(null);
                        } else
                            scoreWidgetMiniFragmentWhite.SetClickListener(this);
                    } else {
                        scoreWidgetMiniFragmentWhite.SetClickListener(this);
                    }
                    // Scores are rounded, for example 72.5 gives 73.
                    scoreWidgetMiniFragmentWhite.SetScore(Math.round(this.dayScores[i]), this.maxScore,
                            this.dayNameFormat.format(currentWeekDates[i]).substring(0, 1), "");
                }
            }
        }
    }

    /**
     * weeks must already be set. An index outside 0 to weeks.length-1 throws
     * ArrayIndexOutOfBoundsException.
     */
    void setSelectedWeekIndex(int selectedWeekIndex) {
        this.selectedWeekIndex = selectedWeekIndex;
        this.selectedWeek = weeks[this.selectedWeekIndex];
    }
}
