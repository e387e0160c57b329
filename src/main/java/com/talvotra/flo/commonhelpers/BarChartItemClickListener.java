/*
 * Single-method callback whose implementers receive one int for each bar-chart item click.
 */
package com.talvotra.flo.commonhelpers;

public interface BarChartItemClickListener {
    void onBarChartItemClicked(int i);
}
