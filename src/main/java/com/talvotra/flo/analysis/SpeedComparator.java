/*
 * Orders trip points by ascending speed; equal speeds, or a NaN on either side, compare as 0.
 */
package com.talvotra.flo.analysis;

import com.talvotra.flo.models.TripPoint;

import java.util.Comparator;

public class SpeedComparator implements Comparator<TripPoint>{
    @Override
    public int compare(TripPoint o1, TripPoint o2) {
        return o1._speed <  o2._speed ? -1 : o1._speed >  o2._speed ? 1 : 0;
    }
}
