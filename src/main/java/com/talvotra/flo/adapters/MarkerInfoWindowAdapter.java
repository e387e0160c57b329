package com.talvotra.flo.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvotra.flo.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

/**
 * An info window adapter class for map markers which shows a badge on two given markers
 * 
 */
public class MarkerInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
	private final Marker primaryMarker;
	private final Marker secondaryMarker;
	private final View infoView;
	
	/**
	 * Class constructor
	 * @param inflater the layout inflater
	 * @param primaryMarker the first marker which shows the badge
	 * @param secondaryMarker the second marker which shows the badge
	 */
	public MarkerInfoWindowAdapter(LayoutInflater inflater, Marker primaryMarker, Marker secondaryMarker){
		this.primaryMarker = primaryMarker;
		this.secondaryMarker= secondaryMarker;
		// The view is inflated once and returned for every marker, so getInfoWindow must reset
		// every field on each call.
		this.infoView = inflater.inflate(R.layout.favorite_location_marker_info, null);
	}

	@Override
	public View getInfoContents(Marker marker) {
		// Only consulted when getInfoWindow returns null, which never happens here.
		return null;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		final ImageView badgeView = (ImageView) this.infoView.findViewById(R.id.badge);
		if(marker.equals(this.primaryMarker) || marker.equals(this.secondaryMarker)){
			badgeView.setVisibility(View.VISIBLE);
		}
		else{
			badgeView.setVisibility(View.GONE);
		}
		
		final String title = marker.getTitle();
		final TextView titleView = (TextView) this.infoView.findViewById(R.id.title);
		if (title != null) {
			titleView.setText(title);
		} else {
			// Cleared rather than skipped, so a previous marker's title does not remain on the
			// shared view.
			titleView.setText("");
		}

		final String snippet = marker.getSnippet();
		final TextView snippetView = (TextView) this.infoView.findViewById(R.id.snippet);
		if (snippet != null) {
			snippetView.setText(snippet);
			snippetView.setVisibility(View.VISIBLE);
		} else {
			snippetView.setVisibility(View.GONE);
		}
		return this.infoView;
	}
}
