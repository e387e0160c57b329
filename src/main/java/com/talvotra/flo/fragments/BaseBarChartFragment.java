package com.talvotra.flo.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.androidplot.LineRegion;
import com.androidplot.ui.LayoutManager;
import com.androidplot.ui.SizeLayoutType;
import com.androidplot.ui.SizeMetrics;
import com.androidplot.xy.BarFormatter;
import com.androidplot.xy.BarRenderer;
import com.androidplot.xy.BoundaryMode;
import com.androidplot.xy.LineAndPointFormatter;
import com.androidplot.xy.PointLabelFormatter;
import com.androidplot.xy.SimpleXYSeries;
import com.androidplot.xy.XYGraphWidget;
import com.androidplot.xy.XYPlot;
import com.androidplot.xy.XYSeries;
import com.talvotra.flo.R;
import com.talvotra.flo.commonhelpers.AppPreferences;
import com.talvotra.flo.commonhelpers.MultiTouchPlot;
import com.talvotra.flo.commonhelpers.PlotClickListener;
import com.talvotra.flo.commonhelpers.Utilities;
import com.talvotra.flo.models.TripSegment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Bar chart of trip segments, one bar per segment, coloured by score as a percentage of the goal.
 * A goal point is drawn at each bar. Filler bars pad the chart to at least minBarCount slots. The
 * selected bar gets its own series with a thicker border.
 */
public class BaseBarChartFragment extends Fragment implements PlotClickListener {

    private View rootView;

    // Bar properties
    private int barWidth;
    private int barGap;
    private int valueTextSize;
    private int borderWidth;
    private int selectedBorderWidth;
    /**
     * Minimum number of bar slots, counting the filler bar placed after the last segment.
     */
    final int minBarCount = 6;


    // Various Series for Various colors, And Goal symbol
    private XYSeries yellowSeries;
    private XYSeries greenSeries;
    private XYSeries redSeries;
    private XYSeries goalSeries;
    private XYSeries selectedSeries;

    // Various Series Formatters for Various colors, And Goal symbol
    private BarFormatter yellowFormatter;
    private BarFormatter greenFormatter;
    private BarFormatter redFormatter;
    private BarFormatter selectedFormatter;
    private LineAndPointFormatter goalFormatter;

    // Various Series Values for Various colors, And Goal symbol
    private ArrayList<Number> yellowValues;
    private ArrayList<Number> greenValues;
    private ArrayList<Number> redValues;
    private ArrayList<Number> selectedValues;
    private ArrayList<Number> goalValues;
    private ArrayList<Number> barIndexes;

    // Various Series Position Values for Various colors, And Goal symbol
    private ArrayList<Number> yellowPositions;
    private ArrayList<Number> greenPositions;
    private ArrayList<Number> redPositions;
    private ArrayList<Number> selectedPositions;

    private Resources resources;
    private PointLabelFormatter valueLabelFormatter;
    private Paint selectedBorderPaint;

    // Controls
    MultiTouchPlot plot;

    // Score/Goal
    int goalPerTrip;

    // Scoring Constants
    private final float barOffset = 0.5f; // Offset of a bar's centre from the start of its slot
    private final int zeroValue = 0;
    /**
     * The range lower bound is fixed at 0, so filler bars at -100 lie below the visible range.
     */
    private final int noValue = -100; // Padding/Filler Bar Value

    // Variables
    Pair<Integer, XYSeries> nearestPoint;
    private int goal;
    private int segmentCount;
    private int paddingCount;
    private TripSegment[] segments;

    /**
     * Defaults to the first bar. A negative index is stored but does not trigger a redraw.
     */
    private int selectedBarIndex = 0;

    // Data Model variables
    ArrayList<Number> domainTicks;

    public BaseBarChartFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_barchart, container, false);

        // Converts dp to pixels; adding 0.5 rounds. At density 2.0: bar 60px, gap 20px, text 20px,
        // border 4px, selected border 10px. At 1.5, 30dp becomes 45px.
        float scale = getResources().getDisplayMetrics().density;

        barWidth = (int)((30 * scale) + 0.5f);
        barGap = (int)((10 * scale) + 0.5f);
        valueTextSize = (int)((10 * scale) + 0.5f);
        borderWidth = (int)(2 * scale + 0.5);
        selectedBorderWidth = (int)(5 * scale + 0.5);

        return rootView;
    }

    /**
     * Initializes Bar chart and its respective views
     */
    void initBarChart() {
        // When detached, goalPerTrip keeps its current value. It is read from preferences only
        // when not yet positive.
        Activity activity = getActivity();
        if(activity != null) {
            AppPreferences preferences = AppPreferences.getInstance(activity.getApplicationContext());

            if (goalPerTrip <= 0)
                goalPerTrip = preferences.getGoalPerTrip();
        }

        // The Default Horizontal Goal Line Value, That has to be set irrespective of the Max Scores.
        goal = goalPerTrip + 0;

        resources = getResources();

        valueLabelFormatter = new PointLabelFormatter(resources.getColor(R.color.color_barchart_bar_value));
        valueLabelFormatter.getTextPaint().setFakeBoldText(true);
        valueLabelFormatter.getTextPaint().setTextSize(valueTextSize);

        Paint barBorderPaint = new Paint();
        barBorderPaint.setStyle(Paint.Style.STROKE);
        barBorderPaint.setStrokeWidth(borderWidth);
        barBorderPaint.setColor(resources.getColor(R.color.color_barchart_bar_border));

        selectedBorderPaint = new Paint();
        selectedBorderPaint.setStyle(Paint.Style.STROKE);
        selectedBorderPaint.setStrokeWidth(selectedBorderWidth);
        selectedBorderPaint.setColor(resources.getColor(R.color.color_barchart_selected_bar_border));

        // Formatter for trips scoring above 30% and below 80% of the goal
        yellowFormatter = createYellowFormatter(resources, valueLabelFormatter, barBorderPaint);

        // Formatter for trips scoring 80% of the goal or more
        greenFormatter = createGreenFormatter(resources, valueLabelFormatter, barBorderPaint);

        // Formatter for trips scoring 30% of the goal or less
        redFormatter = createRedFormatter(resources, valueLabelFormatter, barBorderPaint);

        // Formatter for the selected trip.
        selectedFormatter = createRedFormatter(resources, valueLabelFormatter, selectedBorderPaint);

        // Formatter for representing the goal symbol on Plot.
        goalFormatter = new LineAndPointFormatter(resources.getColor(R.color.color_barchart_goal_value), null, null, null);

        // Initialize the plot.
        plot = (MultiTouchPlot) rootView.findViewById(R.id.mySimpleXYPlot);
        // Bounds are computed before the range's lower boundary is fixed at 0.
        plot.calculateMinMaxVals();
        plot.setRangeLowerBoundary(0, BoundaryMode.FIXED);

        plot.SetPlotTouchListener(this);
        stylePlot(plot);

        plot.setDomainValueFormat(new BarChartNumberFormat(this));

    }

    /**
     * Changes the Current Selected Bar/Segment.
     * @param index index of the bar to select
     */
    public void setSelectedBarIndex(int index) {
        // Redraws from the last segments passed to updatePlot().
        this.selectedBarIndex = index;

        if (index >= 0) {
            updatePlot(segments);
        }
    }

    /**
     * Gets the Currently Selected Bar Index.
     * @return Index of Selected Bar.
     */
    int getSelectedBarIndex() {
        return selectedBarIndex;
    }

    /**
     * Updates the plot with new data
     * @param tripSegments TripSegment Array having data
     */
    void updatePlot(TripSegment[] tripSegments) {

        // Resources and views are needed below, so an unattached fragment does nothing.
        if(!isAdded())
            return;

        // For null or empty input the lists keep their previous contents, and redrawPlot re-adds
        // the series built last time.
        if (tripSegments != null && tripSegments.length > 0) {

            segmentCount = tripSegments.length;

            // Series Values for Different color arrays of Bars. We could have used single Series Array for all bars,
            // but Just to have separate colors for bars, we had to do this.
            yellowValues = new ArrayList<Number>();
            greenValues = new ArrayList<Number>();
            redValues = new ArrayList<Number>();
            selectedValues = new ArrayList<Number>();

            // Series Positions for respective colors of Bars
            yellowPositions = new ArrayList<Number>();
            greenPositions = new ArrayList<Number>();
            redPositions = new ArrayList<Number>();
            selectedPositions = new ArrayList<Number>();

            // Series Values for Goal (Horizontal line) Plot
            goalValues = new ArrayList<Number>();
            barIndexes = new ArrayList<Number>();

            // Domain Tick labels holder array
            domainTicks = new ArrayList<Number>();

            // Holding the segments to redraw when the selection changes
            segments = tripSegments;
            TripSegment lastSegment = null;

            // Declared outside the loop: afterwards i equals segmentCount, which positions the
            // first filler bar.
            int i;
            // Fill Series Value Arrays of Bars and Goal Line (Horizontal, for all bars) Plot
            for (i = 0; i < segmentCount; i++) {
                TripSegment segment = tripSegments[i];
                lastSegment = segment;

                int actualMetValue = segment.getScore();
                float actualKmsValue = segment.getStartKMS();

                // Each bar is centred in its slot, e.g. segment 0 at x=0.5 and segment 2 at x=2.5.
                float barDomain = i + barOffset;
                int barValue = actualMetValue + zeroValue;

                // Score as a percentage of goalPerTrip. 80 or more is green, above 30 and below 80
                // is yellow, 30 or less is red. Exactly 30 is red; exactly 80 is green.
                float scoreConversion = Utilities.getPercentage(actualMetValue, goalPerTrip);

                if (scoreConversion >= 80) {
                    // The selected bar goes into the selected series instead of its colour series.
                    // selectedFormatter is rebuilt in that colour with the thicker border paint.
                    if (i == selectedBarIndex) {
                        selectedFormatter = createGreenFormatter(resources, valueLabelFormatter, selectedBorderPaint);

                        selectedValues.add(barValue);
                        selectedPositions.add(barDomain);
                    } else {
                        greenValues.add(barValue);
                        greenPositions.add(barDomain);
                    }
                } else if (scoreConversion > 30) {
                    if (i == selectedBarIndex) {
                        selectedFormatter = createYellowFormatter(resources, valueLabelFormatter, selectedBorderPaint);

                        selectedValues.add(barValue);
                        selectedPositions.add(barDomain);
                    } else {
                        yellowValues.add(barValue);
                        yellowPositions.add(barDomain);
                    }
                } else {
                    if (i == selectedBarIndex) {
                        selectedFormatter = createRedFormatter(resources, valueLabelFormatter, selectedBorderPaint);

                        selectedValues.add(barValue);
                        selectedPositions.add(barDomain);
                    } else {
                        redValues.add(barValue);
                        redPositions.add(barDomain);
                    }
                }

                // One goal point per bar, at the bar centre.
                goalValues.add(goal);
                barIndexes.add(barDomain);

                // Tick text values picked from Actual trip Kms values. Not from the Plot Domain, as that values are not actual Kms values
                domainTicks.add(actualKmsValue);

            }

            float endKm = 0;

            // Always set here, since the loop ran at least once.
            if (lastSegment != null) {

                endKm = lastSegment.getEndKMS();

                // The first filler sits right after the last segment and is labelled with its end
                // km. Ticks therefore hold each segment's start km plus the final end km.
                addPaddingBar(i + barOffset);
                domainTicks.add(endKm);

            }
            // Pad with filler bars, 2 km apart, so the plot always shows at least minBarCount bars.
            for (i = i + 1; i < minBarCount; i++) {
                // Worked example: 3 segments ending at km 12 give fillers at 3.5 (km 12), 4.5 (km
                // 14) and 5.5 (km 16), for 6 slots. With 5 or more segments, only the one filler
                // is added.
                endKm = endKm + 2;
                addPaddingBar(i + barOffset);
                domainTicks.add(endKm);
            }
        }

        redrawPlot();

    }

    /**
     * Add the padding bar and the respective links to the series by passing float x
     * @param x domain position of the padding bar
     */
    private void addPaddingBar(float x){
        // The filler is added to every bar series at the same x, each with noValue.
        yellowValues.add(noValue);
        greenValues.add(noValue);
        redValues.add(noValue);
        selectedValues.add(noValue);

        yellowPositions.add(x);
        greenPositions.add(x);
        redPositions.add(x);
        selectedPositions.add(x);

        goalValues.add(goal);
        // Filler goal points use the bar centre x, like segment goal points.
        barIndexes.add(x);
        paddingCount++;
    }

    // Styling Plot
    private void stylePlot(XYPlot plot) {

        // Strips grid lines, labels, legend, borders, margins and padding, so only bars, value
        // labels and goal points fill the view.
        XYGraphWidget renderer = plot.getGraphWidget();

        plot.setBackgroundPaint(null);
        plot.setBorderPaint(null);

        renderer.setRangeGridLinePaint(null);
        renderer.setRangeSubGridLinePaint(null);
        renderer.setRangeOriginLinePaint(null);
        renderer.setDomainGridLinePaint(null);
        renderer.setDomainSubGridLinePaint(null);
        renderer.setDomainOriginLinePaint(null);
        renderer.setCursorLabelBackgroundPaint(null);
        renderer.setCursorLabelPaint(null);
        renderer.setCursorPosition(-1.0f, -1.0f);

        renderer.setDomainLabelPaint(null);
        renderer.setRangeLabelPaint(null);
        renderer.setDomainOriginLabelPaint(null);
        renderer.setRangeOriginLabelPaint(null);
        renderer.setGridBackgroundPaint(null);
        renderer.setMarginLeft(0);
        renderer.setBackgroundPaint(null);
        renderer.setSize(new SizeMetrics(0.0f, SizeLayoutType.FILL, 0.0f, SizeLayoutType.FILL));

        LayoutManager manager = plot.getLayoutManager();
        manager.remove(plot.getDomainLabelWidget());
        manager.remove(plot.getRangeLabelWidget());
        manager.remove(plot.getLegendWidget());

        renderer.setRangeLabelWidth(0);
        renderer.setDomainLabelWidth(0);
        renderer.setPadding(0, 0, 0, 0);
        renderer.setMargins(0, 0, 0, 0);
        renderer.setGridPadding(0, 0, 0, 0);
        plot.setPlotMargins(0, 0, 0, 0);
        plot.setPlotPadding(0, 0, 0, 0);

    }

    private void redrawPlot() {

        // Cleared first so that repeated redraws do not stack duplicate series.
        plot.clear();

        // Series are rebuilt only once updatePlot has filled the value lists. Otherwise the
        // previously built series objects are re-added, or nothing is drawn if none exist yet.
        if (yellowValues != null && greenValues != null) {
            yellowSeries = new SimpleXYSeries(yellowPositions, yellowValues, "");
            greenSeries = new SimpleXYSeries(greenPositions, greenValues, "");
            redSeries = new SimpleXYSeries(redPositions, redValues, "");
            goalSeries = new SimpleXYSeries(barIndexes, goalValues, "");
            selectedSeries = new SimpleXYSeries(selectedPositions, selectedValues, "");
        }

        if (goalSeries == null) {
            return;
        }

        // add series to the plot:
        plot.addSeries(goalSeries, goalFormatter);
        plot.addSeries(selectedSeries, selectedFormatter);
        plot.addSeries(yellowSeries, yellowFormatter);
        plot.addSeries(greenSeries, greenFormatter);
        plot.addSeries(redSeries, redFormatter);
        plot.getDomainLabelWidget().setVisible(false);

        // adjust bar styles:
        BarRenderer renderer = ((BarRenderer) plot.getRenderer(BarRenderer.class));
        // Width and gap are the fixed pixel sizes computed in onCreateView.
        renderer.setBarRenderStyle(BarRenderer.BarRenderStyle.SIDE_BY_SIDE);
        renderer.setBarWidthStyle(BarRenderer.BarWidthStyle.FIXED_WIDTH);
        renderer.setBarWidth(barWidth);
        renderer.setBarGap(barGap);

        plot.calculateMinMaxVals();
        // Leaves 150 units of headroom above the tallest point, e.g. max 100 gives a range of 0 to
        // 250.
        Integer max = plot.getCalculatedMaxY().intValue() + 150;
        plot.setRangeBoundaries(0, max, BoundaryMode.FIXED);

        plot.redraw();
    }

    @Override
    public void onPlotClicked(XYPlot plot, PointF point) {

        if(plot == null || plot.getGraphWidget() == null || plot.getGraphWidget().getGridRect() == null)
            return;

        // A touch outside the grid clears nearestPoint.
        if (plot.getGraphWidget().getGridRect().contains(point.x, point.y)) {
            Number x = plot.getXVal(point);
            Number y = plot.getYVal(point);

            //clear previous
            nearestPoint = null;

            List<XYSeries> seriesListForRenderer = plot.getSeriesListForRenderer(BarRenderer.class);

            if (seriesListForRenderer == null){
                return;
            }

            double minXY = 0;
            double minY = 0;

            // find the closest value to the press:
            for (XYSeries series : seriesListForRenderer) {

                for (int i = 0; i < series.size(); i++) {

                    Number thisX = series.getX(i);
                    Number thisY = series.getY(i);
                    if (thisX == null || thisY == null) {
                        continue;
                    } else {

                        double thisDeltaX = LineRegion.measure(x, thisX).doubleValue();
                        double thisDeltaY = LineRegion.measure(y, thisY).doubleValue();

                        // The nearest point is the one closest in x. An x tie goes to the point
                        // closer in y, but only if it is at or above the touch.
                        if (nearestPoint == null) {
                            nearestPoint = new Pair<Integer, XYSeries>(i, series);
                            minXY = thisDeltaX;
                            minY = thisDeltaY;

                        } else if (thisDeltaX < minXY) {
                            nearestPoint = new Pair<Integer, XYSeries>(i, series);
                            minXY = thisDeltaX;
                            minY = thisDeltaY;

                        } else if (thisDeltaX == minXY && thisDeltaY < minY && thisY.doubleValue() >= y.doubleValue()) {

                            //this is the closest value to the press:
                            //first check for a tie on X (rare but possible)
                            //in the case of a tie; pick the point that is more 'north':
                            nearestPoint = new Pair<Integer, XYSeries>(i, series);
                            minXY = thisDeltaX;
                            minY = thisDeltaY;
                        }// else, do nothing; thisPoint is not as close as nearestPoint

                    }
                }
            }

        } else {
            /**
             * If the Point is Outside of Render Region
             */
            nearestPoint = null;
        }

        plot.redraw();
    }

    // Find the Bar/Segment Index from the Values
    int findBarIndex(int xVal) {

        // Returns the position of xVal among all sorted, truncated bar x values. Fillers add one x
        // per colour series, so for n segments the sorted list is 0, 1, …, n-1, n, n, n, n, …. An
        // x below n therefore maps to itself, and anything from n up gives -1.
        Integer[] xValues = collectValues();

        int index = -1;

        for (Integer x : xValues) {
            index++;

            if (xVal == x) {
                Log.i("Bar Index :", String.format(Locale.US, "%d", index));
                if (index >= segmentCount)
                    return -1;

                return index;
            }
        }

        // No match: the last position, or -1 when there are no bars.
        return index;

    }

    // Collect the Values
    private Integer[] collectValues() {
        ArrayList<Integer> values = new ArrayList<Integer>();

        List<XYSeries> seriesList = plot.getSeriesListForRenderer(BarRenderer.class);

        for (XYSeries series : seriesList) {

            for (int i = 0; i < series.size(); i++) {

                // The names are swapped: y holds the x position and x holds the bar value. Only
                // positions are collected.
                Number y = series.getX(i);
                Number x = series.getY(i);
                if (y == null || x == null) {
                    continue;
                } else {
                    // Truncates bar centres, e.g. 2.5 becomes 2.
                    Integer yInt = y.intValue();
                    values.add(yInt);
                }
            }
        }

        if (values.size() > 0) {
            //Sorted x-val set
            return sortAscending(values.toArray(new Integer[values.size()]));
        }

        return values.toArray(new Integer[values.size()]);

    }

    // Bubble sort in ascending order, in place
    private Integer[] sortAscending(Integer[] values) {
        int length = values.length;

        for (int i = 0; i < length - 1; i++) {
            for (int j = 0; j < length - i - 1; j++) {
                if (values[j].intValue() > values[j + 1].intValue()) {
                    int temp = values[j];
                    values[j] = values[j + 1];
                    values[j + 1] = temp;
                }
            }
        }

        return values;
    }

    /**
     * Fill and border share one colour; the value label formatter is shared by all bar formatters.
     */
    private BarFormatter createYellowFormatter(Resources resources, PointLabelFormatter valueLabelFormatter, Paint borderPaint) {

        BarFormatter formatter = new BarFormatter(resources.getColor(R.color.color_barchart_bar_yellow), resources.getColor(R.color.color_barchart_bar_yellow));

        formatter.setPointLabelFormatter(valueLabelFormatter);
        formatter.setBorderPaint(borderPaint);

        return formatter;
    }

    private BarFormatter createGreenFormatter(Resources resources, PointLabelFormatter valueLabelFormatter, Paint borderPaint) {

        BarFormatter formatter = new BarFormatter(resources.getColor(R.color.color_barchart_bar_green), resources.getColor(R.color.color_barchart_bar_green));

        formatter.setPointLabelFormatter(valueLabelFormatter);
        formatter.setBorderPaint(borderPaint);

        return formatter;
    }

    private BarFormatter createRedFormatter(Resources resources, PointLabelFormatter valueLabelFormatter, Paint borderPaint) {

        BarFormatter  formatter = new BarFormatter(resources.getColor(R.color.color_barchart_bar_red), resources.getColor(R.color.color_barchart_bar_red));

        formatter.setPointLabelFormatter(valueLabelFormatter);
        formatter.setBorderPaint(borderPaint);

        return formatter;
    }

}
