/*
 * Lets the user pick a favorite place for one trip endpoint, shown both as a map marker title and
 * as the checked row in an expandable list of saved and nearby places. onCreate wires the views,
 * reads the GPS location and the current favorite's ids from the launching intent, and builds the
 * list with the saved group. fetchNearbyLocations then either starts a network lookup or, when
 * offline, calls showLocationGroups with a one-row placeholder. List taps set selectedFavorite,
 * and Done compares it with currentFavorite to keep, replace, save or delete through
 * FavoriteLocationManager, with callback objects routing control back here. The finishing helpers
 * set an activity result, and all but finishWithoutResult also broadcast a local
 * REQUEST_SCREEN_REFRESH intent.
 */
package com.talvotra.flo.activities;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.talvotra.flo.R;
import com.talvotra.flo.adapters.LocationGroupAdapter;
import com.talvotra.flo.commonhelpers.AnalyticsLogger;
import com.talvotra.flo.commonhelpers.NetworkHelper;
import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.fragments.MapFragment;
import com.talvotra.flo.models.FavoriteLocation;
import com.talvotra.flo.models.Location;
import com.talvotra.flo.models.LocationGroupContainer;
import com.talvotra.flo.trips.FavoriteLocationManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SetFavoriteLocation extends BaseActivity implements View.OnClickListener, ExpandableListView.OnChildClickListener {
    private LinearLayout cancelButton;
    private LinearLayout doneButton;

    /**
     * Favorite passed in by the caller through the intent ids; null when no ids were given or both
     * are zero.
     */
    FavoriteLocation currentFavorite =null;  // current one
    /**
     * Row the user has ticked; null means nothing is selected, which Done treats as a request to
     * unset the current favorite.
     */
    FavoriteLocation selectedFavorite =null; //user selected
    FavoriteLocation tempFavorite;
    FavoriteLocation[] savedFavorites;      // saved favorites
    FavoriteLocation[] nearbyFavorites;     // foursquare favorites
    private MapFragment mapFragment;
    private ExpandableListView favoriteListView;
    EditText searchInput;
    LocationGroupAdapter adapter;
    private ProgressBar progressBar;
    /**
     * Count of outstanding loading requests, so the progress bar stays visible until every
     * showLoadingIndicator call has been matched by a hide.
     */
    private short progressCount;
    Location gpsLocation;

    ArrayList<LocationGroupContainer> locationGroups;
    /**
     * Groups from the search box; when non-empty they take priority over locationGroups when a row
     * tap is resolved.
     */
    ArrayList<LocationGroupContainer> searchGroups;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_favorite_location);

        LinearLayout dummyParent = new LinearLayout(this);
        View view = getLayoutInflater().inflate(R.layout.action_bar_set_favorite_location, dummyParent, false);
        if (view != null) {
            cancelButton = (LinearLayout) view.findViewById(R.id.action_cancel);
            cancelButton.setOnClickListener(this);

            doneButton = (LinearLayout) view.findViewById(R.id.action_done);
            doneButton.setOnClickListener(this);

            ActionBar bar = getActionBar();
            if (bar != null) {
                bar.setCustomView(view);
                bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            }
        }

        locationGroups = new ArrayList<>();
        searchGroups = new ArrayList<>();

        // Order matters: findViews must set searchInput before the listener is attached, and
        // showLocationMarker must set gpsLocation before fetchNearbyLocations reads it.
        findViews();
        addSearchListener();

        showProgressBar();

        showLocationMarker();
        // loadFavorites creates the adapter, which showLocationGroups and setButtonsLocked use, so
        // it must run before fetchNearbyLocations.
        loadFavorites();
        fetchNearbyLocations();
        // Passing false still disables Done, so the user must tap a row (which calls enableGroups)
        // before confirming.
        setButtonsLocked(false);
        hideProgressBar();
        eventOpenScreen();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        hideKeyboard();

        // Done branches: with current "Home" and selected "Work" the names differ, so the current
        // one is deleted first; with the same name and a stored local id the screen just returns;
        // otherwise the selection is saved as new.
        if (v == doneButton) {
            if (selectedFavorite != null) {

                showProgressBar();
                setButtonsLocked(true);
                // Rows of this type are rewritten to type 100 and given the GPS location before
                // saving.
                if (selectedFavorite.getTypeId() == 53) {
                    selectedFavorite.setName(selectedFavorite.getName());
                    selectedFavorite.setTypeId((short) 100);
                    selectedFavorite.setLocation(gpsLocation);
                }
                AnalyticsLogger.logFavouritePlaceSet("Favourite place set", selectedFavorite.getTypeId());


                if (currentFavorite != null && !currentFavorite.getName().equalsIgnoreCase(selectedFavorite.getName())) {
                    updateCurrentFavorite();

                } else if (currentFavorite != null && selectedFavorite.getLocalId() > 0 && currentFavorite.getName().equalsIgnoreCase(selectedFavorite.getName())) {
                    sendCurrentResultAndFinish();
                } else {
                    saveSelected();
                }

            } else if (currentFavorite != null) {
                setButtonsLocked(true);
                showProgressBar();
                deleteCurrentFavorite();
                AnalyticsLogger.logFavouritePlaceUnSet("Favourite place unset", currentFavorite.getTypeId());
            }
        } else if (v == cancelButton) {
            cancelAndFinish();
        }

    }

    /**
     * Only acts when the search box has focus, so taps elsewhere do not call the input method
     * service.
     */
    private void hideKeyboard() {
        if (searchInput != null && searchInput.hasFocus()) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchInput.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void deleteCurrentFavorite() {
        TaskCallback<Boolean> callback = new SetFavoriteSaveCallback(this);
        deleteFavorite(currentFavorite, callback);

    }

    /**
     * A selection with either a local or a server id is already stored, so it is deleted before
     * being saved again; a new one goes straight to clearSelectedIds.
     */
    final void saveSelected() {
        if ((selectedFavorite.getLocalId() > 0) || (selectedFavorite.getServerId() > 0))
            // An already stored favorite is deleted first
            deleteFavorite(selectedFavorite, new SetFavoriteDeleteCallback(this));
        else
            clearSelectedIds();
    }

    /**
     * Zeroes both ids before passing the favorite to saveFavorite.
     */
    final void clearSelectedIds() {
        selectedFavorite.setLocalId(0);
        selectedFavorite.setServerId(0);
        saveFavorite(selectedFavorite);
    }

    /**
     * Used when the user picked a favorite with a different name; the existing one is deleted and
     * SetFavoriteDoneCallback handles what follows.
     */
    private void updateCurrentFavorite() {
        TaskCallback<Boolean> callback = new SetFavoriteDoneCallback(this);
        deleteFavorite(currentFavorite, callback);
    }

    final void enableGroups() {
        enableGroup(doneButton);
        enableGroup(cancelButton);
        adapter.setChildSelectable(true);
    }

    /**
     * Done is disabled in both cases; true also disables Cancel and stops list rows from being
     * selectable while a save or delete is running.
     */
    private void setButtonsLocked(boolean isLocked) {
        disableGroup(doneButton);
        if (isLocked) {
            disableGroup(cancelButton);
            adapter.setChildSelectable(false);
        }
    }

    /**
     * Disabled groups are dimmed to half opacity as a visual cue; null views are ignored.
     */
    private static void disableGroup(ViewGroup group) {
        if (group != null) {
            group.setEnabled(false);
            group.setAlpha(0.5f);
        }
    }

    private static void enableGroup(ViewGroup group) {
        if (group != null) {
            group.setEnabled(true);
            group.setAlpha(1);
        }
    }

    private void saveFavorite(FavoriteLocation favorite) {
        TaskCallback<FavoriteLocation> callback = new SetFavoriteResultCallback(this);
        FavoriteLocationManager.getInstance().saveFavoriteLocation(this, favorite, callback);
    }

    /**
     * Every delete goes through SetFavoriteDelegateCallback, which receives the caller's callback
     * for the specific follow-up.
     */
    private void deleteFavorite(FavoriteLocation favorite, TaskCallback<Boolean> callback) {
        FavoriteLocationManager.getInstance().deleteFavoriteLocation(this, favorite, new SetFavoriteDelegateCallback(this, callback));
    }

    /**
     * The intent is used both as the activity result and as a local broadcast, so listeners get
     * the chosen favorite either way.
     */
    void sendResultAndFinish(FavoriteLocation favorite) {
        Intent result = new Intent("REQUEST_SCREEN_REFRESH");
        result.putExtra("FAVORITE_LOCATION", favorite);
        result.putExtra("REQUEST_CODE", 8);
        result.putExtra("RESULT_CODE", RESULT_OK);
        setResult(RESULT_OK, result);
        LocalBroadcastManager.getInstance(this).sendBroadcast(result);
        hideProgressBar();
        finish();
    }

    private void cancelAndFinish() {
        Intent result = new Intent("REQUEST_SCREEN_REFRESH");
        setResult(RESULT_CANCELED, result);
        LocalBroadcastManager.getInstance(this).sendBroadcast(result);
        hideProgressBar();
        finish();
    }

    /**
     * Same as sendResultAndFinish but without the FAVORITE_LOCATION extra, for when the current
     * favorite is kept unchanged.
     */
    final void sendCurrentResultAndFinish() {
        Intent result = new Intent("REQUEST_SCREEN_REFRESH");
        result.putExtra("REQUEST_CODE", 8);
        result.putExtra("RESULT_CODE", RESULT_OK);
        setResult(RESULT_OK, result);
        LocalBroadcastManager.getInstance(this).sendBroadcast(result);
        hideProgressBar();
        finish();
    }

    /**
     * Ends the screen with a canceled result and no broadcast.
     */
    final void finishWithoutResult() {
        setResult(RESULT_CANCELED, new Intent());
        hideProgressBar();
        finish();
    }

    private void loadFavorites() {

        FavoriteLocationManager mgr = FavoriteLocationManager.getInstance();

        // Defaults of -1 and 0 are also passed to GetMostFavoriteLocations when the intent carries
        // no current favorite.
        int currentFavoriteId = -1;
        long currentFavoriteServerId = 0;

        Intent intent = getIntent();
        if (intent.hasExtra("FAVORITE_LOCATION_ID")) {
            currentFavoriteId = intent.getIntExtra("FAVORITE_LOCATION_ID", 0);
            currentFavoriteServerId = intent.getLongExtra("FAVORITE_LOCATION_SERVER_ID", 0);
            if (currentFavoriteId > 0 || currentFavoriteServerId > 0) {
                currentFavorite = mgr.getFavoriteLocation(this, currentFavoriteId, currentFavoriteServerId);
            }
        }
        savedFavorites = mgr.GetMostFavoriteLocations(this, currentFavoriteId, currentFavoriteServerId);


        String cFavName;

        // The first list shows only saved favorites; showLocationGroups later replaces the
        // adapter's groups with saved and nearby.
        LocationGroupContainer favorite = new LocationGroupContainer(getString(R.string.favorite_header), savedFavorites, getResources().getDrawable(R.drawable.place_list_header));
        locationGroups.add(favorite);

        adapter = new LocationGroupAdapter(this, locationGroups.toArray(new LocationGroupContainer[locationGroups.size()]), currentFavorite);
        favoriteListView.setAdapter(adapter);
        favoriteListView.setOnChildClickListener(this);
        adapter.notifyDataSetChanged();

        if (currentFavorite != null) {
            // Preselecting the current favorite means Done without any tap keeps it, and a tap on
            // it toggles it off.
            selectedFavorite = currentFavorite;
            setMarkerTitle(currentFavorite.getName());
        } else {
            cFavName = null;
            setMarkerTitle(cFavName);
        }
    }

    private void fetchNearbyLocations() {

        if (NetworkHelper.IsInternetAvailable(this)) {
            showLoadingIndicator();
            String mCategoryId = "";
            // An empty category id is passed to the lookup; NearbyPlacesCallback receives the
            // result.
            FavoriteLocationManager.getInstance().GetFavoriteLocationsFromGPS(this, gpsLocation.getLatLng(), mCategoryId, new NearbyPlacesCallback(this));
        } else {
            // Offline, the nearby group gets a single placeholder row with type 52 and the
            // no-connection text instead of real places.
            FavoriteLocation noConnection = new FavoriteLocation();
            noConnection.setName(getString(R.string.no_connection_to_foursquare));
            noConnection.setTypeId((short) 52); // setting different id for network connection
            nearbyFavorites = new FavoriteLocation[1];
            nearbyFavorites[0] = noConnection;
            showLocationGroups(savedFavorites, nearbyFavorites);
        }
    }

    /**
     * Rebuilds both groups from scratch, saved first and nearby second, so group positions in
     * onChildClick are 0 for saved and 1 for nearby.
     */
    void showLocationGroups(FavoriteLocation[] savedFavorites, FavoriteLocation[] nearbyFavorites) {
        locationGroups.clear();
        LocationGroupContainer nearby = new LocationGroupContainer(getString(R.string.nearby_header), nearbyFavorites, getResources().getDrawable(R.drawable.place_list_header_foursquare));
        LocationGroupContainer favorite = new LocationGroupContainer(getString(R.string.favorite_header), savedFavorites, getResources().getDrawable(R.drawable.place_list_header));
        locationGroups.add(favorite);
        locationGroups.add(nearby);
        adapter.setLocationGroupContainers(locationGroups.toArray(new LocationGroupContainer[locationGroups.size()]));
        adapter.notifyDataSetChanged();
    }

    private void findViews() {
        mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.fragmentMap);
        favoriteListView = (ExpandableListView) findViewById(R.id.elvFavoriteLocations);
        // Single choice mode keeps at most one row checked in the list.
        favoriteListView.setChoiceMode(ExpandableListView.CHOICE_MODE_SINGLE);
        searchInput = (EditText) findViewById(R.id.inputSearch);
        progressBar = (ProgressBar) findViewById(R.id.favoriteProgressBar);
    }

    private void addSearchListener() {
        searchInput.addTextChangedListener(new SearchTextWatcher(this));
    }

    /**
     * The marker is only shown when both GPS_LOCATION and LOCATION_TYPE are present; gpsLocation
     * is set even without the type.
     */
    private void showLocationMarker() {
        Intent  intent = getIntent();
        if(intent.hasExtra("GPS_LOCATION")){
            gpsLocation = intent.getParcelableExtra("GPS_LOCATION");
            if(intent.hasExtra("LOCATION_TYPE")){
                LocationType type = (LocationType) intent.getSerializableExtra("LOCATION_TYPE");
                mapFragment.ShowMarker(gpsLocation, type);
            }
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

        FavoriteLocation favoriteLocation = null;
        // Search results take precedence over the regular groups
        if (!searchGroups.isEmpty() && searchGroups.size() > groupPosition
                && searchGroups.get(groupPosition).getLocations() != null && searchGroups.get(groupPosition).getLocations().length > childPosition) {
            favoriteLocation = searchGroups.get(groupPosition).getLocations()[childPosition];
        }
        else if (!locationGroups.isEmpty() && locationGroups.size() > groupPosition
                && locationGroups.get(groupPosition).getLocations() != null && locationGroups.get(groupPosition).getLocations().length > childPosition) {
            favoriteLocation = locationGroups.get(groupPosition).getLocations()[childPosition];
        }

        if (favoriteLocation != null) {
            // Every selected place is tied to the GPS location passed in, replacing any location
            // it had.
            favoriteLocation.setLocation(gpsLocation);

            enableGroups();

            // Tapping the current favorite toggles it: first tap selects it, a second tap clears
            // the selection and resets the marker title to the screen title.
            if (currentFavorite != null && currentFavorite.getName().equalsIgnoreCase(favoriteLocation.getName())) {
                if (selectedFavorite != currentFavorite) {
                    selectedFavorite = currentFavorite;
                } else {
                    selectedFavorite = null;
                }
                adapter.setSelectedFavorite(selectedFavorite);
                setMarkerTitle((selectedFavorite != null) ? selectedFavorite.getName() : null);
            } else {
                selectedFavorite = favoriteLocation;
                adapter.setSelectedFavorite(selectedFavorite);
                setMarkerTitle(selectedFavorite.getName());
            }
        }

        // Returning false leaves default handling of the click to the list.
        return false;
    }

    private void setMarkerTitle(String name) {
        if (name != null) {
            mapFragment.setMarkerTitle(name);
        } else {
            mapFragment.setMarkerTitle(getString(R.string.set_favorite_location_activity_title));
        }
    }

    /**
     * Removes entries whose name matches the current favorite ignoring case; iterating backwards
     * keeps indices valid after each removal. Requires currentFavorite to be non-null.
     */
    FavoriteLocation[] excludeCurrentFavorite(FavoriteLocation[] items) {
        List<FavoriteLocation> list = new ArrayList<>(Arrays.asList(items));
        for (int i = list.size() - 1; i >= 0; i--) {
            if (currentFavorite.getName().equalsIgnoreCase(list.get(i).getName())) {
                list.remove(i);
            }
        }
        return list.toArray(new FavoriteLocation[list.size()]);
    }

    void showLoadingIndicator() {
        progressCount += 1;
        if (progressBar != null)
            progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * The counter is only decremented when a progress bar exists, and it is clamped at zero so
     * extra hides cannot push it negative.
     */
    void hideLoadingIndicator() {
        if (progressBar != null) {
            progressCount -= 1;
            if (progressCount <= 0) {
                progressBar.setVisibility(View.GONE);
                progressCount = 0;
            }
        }
    }

    public enum LocationType {Start, End}
}
