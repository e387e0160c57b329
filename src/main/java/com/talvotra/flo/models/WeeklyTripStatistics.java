/*
 * Collects one week's trip figures: the week's start and end, average score, trip count, distance,
 * a per-day score array, average speed and minutes in the car. It has no Gson annotations and is
 * built from its two week bounds, with the rest set through setters. It is parceled with a fixed
 * field order shared by the Parcel constructor and writeToParcel.
 */
package com.talvotra.flo.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class WeeklyTripStatistics implements Parcelable{

    private Date weekStart;

    private Date weekEnd;

    private float averageScore;

    private int totalTrips;

    private float totalKMsTravelled;

    /**
     * May be null until getDaywiseAverageScore allocates it or a setter assigns an array of any
     * length.
     */
    private float[] daywiseAverageScore;

    private float averageSpeed;

    private long minutesInCar;

    public WeeklyTripStatistics(Date weekStart, Date weekEnd) {
        this.weekStart = weekStart;
        this.weekEnd = weekEnd;
    }

    public Date getWeekStart() {
        return weekStart;
    }

    public void setWeekStart(Date weekStart) {
        this.weekStart = weekStart;
    }

    public Date getWeekEnd() {
        return weekEnd;
    }

    public void setWeekEnd(Date weekEnd) {
        this.weekEnd = weekEnd;
    }

    public float getAverageScore() {
        return averageScore;
    }

    public void setAverageScore(float averageScore) {
        this.averageScore = averageScore;
    }

    public int getTotalTrips() {
        return totalTrips;
    }

    public void setTotalTrips(int totalTrips) {
        this.totalTrips = totalTrips;
    }

    public float getTotalKMsTravelled() {
        return totalKMsTravelled;
    }

    public void setTotalKMsTravelled(float totalKMsTravelled) {
        this.totalKMsTravelled = totalKMsTravelled;
    }

    public float[] getDaywiseAverageScore() {
        // Lazily allocates seven zeros on first access and returns the same array object, so
        // callers can set day entries in place, e.g. getDaywiseAverageScore()[2] = 80f changes
        // this object.
        if (daywiseAverageScore == null){
            daywiseAverageScore = new float[7];
        }
        return daywiseAverageScore;
    }

    public void setDaywiseAverageScore(float[] daywiseAverageScore) {
        this.daywiseAverageScore = daywiseAverageScore;
    }

    public float getAverageSpeed() {
        return averageSpeed;
    }

    public void setAverageSpeed(float averageSpeed) {
        this.averageSpeed = averageSpeed;
    }

    public long getMinutesInCar() {
        return minutesInCar;
    }

    public void setMinutesInCar(long minutesInCar) {
        this.minutesInCar = minutesInCar;
    }

    public static final Parcelable.Creator<WeeklyTripStatistics> CREATOR = new WeeklyTripStatisticsCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Read order matches writeToParcel.
     */
    WeeklyTripStatistics(Parcel inParcel){
        // The Date wrappers are always created here, so an unparceled instance never has null week
        // bounds.
        weekStart = new Date(inParcel.readLong());
        weekEnd = new Date(inParcel.readLong());
        averageScore = inParcel.readFloat();
        totalTrips = inParcel.readInt();
        totalKMsTravelled = inParcel.readFloat();
        // createFloatArray returns null when a null array was written, so an unset per-day array
        // stays null instead of becoming seven zeros.
        daywiseAverageScore = inParcel.createFloatArray();
        averageSpeed = inParcel.readFloat();
        minutesInCar = inParcel.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // getTime throws NullPointerException if either week bound is null, so both must be set
        // before parceling.
        dest.writeLong(weekStart.getTime());
        dest.writeLong(weekEnd.getTime());
        dest.writeFloat(averageScore);
        dest.writeInt(totalTrips);
        dest.writeFloat(totalKMsTravelled);
        dest.writeFloatArray(daywiseAverageScore);
        dest.writeFloat(averageSpeed);
        dest.writeLong(minutesInCar);
    }
}
