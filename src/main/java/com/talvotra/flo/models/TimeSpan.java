package com.talvotra.flo.models;

/**
 * Elapsed drive time in whole hours and the minutes past them, as the drive screen shows it.
 */
public class TimeSpan {

    private int hours;
    private int minutes;

    public int getHours() {
        return hours;
    }

    public void setHours(int hours) {
        this.hours = hours;
    }

    public int getMinutes() {
        return minutes;
    }

    public void setMinutes(int minutes) {
        this.minutes = minutes;
    }
}
