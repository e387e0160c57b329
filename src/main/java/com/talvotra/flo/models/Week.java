/*
 * Holds one week's number, first and last day and display text in plain settable fields, and moves
 * them across a Parcel, with WeekCreator rebuilding the object through the Parcel-reading
 * constructor. writeToParcel and that constructor must keep the same order of an int, two longs
 * and a string, or every field after a mismatch reads wrong.
 */
package com.talvotra.flo.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * A Monday-to-Sunday week: its number in the year, its first and last day and the range text
 * shown for it.
 */
public class Week implements Parcelable {

    public static final Parcelable.Creator<Week> CREATOR = new WeekCreator();

    private int weekNumber;
    private Date startDate;
    private Date endDate;
    /**
     * Set by callers as given; nothing here derives it from startDate or endDate.
     */
    private String weekRange;

    public Week() {
    }

    /**
     * Reads in writeToParcel's order. A date written as -1 comes back as null.
     */
    Week(Parcel in) {
        weekNumber = in.readInt();
        long start = in.readLong();
        startDate = start == -1 ? null : new Date(start);
        long end = in.readLong();
        endDate = end == -1 ? null : new Date(end);
        weekRange = in.readString();
    }

    public int getWeekNumber() {
        return weekNumber;
    }

    public void setWeekNumber(int weekNumber) {
        this.weekNumber = weekNumber;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public String getWeekRange() {
        return weekRange;
    }

    public void setWeekRange(String weekRange) {
        this.weekRange = weekRange;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(weekNumber);
        // A null date still writes a long, so the reader always finds the same field layout.
        dest.writeLong(startDate != null ? startDate.getTime() : -1);
        dest.writeLong(endDate != null ? endDate.getTime() : -1);
        dest.writeString(weekRange);
    }
}
