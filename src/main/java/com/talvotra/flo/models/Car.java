/*
 * Car data model that Gson fills from JSON through the @SerializedName keys, that Android can pass
 * between components as a Parcelable, and that turns into ContentValues for database rows.
 * Parceling writes and reads all six fields in one fixed order. getContentValues stores the server
 * id and the four descriptive fields, but not localId.
 */
package com.talvotra.flo.models;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Car implements Parcelable {
	@SerializedName("id")
	private long id;
	private int localId;
	@SerializedName("Name")
	private String name;
	@SerializedName("Manufacturer")
	private String manufacturer;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getLocalId() {
		return localId;
	}

	public void setLocalId(int localId) {
		this.localId = localId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getManufacturer() {
		return manufacturer;
	}

	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}

	public float getMass() {
		return mass;
	}

	public void setMass(float mass) {
		this.mass = mass;
	}

	public float getDragCoefficient() {
		return dragCoefficient;
	}

	public void setDragCoefficient(float dragCoefficient) {
		this.dragCoefficient = dragCoefficient;
	}

	@SerializedName("Mass")
	private float mass;
	@SerializedName("DragCoefficient")
	private float dragCoefficient;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public String toString() {
		// The leading empty string makes this a String concatenation, so a null manufacturer or
		// name shows as the text null.
		return "" + manufacturer + " " + name;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order here must match the read order in Car(Parcel); swapping two writes would
		// put values into the wrong fields on the receiving side.
		dest.writeInt(localId);
		dest.writeLong(id);
		dest.writeString(name);
		dest.writeString(manufacturer);
		dest.writeFloat(mass);
		dest.writeFloat(dragCoefficient);
	}

	public static final Parcelable.Creator<Car> CREATOR = new CarCreator();

	public Car() {
	}

	Car(Parcel in) {
		localId = in.readInt();
		id = in.readLong();
		name = in.readString();
		manufacturer = in.readString();
		mass = in.readFloat();
		dragCoefficient = in.readFloat();
	}

	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();
		values.put("ServerId", id);
		values.put("Manufacturer", manufacturer);
		values.put("Name", name);
		values.put("Mass", mass);
		values.put("DragCoefficient", dragCoefficient);
		return values;
	}
}
