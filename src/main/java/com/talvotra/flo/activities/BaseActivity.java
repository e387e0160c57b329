package com.talvotra.flo.activities;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talvotra.flo.R;
import com.talvotra.flo.adapters.NavDrawerAdapter;
import com.talvotra.flo.commonhelpers.AppPreferences;
import com.talvotra.flo.commonhelpers.CustomResultReceiver;
import com.talvotra.flo.fragments.NavigationDrawerHeaderAfterSignUpFragment;
import com.talvotra.flo.fragments.NavigationDrawerHeaderBaseFragment;
import com.talvotra.flo.fragments.NavigationDrawerHeaderBeforeSignUpFragment;
import com.talvotra.flo.imageloader.ImageLoaderFacade;
import com.talvotra.flo.models.NavDrawerItem;
import com.talvotra.flo.services.AutoRecordSnoozeService;

import java.util.ArrayList;

/**
 * Base of the app's screens. It holds the image loader (settings), the progress bar, the
 * foreground state and the auto-record snooze state. The home screen and the screens that the
 * navigation drawer opens (tag search, user profile, challenges, settings, about) get the drawer:
 * their layout is put into activity_base's content frame. Other screens keep their own layout as it is.
 * Method names used privately by subclasses (openUserProfile, closeDrawer, setUpDrawer,
 * updateSnoozeState, startSnooze, ...) are not used here, so no subclass clashes with this class.
 */
public class BaseActivity extends FragmentActivity implements View.OnClickListener,
        CustomResultReceiver.ReceiveResultListener,
        NavigationDrawerHeaderBaseFragment.NavigationDrawerHeaderInteractionListener {

    /**
     * The screens the drawer lists, in order; the first is the home screen.
     */
    private static final Class<?>[] DRAWER_SCREENS = {MainActivity.class, TagSearchActivity.class,
            UserProfileActivity.class, ChallengesActivity.class, SettingsActivity.class, AboutAppActivity.class};
    private static final int[] DRAWER_TITLES = {R.string.dashboard_activity_title, R.string.drawer_item_tags,
            R.string.drawer_item_profile, R.string.challenges_activity_tittle, R.string.settings_activity_tittle,
            R.string.title_activity_about_app};
    /**
     * Raster images, since NavDrawerAdapter loads them through the image loader.
     */
    private static final int[] DRAWER_ICONS = {R.drawable.app_icon, R.drawable.tick_no_background,
            R.drawable.profile_image_default, R.drawable.win, R.drawable.settings_spinner_arrow, R.drawable.app_icon};

    /**
     * Number of the app's screens between onStart and onStop. A screen returning a result is
     * stopped only after its opener resumes, so the count stays above 0 while the user moves
     * between screens, and onActivityResult sees the app in the foreground.
     */
    private static int startedScreens = 0;

    public ImageLoaderFacade settings;
    ProgressBar progressBar;

    boolean serviceBound = false;
    AutoRecordSnoozeService snoozeService;
    private SnoozeServiceConnection snoozeConnection;

    private DrawerLayout drawerLayout;
    private View drawerView;
    private BaseDrawerToggle drawerToggle;
    private TextView snoozeTimerText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settings = ImageLoaderFacade.getInstance(this);
    }

    /**
     * Screens the drawer lists are put into the drawer layout; all others are set as they are.
     */
    @Override
    public void setContentView(int layoutResID) {
        if (!isDrawerScreen()) {
            super.setContentView(layoutResID);
            return;
        }
        super.setContentView(R.layout.activity_base);
        ViewGroup content = (ViewGroup) findViewById(R.id.flBaseContent);
        getLayoutInflater().inflate(layoutResID, content, true);
        initNavigationDrawer();
    }

    private boolean isDrawerScreen() {
        for (Class<?> screen : DRAWER_SCREENS) {
            if (screen == getClass()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Fills the drawer: a header (sign-up button before the user registers, the profile after),
     * one item per drawer screen, and the snooze row.
     */
    private void initNavigationDrawer() {
        drawerLayout = (DrawerLayout) findViewById(R.id.dlBaseDrawer);
        drawerView = findViewById(R.id.llBaseDrawer);
        snoozeTimerText = (TextView) findViewById(R.id.txtSnoozeTimer);
        snoozeTimerText.setOnClickListener(this);

        ArrayList<NavDrawerItem> items = new ArrayList<>();
        for (int i = 0; i < DRAWER_SCREENS.length; i++) {
            items.add(new NavDrawerItem(DRAWER_SCREENS[i], DRAWER_ICONS[i], DRAWER_ICONS[i], getString(DRAWER_TITLES[i])));
        }
        ListView drawerList = (ListView) findViewById(R.id.lvBaseDrawer);
        drawerList.setAdapter(new NavDrawerAdapter(this, items));
        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openDrawerScreen(DRAWER_SCREENS[position]);
            }
        });

        getFragmentManager().beginTransaction().replace(R.id.flBaseDrawerHeader,
                isUserRegistered(this) ? new NavigationDrawerHeaderAfterSignUpFragment()
                        : new NavigationDrawerHeaderBeforeSignUpFragment()).commit();

        drawerToggle = new BaseDrawerToggle(this, this, drawerLayout, R.drawable.app_icon,
                R.string.app_name, R.string.app_name);
        drawerLayout.setDrawerListener(drawerToggle);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
        refreshSnoozeState();
    }

    /**
     * Opens a drawer screen. The home screen is brought back to the top; any other drawer screen
     * opened from a drawer screen other than home replaces it.
     */
    private void openDrawerScreen(Class<?> screen) {
        drawerLayout.closeDrawer(drawerView);
        if (screen == getClass()) {
            return;
        }
        Intent intent = new Intent(this, screen);
        if (screen == MainActivity.class) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        startActivity(intent);
        if (getClass() != MainActivity.class) {
            // A screen that saves before it is left (settings) saves here too.
            confirmNavigation();
            finish();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (drawerToggle != null) {
            drawerToggle.syncState();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (drawerToggle != null) {
            drawerToggle.onConfigurationChanged(newConfig);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        startedScreens++;
        // The snooze countdown is shown in the drawer, so only drawer screens bind the service.
        if (drawerLayout != null) {
            snoozeConnection = new SnoozeServiceConnection(this);
            if (!bindService(new Intent(this, AutoRecordSnoozeService.class), snoozeConnection, Context.BIND_AUTO_CREATE)) {
                snoozeConnection = null;
            }
        }
    }

    @Override
    protected void onStop() {
        // The service keeps its receiver, since its countdown and notification run only while it
        // has one; the next screen to bind replaces it.
        if (snoozeConnection != null) {
            unbindService(snoozeConnection);
            snoozeConnection = null;
            serviceBound = false;
        }
        startedScreens--;
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppPreferences.getInstance(this).updateUserLastSeen(System.currentTimeMillis());
        refreshSnoozeState();
    }

    public static boolean isInForeground() {
        return startedScreens > 0;
    }

    /**
     * Up opens or closes the drawer on drawer screens. On other screens up finishes the screen
     * only when confirmNavigation allows it; otherwise the item is left to the subclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (drawerToggle != null && drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        if (item.getItemId() == android.R.id.home && confirmNavigation()) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Whether up may finish this screen. Screens that save their state before leaving return the
     * result of the save; by default the screen handles up itself.
     */
    protected boolean confirmNavigation() {
        return false;
    }

    public void showProgressBar() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            setProgressBarIndeterminateVisibility(true);
        }
    }

    /**
     * Returns whether a progress bar of the layout was hidden.
     */
    public boolean hideProgressBar() {
        if (progressBar != null) {
            progressBar.setVisibility(View.INVISIBLE);
            return true;
        }
        setProgressBarIndeterminateVisibility(false);
        return false;
    }

    /**
     * Reports the opening of this screen to analytics.
     */
    protected void eventOpenScreen() {
        com.talvotra.flo.commonhelpers.AnalyticsLogger.logEvent("Open screen " + getClass().getSimpleName());
    }

    /**
     * Reports a screen visit for ad conversion tracking.
     */
    protected void eventPushAdword(ComponentName componentName) {
        com.talvotra.flo.commonhelpers.AnalyticsLogger.logEvent("Adword " + componentName.getShortClassName());
    }

    /**
     * A tap on the drawer's snooze row ends a running snooze, or else offers to start one.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.txtSnoozeTimer) {
            if (AutoRecordSnoozeService.isSnoozeActive()) {
                cancelSnoozedDrive();
            } else {
                showSnoozePicker();
            }
        }
    }

    /**
     * The snooze durations in minutes; OK snoozes auto record for the picked one.
     */
    void showSnoozePicker() {
        String[] minutes = getResources().getStringArray(R.array.snooze_durations_minutes);
        NumberPicker picker = new NumberPicker(this);
        picker.setMinValue(0);
        picker.setMaxValue(minutes.length - 1);
        picker.setDisplayedValues(minutes);
        new AlertDialog.Builder(this)
                .setTitle(R.string.snooze_auto_record_minutes)
                .setView(picker)
                .setPositiveButton(android.R.string.ok, new NumberPickerClickListener(this, minutes, picker))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    @Override
    public void onNavigationDrawerHeaderInteraction(View view) {
        switch (view.getId()) {
            case R.id.btnSignUp:
                onSignUpPressed(this);
                break;
            case R.id.btnShowProfile:
                openDrawerScreen(UserProfileActivity.class);
                break;
        }
    }

    /**
     * Results of AutoRecordSnoozeService: 103 carries the countdown text, 104 ends the snooze.
     */
    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        switch (resultCode) {
            case 103:
                if (snoozeTimerText != null) {
                    snoozeTimerText.setText(getString(R.string.ongoing_snoozed_auto_record_notification_title)
                            + " " + resultData.getString("SNOOZED_TIMER_VALUE"));
                }
                refreshSnoozeState();
                break;
            case 104:
                refreshSnoozeState();
                break;
        }
    }

    /**
     * The drawer's snooze row: the countdown while a snooze is active, the snooze item otherwise.
     */
    void refreshSnoozeState() {
        if (snoozeTimerText != null && !AutoRecordSnoozeService.isSnoozeActive()) {
            snoozeTimerText.setText(R.string.snooze_auto_record);
        }
    }

    /**
     * Snoozes auto record for the given number of minutes.
     */
    void startAutoRecordSnooze(String minutes) {
        AutoRecordSnoozeService.setIsSnoozeActive(true);
        CustomResultReceiver receiver = new CustomResultReceiver(new Handler());
        receiver.setReceiver(this);
        Intent intent = new Intent(this, AutoRecordSnoozeService.class);
        intent.putExtra("INTENT_METHOD", 1);
        intent.putExtra("AUTO_RECORD_SNOOZE_DURATION_IN_SECONDS", Integer.parseInt(minutes.trim()) * 60);
        intent.putExtra("RESULT_RECEIVER", receiver);
        startService(intent);
        refreshSnoozeState();
    }

    /**
     * Ends an active snooze, which turns auto record back on.
     */
    void cancelSnoozedDrive() {
        if (AutoRecordSnoozeService.isSnoozeActive()) {
            Intent intent = new Intent(this, AutoRecordSnoozeService.class);
            intent.putExtra("INTENT_METHOD", 2);
            startService(intent);
            AutoRecordSnoozeService.setIsSnoozeActive(false);
        }
        refreshSnoozeState();
    }

    public static boolean isUserRegistered(Context context) {
        return AppPreferences.getInstance(context).isUserRegistered();
    }

    /**
     * The app tour's sign-up pages.
     */
    public static Intent getSignInIntent(Context context) {
        Intent intent = new Intent(context, AppTourActivity.class);
        intent.putExtra("REQUEST_SCREEN", 7);
        intent.putExtra("IS_SKIP_OPTION_ENABLED", true);
        return intent;
    }

    public static void onSignUpPressed(Context context) {
        Intent intent = getSignInIntent(context);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
