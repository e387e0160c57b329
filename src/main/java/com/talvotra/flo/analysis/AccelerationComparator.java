/*
 * Orders trip points by their _acceleration field in ascending order, so Collections.max and min
 * can pick the strongest and weakest acceleration in a run.
 */
package com.talvotra.flo.analysis;

import com.talvotra.flo.models.TripPoint;

import java.util.Comparator;

public class AccelerationComparator implements Comparator<TripPoint> {


    @Override
    public int compare(TripPoint o1, TripPoint o2) {
        if (o1._acceleration < o2._acceleration)
            return -1;
        else if (o1._acceleration > o2._acceleration)
            return 1;
        return 0;
    }
}
