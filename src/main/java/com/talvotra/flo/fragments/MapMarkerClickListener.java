package com.talvotra.flo.fragments;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

/**
 * Returning true means a tapped marker opens no info window and doesn't move the camera.
 */
class MapMarkerClickListener implements GoogleMap.OnMarkerClickListener {
	final MapFragment fragment;

	MapMarkerClickListener(MapFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Consume every marker click so no default action is taken
		return true;
	}
}
