/*
 * Builds the settings, advanced settings, account, about, web page and crop screens under
 * Robolectric with a signed-in test user, acts on their views as a user would, and checks what
 * reaches AppPreferences, the views, started activities and services, and the local backend. setUp
 * records the preferences the tests change and tearDown writes them back, because AppPreferences
 * keeps them process-wide. nextActivity and cropReady help the tests follow screen changes.
 */
package com.talvotra.flo.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Pair;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.talvotra.flo.R;
import com.talvotra.flo.activities.AboutAppActivity;
import com.talvotra.flo.activities.AdvanceSettingsActivity;
import com.talvotra.flo.activities.CropActivity;
import com.talvotra.flo.activities.MainActivity;
import com.talvotra.flo.activities.SettingsActivity;
import com.talvotra.flo.activities.UserAccountActivity;
import com.talvotra.flo.activities.UserProfileActivity;
import com.talvotra.flo.activities.WebPageActivity;
import com.talvotra.flo.commonhelpers.AppPreferences;
import com.talvotra.flo.commonhelpers.DistanceFormatter;
import com.talvotra.flo.commonhelpers.ImageUtils;
import com.talvotra.flo.commonhelpers.Utilities;
import com.talvotra.flo.models.User;
import com.talvotra.flo.services.UserService;
import com.talvotra.flo.testsupport.LocalBackend;
import com.talvotra.flo.testsupport.Services;
import com.talvotra.flo.testsupport.TestApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Settings and advanced settings saved to AppPreferences, the user account, about and web
 * page screens, and the photo crop that Utilities.getCropIntent opens.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    private Application app;
    private AppPreferences prefs;
    /**
     * The Wi-Fi-only setting, distance unit and GPS accuracy found before the test, restored in
     * tearDown.
     */
    private boolean wifiOnly;
    private int unit;
    private int gpsAccuracy;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = AppPreferences.getInstance(app);
        wifiOnly = prefs.UseSyncOverWifi();
        unit = prefs.GetUserPreferredUOM();
        gpsAccuracy = prefs.getMaxGPSAccuracyMts();
        TestApp.bindSnoozeService();
        // The last name and Facebook e-mail set here are what the account screen test expects to
        // see.
        User user = TestApp.user("anna@mail.example", "anna");
        user.setLastName("jansen");
        user.setFbEmail("anna@fb.example");
        TestApp.signIn(user, null);
    }

    /** AppPreferences keeps its values in a process-wide instance: give them back. */
    @After
    public void tearDown() {
        prefs.SetUseSyncOverWifi(wifiOnly);
        prefs.SetUserPreferredUOM(unit);
        prefs.SetMaxGPSAccuracyMts(gpsAccuracy);
        prefs.setIsUserProfileUpdatedLocally(false);
    }

    @Test
    public void settingsFromTheHomeDrawerAreSavedPushedAndShownOnBack() {
        // Auto start is on first, so the click below turns it off and sets the off date.
        prefs.SetAutoStartDrive(true);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        Services.dropStarted();
        // Drawer item 4 is expected to open SettingsActivity.
        shadowOf((ListView) home.findViewById(R.id.lvBaseDrawer)).performItemClick(4);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                nextActivity(home, SettingsActivity.class)).setup().get();
        settings.findViewById(R.id.swUseSyncOverWifi).performClick();
        settings.findViewById(R.id.swAutoStartDrive).performClick();
        settings.findViewById(R.id.ibDistanceUnit).performClick();
        // Picks the list item that changes the unit: a stored unit of 1 gives item 1, saved as 2;
        // any other unit gives item 0, saved as 1.
        int choice = unit == 1 ? 1 : 0;
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        shadowOf(dialog).clickOnItem(choice);

        // Taken before going back, so the off date saved during back must be at or after it.
        long turnedOff = System.currentTimeMillis();
        settings.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertTrue(settings.isFinishing());
        assertEquals(!wifiOnly, prefs.UseSyncOverWifi());
        assertEquals(choice + 1, prefs.GetUserPreferredUOM());
        assertFalse(prefs.isAutoRecordTrips());
        assertTrue("auto record off since now", prefs.getAutoRecordOffDate() >= turnedOff);
        assertEquals(new DistanceFormatter(app).getDistanceUnit(), TestApp.text(home, R.id.txtTripDistanceSubTittle));
        Intent push = Services.started(UserService.class);
        assertEquals(126, push.getIntExtra("INTENT_METHOD", 0));
        TestApp.accessToken("token-1");
        try (LocalBackend backend = new LocalBackend().otherwise(200, "true")) {
            Services.handle(push);
            assertTrue(backend.request("POST /api/v1/accounts/userInfo/settings").contains("\"AutoRecordOff\":true"));
        }
    }

    @Test
    public void advancedSettingsSaveOnlyValidValues() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.ibAdvanceSettings).performClick();
        Intent open = shadowOf(settings).getNextStartedActivity();
        AdvanceSettingsActivity advanced = Robolectric.buildActivity(AdvanceSettingsActivity.class, open).setup().get();

        ((EditText) advanced.findViewById(R.id.edGPSAccuracy)).setText("25");
        ((EditText) advanced.findViewById(R.id.edAutoStopDriveInterval)).setText("");
        advanced.onBackPressed();
        assertFalse("an empty auto stop interval keeps the screen open", advanced.isFinishing());
        assertEquals(app.getString(R.string.message_enter_valid_auto_stop_drive_interval),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(gpsAccuracy, prefs.getMaxGPSAccuracyMts());

        ((EditText) advanced.findViewById(R.id.edAutoStopDriveInterval)).setText("4.50");
        advanced.onBackPressed();
        assertTrue(advanced.isFinishing());
        assertEquals(25, prefs.getMaxGPSAccuracyMts());
        assertEquals(4.5f, prefs.GetAutoStopDriveInterval(), 0.001f);
    }

    @Test
    public void advancedSettingsWithADecimalInAWholeNumberFieldStayOpenAndSaveNothing() {
        AdvanceSettingsActivity advanced = Robolectric.buildActivity(AdvanceSettingsActivity.class).setup().get();
        float autoStop = prefs.GetAutoStopDriveInterval();

        ((EditText) advanced.findViewById(R.id.edAutoStopDriveInterval)).setText("7.25");
        ((EditText) advanced.findViewById(R.id.edGPSAccuracy)).setText("12.5");
        advanced.onBackPressed();
        assertFalse(advanced.isFinishing());
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(gpsAccuracy, prefs.getMaxGPSAccuracyMts());
        assertEquals(autoStop, prefs.GetAutoStopDriveInterval(), 0.001f);
    }

    @Test
    public void userAccountOpensFromTheProfileAndShowsTheLinkedAccounts() {
        UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class).setup().get();
        profile.findViewById(R.id.ibUserAccount).performClick();
        Intent open = shadowOf(profile).getNextStartedActivity();
        assertEquals(UserAccountActivity.class.getName(), open.getComponent().getClassName());

        UserAccountActivity account = Robolectric.buildActivity(UserAccountActivity.class, open).setup().get();
        assertEquals("Anna Jansen", TestApp.text(account, R.id.tvUserName));
        assertEquals("anna@fb.example", TestApp.text(account, R.id.tvFacebookID));
        assertEquals(app.getString(R.string.no_social_provider_found), TestApp.text(account, R.id.tvGoogleID));
    }

    @Test
    public void aboutOpensFromTheDrawerAndItsTermsLoadInTheWebPage() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        shadowOf((ListView) home.findViewById(R.id.lvBaseDrawer)).performItemClick(5);
        Intent openAbout = nextActivity(home, AboutAppActivity.class);
        AboutAppActivity about = Robolectric.buildActivity(AboutAppActivity.class, openAbout).setup().get();

        about.findViewById(R.id.llTermsOfAgreement).performClick();
        Intent openPage = shadowOf(about).getNextStartedActivity();
        assertEquals(WebPageActivity.class.getName(), openPage.getComponent().getClassName());
        WebPageActivity page = Robolectric.buildActivity(WebPageActivity.class, openPage).setup().get();
        WebView web = (WebView) page.findViewById(R.id.webView);
        assertEquals(openPage.getStringExtra("EXTRA_URL"), shadowOf(web).getLastLoadedUrl());
        assertEquals(app.getString(R.string.terms_of_agreement_title), page.getTitle().toString());
    }

    @Test
    public void aboutPagesNeedAConnection() {
        TestApp.offline();
        AboutAppActivity about = Robolectric.buildActivity(AboutAppActivity.class).setup().get();
        about.findViewById(R.id.rlPrivacyPolicy).performClick();
        assertNull(shadowOf(about).getNextStartedActivity());
        assertEquals(app.getString(R.string.message_turn_on_internet), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cropSavesTheCroppedPhotoForItsOpener() throws Exception {
        File photo = new File(app.getCacheDir(), "picked.png");
        Bitmap picked = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        picked.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            picked.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<Pair<String, String>> extras = new ArrayList<>();
        extras.add(new Pair<>("IMAGE_NAME", "car7_car_temp.jpg"));
        Intent open = Utilities.getCropIntent(app, new Intent().setData(Uri.fromFile(photo)), extras, 4, 3, 640, 480);

        CropActivity crop = Robolectric.buildActivity(CropActivity.class, open).setup().get();
        // Crop setup does not finish within setup(), so the test waits for it before tapping done.
        TestApp.await("face detection to set up the crop area", () -> cropReady(crop));
        crop.getActionBar().getCustomView().findViewById(R.id.action_done).performClick();
        TestApp.await("the crop to be saved", crop::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        assertNotNull("the cropped photo is saved under IMAGE_NAME", ImageUtils.getTemporaryCarImageUri(app, "car7"));
    }

    /** Face detection has run and set up the crop area. */
    private static boolean cropReady(CropActivity crop) {
        // Reads the private field by name, so renaming cropView in CropActivity breaks this check.
        return org.robolectric.util.ReflectionHelpers.getField(crop, "cropView") != null;
    }

    /**
     * Drains the activity's started intents until one targets the given class; intents skipped on
     * the way are lost, and no match fails the test.
     */
    private static Intent nextActivity(Activity from, Class<?> type) {
        for (Intent intent; (intent = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (type.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        throw new AssertionError(type.getSimpleName() + " was not opened");
    }
}
