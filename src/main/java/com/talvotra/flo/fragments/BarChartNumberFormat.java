/*
 * Formats chart axis positions as labels taken from the owning fragment's domainTicks list.
 * Position 0 becomes the trip-start string with a trailing space, and the last position becomes
 * the trip-end string. Any position in between becomes that tick's value as a whole number. A
 * position at or past the list size, or a null list, gives an empty label. Only the double
 * overload produces labels; the long overload and parse throw UnsupportedOperationException.
 */
package com.talvotra.flo.fragments;

import com.talvotra.flo.R;

import java.text.FieldPosition;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.Locale;

class BarChartNumberFormat extends NumberFormat {

    /**
     * The fragment's ticks and strings are read at each format call, so labels follow its current
     * domainTicks.
     */
    final BaseBarChartFragment fragment;

    BarChartNumberFormat(BaseBarChartFragment f) {
        fragment = f;
    }

    @Override
    public StringBuffer format(double value, StringBuffer buffer, FieldPosition field) {

        // Subtracting zero leaves the value as it is; boxing it to Double provides the intValue
        // call that truncates it to an index below.
        Double decimalValue = value - 0.0;

        // Compares against the raw double: with 5 ticks, 4.0 is labelled and 5.0 falls to the
        // empty label.
        if (fragment.domainTicks != null && fragment.domainTicks.size() > decimalValue) {
            if (decimalValue == 0.0) {
                // For the first x value return "Trip Start"
                return new StringBuffer(fragment.getString(R.string.trip_start_segment_text) + " ");
            } else if (decimalValue == (fragment.domainTicks.size() - 1)) {

                // For the last x value return "Trip End"
                return new StringBuffer(fragment.getString(R.string.trip_end_segment_text));
            }

            // A fractional position truncates, so 2.7 with 5 ticks reads tick 2. The result is a
            // fresh buffer; the caller's buffer and field position are left untouched.
            return new StringBuffer(String.format(Locale.US, "%d", (fragment.domainTicks.get(decimalValue.intValue())).intValue()));
        } else {
            return new StringBuffer("");
        }
    }

    @Override
    public StringBuffer format(long arg0, StringBuffer arg1, FieldPosition arg2) {
        throw new UnsupportedOperationException("Not yet implemented.");
    }

    @Override
    public Number parse(String arg0, ParsePosition arg1) {
        throw new UnsupportedOperationException("Not yet implemented.");
    }
}
