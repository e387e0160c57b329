/*
 * Positions the camera once the map has loaded. It first jumps to the given location at zoom 15,
 * then animates to fit the bounds, padded by the fragment's marker size. The animation takes 2000
 * ms when animate is set, or the default duration otherwise.
 */
package com.talvotra.flo.fragments;

import com.talvotra.flo.models.Location;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

class MapLoadedCameraCallback implements GoogleMap.OnMapLoadedCallback {
	final MapFragment fragment;
	final LatLngBounds bounds;
	final Location location;
	final boolean animate;

	MapLoadedCameraCallback(MapFragment fragment, LatLngBounds bounds, Location location, boolean animate) {
		this.fragment = fragment;
		this.bounds = bounds;
		this.location = location;
		this.animate = animate;
	}

	@Override
	public void onMapLoaded() {
		LatLngBounds trip_bounds = bounds;
		// Applied only after the map has loaded, when its size is known, which fitting bounds
		// needs.
		CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(trip_bounds, fragment.markerSize);
		// MoveCamera will focus on the middle
		fragment.map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 15.0F));

		// Now check if we have to animate
		if (animate) {
			fragment.map.animateCamera(cameraUpdate, 2000, null);
		} else {
			fragment.map.animateCamera(cameraUpdate);
		}
	}
}
