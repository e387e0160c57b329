/*
 * Shows a trip on a Google map held by a nested map fragment. It draws the route as blue
 * polylines, adds start and end markers and score-labelled event markers, and can also pin a
 * single location. The map arrives asynchronously through onMapReady, so the public drawing
 * methods assume it has already been assigned. GenerateMap starts RouteDrawTask, which splits the
 * route into polylines on a worker thread and posts each one to the main thread. When the task
 * finishes it adds the start and end markers, defers the camera move until the map has loaded, and
 * dashes a line to the start location. The event-marker tasks build their MarkerOptions in the
 * background and add them to the map in onPostExecute.
 */
package com.talvotra.flo.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.talvotra.flo.R;
import com.talvotra.flo.adapters.MarkerInfoWindowAdapter;
import com.talvotra.flo.activities.BaseActivity;
import com.talvotra.flo.activities.SetFavoriteLocation;
import com.talvotra.flo.commonhelpers.GeoDistance;
import com.talvotra.flo.commonhelpers.LocationHelper;
import com.talvotra.flo.commonhelpers.MapClickListener;
import com.talvotra.flo.commonhelpers.Utilities;
import com.talvotra.flo.models.Location;
import com.talvotra.flo.models.SegmentEvent;
import com.talvotra.flo.models.Trip;
import com.talvotra.flo.models.TripEvent;
import com.talvotra.flo.models.TripRoute;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Acts as its own map-click listener from onMapReady on, and as its own info-window-click listener
 * only after GenerateMap runs with showInfoWindow set.
 */
public class MapFragment extends Fragment
    implements GoogleMap.OnInfoWindowClickListener, GoogleMap.OnMapClickListener, OnMapReadyCallback {

    /**
     * Set by GenerateMap and called by onMapClick. While it is null, map taps are ignored.
     */
    private MapClickListener mapClickListener;
    /**
     * Null until onMapReady runs. Most methods dereference it without checking, so callers must
     * wait for the map to be ready.
     */
    GoogleMap map;
    /**
     * The pin added by ShowMarker. setMarkerTitle changes only this marker.
     */
    private Marker locationMarker;
    /**
     * Reassigned every time loadMarkerIcons runs while a BaseActivity is attached. They stay unset
     * if no such activity has been seen yet.
     */
    private BitmapDescriptor hardAccelIcon, easyAccelIcon,hardBrakeIcon, easyBrakeIcon,
                             hardCornerIcon,easyCornerIcon, normalAccelIcon, normalBrakeIcon, redIcon,
                             greenIcon,yellowIcon,alertIcon;
    
    /**
     * Kept so onDestroy can cancel it. Each AddEventMarkers(TripEvent[]) call overwrites the
     * reference to any earlier task.
     */
    private TripEventMarkerTask tripEventTask;
    private SegmentEventMarkerTask segmentEventTask;
    /**
     * Assigned in addStartEndMarkers. onInfoWindowClick compares positions with it to tell which
     * endpoint was tapped.
     */
    private Marker startMarker;
    private Marker endMarker;
    /**
     * Either 0 or 90 degrees, set by setTiltMap. Only ZoomToSegment reads it.
     */
    private int tiltAngle;
    private RouteDrawTask routeDrawTask;
    private View rootView;
    private ProgressBar progressBar;
    /**
     * 55 converted through the display density and rounded to an int.
     */
    int markerSize;
    private int polylineWidth;
    private MarkerClickListener markerClickListener;

    /**
     * Used for positive scores. For example, a score of 5 with the message X gives +5 "X".
     */
    private final String positiveTitleFormat = "+%d \"%s\"";
	/**
	 * Used for zero and negative scores. %d supplies the minus sign itself, so -3 gives -3 "X" and
	 * 0 gives 0 "X".
	 */
	private final String titleFormat = "%d \"%s\"";

	public MapFragment() {
        // Required empty public constructor
    }

    /**
     * Callbacks fired from onInfoWindowClick when the info window of the start or end marker is
     * tapped.
     */
    public interface MarkerClickListener {
        public void onStartMarkerClick();
        public void onEndMarkerClick();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // If inflation throws InflateException, the exception is swallowed and rootView keeps
        // whatever value it already had.
        try {
            rootView = inflater.inflate(R.layout.fragment_map, container, false);
        } catch (InflateException e) {
            // map is probably already initialized?
        }
        
        ((com.google.android.gms.maps.MapFragment)getFragmentManager()
                .findFragmentById(R.id.map)).getMapAsync(this);
        
        return rootView;
    }


    @Override
    public void onDestroy() {
        // Cancelling with interruption means AsyncTask does not call onPostExecute for these
        // tasks, so no markers or routes get added after the fragment is gone.
        if (routeDrawTask != null && ! routeDrawTask.isCancelled()) routeDrawTask.cancel(true);
        if (tripEventTask != null && ! tripEventTask.isCancelled()) tripEventTask.cancel(true);
        if (segmentEventTask != null && ! segmentEventTask.isCancelled()) segmentEventTask.cancel(true);
        super.onDestroy();
    }

    /**
     * Rebuilds every marker icon and finds the progress bar again each time it is called. Every
     * public drawing entry point calls it first. It does nothing while getFragmentManager returns
     * null.
     */
    void loadMarkerIcons() {
        if (this.getFragmentManager() != null) {
            progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
            BaseActivity activity = (BaseActivity) getActivity();
            
            if (activity != null) {
                hardAccelIcon = BitmapDescriptorFactory.fromBitmap(activity.settings.getBitmapFromImageLoader(R.drawable.icon_events_hard_accel, 0));
                easyAccelIcon = BitmapDescriptorFactory.fromBitmap(activity.settings.getBitmapFromImageLoader(R.drawable.icon_events_easy_accel, 0));
                hardBrakeIcon = BitmapDescriptorFactory.fromBitmap(activity.settings.getBitmapFromImageLoader(R.drawable.icon_events_hard_brake, 0));
                easyBrakeIcon = BitmapDescriptorFactory.fromBitmap(activity.settings.getBitmapFromImageLoader(R.drawable.icon_events_easy_brake, 0));
                hardCornerIcon = BitmapDescriptorFactory.fromBitmap(activity.settings.getBitmapFromImageLoader(R.drawable.icon_events_hard_corner, 0));
                easyCornerIcon = BitmapDescriptorFactory.fromBitmap(activity.settings.getBitmapFromImageLoader(R.drawable.icon_events_easy_corner, 0));
                greenIcon = BitmapDescriptorFactory.fromBitmap(activity.settings.getBitmapFromImageLoader(R.drawable.icon_events_green, 0));
                normalAccelIcon = BitmapDescriptorFactory.fromBitmap(activity.settings.getBitmapFromImageLoader(R.drawable.icon_events_normal_accel, 0));
                normalBrakeIcon = BitmapDescriptorFactory.fromBitmap(activity.settings.getBitmapFromImageLoader(R.drawable.icon_events_normal_brake, 0));
                yellowIcon = BitmapDescriptorFactory.fromBitmap(activity.settings.getBitmapFromImageLoader(R.drawable.icon_events_yellow, 0));
                redIcon = BitmapDescriptorFactory.fromBitmap(activity.settings.getBitmapFromImageLoader(R.drawable.icon_events_red, 0));
                alertIcon = BitmapDescriptorFactory.fromBitmap(activity.settings.getBitmapFromImageLoader(R.drawable.icon_events_red, 0));
            }
            
            // Adding 0.5 before the int cast rounds a positive size to the nearest pixel: 82.5
            // becomes 83.0 and then 83, while 82.4 becomes 82.9 and then 82.
            markerSize = (int) (Utilities.getSizeInDisplayDensity(getActivity(), (float)55) + 0.5f);
            polylineWidth = (int) (Utilities.getSizeInDisplayDensity(getActivity(), (float)3) + 0.5f);
        }
    }
    
    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.map = googleMap;
        map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        map.setOnMapClickListener(this);
    }

    /**
     * Drops a start or end flag at the location, titled with the unknown-location string until
     * setMarkerTitle replaces it. Nothing happens while the fragment is not added.
     */
    public void ShowMarker(Location location, SetFavoriteLocation.LocationType locType) {
        if (isAdded()) {
            loadMarkerIcons();
            
            LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
    
    
            MarkerOptions markerOptions = locType == SetFavoriteLocation.LocationType.Start ? 
                new MarkerOptions().position(latLng)
                .title(getResources().getString(R.string.map_pin_unknown_location))
                .icon(BitmapDescriptorFactory.
                        fromResource(R.drawable.start_trip_icon)).visible(true) 
            :
                new MarkerOptions().position(latLng)
                    .title(getResources().getString(R.string.map_pin_unknown_location))
                    .icon(BitmapDescriptorFactory.
                        fromResource
                    (R.drawable.end_trip_icon)).visible(true);
    
            locationMarker = map.addMarker(markerOptions);
            // Opens the info window right away, so the placeholder title is visible at once.
            locationMarker.showInfoWindow();
    
            LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
    
            boundsBuilder.include(locationMarker.getPosition());
    
            // Jumps straight to zoom 15, then animates to 16.5 over 1000 ms, which gives a short
            // zoom-in.
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, (float) 15.0));
            // Zoom in, animating the camera.
            map.animateCamera(CameraUpdateFactory.zoomTo(16.5f), 1000, null);
        }
    }

	/**
	 * Does nothing before ShowMarker has run. Reopening the info window makes the new title show.
	 */
	public void setMarkerTitle(String title) {
		if (locationMarker != null)
        {
			locationMarker.setTitle(title);
			locationMarker.showInfoWindow();
        }
	}
    /**
     * Does nothing until RouteDrawTask has added the start marker.
     */
    public void setStartMarkerTitle(String title) {
        if (startMarker != null)
        {
            startMarker.setTitle(title);
            startMarker.showInfoWindow();
        }
    }    
    public void setEndMarkerTitle(String title) {
        if (endMarker != null)
        {
            endMarker.setTitle(title);
            endMarker.showInfoWindow();
        }
    }
    /**
     * Without showInfoWindow, gestures are locked and marker taps go to MapMarkerClickListener.
     * With it, info-window taps reach onInfoWindowClick. Routes are drawn only when the array is
     * non-empty, and then startLocation and stopLocation must be non-null because RouteDrawTask
     * dereferences both.
     */
    public void GenerateMap(MapClickListener _mapClickListener, Trip trip, Location startLocation, Location stopLocation, TripRoute[] routes, boolean animate, boolean showInfoWindow) {
        if (isAdded()) {
            loadMarkerIcons();
            
            if (! showInfoWindow) {
                disableMapGestures();
            } else {
                map.setOnInfoWindowClickListener(this);
            }
            
            this.mapClickListener = _mapClickListener;
    
            if (routes != null && routes.length > 0) {
                routeDrawTask = new RouteDrawTask(getActivity(), trip, startLocation, stopLocation, routes, animate);
                routeDrawTask.execute();
            }
        }
    }

    /**
     * Points the camera from the first located route point toward the last one. It centres on the
     * first point at zoom 15, with the bearing between them and the current tilt.
     */
    public void ZoomToSegment(TripRoute[] routes) {
        if (isAdded() && routes != null && routes.length != 0) {
            loadMarkerIcons();
            
            showProgress();
            LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
            // First and last route points that have a location.
            Location startLocation = null;
            Location endLocation = null;
    
            for (TripRoute route : routes) {
                Location tripRouteLocation = route.getLocation();
    
                // Entries without a location are skipped, so the start and end are the first and
                // last points that have a location.
                if (tripRouteLocation != null) {
                    if (startLocation == null)
                        startLocation = tripRouteLocation;
                    endLocation = tripRouteLocation;
                    LatLng tripCoordinate = new LatLng(tripRouteLocation.getLatitude(), tripRouteLocation.getLongitude());
                    boundsBuilder.include(tripCoordinate);
                }
            }
            
            // When no entry has a location there is nothing to aim at, so the progress bar is
            // hidden and the camera stays where it is.
            if (startLocation == null) {
                hideProgress();
                return;
            }
            float bearing = LocationHelper.getBearing(startLocation, endLocation);
            
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(new LatLng(startLocation.getLatitude(), startLocation.getLongitude()))   // Centers the camera
                    .zoom(15)                  // Sets the zoom level
                    .bearing(bearing)                // Sets the orientation of the camera
                    .tilt(tiltAngle)                   // Sets the tilt of the camera
                    .build();                   // Creates a CameraPosition from the builder

            map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            hideProgress();
        }
    }

    /**
     * Builds segment-event markers on a worker thread. Null or empty arrays, or a detached
     * fragment, do nothing.
     */
    public void AddEventMarkers(SegmentEvent[] events) {
        if (isAdded() && events != null && events.length != 0) {
            loadMarkerIcons();
            segmentEventTask = new SegmentEventMarkerTask();
            segmentEventTask.execute(events);
        }
    }

    /**
     * Trip-event variant. Each call replaces tripEventTask, so onDestroy cancels only the latest
     * task.
     */
    public void AddEventMarkers(TripEvent[] events) {
        if (isAdded() && events != null && events.length != 0) {
            loadMarkerIcons();
            tripEventTask = new TripEventMarkerTask();
            tripEventTask.execute(events);
        }
    }
    
    /**
     * Turns each event's location, score and event id into MarkerOptions off the UI thread.
     * onPostExecute, which runs on the UI thread, then adds them to the map.
     */
    class TripEventMarkerTask extends AsyncTask<TripEvent[], Void, Void> {
        ArrayList<MarkerOptions> markerOptions;
        TripEvent[] events;

        @Override
        protected Void doInBackground(TripEvent[]... params) {
            events = params[0]; 
            markerOptions = new ArrayList<MarkerOptions>();

            if (isAdded() && events != null && events.length != 0) {
                loadMarkerIcons();

                for (TripEvent tripEvent : events) {
                    Location eventLocation = tripEvent.getLocation();
                    int eventScore = tripEvent.getScore();

                    // Every event must have a location, because it is dereferenced without a
                    // check.
                    LatLng tripCoordinate = new LatLng(eventLocation.getLatitude(), eventLocation.getLongitude());
                    int eventId = tripEvent.getEventId();
                    markerOptions.add(createEventMarkerOptions(tripCoordinate, eventScore, eventId));
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            // markerOptions is always assigned in doInBackground before this runs, so an empty
            // list just means nothing is drawn.
            if (markerOptions.size() > 0) {
                addMarkers(markerOptions);
            }
        }
    }

    /**
     * Same flow as TripEventMarkerTask, but the pin is placed at each segment's end location when
     * it exists, otherwise at its start location.
     */
    class SegmentEventMarkerTask extends AsyncTask<SegmentEvent[], Void, Void> {
        ArrayList<MarkerOptions> markerOptions;
        SegmentEvent[] events;
        
        @Override
        protected Void doInBackground(SegmentEvent[]... params) {
            events = params[0];
            markerOptions = new ArrayList<MarkerOptions>();
            
            if (isAdded() && events != null && events.length != 0) {
                loadMarkerIcons();

                Location theLocation;
                for (SegmentEvent segEvent: events) {
                    int eventTypeId = segEvent.getEventType().getValue();

                    // event types 1 and 17 get no marker
                    if ((eventTypeId == 1) || (eventTypeId == 17))
                        continue;

                    // pin this segment at the end point for this event:
                    theLocation = (segEvent.getEndLocation() != null) ? segEvent.getEndLocation() : segEvent.getLocation();
                    int eventScore = segEvent.getScore();
    
                    LatLng tripCoordinate = new LatLng(theLocation.getLatitude(), theLocation.getLongitude());
                    // The event type value goes in as the event id, so segment types share the
                    // same icon switch and message lookup as trip events.
                    markerOptions.add(createEventMarkerOptions(tripCoordinate, eventScore, segEvent.getEventType().getValue()));
                }
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void v) {
            if (markerOptions.size() > 0) {
                addMarkers(markerOptions);
            }
        }
    }
    
    /**
     * Picks the icon by event id, with green as the default for any id not listed. The title
     * combines the score with the localised event message, which is left empty when no activity is
     * attached. For example, id 3 with score -2 gives the hard-brake icon and the title -2 "msg".
     */
    private MarkerOptions createEventMarkerOptions(LatLng tripCoordinate, int eventScore, int eventId) {
        MarkerOptions marker;
        BitmapDescriptor imgId = greenIcon;
        String eventMsg = "";
        Activity activity = getActivity();
        
        if (activity != null) {
            int eventStrId = Utilities.GetEventMessageResourceId(eventId);
            eventMsg = activity.getString(eventStrId);
        }
        
        switch (eventId) {
            case 2:
                imgId = hardAccelIcon;
                break;
            case 3:
                imgId = hardBrakeIcon;
                break;
            case 4:
                imgId = hardAccelIcon;
                break;
            case 5:
                imgId = easyAccelIcon;
                break;
            case 6:
                imgId = easyBrakeIcon;
                break;
            case 9:
                imgId = easyCornerIcon;
                break;
            case 10:
                imgId = hardCornerIcon;
                break;
            case 13:
                imgId = normalAccelIcon;
                break;
            case 14:
                imgId = normalBrakeIcon;
                break;
            case 15:
                imgId = yellowIcon;
                break;
            case 16:
                imgId = redIcon;
                break;
            case 19:
            case 20:
            case 21:
                imgId = alertIcon;
                break;
            default:
                break;
        }
    
        // Only scores above zero get an explicit plus sign.
        if (eventScore > 0) {
            marker = new MarkerOptions().position(tripCoordinate).title(String.format(Locale.US,
                    positiveTitleFormat, eventScore, eventMsg)).icon(imgId);
        } else {
            marker = new MarkerOptions().position(tripCoordinate).title(String.format(Locale.US,
                    titleFormat, eventScore, eventMsg)).icon(imgId);
        }
        
        return marker;
    }
    
    /**
     * Starts a 3-dp-wide blue geodesic line at the given coordinate. Geodesic lines follow the
     * Earth's curvature rather than straight screen lines.
     */
    private PolylineOptions createPolylineOptions(LatLng tripCoordinate) {
    
        PolylineOptions polylineOptions = new PolylineOptions()
                .add(tripCoordinate)
                .width(polylineWidth)
                .color(Color.parseColor("#00b3fd"))
                .geodesic(true);
    
        return polylineOptions;
    }
    
    /**
     * Holds the route inputs for its worker thread. It also keeps the marker options and bounds it
     * computes, so onPostExecute can use them on the UI thread.
     */
    class RouteDrawTask extends AsyncTask<Void, Void, Void> {
        TripRoute[] routes;
        boolean animate;
        Activity activity;
        LatLngBounds bounds;
        MarkerOptions startOptions;
        MarkerOptions endOptions;
        Trip trip;
        Location startLocation;
        Location endLocation;

        public RouteDrawTask(
                Activity _activity, Trip _trip, Location _startLocation, Location _endLocation, TripRoute[] _routes, boolean _animate) {
            activity = _activity; 
            trip = _trip;
            startLocation = _startLocation;
            endLocation = _endLocation;
            routes = _routes;
            animate = _animate;
            
        }
        
        @Override
        protected Void doInBackground(Void... param) {
            LatLng startCoordinate = new LatLng(startLocation.getLatitude(), startLocation.getLongitude());
            LatLng endCoordinate = new LatLng(endLocation.getLatitude(), endLocation.getLongitude());

            PolylineOptions polylineOptions = null;
           
            // Zoom out to show all of the routes
            LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
    
            // A route point with speed -2.0 ends the current polyline. For example, the points A,
            // B, C(-2), D, E give one line A to C and another D to E. Points without a location
            // are skipped.
            for (TripRoute route : routes) {
                Location tripRouteLocation = route.getLocation();
                if (tripRouteLocation != null) {
                    LatLng tripCoordinate = new LatLng(tripRouteLocation.getLatitude(), tripRouteLocation.getLongitude());
                    if(polylineOptions == null)
                       polylineOptions = createPolylineOptions(tripCoordinate);
                    polylineOptions.add(tripCoordinate);
                    boundsBuilder.include(tripCoordinate);
                    if(route.getSpeed() == -2.0f)
                    {
                       // doInBackground runs off the main thread, so the polyline is handed to the
                       // main looper instead of being added to the map here.
                       addPolylineOnMainThread(activity, polylineOptions);
                            
                       polylineOptions = null;
                    }
                }

            }

            // Flushes the last open polyline, which has no -2.0 marker after it.
            if (polylineOptions != null && routes != null && routes.length > 0) {
               addPolylineOnMainThread(activity, polylineOptions);
            }

            // The start and end marker titles come from the trip's street names, and the snippets
            // from the localised start and end strings.
            startOptions = new MarkerOptions().position(startCoordinate).title(trip.getStartLocationStreet())
                .snippet(getResources().getString(R.string.map_pin_trip_start))
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.start_trip_icon)).visible(true);
            endOptions = new MarkerOptions().position(endCoordinate).title(trip.getEndLocationStreet())
                    .snippet(getResources().getString(R.string.map_pin_trip_end))
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.end_trip_icon)).visible(true);

            // Including both endpoints means build() always has at least one point, even when no
            // route entry has a location.
            boundsBuilder.include(startOptions.getPosition()); 
            boundsBuilder.include(endOptions.getPosition());
            bounds = boundsBuilder.build();
            return null;
        }

        @Override
        protected void onPostExecute(Void param) {

            if (routes.length > 0) {
                // Add the start and end location to the map
                addStartEndMarkers(activity, startOptions, endOptions);

                // The camera move is deferred to the map-loaded callback. setOnMapLoadedCallback
                // keeps only the latest callback.
                zoomOnMapLoaded(bounds, endLocation, animate);
                
                // Draws a dashed connector only when the first route entry has a location. Its fix
                // may differ from the trip's start location.
                if (routes[0].getLocation() != null) {
                    drawLineBetween(routes[0].getLocation(), startLocation);
                }
            }
        }
    }
    
    /**
     * Posts an AddPolylineTask to the queue of the given context's main looper, so the map is
     * touched only on the UI thread.
     */
    private void addPolylineOnMainThread(Context context, PolylineOptions polylineOptions) { 
       new Handler(context.getMainLooper()).post(new AddPolylineTask(this, polylineOptions));    
    }
    
    /**
     * The info window adapter is given both markers and is replaced on every call. With no
     * activity, the existing adapter stays.
     */
    private void addStartEndMarkers(Activity activity, MarkerOptions startOptions, MarkerOptions endOptions) {
        startMarker = map.addMarker(startOptions);
        endMarker = map.addMarker(endOptions);
        if (activity != null) {
            map.setInfoWindowAdapter(new MarkerInfoWindowAdapter(activity.getLayoutInflater(), startMarker, endMarker));
        }
    }
    
    private void addMarkers (ArrayList<MarkerOptions> markerOptions) {
        for (MarkerOptions marker : markerOptions) {
            map.addMarker(marker);
        }
    }

    private void zoomOnMapLoaded(LatLngBounds bounds, Location endLocation, boolean animate) {
        map.setOnMapLoadedCallback(new MapLoadedCameraCallback(this, bounds, endLocation, animate));

    }
    
    /**
     * The latitude and longitude getters return objects, so equals compares values. When both
     * coordinates match, no connector is drawn.
     */
    private void drawLineBetween(Location from, Location to) {
        
        //See if from and to are equal by comparing latitude and longitude values
        //If they are not equal than draw a dashed line between them. 
        //No line is draw when both the location are same. 
        if ((!to.getLatitude().equals(from.getLatitude())) 
                || (!to.getLongitude().equals(from.getLongitude())))
        {
            LatLng startCoord = new LatLng(to.getLatitude(),to.getLongitude());
            LatLng endCoord = new LatLng(from.getLatitude(), from.getLongitude());
    
            ArrayList<LatLng> cornerPoints = new ArrayList<LatLng>();
            cornerPoints.add(startCoord);
            cornerPoints.add(endCoord);
    
            drawDashedPolyline(map, cornerPoints, Color.parseColor("#ca5045"));
        }
    }

    /**
     * Cuts each leg into equal pieces about minFlatDistance long, in the units GeoDistance
     * returns, and draws every other piece. For a leg of 0.1, nrdots is 4, so pieces 1 and 3 are
     * drawn. A leg shorter than 0.025 is drawn whole or skipped, by turns. The alternate flag
     * carries across legs.
     */
    private void drawDashedPolyline(GoogleMap map, ArrayList<LatLng> latlnglist, int color) {

        double minFlatDistance = 0.025;
        boolean alternate = false;
        for (int i=0; i<latlnglist.size()-1; i++) {
            double distance = distanceBetween(latlnglist.get(i),latlnglist.get(i+1));
            if (distance < minFlatDistance) {
                if (alternate == false) {
                    map.addPolyline(new PolylineOptions().add(latlnglist.get(i)).add(latlnglist.get(i+1)).color(color));
                    alternate = true;
                }else{
                    alternate = false;
                }
                continue;
            }
            // A leg reaching here has a distance of at least 0.025, so nrdots is at least 1 and
            // the divisions below never divide by zero. Truncation stretches the pieces: a leg of
            // 0.06 gives two pieces of 0.03.
            int nrdots = (int)(distance/minFlatDistance);
            double latDot = (latlnglist.get(i+1).latitude - latlnglist.get(i).latitude) / nrdots;
            double lngDot = (latlnglist.get(i+1).longitude - latlnglist.get(i).longitude) / nrdots;
            LatLng startFrom = new LatLng(latlnglist.get(i).latitude, latlnglist.get(i).longitude);
            for (int j = 0; j < nrdots; j++) {
                LatLng endAt = new LatLng(startFrom.latitude + latDot, startFrom.longitude + lngDot);
                if (alternate == false) {
                    map.addPolyline(new PolylineOptions().add(startFrom).add(endAt).color(color));
                    alternate = true;
                }else{
                    alternate = false;
                }

                startFrom = endAt;
            }
        }
    }

    private double distanceBetween(LatLng latLng, LatLng latLng2) {
        double distance = GeoDistance.distance(latLng.latitude, latLng.longitude, latLng2.latitude, latLng2.longitude);
        // Truncates to three decimals toward zero, so 0.0249 becomes 0.024 and is drawn whole,
        // while 0.0259 becomes 0.025 and is dashed.
        BigDecimal bd = new BigDecimal(distance).setScale(3, RoundingMode.DOWN);
        distance = bd.doubleValue();
        return distance;
    }
    
    /**
     * Locks zooming and scrolling and routes marker taps to MapMarkerClickListener. It changes
     * nothing until the map is ready.
     */
    void disableMapGestures() {
        loadMarkerIcons();
        // keep the map from being zoomed or scrolled
        if (map != null)
        {
            UiSettings us = map.getUiSettings();
            us.setZoomControlsEnabled(false);
            us.setZoomGesturesEnabled(false);
            us.setScrollGesturesEnabled(false);
            map.setOnMarkerClickListener(new MapMarkerClickListener(this));
        }
        
    }
    public void setMarkerClickListener(MarkerClickListener _markerClickListener) {
        markerClickListener = _markerClickListener;
    }
    
    /**
     * Affects only later ZoomToSegment calls.
     */
    public void setTiltMap(boolean isTiltMap) {
        this.tiltAngle = isTiltMap ? 90 : 0;
    }
    
    /**
     * Relies on progressBar having been found by loadMarkerIcons, which ZoomToSegment calls first.
     */
    private void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        progressBar.setVisibility(View.INVISIBLE);        
    }
    
    @Override
    public void onMapClick(LatLng point) {
        if (mapClickListener != null)
           mapClickListener.onMapClick(point);
    }

    /**
     * Tells the start marker from the end marker by exact coordinate equality, with start taking
     * precedence if both share a position. Taps on any other marker's info window fire no
     * callback.
     */
    @Override
    public void onInfoWindowClick(Marker marker) {
        if (markerClickListener != null)
        {
            LatLng cursorPos = marker.getPosition();
            LatLng startMarkerPos = startMarker.getPosition();
            LatLng endMarkerPos = endMarker.getPosition();
            if ((cursorPos.latitude == startMarkerPos.latitude) && (cursorPos.longitude == startMarkerPos.longitude))
            {
                markerClickListener.onStartMarkerClick();
            }
            else if ((cursorPos.latitude == endMarkerPos.latitude) && (cursorPos.longitude == endMarkerPos.longitude))
            {
                markerClickListener.onEndMarkerClick();
            }
        }
    }
}
