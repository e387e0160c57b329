/*
 * Shows one recorded trip passed in the intent and lets the user edit, delete or share it.
 * onCreate builds the views, the date formats and a header fragment chosen by the REQUEST_SCREEN
 * extra. onPostCreate then reads the trip from the intent, binds its fields and starts
 * asynchronous loads of the map route, the car and the tags; their listener objects get this
 * activity and call back into its package-private methods. Switch and car edits only set flags,
 * and finishEditing either just closes or saves a stored copy of the trip. Sub-screens for car,
 * tags, trip detail, sign-in and sharing report back through onActivityResult by request code.
 */
package com.talvotra.flo.activities;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.talvotra.flo.R;
import com.talvotra.flo.commonhelpers.AnalyticsLogger;
import com.talvotra.flo.commonhelpers.AppPreferences;
import com.talvotra.flo.commonhelpers.DistanceFormatter;
import com.talvotra.flo.commonhelpers.ImageUtils;
import com.talvotra.flo.commonhelpers.MapClickListener;
import com.talvotra.flo.commonhelpers.NetworkHelper;
import com.talvotra.flo.commonhelpers.SignUpReminderManager;
import com.talvotra.flo.commonhelpers.UserActivityLogger;
import com.talvotra.flo.commonhelpers.Utilities;
import com.talvotra.flo.commonhelpers.EnumTypes.SubmissionStatus;
import com.talvotra.flo.fragments.MapFragment;
import com.talvotra.flo.fragments.TripAttributeFragmentDark;
import com.talvotra.flo.fragments.TripOverviewHeaderAfterTripFragment;
import com.talvotra.flo.fragments.TripOverviewHeaderFragmentBase;
import com.talvotra.flo.fragments.TripOverviewHeaderNormalFragment;
import com.talvotra.flo.trips.TripRouteManager;
import com.talvotra.flo.trips.TripServiceHelper;
import com.talvotra.flo.trips.TripTagManager;
import com.talvotra.flo.trips.UserCarManager;
import com.talvotra.flo.trips.UserServiceHelper;
import com.talvotra.flo.models.Location;
import com.talvotra.flo.models.Partner;
import com.talvotra.flo.models.Trip;
import com.talvotra.flo.models.TripRoute;
import com.talvotra.flo.models.TripTag;
import com.talvotra.flo.models.User;
import com.talvotra.flo.models.UserCar;
import com.talvotra.flo.services.RateAppHelper;
import com.talvotra.flo.social.FacebookHelper;
import com.talvotra.flo.social.GooglePlusHelper;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.plus.PlusShare;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TripOverviewActivity extends BaseActivity implements  CompoundButton.OnCheckedChangeListener, MapClickListener
{

    private TextView startStreetText, startCityText, endStreetText, endCityText, startAndEndTimeText, foregroundText, dateText;
    private EditText noteEditText;
    private Menu optionsMenu;
    /**
     * The trip on screen, set from the TRIP_ITEM extra in readIntentExtras; the bind, share,
     * delete and finish paths all read this field.
     */
    Trip trip;
    UserCar userCar;
    TripTag[] tripTags = null;
    /**
     * Set when the switch changes or a different car comes back from car selection; it makes
     * finishEditing reload the stored trip, apply the edits and save it instead of just closing.
     */
    boolean tripModified = false;
    /**
     * Set when the detail screen returns RESULT_OK; when tripModified is false, finishEditing
     * still hands the trip back through finishWithTrip instead of a plain finish.
     */
    boolean tripDetailChanged = false;
    private MapFragment mapFragment;
    private SimpleDateFormat dateFormat, timeFormat;
    private TripOverviewHeaderFragmentBase headerFragment;
    private Switch isMyTripSwitch;
    private GooglePlusHelper googlePlusConnector;
    private FacebookHelper facebookShareHelper;
    /**
     * Copied from the REQUEST_SCREEN extra in readIntentExtras; the value 3 stops taps from
     * opening the detail screen, while initHeaderFragment reads the extra on its own.
     */
    private int requestScreen;
    private AlertDialog alertDialog = null;
    private LinearLayout locationContainer,separatorContainer,shareContainer;
    private TextView carNameText,carMfdText,tagsText;
    private RateAppHelper rateAppHelper;
    private ImageView carImage;
    private ImageButton doneButton;
    private Uri tempImageUri;
    /**
     * True only when the SHOW_SMALL_TRIP_NOTIFICATION extra equals 3, which makes
     * showSmallTripDialog open its dialog.
     */
    private boolean showSmallTripNotification;
    /**
     * Both listeners are built when the activity object is constructed, before onCreate, so
     * initViews can attach them directly.
     */
    private View.OnClickListener carDetailsClickListener = new CarSelectClickListener(this);
    private View.OnClickListener clickListener = new ActionClickListener(this);
    UserCarManager userCarManager;

//region LifeCycle

    @Override
    protected  void onCreate (Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trip_overview_new);
        // Formats, views and the header must exist before onPostCreate binds the trip; the header
        // is chosen from the raw intent extra because the requestScreen field is only set later.
        initDateFormats();
        initViews();
        initHeaderFragment();
        rateAppHelper = new RateAppHelper(this);
        eventOpenScreen ();
        UserActivityLogger.putUserActivityEvent (this, 1001);
    }

   @Override
   protected void onStart() {
       super.onStart();
       AnalyticsLogger.logEvent(getString(R.string.trip_overview_activity_tittle));
   }



    @Override
    protected void onPostCreate (Bundle savedInstanceState){
        // Runs first in onPostCreate so the blank area is sized from the header fragment's layout
        // params; without a header view or params the blank area is left as it is.
        adjustBlankSpace();

        //determine what to render(based on intentextra)
        readIntentExtras();
        // readIntentExtras, just above, sets trip and requestScreen; binding, the route, car and
        // tag loads and the share bar all read them, so the order matters.
        bindTripDetails(trip);
        loadRoute(trip);
        updateDoneButtonVisibility();
        loadCarDetails();
        loadTripTags();
        super.onPostCreate (savedInstanceState);
        rateAppHelper.launchAppRating(); //Run this after all ui initialization has completed
        // Shown last, after the rating prompt, so the dialog sits on top of the built screen.
        showSmallTripDialog();
    }

    private void showSmallTripDialog()
    {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder (this);
         if (showSmallTripNotification)
        {
            // The dialog can't be cancelled, so the user must choose one of the two buttons; each
            // button's listener receives this activity.
            alertDialogBuilder.setTitle(getString(R.string.small_trip_notification_title_text)).setMessage(getString(R.string.small_trip_notification_text))
                    .setCancelable (false).setPositiveButton("Remove trip", new ShortTripStatusListener(this))
                    .setNegativeButton("View trip", new CompletedStatusListener(this));
            alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        }

    }

    private void readIntentExtras()
    {
        Intent intent = this.getIntent();
        if (intent != null)
        {
            trip = intent.getParcelableExtra("TRIP_ITEM");
            // Only the value 3 turns the dialog on; a missing extra reads as 0, so it stays off.
            showSmallTripNotification = (intent.getIntExtra("SHOW_SMALL_TRIP_NOTIFICATION", 0) == 3);
            Log.d("TripOverview: ", trip.getLocalId() + " ");
            // A trip without a server id starts an asynchronous reload from local storage while
            // the copy from the intent is bound right away.
            fetchIfNotSynced (trip);
            requestScreen = intent.getIntExtra("REQUEST_SCREEN", 0);
            // Sends the launch intent through onNewIntent too, so an INTENT_ACTION extra for
            // delete, not-my-trip or share is acted on at first launch as well as on a later
            // delivery.
            onNewIntent(intent);
        }
    }

    private void adjustBlankSpace()
    {
        LinearLayout blankSpace = (LinearLayout)this.findViewById (R.id.llBlankSpace);
        if (headerFragment != null && headerFragment.getView() != null)
        {
            LinearLayout.LayoutParams param = (LinearLayout.LayoutParams)headerFragment.getView().getLayoutParams();
            if (param != null) {
                Float ratio;
                ratio = this.getResources().getDisplayMetrics().density;
                // The blank area gets the header's size minus twice the integer part of the screen
                // density, in pixels: density 2.0 and a 300-pixel header give 296, and density 1.5
                // gives 298 because intValue truncates to 1.
                blankSpace.setLayoutParams(new LinearLayout.LayoutParams(param.width, param.height - ratio.intValue() * 2));
            }

        }
    }

    final void loadCarDetails()
    {
        // userCar is replaced only when the trip has a non-empty car id; otherwise the earlier
        // value, null at first, is what gets shown below.
        String carID = trip.getCarID();
        if (carID != null && carID.length() > 0)
        {
            userCar = UserCarManager.getInstance().getUserCarWithID(this, carID);
        }

         if (userCar != null)
        {
            carMfdText.setVisibility(View.VISIBLE);
            settings.loadBackgroundImageWithPlaceholder(ImageUtils.getCarImageURL(this, userCar.getServerId(), userCar.getAvailableImageURL()), R.drawable.car_placeholder, carImage);
            // The label joins the brand name, a word from the string resources and the vehicle
            // name with single spaces.
            String car = userCar.getBrandName() +" "+getString(R.string.my_cars_profile_title)+" "+userCar.getVehicleName();
            carNameText.setText(car);

            carMfdText.setText(String.valueOf(userCar.getManufacturingYear()));

        }
        else
        {
            carMfdText.setVisibility(View.GONE);
            carNameText.setText(R.string.car_selection_having_no_car);
            settings.loadBackgroundImageWithPlaceholder(null, R.drawable.car_placeholder, carImage);
        }
    }

    final void loadTagsLabel()

    {
        // Builds a list with a hash before each tag name and a comma and space between names but
        // not after the last: tags work and home give "#work, #home". A null or empty array shows
        // the no-tags string instead.
        if (tripTags != null && tripTags.length > 0)
        {
            String strTags = "";
            for (int i = 0; i < tripTags.length; i++)
            {
                strTags += "#"+tripTags[i].getName();
                if (i != tripTags.length - 1)
                    strTags += ", ";
            }
            tagsText.setText(strTags);
        }
        else
        {
            tagsText.setText(R.string.trip_having_no_tags);
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause ();
        // Re-enables the done button and the switch and clears the progress state, so they aren't
        // left locked if the user leaves during a load.
        hideProgressBar ();
    }

    @Override
    protected  void onActivityResult (int requestCode, int resultCode, Intent intent)
    {
        super.onActivityResult (requestCode, resultCode, intent);

        // Codes 0, 501, 8, 17 and 18 match the startActivityForResult calls in this class; 64206
        // and 64207 are only forwarded to facebookShareHelper.
        switch (requestCode)
        {
            case 64206:
            case 64207:
                facebookShareHelper.onActivityResult(requestCode, resultCode, intent);
                break;
            case 0:
                // Code 0 is the Google+ share from postToGooglePlus. On RESULT_OK the connector is
                // re-initialized unless it is already connecting, and any temporary image URI is
                // removed from the gallery whatever the result.
                if (resultCode == RESULT_OK && !googlePlusConnector.isConnecting()) {
                    googlePlusConnector.initialize();
                }
                if(tempImageUri != null)
                    ImageUtils.DeleteImageFromGallery(this, tempImageUri);
                break;
            case 501:
                // Code 501 is the sign-in screen from authenticateForShare; only RESULT_OK resumes
                // the pending share.
                switch (resultCode)
                {
                    case RESULT_OK:
                        handleShareResult(intent);
                        break;
                }
                break;
            case 8:
                // Code 8 is the trip detail screen; RESULT_OK marks the trip as changed and
                // reloads it from local storage so this screen reflects the edits.
                if (resultCode == RESULT_OK)
                {
                    tripDetailChanged = true;
                    fetchLocalTrip(trip);
                }
                break;
            case 17:
                UserCar car = intent != null ? (UserCar) intent.getParcelableExtra("CAR_ITEM") : null;
                // Code 17 is car selection or car entry. The trip is marked modified only when a
                // car comes back and either no car was shown or the server ids differ; the same
                // car or no CAR_ITEM leaves everything unchanged.
                if ((car != null && userCar == null) || (car != null && !car.getServerId().equals(userCar.getServerId())))
                {
                    tripModified = true;
                    // Only the car id goes onto the in-memory trip; finishEditing copies it onto
                    // the stored trip before saving.
                    trip.setCarID(car.getServerId());
                    loadCarDetails();
                }
                break;
            case 18:
                // Code 18 is tag editing; the tags are reloaded whatever the result code.
                loadTripTags();
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu (Menu menu)
    {
        getMenuInflater().inflate(R.menu.trip_overview, menu);
        // Kept so onNewIntent can trigger the share item; until the menu exists this is null and
        // that action is skipped.
        optionsMenu = menu;
        MenuItem optionItem = menu.findItem(R.id.share_option);
        // The share item is hidden in every case here.
        optionItem.setVisible(false);
        if (requestScreen == 3 && optionItem != null)
            optionItem.setVisible(false);

         return true;
    }


    @Override
    protected void onNewIntent(Intent intent)
    {
        String strAction = intent.getStringExtra("INTENT_ACTION");

        // Nothing happens unless both INTENT_ACTION and a TRIP_ITEM extra are present; action
        // names are compared without regard to case.
        if (strAction != null)
        {
            Trip  currentTrip = intent.getParcelableExtra("TRIP_ITEM");
            if (currentTrip != null)
            {
                if (strAction.equalsIgnoreCase("ACTION_DELETE_TRIP"))
                {
                    confirmDeleteTrip(currentTrip);
                }
                else if (strAction.equalsIgnoreCase("ACTION_NOT_MY_TRIP"))
                {
                    confirmNotMyTrip(currentTrip);
                }
                else if (strAction.equalsIgnoreCase("ACTION_SHARE_TRIP"))
                {
                    // Sharing runs by invoking the share menu item, so it needs
                    // onCreateOptionsMenu to have run first; with no menu yet the action does
                    // nothing.
                    if (optionsMenu != null)
                        optionsMenu.performIdentifierAction(R.id.share_option, 0);

                }
                // For any action that comes with a trip, known or not, the notification with the
                // fixed id used in cancelNotification is dismissed.
                cancelNotification();
            }

            super.onNewIntent(intent);
        }
    }
//endregion

//region UIInits

    private void initDateFormats ()
    {
        //initialize date formatters
        dateFormat = new SimpleDateFormat("EEEE MMM d", java.util.Locale.US);
        // Both formats use Locale.US, so day names, month names and AM/PM markers stay in English;
        // a 24-hour device shows 14:05 where a 12-hour device shows 2:05 PM.
        if (Utilities.getDeviceTimeFormat (getContentResolver()) == 24)
            timeFormat = new SimpleDateFormat("HH:mm", java.util.Locale.US);
        else
            timeFormat = new SimpleDateFormat("h:mm a", java.util.Locale.US);
    }

    private void initViews ()
    {
        userCarManager = UserCarManager.getInstance();
        LinearLayout mainContainer = (LinearLayout)findViewById (R.id.llMainLayout);
        settings.loadBackgroundImageWithNoPlaceholder(R.drawable.bottom_bg_trip_overview, mainContainer);
        locationContainer = (LinearLayout)findViewById (R.id.llLocationContainer);
        separatorContainer = (LinearLayout)findViewById(R.id.ivSeparatorLocationContainer);
        startStreetText = (TextView)findViewById (R.id.txtTripStartLocationStreet);
        startCityText = (TextView)findViewById (R.id.txtTripStartLocationCity);
        endStreetText = (TextView)findViewById (R.id.txtTripEndLocationStreet);
        endCityText = (TextView)findViewById (R.id.txtTripEndLocationCity);
        startAndEndTimeText = (TextView)findViewById (R.id.txtTripStartAndEndTime);
        foregroundText = (TextView)findViewById (R.id.txtForegroundSeconds);
        dateText = (TextView)findViewById (R.id.txtTripDate);
        noteEditText = (EditText)findViewById (R.id.edTripNote);
        shareContainer = (LinearLayout)findViewById(R.id.llBottomSocialShareContainer);

        LinearLayout tripCarInfoContainer = (LinearLayout)findViewById (R.id.llCarDetailsContainer);
        // Tapping the car row goes to carDetailsClickListener, and the tags row goes to
        // clickListener.
        tripCarInfoContainer.setOnClickListener(carDetailsClickListener);
        carImage = (ImageView)findViewById (R.id.ivCarImage);
        carNameText = (TextView)findViewById (R.id.tvCarName);
        carMfdText = (TextView)findViewById (R.id.tvCarMFD);

        tagsText = (TextView)findViewById (R.id.txtTags);
        LinearLayout tagsLayout = (LinearLayout)findViewById (R.id.llTagsContainer);
        tagsLayout.setVisibility(View.VISIBLE);
        tagsLayout.setOnClickListener(clickListener);

        // The arrow icon is looked up inside locationContainer, so it is the first ivIcon view
        // within that container.
        ImageView startLocationGoToIcon = (ImageView)locationContainer.findViewById (R.id.ivIcon);
        settings.loadBackgroundImageWithNoPlaceholder(R.drawable.right_arrow, startLocationGoToIcon);

        doneButton = (ImageButton)findViewById (R.id.btnDone);
        isMyTripSwitch = (Switch)findViewById (R.id.swIsMyTrip);
        // Registered before bindTripDetails calls setChecked, so that first programmatic change
        // also reaches onCheckedChanged when it flips the switch's state.
        isMyTripSwitch.setOnCheckedChangeListener(this);

        //initialize map fragment
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        mapFragment = new MapFragment();
        fragmentTransaction.add (R.id.llMapView, mapFragment);
        // The commit is asynchronous; routes are drawn into this fragment later, through
        // renderMapRoute.
        fragmentTransaction.commit ();

    }

    private void updateDoneButtonVisibility()
    {
        // Both branches hide the social share bar, so it stays hidden for every requestScreen
        // value.
        if (requestScreen != 3)
        {
            shareContainer.setVisibility(View.GONE);
        }
        else
        {
            shareContainer.setVisibility(View.GONE);
        }
    }

    private void initHeaderFragment ()
    {
        // Read straight from the intent because onCreate calls this before readIntentExtras sets
        // the field; this local shadows the field.
        int requestScreen = getIntent ().getIntExtra("REQUEST_SCREEN", 0);
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        ActionBar  actionBar = getActionBar();
        // Screen 4 gets the after-trip header with no action bar and launches the sign-up
        // reminder; any other value gets the normal header and a titled action bar with up
        // navigation.
        if (requestScreen == 4)
        {
            if (actionBar != null)
                actionBar.hide();
            headerFragment = new TripOverviewHeaderAfterTripFragment();
            fragmentTransaction.add(R.id.llHeaderView, headerFragment);
            //launch signups
            SignUpReminderManager signUpReminderManager = SignUpReminderManager.getSingleTon (this);
            signUpReminderManager.launchSignUpReminder(this, Utilities.isAppForeground(this));
        }
        else
        {
            //initialize action bar
            actionBar = getActionBar();
            if (actionBar != null)
            {
                actionBar.setTitle(R.string.trip_overview_activity_tittle);
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setDisplayShowTitleEnabled(true);
            }

            headerFragment = new TripOverviewHeaderNormalFragment();
            fragmentTransaction.add(R.id.llHeaderView, headerFragment);
        }

        if (headerFragment != null)
            fragmentTransaction.commit();

        // The Google+ connector is created for both header types, so the share paths can use it
        // later.
        googlePlusConnector = new GooglePlusHelper (this);
        googlePlusConnector.initialize ();
    }

//endregion

//region TripProperties binding
    final void  bindTripDetails(Trip trip){
        //set the date this trip was recorded
        dateText.setText(dateFormat.format(trip.getStartTime()));

        // Duration is in whole minutes as returned by the helper, and goes to the header fragment
        // along with score, goal and distance.
        long duration = Utilities.GetTimeDifferenceInMinutes(trip.getStartTime(), trip.getEndTime());

        headerFragment.SetTripDetails(trip.getTripScore(), trip.getGoal(), trip.getDistanceTravelled(), duration);

        String startAndEndTime = String.format(Locale.US, "%s - %s", timeFormat.format(trip.getStartTime()), timeFormat.format(trip.getEndTime()));
        startAndEndTimeText.setText(startAndEndTime);

        // The switch shows the opposite of the not-my-trip flag.
        isMyTripSwitch.setChecked(!trip.isNotMyTrip());

        // A street text is overwritten only when the street is present, while a missing city hides
        // its view; the location block and separator are shown only when both streets exist.
        if (trip.getStartLocationStreet() != null)
            startStreetText.setText(trip.getStartLocationStreet());

        if (trip.getStartLocationCity() != null)
        {
            startCityText.setVisibility (View.VISIBLE);
            startCityText.setText(trip.getStartLocationCity());
        }
        else
        {
            startCityText.setVisibility (View.GONE);
        }

        if (trip.getEndLocationStreet() != null)
            endStreetText.setText(trip.getEndLocationStreet());

        if (trip.getEndLocationCity() != null)
        {
            endCityText.setVisibility (View.VISIBLE);
            endCityText.setText(trip.getEndLocationCity());
        }
        else
        {
            endCityText.setVisibility (View.GONE);
        }

        if (trip.getStartLocationStreet() != null && trip.getEndLocationStreet() != null)
        {
            locationContainer.setVisibility(View.VISIBLE);
            separatorContainer.setVisibility(View.VISIBLE);
        }
        else
        {
            locationContainer.setVisibility(View.GONE);
            separatorContainer.setVisibility(View.GONE);
        }

        // The duration in seconds is the minute difference times 60, and foreground time is capped
        // at it. For a 10-minute trip, 450 foreground seconds show 75 and 900 are capped to 600
        // and show 100. Zero or negative foreground time, or a zero-minute trip, shows 0.
        long tripDuration = 60 * Utilities.GetTimeDifferenceInMinutes(trip.getStartTime(), trip.getEndTime());
        double secondsForeground = trip.getForegroundSeconds() > 0 ? Math.min(trip.getForegroundSeconds(), tripDuration) : 0;
        double percentForeground = tripDuration > 0 ? (secondsForeground/tripDuration) * 100 : 0;
        // The percentage is rounded to a whole number by the format.
        foregroundText.setText(getString(R.string.foreground_time_title) + String.format(" %.0f", percentForeground));



        FragmentManager fragmentManager = getFragmentManager();
        // Each speed tile is looked up by id and filled only if it is present.
        TripAttributeFragmentDark averageSpeedFragment = (TripAttributeFragmentDark)fragmentManager.findFragmentById (R.id.tdfAverageSpeed);
        TripAttributeFragmentDark maxSpeedFragment = (TripAttributeFragmentDark)fragmentManager.findFragmentById (R.id.tdfMaxSpeed);
        // DistanceFormatter converts the stored speeds and supplies the matching unit label; both
        // speeds are rounded to whole numbers.
        DistanceFormatter df = new DistanceFormatter(this);

        if (averageSpeedFragment != null)
        {
            averageSpeedFragment.updateData(R.drawable.averagespeed, String.format(Locale.US, "%.0f", df.getSpeed(trip.getAverageSpeed())),
                    df.getSpeedUnit(), getString(R.string.average_speed_subtitle));
        }

        if (maxSpeedFragment != null)
        {
            maxSpeedFragment.updateData(R.drawable.maxspeed_trip_overview, String.format(Locale.US, "%.0f", df.getSpeed(trip.getMaxSpeed())),
                    df.getSpeedUnit(), getString(R.string.max_speed_subtitle));
        }

        // The text is set before the watcher is added, so loading the stored note does not reach
        // the watcher.
        noteEditText.setText(trip.getNote ());
        noteEditText.addTextChangedListener(new NoteTextWatcher(this));
        // Ending the progress state here also re-enables the done button and the switch.
        hideProgressBar ();
    }

    private void fetchIfNotSynced (Trip trip)
    {
        // A server id of 0 sends the trip through a local reload; any other id keeps the copy from
        // the intent as it is.
        if (trip.getServerId () == 0)
            fetchLocalTrip (trip);
    }

    private void fetchLocalTrip (Trip trip)
    {
        // Progress stays on, with the done button and switch disabled, until hideProgressBar runs,
        // for example from bindTripDetails.
        showProgressBar();
        TripServiceHelper tripServiceHelper = TripServiceHelper.getInstance();
        tripServiceHelper.GetLocalTrip(this, trip, new TripReloadListener(this));
    }

    private Trip loadTripLocally (Trip trip)
    {
        // A synchronous lookup by local id; finishEditing applies its edits to this stored copy
        // and not to the trip from the intent.
        TripServiceHelper tripServiceHelper = TripServiceHelper.getInstance();
        return tripServiceHelper.GetTripWithoutFavoriteText(this, trip.getLocalId());
    }

//endregion

//region GooglePlus share

    void shareOnGooglePlus(Trip trip)
    {
        //First if user is connected to google plus only then we know the google plus account of the user
        AppPreferences appPref = AppPreferences.getInstance(this);

        User connectedUser = appPref.GetCurrentUser();

        // There are three cases: a user with both a Google+ email and token posts at once; a
        // signed-in user without them connects first through a callback that carries the user and
        // trip; with no user the sign-in screen opens and the share resumes in handleShareResult.
        if (connectedUser != null && connectedUser.getGPlusEmail() != null && connectedUser.getGPlusToken() != null)
        {
            postToGooglePlus(trip);
        }
        else if (connectedUser != null)
        {
            googlePlusConnector.connectToShare (new TripOverviewGPlusCallback(this, connectedUser, trip));
        }
        else
        {
            authenticateForShare("GOOGLE_PLUS", trip.getLocalId());
        }
    }

    void postToGooglePlus(Trip trip)
    {
        try
        {


            //Prepare url
            AppPreferences appPref = AppPreferences.getInstance(this);
            User user = appPref.GetCurrentUser();
            // With no current user, or a user without a name, nothing is shared and no message is
            // shown.
            if (user != null && user.getName() != null && !user.getName().isEmpty())
            {
                //region Analytics
                AnalyticsLogger.logEvent("Google Plus Post");
                //endregion
                //prepare message to share
                PlusShare.Builder builder = new PlusShare.Builder(this);
                String appReferralURL = appPref.GetAppReferralUrl();

                String message = appPref.getSocialSharingMessage(trip.getTripScore());
                builder.setType("text/plain");
                message = Utilities.prepareMessageForSharing(user, message);

                if (message != null && !message.isEmpty())
                {
                    // Unlike buildShareMessage, this removes every "just" with no check on the
                    // trip's end time, and the spaces around each removed word stay.
                    message = message.replace("just", "");
                }
                else
                {
                    message = "";
                }

                String appURL = Utilities.prepareAppURLForSharing(trip, appReferralURL, user.getName());

                // With a trip URL the text becomes a leading space, the message, a newline and the
                // URL; without one it is the message alone.
                if (appURL != null && !appURL.isEmpty())
                    appURL = String.format(Locale.US, " %s \n %s", message, appURL);
                else
                    appURL = message;

                builder.setText(appURL);

                Intent intent = builder.getIntent ();
                // A null intent from the builder counts as Google+ being unavailable; otherwise
                // the result comes back under request code 0.
                if (intent != null)
                    startActivityForResult(intent, 0);
                else
                    Toast.makeText(this, getString(R.string.social_post_google_plus_not_available), Toast.LENGTH_SHORT).show();
            }
        }
        catch (Exception ex)
        {
            // Any exception while building or launching the share is logged with a fixed code and
            // shown as a generic failure toast.
            AnalyticsLogger.logError("-4", "TripOverview: GPlus share", ex);
            Toast.makeText(this, getString(R.string.social_post_failed), Toast.LENGTH_LONG).show();
        }
    }
//endregion

//region Facebook Logic
    private void shareOnFacebook(Trip trip)
    {
        try
        {
            //First if user is connected to social channels we can proceed
            AppPreferences appPref = AppPreferences.getInstance(this);

            User connectedUser = appPref.GetCurrentUser();

            // Any signed-in user may post, since no Facebook credentials are checked here; with no
            // user the sign-in screen opens and the share resumes from handleShareResult.
            if (connectedUser != null)
            {
                //region Analytics
                AnalyticsLogger.logEvent("Facebook Post");
                //endregion
                facebookShareHelper = FacebookHelper.getSingleTon(null);
                facebookShareHelper.shareTripOnFacebook(this, trip);
            }
            else
            {
                authenticateForShare("FACEBOOK", trip.getLocalId());
            }
        }
        catch (Exception ex)
        {
            AnalyticsLogger.logError("-2", "TripOverview: Facebook share", ex);
            Toast.makeText(this, getString(R.string.social_post_failed), Toast.LENGTH_LONG).show();
        }
    }
    //endregion

//region Twitter Logic
    private void shareOnTwitter(Trip trip)
    {
        String appURL = buildShareMessage(trip);
        boolean resolved = false;
        Intent tweetIntent = new Intent(Intent.ACTION_SEND);
        tweetIntent.putExtra(Intent.EXTRA_TEXT, "" + appURL);
        tweetIntent.setType("text/plain");
        //pick up app that expects our share intent
        PackageManager packManager = getPackageManager();
        // Lists the activities that accept this send intent and pins the intent to the first one
        // whose package name starts with the checked prefix; if none matches, a toast appears and
        // nothing is launched.
        List<ResolveInfo> apps = packManager.queryIntentActivities (tweetIntent, PackageManager.MATCH_DEFAULT_ONLY);

        for(ResolveInfo resolveInfo : apps)
        {
            if(resolveInfo.activityInfo.packageName.startsWith("com.twitter.android"))
            {
                tweetIntent.setClassName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
                resolved = true;
                break;
            }
        }

        if(resolved)
        {
            startActivity(tweetIntent);
        }
        else
        {
            Toast.makeText(this, getString(R.string.twitter_not_found), Toast.LENGTH_SHORT).show();
        }
    }

    private String buildShareMessage(Trip trip)
    {
        AppPreferences appPref = AppPreferences.getInstance(this);

        User user = appPref.GetCurrentUser();
        String message = "";
        // Returns an empty string when there is no current user or the user has no name.
        if (user != null && user.getName() != null && !user.getName().isEmpty())
        {
            //prepare message to share
            String appReferralURL = appPref.GetAppReferralUrl();
            String response = appPref.getSocialSharingMessage(trip.getTripScore());
            message = Utilities.prepareMessageForSharing(user, response);
            if (message != null && !message.isEmpty())
            {
                Date current = new Date ();
                // "just" is removed only when the trip ended before now; a trip whose end time is
                // still in the future keeps the original wording.
                if (trip.getEndTime().before(current))
                    message = message.replace("just", "");
            }
            else
            {
                message = "";
            }

            String appURL = Utilities.prepareAppURLForSharing(trip, appReferralURL, user.getName());

            // Same layout as the Google+ text: a space, the message, a newline and the URL when a
            // URL exists, otherwise the message alone.
            if (appURL != null && !appURL.isEmpty())
                appURL = String.format(Locale.US, " %s \n %s", message, appURL);
            else
                appURL = message;
            message = appURL;
        }
        return message;
    }
//endregion

    public void shareTripUsingOtherApp(Trip trip)
    {
        String appURL = buildShareMessage(trip);
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, appURL);
        // Always shows the system chooser, even if only one app could take the text.
        startActivity(Intent.createChooser(share, getString(R.string.choose_other_platforms_title)));
    }

//region Authentication logic
    private void authenticateForShare(String socialMedia, int tripId)
    {
        Intent intent = new Intent(this, AuthenticateActivity.class);
        // The sign-in screen gets the network name and the local trip id, with skipping turned
        // off; handleShareResult reads the same keys back under request code 501.
        intent.putExtra("REQUEST_SCREEN", 7);
        intent.putExtra("IS_SKIP_OPTION_ENABLED", false);
        intent.putExtra("REQUEST_TRIP_SHARE_SOCIAL_MEDIA", socialMedia);
        intent.putExtra("REQUEST_TRIP_SHARE_WITH_ID", tripId);
        startActivityForResult(intent, 501);
    }
//endregion


//region Google Maps
    private void loadRoute (Trip aTrip)
    {
        final Trip trip = aTrip;
        // The endpoints are read before the asynchronous request and handed to the callback with
        // it, so the route is drawn against the start and end of the trip passed in.
        final Location departureLocation = trip.getStartLocation();
        final Location arrivalLocation = trip.getEndLocation();
        showProgressBar();

        TripRouteManager tripRouteManager = TripRouteManager.getInstance();
        tripRouteManager.GetTripRoute(this, trip, new TripRoutesCallback(this, departureLocation, arrivalLocation));
    }

    final void renderMapRoute (TripRoute[] routes, Location departureLocation, Location arrivalLocation)
    {
        try
        {
            // Draws into the map fragment using the activity's current trip; a failure while
            // drawing is logged and shown as a toast instead of being thrown.
            if (mapFragment != null)
                mapFragment.GenerateMap(this, trip, departureLocation, arrivalLocation, routes, true, false);
        }
        catch(Exception exp){
            AnalyticsLogger.logError("0", "TripOverviewActivity renderMapRoute:", exp);
            Toast.makeText(this, getResources().getString(R.string.trip_render_map_exception_message) , Toast.LENGTH_LONG ).show();
        }

    }

//endregion

//region Menu handling
    @Override
    public void showProgressBar() {
        super.showProgressBar();
        // While busy, the done button and the not-my-trip switch are disabled so the trip can't be
        // edited or saved in the middle of a request; hideProgressBar turns both back on.
        if (doneButton != null)
            doneButton.setEnabled(false);
        isMyTripSwitch.setEnabled(false);
    }

    @Override
    public boolean hideProgressBar() {
        if (doneButton != null)
            doneButton.setEnabled(true);
        isMyTripSwitch.setEnabled(true);
        // Returns whatever the base class reports.
        return super.hideProgressBar();
    }

    @Override
    public boolean onOptionsItemSelected (MenuItem item)
    {
        // Every item then goes on to the base class, whose return value decides whether the event
        // counts as handled.
        switch (item.getItemId ())
        {
            case android.R.id.home:
                goBack ();
                break;
            case R.id.done_option:
                onDoneOption();
                break;
            case R.id.gPlus_option:
                shareOnGooglePlus(trip);
                break;
            case R.id.facebook_option:
                shareOnFacebook(trip);
                break;
            case R.id.twitter_option:
                shareOnTwitter(trip);
                break;
            case R.id.other_option:
            	shareTripUsingOtherApp(trip);
                break;
            case R.id.remove_trip_option:
                confirmDeleteTrip(trip);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed()
    {
        // Back does not call the base method; finishEditing decides whether to close at once or to
        // save first.
        finishEditing ();
    }

    void goBack ()
    {
        finishEditing ();
    }

    void onDoneOption ()
    {
        finishEditing ();
    }

    public void onDoneButtonPressed(View view)
    {
        Log.v("TripOverview", "done pressed");
        finishEditing();

    }

    public void onStartLocationClicked (View view)
    {
    }

    public void onEndLocationClicked (View view)
    {
    }

    private void finishEditing()
    {
        // With no switch or car change the screen closes at once, returning the trip only if the
        // detail screen reported a change.
        if (!tripModified)
        {
            if (tripDetailChanged)
                finishWithTrip(trip);
            else
                finish ();
            return;
        }
        // Edits go onto a fresh copy from local storage; from this screen only the not-my-trip
        // flag, the note, the car id and the status are copied over.
        Trip currentTrip = loadTripLocally(trip);
        if (isMyTripSwitch.isChecked())
            currentTrip.setNotMyTrip(false);
        else
            currentTrip.setNotMyTrip (true);

        if (noteEditText != null && noteEditText.getText() != null)
            currentTrip.setNote(noteEditText.getText().toString());
        currentTrip.setCarID(trip.getCarID());

        AppPreferences appPref = AppPreferences.getInstance(this);
        AnalyticsLogger.logTripUpdated(currentTrip.getUniqueId(),isMyTripSwitch.isChecked(),trip.getTripScore(),appPref.getGoalPerTrip());
		
        currentTrip.setStatus(trip.getStatus());
        // Saved with exitOnCompletion set to true, which the update callback receives with the
        // trip.
        updateTrip(currentTrip, true);
        Log.v("TripOverview", "updating trip");
    }

    /**
     * Layout click targets for the share bar; each one shares the trip on screen through the same
     * path as the matching menu item.
     */
    public void onGooglePlusSharePressed(View view)
    {
        shareOnGooglePlus(trip);
    }

    public void onFacebookSharePressed(View view)
    {
        shareOnFacebook(trip);
    }

    public void onTwitterSharePressed(View view)
    {
        shareOnTwitter(trip);
    }

    public void onOtherAppSharePressed(View view)
    {
        shareTripUsingOtherApp(trip);
    }

//endregion

//region Services call
    void updateTrip (Trip currentTrip, boolean exitOnCompletion)
    {
        // Progress is shown until the callback responds; the callback gets the exit flag and the
        // trip that was sent.
        showProgressBar ();
        TripServiceHelper tripService = TripServiceHelper.getInstance();
        tripService.UpdateTrip(this, currentTrip, new TripUpdateCallback(this, exitOnCompletion, currentTrip));
    }

    final void deleteTrip (Trip trip)
    {
        showProgressBar ();

        AppPreferences  appPref= AppPreferences.getInstance(this);

        // The removal is logged with the trip's unique id, score and per-trip goal before the
        // delete request is sent.
        AnalyticsLogger.logRemovedTrip(trip.getUniqueId(),trip.getTripScore(),appPref.getGoalPerTrip());

        TripServiceHelper tripServiceHelper = TripServiceHelper.getInstance ();
        tripServiceHelper.DeleteTrip (this, trip, new TripDeleteListener(this, trip));
    }

//endregion

//region Finish Activity
    final void finishWithTrip (Trip currentTrip)
    {
        // One intent serves as both the activity result and a local broadcast with this action, so
        // the caller and any registered receiver both see the modified flag and, when given, the
        // trip.
        Intent intent = new Intent ("REQUEST_SCREEN_REFRESH");
        intent.putExtra("TRIP_ITEM_MODIFIED", true);
        if (currentTrip != null)
            intent.putExtra("TRIP_ITEM", currentTrip);

        setResult(RESULT_OK, intent);

        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        finish();
    }

//endregion

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        // Any change, including a programmatic setChecked that flips the state, marks the trip
        // modified.
        tripModified = true;
        // Thumb images are swapped only on API 16 and above, to match the switch's new state.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)//On JellyBean Devices and Above
        {
            if (isMyTripSwitch.isChecked()) {
             this.isMyTripSwitch.setThumbResource(R.drawable.switch_save_trip_on);
            }
            else {
                this.isMyTripSwitch.setThumbResource(R.drawable.switch_save_trip_off);
            }
        }
    }

    private void confirmDeleteTrip(Trip currentTrip)
    {
        // Skipped while the activity is finishing, so no dialog is opened on a screen that is
        // closing.
        if (isFinishing ())
            return;
        // Deleting needs a connection; when offline only a toast is shown.
        if (!NetworkHelper.IsInternetAvailable(this)) {
            Toast.makeText(this, getString(R.string.message_turn_on_internet_to_modify_trip), Toast.LENGTH_LONG).show();
        }
        else
        {
            AppPreferences appPreferences = AppPreferences.getInstance(this);
            Partner partner = appPreferences.getConnectedPartner();
            // When the connected partner has the checked type and an approved status, and the trip
            // started more than the fixed span of milliseconds ago, only an information dialog
            // appears and no delete is offered.
            if(partner != null && TextUtils.equals(partner.getPartnerType(), "Whoosz")
                    && SubmissionStatus.TYPE_APPROVED.equalsName(partner.getStatus()) &&
                    (System.currentTimeMillis() - currentTrip.getStartTime().getTime() > 1209600000L)) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder (this);
                alertDialogBuilder.setIcon(android.R.drawable.ic_dialog_alert).setTitle(getString(R.string.trip_modified_alert_title))
                        .setMessage(getString(R.string.FourteenDaysElapsedForWhooszUser))
                        .setPositiveButton(getString(R.string.ok_btn_title), new NoOpDialogListener(this))
                        .show();
            }
            else {
                // Otherwise a yes/no confirmation appears; yes goes to TripDeleteConfirmListener
                // with the trip, and no just closes the dialog.
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder (this);
                alertDialogBuilder.setIcon(android.R.drawable.ic_dialog_alert).setTitle(getString(R.string.trip_modified_alert_title))
                        .setMessage(getString(R.string.delete_trip_confirmation))
                        .setPositiveButton(getString(R.string.yes_button), new TripDeleteConfirmListener(this, currentTrip))
                        .setNegativeButton(getString(R.string.no_button), null)
                        .show();
            }
        }
    }

    private void confirmNotMyTrip(Trip currentTrip)
    {
        // Same finishing check as confirmDeleteTrip, but no network check is made here.
        if (isFinishing ())
            return;
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder (this);
        alertDialogBuilder.setIcon(android.R.drawable.ic_dialog_alert).setTitle(getString(R.string.trip_modified_alert_title)).setMessage(getString(R.string.not_my_trip_confirmation))
                .setPositiveButton(getString(R.string.yes_button), new NotMyTripConfirmListener(this, currentTrip))
                .setNegativeButton(getString(R.string.no_button), null)
                .show();
    }

    private void cancelNotification()
    {
        NotificationManager mNotificationManager =
            (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Dismisses the notification posted under this fixed id, if it is still showing.
        mNotificationManager.cancel (300);
    }


    @Override
    public void onMapClick(LatLng latLng)
    {
    }

//region Car Details selection region
    final void openCarSelection ()
    {
        Intent intent = new Intent (this, CarSelectionActivity.class);
        // The current car, if any, is passed along; both car screens return under request code 17.
        if (userCar != null)
            intent.putExtra ("CAR_ITEM", userCar);
        startActivityForResult (intent, 17);
    }

    final void openAddCarDetails()
    {
        Intent intent = new Intent (this, AddCarDetailsActivity.class);
        if (userCar != null)
            intent.putExtra("CAR_ITEM", userCar);
        startActivityForResult(intent, 17);
    }

    final void openTagSelection()
    {
        // Does nothing until tripTags has been filled; the trip and its current tags go to the tag
        // screen, which returns under code 18.
        if (tripTags != null)
        {
            Intent intent = new Intent(this, AddTagsActivity.class);
            intent.putExtra("TRIP_ITEM", trip);
            intent.putExtra("ASSOCIATED_TRIP_TAG_ITEMS", tripTags);
            startActivityForResult(intent, 18);
        }
    }
//endregion

    private void openTripDetail()
    {
        // Progress is shown before leaving; onPause hides it again.
        showProgressBar();
        Log.v("TripOverview", "Map clicked");
        Intent intent = new Intent (this, TripDetailActivity.class);
        intent.putExtra("TRIP_ITEM", trip);
        startActivityForResult (intent, 8);
    }

    @Override
    public void onClick(View v)
    {
        // Screen 3 never opens the detail view; other screens open it and reload on RESULT_OK
        // under code 8.
        if (requestScreen != 3)
            openTripDetail();

    }

    private void  handleShareResult (Intent intent)
    {
        if (intent != null)
        {
            String socialMedia = intent.getStringExtra("REQUEST_TRIP_SHARE_SOCIAL_MEDIA");
            if (socialMedia != null && socialMedia.length() != 0)
            {
                int shareTripID = intent.getIntExtra("REQUEST_TRIP_SHARE_WITH_ID", 0);
                TripServiceHelper tripService = TripServiceHelper.getInstance();
                // The share parameters are removed from this activity's own intent before the
                // share runs.
                Utilities.removeIntentParametersForShareTrip (getIntent());
                // The trip is reloaded by the id that was sent to the sign-in screen; any network
                // name other than GOOGLE_PLUS falls back to Facebook, and a missing trip or empty
                // name ends the handling here.
                Trip trip = tripService.GetTripWithoutFavoriteText(getApplicationContext(), shareTripID);
                if (trip != null)
                {
                    if (socialMedia.equals("GOOGLE_PLUS"))
                        shareOnGooglePlus (trip);
                    else
                        shareOnFacebook(trip);
                }
            }
        }
    }

    void updateUserProfile(User connectedUser) {
        // Sends the given user's profile to the user service, whose listener is built with this
        // activity.
        UserServiceHelper userService = UserServiceHelper.getInstance();
        userService.updateUserProfile(connectedUser, this, new UserProfileLoadListener(this));
    }

    private void loadTripTags()
    {
        // Fetches the current trip's tags asynchronously; the listener receives this activity,
        // which holds tripTags and loadTagsLabel.
        TripTagManager tripTagManager = TripTagManager.getInstance();
        tripTagManager.getTripTags(this, trip, new TripTagsLoadListener(this));
    }
}
