/*
 * Adds the stored polyline options to the fragment's map when run, so the fragment's map must
 * already be set by then.
 */
package com.talvotra.flo.fragments;

import com.google.android.gms.maps.model.PolylineOptions;

class AddPolylineTask implements Runnable {
	final MapFragment fragment;
	final PolylineOptions polylineOptions;

	AddPolylineTask(MapFragment fragment, PolylineOptions polylineOptions) {
		this.fragment = fragment;
		this.polylineOptions = polylineOptions;
	}

	@Override
	public void run() {
		fragment.map.addPolyline(polylineOptions);
	}
}
