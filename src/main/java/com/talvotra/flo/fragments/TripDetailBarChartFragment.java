/*
 * Trip segment bar chart built on the base chart. After each plot update it keeps the selected bar
 * inside a six-bar window. When the activity implements BarChartItemClickListener, it passes a
 * clicked bar's index to it.
 */
package com.talvotra.flo.fragments;

import android.app.Activity;
import android.graphics.PointF;
import android.util.Log;

import com.androidplot.xy.XYPlot;
import com.talvotra.flo.commonhelpers.BarChartItemClickListener;
import com.talvotra.flo.models.TripSegment;

import java.util.Locale;

/***
 * Shows the bar chart of a trip's segments.
 */
public class TripDetailBarChartFragment extends    BaseBarChartFragment
{
    /***
     * Interface which defines communication between this fragment and its owner.
     */
    private BarChartItemClickListener barChartListener;


    @Override
    public void initBarChart()
    {
        super.initBarChart();
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // The listener is optional: an activity without the interface is accepted, and clicks then
        // only change the selection.
        if (activity instanceof BarChartItemClickListener)
        {
            this.barChartListener = (BarChartItemClickListener) activity;
        }
    }
    public void setGoal(int goal)
    {
        this.goalPerTrip = goal;
    }

    @Override
    public void updatePlot(TripSegment[] segments)
    {
        super.updatePlot(segments);
        // With 6 or fewer segments, no scrolling is done. For 10 segments with bar 8 selected
        // while 0 to 6 is shown, 9 exceeds the end; 10 - 8 = 2 is at most 6, so idx becomes 4 and
        // the window is 4 to 10. A selection of 0 always shows 0 to 6.
        if(segments != null && segments.length > 6)
        {
          int idx = getSelectedBarIndex();
            if(idx == 0)
                this.plot.ScrollToPosition(0,6);
            else if(idx < this.plot.getDomainBeginningValue() || idx + 1 > this.plot.getDomainEndValue())
            {
                if ((segments.length - idx) <= 6)
                    idx = segments.length - 6;
                this.plot.ScrollToPosition(idx, 6 + idx);
            }
        }
    }

    @Override
    public void onPlotClicked(XYPlot plot, PointF point)
    {
        super.onPlotClicked(plot, point);
        if(nearestPoint != null)
        {
            int x = nearestPoint.second.getX(nearestPoint.first).intValue();
            int y = nearestPoint.second.getY(nearestPoint.first).intValue();
            // A result of -1 means no bar matches, so the selection and listener are left
            // untouched.
            int index = findBarIndex(x);

            Log.i("Bar selected :", String.format(Locale.US, "x : %d  y:%d, index: %d", x, y, index));
            if(index != -1)
            {
                setSelectedBarIndex(index);
                if (barChartListener != null)
                    barChartListener.onBarChartItemClicked(index);
            }
        }
    }
}
