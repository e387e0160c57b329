/*
 * Bar chart of trip segments shown during a drive. Each update clears the selected bar and scrolls
 * so the newest bars are visible. Plot clicks are ignored. The host activity is kept as chart
 * listener only if it implements that interface.
 */
package com.talvotra.flo.fragments;

import android.app.Activity;
import android.graphics.PointF;

import com.androidplot.xy.XYPlot;
import com.talvotra.flo.commonhelpers.BarChartItemClickListener;
import com.talvotra.flo.models.TripSegment;

public class DuringDriveBarChartFragment extends BaseBarChartFragment {

    private BarChartItemClickListener chartListener;

    @Override
    public void initBarChart() {
        super.initBarChart();

    }

    @Override
    public void onPlotClicked(XYPlot plot, PointF point) {
    }

    @Override
    public void updatePlot(TripSegment[] tripSegments) {
        //reset selected bar index to -1.
        this.setSelectedBarIndex(-1);
        super.updatePlot(tripSegments);

        int quantity = tripSegments.length;
        //scroll the graph so that only the last 6 bars are shown.
        if (quantity > 6)
            this.plot.ScrollToPosition(quantity - 6, quantity);
    }

    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);

        //catch bar chart listener.
        if (activity instanceof BarChartItemClickListener) {
            this.chartListener = (BarChartItemClickListener) activity;
        }
    }
}
