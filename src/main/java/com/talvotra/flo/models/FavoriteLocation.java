/*
 * Models a saved place: a local id, a server id, a type code, a name and coordinates, plus a
 * random UniqueId assigned at construction. The coordinates live as two doubles, and a Location is
 * built from them on demand. setLocation copies a non-null Location back into the doubles, which
 * keeps them consistent with the cached Location. The same object is filled from JSON through Gson
 * names, parcelled between components, and flattened into ContentValues.
 */
package com.talvotra.flo.models;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.UUID;

public class FavoriteLocation implements Parcelable
{
	/**
	 * Each kind pairs a name string with its typeId code. The codes 50 to 53 are consecutive, and
	 * custom favorites use 100.
	 */
	public final static String FAVORITE_HOME = "Home";
	public final static short FAVORITE_TYPE_HOME = 50;

	public final static String FAVORITE_WORK = "Work";
	public final static short FAVORITE_TYPE_WORK = 51;

	public final static String FAVORITE_NO_RESULT = "No result";
	public final static short FAVORITE_TYPE_NO_RESULT = 52;

	public final static String FAVORITE_CREATE = "Create";
	public final static short FAVORITE_TYPE_CREATE = 53;

	public final static String FAVORITE_CUSTOM = "Custom";
	public final static short FAVORITE_TYPE_CUSTOM = 100;

	/**
	 * Has no JSON key and is not put into ContentValues; only the parcel carries it.
	 */
	private int localId;

	@SerializedName("id")
	private long serverId;

	@SerializedName("TypeId")
	private short typeId;

	@SerializedName("Name")
	private String name;

	@SerializedName("Latitude")
	private double latitude;

	@SerializedName("Longitude")
	private double longitude;

	@SerializedName("UniqueId")
	private String uniqueId;

	@Expose(
		deserialize = false,
		serialize = false)
	private Location location;

	@Expose(
		deserialize = false,
		serialize = false)
	private boolean selected;

	public int getIsDeleted()
	{
		return(isDeleted);
	}

	public void setIsDeleted(int isDeleted)
	{
		this.isDeleted = isDeleted;
	}

	@Expose(
		deserialize = false,
		serialize = false)
	private int isDeleted;

	public boolean isSelected()
	{
		return(this.selected);
	}

	public void setSelected(boolean selected)
	{
		this.selected = selected;
	}

	public Location getLocation()
	{
		// Lazy loading
		if (location == null)
		{
			// Both coordinates at exactly 0 count as unset. A place at latitude 0, longitude 0
			// therefore yields null and is parcelled as having no location.
			if (latitude != 0 || longitude != 0)
			{
				location = new Location(latitude, longitude);
			}
		}

		return (location);
	}

	public void setLocation(Location location)
	{
		// A null argument clears the cached Location but leaves latitude and longitude untouched.
		// The next getLocation then rebuilds a Location from the old coordinates, unless both are
		// 0.
		this.location = location;

		if (location != null)
		{
			this.latitude = this.location.getLatitude();
			this.longitude = this.location.getLongitude();
		}
	}

	public int getLocalId()
	{
		return (localId);
	}

	public void setLocalId(int localId)
	{
		this.localId = localId;
	}

	public long getServerId()
	{
		return (serverId);
	}

	public void setServerId(long serverId)
	{
		this.serverId = serverId;
	}

	public short getTypeId()
	{
		return (typeId);
	}

	public void setTypeId(short typeId)
	{
		this.typeId = typeId;
	}

	public String getName()
	{
		return (name);
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getUniqueId()
	{
		return (uniqueId);
	}

	public void setUniqueId(String uniqueId)
	{
		this.uniqueId = uniqueId;
	}

	public FavoriteLocation()
	{
		// Every instance made this way gets a fresh random identifier. The parcel constructor does
		// not chain here; it takes its UniqueId from the parcel instead.
		setUniqueId(UUID.randomUUID().toString());
	}

	public static final Parcelable.Creator<FavoriteLocation> CREATOR = new FavoriteLocationCreator();

	public FavoriteLocation(Parcel source)
	{
		this.localId = source.readInt();
		this.serverId = source.readLong();
		// typeId is written as an int and narrowed back to short here.
		this.typeId = (short) source.readInt();
		// Going through setLocation also restores latitude and longitude; a null read leaves both
		// at their default of 0.
		this.setLocation((Location) source.readParcelable(Location.class.getClassLoader()));
		this.name = source.readString();
		this.uniqueId = source.readString();
		this.isDeleted = source.readInt();
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeInt(this.localId);
		dest.writeLong(this.serverId);
		dest.writeInt(this.typeId);
		// Uses getLocation rather than the field, so a Location not yet built from the coordinates
		// is still written. The selected flag is not written and reads back as false.
		dest.writeParcelable(this.getLocation(), flags);
		dest.writeString(this.name);
		dest.writeString(this.uniqueId);
		dest.writeInt(this.isDeleted);
	}

	public ContentValues getContentValues()
	{
		ContentValues cv = new ContentValues();

		cv.put("ServerId", this.serverId);
		cv.put("TypeId", this.typeId);

		Location currentLocation = this.getLocation();

		if (currentLocation != null)
		{
			cv.put("Latitude", currentLocation.getLatitude());
			cv.put("Longitude", currentLocation.getLongitude());
		}
		else
		{
			// With no location both columns get 0, the same values getLocation treats as unset.
			cv.put("Latitude", 0);
			cv.put("Longitude", 0);
		}

		// Requires a non-null name. Single quotes are doubled, so "it's" is stored as "it''s".
		cv.put("Name", this.name.replace("'", "''"));
		cv.put("UniqueId", this.uniqueId);
		cv.put("IsDeleted", this.isDeleted);

		return (cv);
	}
}
