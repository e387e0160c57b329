/*
 * Shows the user's app settings (four switches and three pick-one options) and saves them when the
 * user leaves the screen. loadSettings copies stored preferences into the switches, the int mode
 * fields and their labels; onCheckedChanged flags any switch toggle. On back or navigation,
 * saveSettings writes each value that differs from the stored preference, logs it, and pushes the
 * full settings set to the user service when anything changed. Switch toggles also start or stop
 * activity recognition, and every save broadcasts a local REQUEST_SCREEN_REFRESH intent. The
 * option rows open single-choice dialogs whose handler objects receive the chosen item.
 */
package com.talvotra.flo.activities;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TableRow;
import android.widget.TextView;

import com.talvotra.flo.R;
import com.talvotra.flo.commonhelpers.AnalyticsLogger;
import com.talvotra.flo.commonhelpers.AppPreferences;
import com.talvotra.flo.commonhelpers.EnumTypes;
import com.talvotra.flo.commonhelpers.UserActivityLogger;
import com.talvotra.flo.commonhelpers.Utilities;
import com.talvotra.flo.models.UserSettings;
import com.talvotra.flo.trips.ActivityRecognitionHelper;
import com.talvotra.flo.trips.UserServiceHelper;

import java.util.Date;

public class SettingsActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    private Switch autoStartSwitch, keepScreenAwakeSwitch, syncOverWifiSwitch, liveFeedbackSwitch;
    /**
     * Set by any switch toggle; it decides whether activity recognition is restarted or stopped on
     * save.
     */
    private boolean settingsChanged = false;
    /**
     * Holds the most recently shown choice dialog so onDestroy can dismiss it.
     */
    private AlertDialog dialog;

    /**
     * Local copies of the three option values; saveChangedPreferences compares them with the
     * stored preferences to detect changes.
     */
    int soundMode = 0;
    int distanceUnit = 0;
    int nightMode = 0;

    TextView distanceUnitText, nightModeText, soundsText;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        initViews();

        loadSettings();

        // loadSettings calls setChecked, which fires onCheckedChanged for any switch whose state
        // changes, so the flag is reset to forget those programmatic changes.
        settingsChanged = false;

        eventOpenScreen();
        UserActivityLogger.putUserActivityEvent(this, 1004);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Logs the screen title as the event name each time the activity starts.
        AnalyticsLogger.logEvent(getString(R.string.settings_activity_tittle));
    }

    @Override
    protected void onDestroy() {
        if (dialog != null)
            dialog.dismiss();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // saveSettings always returns true, so back always saves and then finishes.
        if (saveSettings())
            finish();
    }

    /**
     * Saves preferences first, then, only if a switch was toggled, starts or stops activity
     * recognition per the auto-record switch and cancels any snoozed drive.
     */
    boolean saveSettings() {
        saveChangedPreferences();

        if (settingsChanged) {
            ActivityRecognitionHelper mActivityHelper = ActivityRecognitionHelper.getInstance(getApplicationContext());
            if (autoStartSwitch.isChecked())
                mActivityHelper.onStartUpdates();
            else
                mActivityHelper.onStopUpdates();
            cancelSnoozedDrive();
        }


        Intent result = new Intent("REQUEST_SCREEN_REFRESH");
        setResult(RESULT_OK, result);
        LocalBroadcastManager.getInstance(this).sendBroadcast(result);

        return true;
    }

    public void onEditTextSelected(View v) {

        EditText t = (EditText) v;

        // Places the cursor at the end of the text, sets the keyboard action to Next and shows the
        // keyboard.
        if (t != null && t.getText() != null) {
            t.setSelection(t.getText().length());
            t.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            Utilities.showKeybord(t);
        }
    }


    @Override
    protected boolean confirmNavigation() {
        // Leaving through navigation saves settings just like the back button.
        return saveSettings();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true without inflating anything leaves the options menu empty.
        return true;
    }

    /**
     * Always returns true, whatever the base class returns.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            default:
                break;
        }
        if (!super.onOptionsItemSelected(item))
            return true;

        return true;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        settingsChanged = true;
    }

    private void initViews() {
        ActionBar bar = getActionBar();
        if (bar != null) {
            bar.setTitle(R.string.settings_activity_tittle);
            bar.setDisplayHomeAsUpEnabled(true);
            bar.setDisplayShowTitleEnabled(true);
        }

        ImageView r1 = (ImageView)findViewById(R.id.imageViewSpinner1);
        ImageView r2 = (ImageView)findViewById(R.id.imageViewSpinner2);
        ImageView r3 = (ImageView)findViewById(R.id.imageViewSpinner3);

        // Same arrow drawable for each of the three option rows.
        settings.loadBackgroundImageWithNoPlaceholder(R.drawable.settings_spinner_arrow, r1);
        settings.loadBackgroundImageWithNoPlaceholder(R.drawable.settings_spinner_arrow, r2);
        settings.loadBackgroundImageWithNoPlaceholder(R.drawable.settings_spinner_arrow, r3);

        autoStartSwitch = (Switch) findViewById(R.id.swAutoStartDrive);
        autoStartSwitch.setOnCheckedChangeListener(this);

        keepScreenAwakeSwitch = (Switch) findViewById(R.id.swKeepScreenAwake);
        keepScreenAwakeSwitch.setOnCheckedChangeListener(this);

        syncOverWifiSwitch = (Switch) findViewById(R.id.swUseSyncOverWifi);
        syncOverWifiSwitch.setOnCheckedChangeListener(this);

        liveFeedbackSwitch = (Switch) findViewById(R.id.swLiveFeedback);
        liveFeedbackSwitch.setOnCheckedChangeListener(this);

        distanceUnitText = (TextView) findViewById(R.id.txtDistanceUnitSubTitle);
        nightModeText = (TextView) findViewById(R.id.txtNightModeSubTitle);
        soundsText = (TextView) findViewById(R.id.txtSoundsSubTitle);

        TableRow tableRowAdvance = (TableRow)findViewById(R.id.rowAdvanceSettings);


    }

    /**
     * Writes only values that differ from stored preferences, logging each change; any change
     * marks the profile as updated locally and pushes the settings.
     */
    private void saveChangedPreferences() {
        boolean isChanged = false;
        AppPreferences prefs = AppPreferences.getInstance(this);

        // Checked before the flag is overwritten below: stored true with the switch off records
        // the current time as the auto-record off date, then the flag is stored as false.
        if(prefs.isAutoRecordTrips() && !autoStartSwitch.isChecked()){
            Date currentDate = new Date();
            prefs.setAutoRecordOffDate(currentDate.getTime());
        }

        if (prefs.isAutoRecordTrips() != autoStartSwitch.isChecked()) {
            prefs.SetAutoStartDrive(autoStartSwitch.isChecked());
            AnalyticsLogger.logSetting("Auto Record", Boolean.toString(autoStartSwitch.isChecked()));
            isChanged = true;
        }

        if (prefs.UseSyncOverWifi() != syncOverWifiSwitch.isChecked()) {
            prefs.SetUseSyncOverWifi(syncOverWifiSwitch.isChecked());
            AnalyticsLogger.logSetting("Sync over Wifi", Boolean.toString(syncOverWifiSwitch.isChecked()));
            isChanged = true;
        }

        if (prefs.isLiveFeedbackEnabled() != liveFeedbackSwitch.isChecked()) {
            prefs.setLiveFeedbackEnabled(liveFeedbackSwitch.isChecked());
            AnalyticsLogger.logSetting("Live Feedback", Boolean.toString(liveFeedbackSwitch.isChecked()));
            isChanged = true;
        }

        if (prefs.KeepScreenAwakeForDrive() != keepScreenAwakeSwitch.isChecked()) {
            prefs.SetKeepScreenAwakeWhileDrive(keepScreenAwakeSwitch.isChecked());
            AnalyticsLogger.logSetting("Screen always on", Boolean.toString(keepScreenAwakeSwitch.isChecked()));
            isChanged = true;
        }

        // The analytics value is the label text shown on screen, not the numeric mode.
        if (prefs.GetUserPreferredUOM() != distanceUnit) {
            prefs.SetUserPreferredUOM(distanceUnit);
            if (distanceUnitText != null && distanceUnitText.getText() != null)
                AnalyticsLogger.logSetting("Distance Unit", distanceUnitText.getText().toString());
            isChanged = true;
        }

        if (prefs.GetUserPreferredSoundMode() != soundMode) {
            prefs.SetUserPreferredSoundMode(soundMode);
            if (soundsText != null && soundsText.getText() != null)
                AnalyticsLogger.logSetting("Sounds", soundsText.getText().toString());
            isChanged = true;
        }

        if (prefs.GetUserPreferredNightMode() != nightMode) {
            prefs.SetUserPreferredNightMode(nightMode);
            if (nightModeText != null && nightModeText.getText() != null)
                AnalyticsLogger.logSetting("Night Mode", nightModeText.getText().toString());
            isChanged = true;
        }

        if (isChanged) {
            prefs.setIsUserProfileUpdatedLocally(true);
            pushUserSettings();
        }
    }

    private void loadSettings() {

        AppPreferences prefs = AppPreferences.getInstance(this);
        autoStartSwitch.setChecked(prefs.isAutoRecordTrips());
        syncOverWifiSwitch.setChecked(prefs.UseSyncOverWifi());
        keepScreenAwakeSwitch.setChecked(prefs.KeepScreenAwakeForDrive());
        liveFeedbackSwitch.setChecked(prefs.isLiveFeedbackEnabled());

        distanceUnit = (prefs.GetUserPreferredUOM());
        // A unit value of 1 shows kilometers; any other value shows miles.
        String unitsText = (distanceUnit == 1) ? getResources().getString(R.string.distance_unit_kilometers) : getResources().getString(R.string.distance_units_miles);
        distanceUnitText.setText(unitsText);

        soundMode = prefs.GetUserPreferredSoundMode();
        String soundText = soundModeLabel(soundMode);
        soundsText.setText(soundText);

        nightMode = prefs.GetUserPreferredNightMode();
        String nightText = nightModeLabel(nightMode);
        nightModeText.setText(nightText);

    }

    private void showDistanceUnitDialog() {

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.selection_dialog_child_item);

        adapter.add(getResources().getString(R.string.distance_unit_kilometers));
        adapter.add(getResources().getString(R.string.distance_units_miles));

        // Preselects the row matching the current label; getPosition returns -1 when no row
        // matches, which leaves nothing checked.
        int pos = adapter.getPosition(String.valueOf(distanceUnitText.getText()));

        if (!isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.distance_units_title);
            builder.setSingleChoiceItems(adapter, pos, new SettingsDistanceListener(this, adapter));
            dialog = builder.show();
        }
    }

    private void showSoundsDialog() {

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.selection_dialog_child_item);

        // Rows are added in the same order as modes 1 to 4 in soundModeLabel.
        adapter.add(getResources().getString(R.string.sounds_only_when_watching));
        adapter.add(getResources().getString(R.string.sounds_also_play_in_bg));
        adapter.add(getResources().getString(R.string.sounds_only_negative_events));
        adapter.add(getResources().getString(R.string.sounds_never_play));

        int pos = adapter.getPosition(String.valueOf(soundsText.getText()));

        if (!isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.settings_sounds_title);
            builder.setSingleChoiceItems(adapter, pos, new SettingsLanguageListener(this, adapter));
            dialog = builder.show();
        }
    }

    private void showNightModeDialog() {

        // Unlike the other two dialogs, the finishing check runs before the adapter is built.
        if (!isFinishing()) {

            ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.selection_dialog_child_item);

            adapter.add(getResources().getString(R.string.night_mode_auto));
            adapter.add(getResources().getString(R.string.night_mode_on));
            adapter.add(getResources().getString(R.string.night_mode_off));

            int pos = adapter.getPosition(String.valueOf(nightModeText.getText()));

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.night_mode_title);
            builder.setSingleChoiceItems(adapter, pos, new SettingsTimeListener(this, adapter));
            dialog = builder.show();
        }
    }

    /**
     * Modes 1 and any unknown value share the first label, so mode 7 shows the same text as mode
     * 1.
     */
    private String soundModeLabel(int mode) {
        String soundText;
        switch (mode) {
            case 1:
            default:
                soundText = getResources().getString(R.string.sounds_only_when_watching);
                break;
            case 2:
                soundText = getResources().getString(R.string.sounds_also_play_in_bg);
                break;
            case 3:
                soundText = getResources().getString(R.string.sounds_only_negative_events);
                break;
            case 4:
                soundText = getResources().getString(R.string.sounds_never_play);
                break;
        }
        return soundText;
    }

    /**
     * Matches the stored value against the enum's on and off values; anything else is labeled
     * auto.
     */
    private String nightModeLabel(int mode) {
        String nightText;
        if (EnumTypes.AutoOnOffMode.TYPE_ON.getValue() == mode) {
            nightText = getResources().getString(R.string.night_mode_on);
        } else if (EnumTypes.AutoOnOffMode.TYPE_OFF.getValue() == mode) {
            nightText = getResources().getString(R.string.night_mode_off);
        } else {
            nightText = getResources().getString(R.string.night_mode_auto);
        }
        return nightText;
    }

    /**
     * Reads back from preferences after they are written, so the request carries the saved values;
     * auto-record is sent inverted as auto-record-off.
     */
    private void pushUserSettings(){

        AppPreferences prefs = AppPreferences.getInstance(this);

        UserSettings userSettings = new UserSettings();
        userSettings.setSoundMode(EnumTypes.SoundPolicy.valueOf(prefs.GetUserPreferredSoundMode()));
        userSettings.setNightMode(EnumTypes.AutoOnOffMode.valueOf(prefs.GetUserPreferredNightMode()));
        userSettings.setUnitOfMeasure(EnumTypes.DistanceUnit.valueOf(prefs.GetUserPreferredUOM()));
        userSettings.setAutoRecordOff(!prefs.isAutoRecordTrips());
        userSettings.setPreventDisplaySleep(prefs.KeepScreenAwakeForDrive());
        userSettings.setSyncOverWifiOnly(prefs.UseSyncOverWifi());
        userSettings.setLiveFeedbackEnabled(prefs.isLiveFeedbackEnabled());

        UserServiceHelper.getInstance().updateUserSettings(userSettings, this, new SettingsProfileCallback(this));
    }

    private void openAdvanceSettings(){
        Intent intent = new Intent(this, AdvanceSettingsActivity.class);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; then the clicked row's id picks the dialog or
        // screen to open.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ibDistanceUnit:
                showDistanceUnitDialog();
                break;
            case R.id.ibNightMode:
                showNightModeDialog();
                break;
            case R.id.ibSounds:
                showSoundsDialog();
                break;
            case R.id.ibAdvanceSettings:
                openAdvanceSettings();
                break;
        }
    }
}
