/*
 * Plain enum of trip timing states with no codes or names attached.
 */
package com.talvotra.flo.commonhelpers;

public enum TripTiming {
    PAST,
    CURRENT,
    UPCOMING,
    UNKNOWN
}
