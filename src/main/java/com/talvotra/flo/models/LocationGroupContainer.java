/*
 * Groups favorite locations under a header text with a background Drawable. It is a plain holder
 * that is neither serialized nor parcelled. The constructor and setters keep the given array and
 * Drawable references as they are, without copying them.
 */
package com.talvotra.flo.models;

import android.graphics.drawable.Drawable;

public class LocationGroupContainer
{
	private String				header;
	private FavoriteLocation[]	locations;
	private Drawable background;

	public LocationGroupContainer()
	{

	}

	public LocationGroupContainer(String headerText, FavoriteLocation[] locations, Drawable background)
	{
		this.header = headerText;
		this.locations = locations;
		this.background = background;
	}

	public String getHeader()
	{
		return header;
	}

	public void setHeader(String headerText)
	{
		this.header = headerText;
	}

	public FavoriteLocation[] getLocations()
	{
		return locations;
	}

	public void setLocations(FavoriteLocation[] locations)
	{
		this.locations = locations;
	}


	public Drawable getBackround() {
		return background;
	}

	public void setBackground(Drawable background) {
		this.background = background;
	}
}
