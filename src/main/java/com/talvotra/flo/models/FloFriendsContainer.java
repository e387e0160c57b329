/*
 * Holds the friends' statistics array alongside the user's own FloFriend entry, and parcels them
 * as the array first, then the single entry.
 */
package com.talvotra.flo.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public class FloFriendsContainer implements Parcelable
{
	private FloFriend[]	friendStatistics;

	public FloFriendsContainer()
	{
	}

	/**
	 * Reads in writeToParcel's order. Either part may be null: a null array or entry written by
	 * writeToParcel reads back as null. Arrays.copyOf gives a real FloFriend[] where a cast of the
	 * returned Parcelable[] would fail.
	 */
	public FloFriendsContainer(Parcel source)
	{
		Parcelable[] parcelables = source.readParcelableArray(FloFriend.class.getClassLoader());
		this.setFriendStatistics((parcelables != null) ? Arrays.copyOf(parcelables, parcelables.length, FloFriend[].class) : null);
		this.setMyStatistics((FloFriend) source.readParcelable(FloFriend.class.getClassLoader()));
	}

	public FloFriend[] getFriendStatistics()
	{
		return (friendStatistics);
	}

	public void setFriendStatistics(FloFriend[] friendStatistics)
	{
		this.friendStatistics = friendStatistics;
	}

	public FloFriend getMyStatistics()
	{
		return (myStatistics);
	}

	public void setMyStatistics(FloFriend myStatistics)
	{
		this.myStatistics = myStatistics;
	}

	private FloFriend	myStatistics;

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// The flags are passed down so each FloFriend writes itself with the same flags.
		dest.writeParcelableArray(this.friendStatistics, flags);
		dest.writeParcelable(this.myStatistics, flags);
	}

	public static final Parcelable.Creator<FloFriendsContainer> CREATOR = new FloFriendsContainerCreator();
}
