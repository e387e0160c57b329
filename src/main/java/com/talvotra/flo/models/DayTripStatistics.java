/*
 * Carries one day's driving summary and moves it between Android components as a Parcel: the
 * selected date, average score, trip count, kilometres travelled, average speed and minutes in the
 * car.
 */
package com.talvotra.flo.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class DayTripStatistics implements Parcelable
{
	/**
	 * The no-argument constructor leaves this null, so it must be set before writeToParcel, which
	 * calls getTime on it.
	 */
	private Date	selectedDate;

	private float	averageScore;

	private long	minutesInCar;

	public long getMinutesInCar()
	{
		return minutesInCar;
	}

	public void setMinutesInCar(long minutesInCar)
	{
		this.minutesInCar = minutesInCar;
	}

	private int		totalTrips;

	private float	totalKMsTravelled;

	private float	averageSpeed;

	public Date getSelectedDate()
	{
		return selectedDate;
	}

	public void setSelectedDate(Date selectedDate)
	{
		this.selectedDate = selectedDate;
	}

	public float getAverageScore()
	{
		return averageScore;
	}

	public void setAverageScore(float averageScore)
	{
		this.averageScore = averageScore;
	}

	public int getTotalTrips()
	{
		return totalTrips;
	}

	public void setTotalTrips(int totalTrips)
	{
		this.totalTrips = totalTrips;
	}

	public float getTotalKMsTravelled()
	{
		return totalKMsTravelled;
	}

	public void setTotalKMsTravelled(float totalKMsTravelled)
	{
		this.totalKMsTravelled = totalKMsTravelled;
	}

	public float getAverageSpeed()
	{
		return averageSpeed;
	}

	public void setAverageSpeed(float averageSpeed)
	{
		this.averageSpeed = averageSpeed;
	}

	public static final Parcelable.Creator<DayTripStatistics>	CREATOR	= new DayTripStatisticsCreator();

	public DayTripStatistics()
	{

	}

	public DayTripStatistics(Date selectedDate)
	{
		this.selectedDate = selectedDate;
	}

	/**
	 * Reads fields in writeToParcel's order, not in declaration order: the date as epoch
	 * milliseconds, average score, trip count, kilometres, speed, and minutes in the car last. The
	 * date is always rebuilt, so a parcel from writeToParcel never yields a null selectedDate.
	 */
	DayTripStatistics(Parcel source)
	{
		this.selectedDate = new Date(source.readLong());
		this.averageScore = source.readFloat();
		this.totalTrips = source.readInt();
		this.totalKMsTravelled = source.readFloat();
		this.averageSpeed = source.readFloat();
		this.minutesInCar = source.readLong();
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeLong(selectedDate.getTime());
		dest.writeFloat(averageScore);
		dest.writeInt(totalTrips);
		dest.writeFloat(totalKMsTravelled);
		dest.writeFloat(averageSpeed);
		dest.writeLong(minutesInCar);
	}
}
