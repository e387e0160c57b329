/*
 * Extends Friend with a friend's driving statistics: account id, best and average score, maximum
 * minutes, top speed, best segment score, trip count and a car image URL. Each representation
 * builds on Friend's. The copy constructor, the parcel constructor, writeToParcel and
 * getContentValues all handle the Friend part first and then this class's fields, so the parcel
 * read and write orders must stay paired. compareTo ranks friends by best score.
 */
package com.talvotra.flo.models;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class FloFriend extends Friend implements Parcelable, Comparable<FloFriend>
{
	/**
	 * These are the JSON keys for the SerializedName annotations below. The column names in
	 * getContentValues are separate strings in different case, so changing one does not change the
	 * other.
	 */
	private static final String	MAX_SPEED			= "maxspeed";
	private static final String	MAX_MINUTES			= "maxminutes";
	private static final String	TOTAL_TRIPS			= "totaltrips";
	private static final String	AVERAGE_SCORE		= "averagescore";
	private static final String	BEST_SCORE			= "bestscore";
	private static final String	CAR_IMAGE_URL		= "carimageurl";
	private static final String	FLO_ACCOUNT_ID		= "floaccountid";
	private static final String	BEST_SEGMENT_SCORE	= "bestsegmentscore";

	@SerializedName(FLO_ACCOUNT_ID)
	private long				floAccountId;

	@SerializedName(BEST_SCORE)
	private int					bestScore;

	@SerializedName(AVERAGE_SCORE)
	private int					averageScore;

	@SerializedName(MAX_MINUTES)
	private long				maxMinutes;

	@SerializedName(MAX_SPEED)
	private int					maxSpeed;

	@SerializedName(BEST_SEGMENT_SCORE)
	private float				bestSegmentScore;

	@SerializedName(TOTAL_TRIPS)
	private int					totalTrips;

	@SerializedName(CAR_IMAGE_URL)
	private String				carImageURL;

	public long getFloAccountId()
	{
		return floAccountId;
	}

	public void setFloAccountId(long floAccountId)
	{
		this.floAccountId = floAccountId;
	}

	public int getBestScore()
	{
		return bestScore;
	}

	public void setBestScore(int bestScore)
	{
		this.bestScore = bestScore;
	}

	public int getAverageScore()
	{
		return averageScore;
	}

	public void setAverageScore(int averageScore)
	{
		this.averageScore = averageScore;
	}

	public long getMaxMinutes()
	{
		return maxMinutes;
	}

	public void setMaxMinutes(long maxMinutes)
	{
		this.maxMinutes = maxMinutes;
	}

	public int getMaxSpeed()
	{
		return maxSpeed;
	}

	public void setMaxSpeed(int maxSpeed)
	{
		this.maxSpeed = maxSpeed;
	}

	public float getBestSegmentScore()
	{
		return bestSegmentScore;
	}

	public void setBestSegmentScore(float bestSegmentScore)
	{
		this.bestSegmentScore = bestSegmentScore;
	}

	public int getTotalTrips()
	{
		return totalTrips;
	}

	public void setTotalTrips(int totalTrips)
	{
		this.totalTrips = totalTrips;
	}

	public String getCarImageURL()
	{
		return carImageURL;
	}

	public void setCarImageURL(String carImageURL)
	{
		this.carImageURL = carImageURL;
	}

	public FloFriend()
	{
	}

	/**
	 * Copies field by field after Friend's own copy. The car image URL String is shared, which is
	 * harmless because Strings cannot change. Any new field must be added here, to the parcel pair
	 * and to getContentValues.
	 */
	public FloFriend(FloFriend friend)
	{
		super(friend);

		this.floAccountId = friend.floAccountId;
		this.bestScore = friend.bestScore;
		this.averageScore = friend.averageScore;
		this.maxMinutes = friend.maxMinutes;
		this.maxSpeed = friend.maxSpeed;
		this.bestSegmentScore = friend.bestSegmentScore;
		this.totalTrips = friend.totalTrips;
		this.carImageURL = friend.carImageURL;
	}

	public static final Parcelable.Creator<FloFriend> CREATOR = new FloFriendCreator();

	/**
	 * Reads after Friend's values, in the order writeToParcel writes them: long, int, int, long,
	 * int, float, int, String.
	 */
	public FloFriend(Parcel source)
	{
		super(source);

		this.floAccountId = source.readLong();
		this.bestScore = source.readInt();
		this.averageScore = source.readInt();
		this.maxMinutes = source.readLong();
		this.maxSpeed = source.readInt();
		this.bestSegmentScore = source.readFloat();
		this.totalTrips = source.readInt();
		this.carImageURL = source.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// Must come first, because the constructor calls super(source) before reading these
		// fields.
		super.writeToParcel(dest, flags);

		dest.writeLong(this.floAccountId);
		dest.writeInt(this.bestScore);
		dest.writeInt(this.averageScore);
		dest.writeLong(this.maxMinutes);
		dest.writeInt(this.maxSpeed);
		dest.writeFloat(this.bestSegmentScore);
		dest.writeInt(this.totalTrips);
		dest.writeString(this.carImageURL);
	}

	@Override
	public ContentValues getContentValues()
	{
		// Adds this class's columns to the values Friend puts. ContentValues is keyed by name, so
		// the order of the puts does not matter.
		ContentValues cv = super.getContentValues();

		cv.put("BestScore", this.bestScore);
		cv.put("AverageScore", this.averageScore);
		cv.put("MaxMinutes", this.maxMinutes);
		cv.put("MaxSpeed", this.maxSpeed);
		cv.put("BestSegmentScore", this.bestSegmentScore);
		cv.put("TotalTrips", this.totalTrips);
		cv.put("CarImageUrl", this.carImageURL);
		cv.put("FloAccountId", this.floAccountId);

		return (cv);
	}

	/**
	 * Descending by best score: returns 1 when the other friend scored higher, -1 when lower, 0 when equal.
	 * Sorting puts the best scorer first.
	 */
	@Override
	public int compareTo(FloFriend another)
	{
		// Swapping the arguments to Integer.compare gives descending order without subtraction. A
		// subtraction could overflow for scores far apart, such as Integer.MIN_VALUE against a
		// positive score.
		return Integer.compare(another.getBestScore(), this.bestScore);
	}
}
