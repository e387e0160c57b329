package com.google.android.gms.maps.model;

/**
 * Stand-in for the Maps API's Marker: a marker kept by the stand-in GoogleMap, with the position,
 * title and snippet its callers read. Equality is identity, as two markers of a map are never the
 * same.
 */
public final class Marker {
    private final LatLng position;
    private String title;
    private final String snippet;

    public Marker(MarkerOptions options) {
        position = options.getPosition();
        title = options.getTitle();
        snippet = options.getSnippet();
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void showInfoWindow() {
    }
}
