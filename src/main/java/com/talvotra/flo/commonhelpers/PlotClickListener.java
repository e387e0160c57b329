/*
 * A single callback that reports a click on an androidplot XYPlot, together with the clicked point
 * as a PointF.
 */
package com.talvotra.flo.commonhelpers;

import android.graphics.PointF;

import com.androidplot.xy.XYPlot;

public interface PlotClickListener {
    void onPlotClicked(XYPlot plot, PointF point);
}
