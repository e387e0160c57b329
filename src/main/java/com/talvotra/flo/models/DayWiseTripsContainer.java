/*
 * Groups one day's Trip array under its date and passes the pair through a Parcel, date first and
 * then the trips.
 */
package com.talvotra.flo.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;
import java.util.Date;

public class DayWiseTripsContainer implements Parcelable
{
	public DayWiseTripsContainer()
	{
		super();
	}
	
	public DayWiseTripsContainer(Date day, Trip[] trips)
	{
		super();
		
		this.day = day;
		this.trips = trips;
	}
	
	private Trip[] trips;
	private Date day;
	
	public Trip[] getTrips()
	{
		return(trips);
	}
		
	public void setTrips(Trip[] trips)
	{
		this.trips = trips;
	}

	public Date getDay()
	{
		return(day);
	}
	
	public void setDay(Date day)
	{
		this.day = day;
	}
	
	public static final Parcelable.Creator<DayWiseTripsContainer> CREATOR = new DayWiseTripsContainerCreator();

	/**
	 * The date is read unconditionally, so writeToParcel needs a non-null day. The trip array may
	 * be null and round-trips as null. Arrays.copyOf turns the returned Parcelable[] into a real
	 * Trip[], since a direct cast would fail.
	 */
	DayWiseTripsContainer(Parcel source)
	{
		this.day = new Date(source.readLong());
		Parcelable[] parcelables = source.readParcelableArray(Trip.class.getClassLoader());
		this.setTrips((parcelables != null) ? Arrays.copyOf(parcelables, parcelables.length, Trip[].class) : null);
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeLong(this.day.getTime());
		dest.writeParcelableArray(this.trips, flags);
	}
}
