/*
 * Holds a user's aggregate trip statistics, filled by Gson from JSON and carried between Android
 * components as a Parcelable. Annotated fields map capitalized JSON keys, while name, maxMinutes,
 * maxSpeed and bestSegmentScore are matched by their own field names. The Parcel constructor and
 * writeToParcel handle the same fields in one shared sequence that differs from the declaration
 * order, so a new field must be added at the same position in both.
 */
package com.talvotra.flo.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class UserStatistics implements Parcelable {

    @SerializedName("ID")
    private long userId;

    private String name;

    @SerializedName("TotalTrips")
    private int totalTrips;

    /**
     * Has no SerializedName, so Gson matches it to a JSON key spelled exactly "maxMinutes".
     */
    private long maxMinutes;

    @SerializedName("TotalDistance")
    private float totalDistance;

    private int maxSpeed;

    @SerializedName("TotalMinutes")
    private int totalMinutes;

    private float bestSegmentScore;

    @SerializedName("TripsAchievedGoal")
    private int tripsAchievedGoal;

    @SerializedName("BestScore")
    private int bestScore;

    @SerializedName("AverageScore")
    private int averageScore;

    @SerializedName("BestDayOfWeek")
    private Date bestDayOfWeek;

    @SerializedName("BestDayScore")
    private int bestDayScore;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getMaxMinutes() {
        return maxMinutes;
    }

    public void setMaxMinutes(long maxMinutes) {
        this.maxMinutes = maxMinutes;
    }

    public int getMaxSpeed() {
        return maxSpeed;
    }

    public void setMaxSpeed(int maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    public float getBestSegmentScore() {
        return bestSegmentScore;
    }

    public void setBestSegmentScore(float bestSegmentScore) {
        this.bestSegmentScore = bestSegmentScore;
    }

    public int getTotalTrips() {
        return totalTrips;
    }

    public void setTotalTrips(int totalTrips) {
        this.totalTrips = totalTrips;
    }

    public int getTripsAchievedGoal() {
        return tripsAchievedGoal;
    }

    public void setTripsAchievedGoal(int tripsAchievedGoal) {
        this.tripsAchievedGoal = tripsAchievedGoal;
    }

    public float getTotalDistance() {
        return totalDistance;
    }

    public void setTotalDistance(float totalDistance) {
        this.totalDistance = totalDistance;
    }

    public int getTotalMinutes() {
        return totalMinutes;
    }

    public void setTotalMinutes(int totalMinutes) {
        this.totalMinutes = totalMinutes;
    }

    public int getBestScore() {
        return bestScore;
    }

    public void setBestScore(int bestScore) {
        this.bestScore = bestScore;
    }

    public int getAverageScore() {
        return averageScore;
    }

    public void setAverageScore(int averageScore) {
        this.averageScore = averageScore;
    }

    public Date getBestDayOfWeek() {
        return bestDayOfWeek;
    }

    public void setBestDayOfWeek(Date bestDayOfWeek) {
        this.bestDayOfWeek = bestDayOfWeek;
    }

    public int getBestDayScore() {
        return bestDayScore;
    }

    public void setBestDayScore(int bestDayScore) {
        this.bestDayScore = bestDayScore;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Leaves every number at zero and every reference null until setters or deserialization fill
     * them.
     */
    public UserStatistics()
    {

    }

    /* Parcel constructor */
    public UserStatistics(Parcel in) {
        // Reads the sequence writeToParcel writes: userId, totalTrips, totalDistance,
        // totalMinutes, tripsAchievedGoal, bestScore, averageScore, the date as a long,
        // bestDayScore, then name, maxMinutes, maxSpeed, bestSegmentScore; reordering either side
        // shifts every later value into the wrong field.
        userId = in.readLong();
        totalTrips = in.readInt();
        totalDistance = in.readFloat();
        totalMinutes = in.readInt();
        tripsAchievedGoal = in.readInt();
        bestScore = in.readInt();
        averageScore = in.readInt();
        long lTime = in.readLong();
        // A stored 0 means no date; any value of 0 or less becomes null, so a Date at or before
        // the epoch also comes back null.
        bestDayOfWeek = lTime > 0 ? new Date(lTime) : null;
        bestDayScore = in.readInt();
        // readString returns null when a null name was written, so a missing name survives the
        // round trip.
        name = in.readString();
        maxMinutes = in.readLong();
        maxSpeed = in.readInt();
        bestSegmentScore = in.readFloat();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in step with the Parcel constructor; a long read back as an int, for example,
        // would misalign every field after it.
        dest.writeLong(userId);
        dest.writeInt(totalTrips);
        dest.writeFloat(totalDistance);
        dest.writeInt(totalMinutes);
        dest.writeInt(tripsAchievedGoal);
        dest.writeInt(bestScore);
        dest.writeInt(averageScore);
        // A null date is encoded as 0 epoch milliseconds, which the reader turns back into null.
        dest.writeLong(bestDayOfWeek != null ? bestDayOfWeek.getTime() : 0);
        dest.writeInt(bestDayScore);
        dest.writeString(name);
        dest.writeLong(maxMinutes);
        dest.writeInt(maxSpeed);
        dest.writeFloat(bestSegmentScore);
    }

    /**
     * The framework looks up this static field by the name CREATOR to unparcel the class.
     */
    public static final Parcelable.Creator<UserStatistics> CREATOR = new UserStatisticsCreator();
}
