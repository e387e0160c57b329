/*
 * Shows the app's driving-score weights, acceleration and cornering thresholds, trip auto start,
 * stop and pause timings, GPS limits, a Google Play services switch and the chosen car as editable
 * controls, and writes them back to AppPreferences. onCreate binds every view, fills the car
 * spinner, then copies the stored values into the controls, and the fields are only usable once
 * that order has run. The back key, the action bar up button and confirmNavigation all go through
 * validateSettings. It parses every text field, then either saves all values at once and announces
 * a refresh, or shows an error dialog and keeps the screen open. Numbers are written in Locale.US
 * in the integer or decimal form that the saving parser expects, so an untouched value parses
 * back. The two seek bars hold thresholds in hundredths: acceleration as progress / 100 and
 * deceleration as progress / -100.
 */
package com.talvotra.flo.activities;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.talvotra.flo.R;
import com.talvotra.flo.adapters.CarAdapter;
import com.talvotra.flo.commonhelpers.AnalyticsLogger;
import com.talvotra.flo.commonhelpers.AppPreferences;
import com.talvotra.flo.commonhelpers.UserActivityLogger;
import com.talvotra.flo.commonhelpers.Utilities;
import com.talvotra.flo.models.Car;
import com.talvotra.flo.trips.CarHelper;

import java.util.Locale;

public class AdvanceSettingsActivity extends BaseActivity implements View.OnTouchListener, AdapterView.OnItemSelectedListener, SeekBar.OnSeekBarChangeListener {
    private EditText kilometersEndScoreInCity;
    private EditText easyAccelerationScoreInCity;
    private EditText easyBrakeScoreInCity;
    private EditText normalAccelerationScoreInCity;
    private EditText normalBrakeScoreInCity;
    private EditText hardAccelerationScoreBetweenCities;
    private EditText hardBrakeScoreBetweenCities;
    private EditText kilometersEndScoreBetweenCities;
    private EditText easyAccelerationScoreBetweenCities;
    private EditText easyBrakeScoreBetweenCities;
    private EditText normalAccelerationScoreBetweenCities;
    private EditText normalBrakeScoreBetweenCities;
    private EditText hardAccelerationScoreOnHighway;
    private EditText hardBrakeScoreOnHighway;
    private EditText kilometersEndScoreOnHighway;
    private EditText easyAccelerationScoreOnHighway;
    private EditText easyBrakeScoreOnHighway;
    private EditText normalAccelerationScoreOnHighway;
    private EditText normalBrakeScoreOnHighway;

    private EditText constantSpeed;
    private EditText constantNormalSpeed;
    private EditText constantHighSpeed;
    private EditText constantSpeedVariance;
    private EditText constantSpeedDuration;
    private EditText minConstantNormalSpeed;
    private EditText minConstantHighSpeed;

    private EditText easyAccelerationForWholeTrip;
    private EditText easyBrakingForWholeTrip;
    private EditText easyCornering;
    private EditText hardCornering;

    private EditText autoStopDriveInterval;
    private EditText autoPauseDriveInterval;
    private EditText minSpeedToConsider;
    private EditText gpsAccuracy;
    private EditText autoStartDriveSpeedThreshold;
    private EditText autoStopDriveSpeedThreshold;

    private EditText autoStopListeningSpeedTimeInterval;
    private EditText maxFavoriteLocationRadiusMts;
    /**
     * Progress on these bars is the threshold in hundredths. onProgressChanged turns it into label
     * text, and saveSettings divides it back into the stored value.
     */
    private SeekBar accelerationSeekBar;
    private SeekBar decelerationSeekBar;

    private CheckBox useGooglePlayServicesCheckBox;
    private Spinner carTypeSpinner;
    /**
     * Car written by saveSettings. setUpCarSpinner sets it from the stored preference or the first
     * listed car, and onItemSelected replaces it with each spinner selection.
     */
    private Car selectedCar;

    /**
     * Last error dialog shown, kept so onStop can dismiss it. showErrorDialog overwrites this
     * reference on every call.
     */
    private AlertDialog settingsDialog;
    /**
     * Labels beside the two seek bars. loadSettings gives them their first text and
     * onProgressChanged rewrites them whenever the progress changes.
     */
    private TextView maxAccelerationValueText;
    private TextView maxDecelerationValueText;
    private EditText minSecEasyAccelerationDeceleration;
    private EditText maxEasyAcceleration;
    private EditText maxEasyDeceleration;
    private EditText minCorneringAcclThreshold;
    private EditText maxHardCorneringAcclThreshold;
    private EditText maxEasyCorneringAcclThreshold;

    private EditText accelerationCalculationInterval;
    private EditText minCorneringOmega;
    private EditText minEasyCornerSeconds;
    private EditText minHardCornerSeconds;
    private EditText autoResetGpsInterval;
    private EditText cityKilometersRange;
    private EditText betweenCitiesKilometersRange;
    private EditText highwayKilometersRange;

    private EditText hardAccelerationScoreInCity;
    private EditText hardBrakeScoreInCity;
    /**
     * Result of the last validateFields call: null when every field passed, otherwise the message
     * the error dialog shows.
     */
    private String errorMessage = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // bindViews must run first: it binds the views that setUpCarSpinner and
        // loadSettings then fill, and those fields are null until it runs.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_advance_settings);

        bindViews();

        setUpCarSpinner();
        loadSettings();
        eventOpenScreen();
        UserActivityLogger.putUserActivityEvent(this, 1005);
    }


    /**
     * Logs the analytics event every time the screen becomes visible, including returns from
     * another screen, not only on creation.
     */
    @Override
    protected void onStart(){
        super.onStart();
        AnalyticsLogger.logEvent(getString(R.string.advanced_settings));
    }

    /**
     * Dismisses the last error dialog when the screen stops, so it is not left attached to an
     * activity window that may be torn down.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (settingsDialog != null)
            settingsDialog.dismiss();
    }

    /**
     * Hides the soft keyboard on every resume, handing one of the bound fields to
     * Utilities.hideKeybord. The null check skips the call if that field was not found in the
     * layout.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (minSecEasyAccelerationDeceleration != null) {
            Utilities.hideKeybord(minSecEasyAccelerationDeceleration);
        }
    }

    /**
     * Does not call super, so the screen closes only when validateSettings passes and has saved.
     * With an invalid field the error dialog appears and the user stays here.
     */
    @Override
    public void onBackPressed() {
        if (validateSettings(true))
            finish();
    }

    /**
     * Returns true only after a successful save, so callers close the screen only then. With
     * showDialog false a failure is silent, and the reason can be read from errorMessage. Saving
     * happens inside validation, so each call with valid fields writes every preference again and
     * sends another refresh broadcast.
     */
    boolean validateSettings(boolean showDialog) {

        boolean canCloseForm = true;
        errorMessage = validateFields();
        if (errorMessage != null) {
            if (showDialog) {
                showErrorDialog(errorMessage);
            }
            canCloseForm = false;
        } else {
            saveSettings();
            // The same intent serves as the activity result for a caller that started this screen
            // for a result, and as a local broadcast for receivers registered for the
            // REQUEST_SCREEN_REFRESH action.
            Intent broadcastIntent = new Intent("REQUEST_SCREEN_REFRESH");
            // broadcast a screen refresh request
            setResult(RESULT_OK, broadcastIntent);
            LocalBroadcastManager.getInstance(this).sendBroadcast(broadcastIntent);
        }

        return canCloseForm;
    }

    /**
     * Skips the dialog while the activity is finishing, since a dialog cannot be shown for a
     * closing activity window. The dialog is stored so onStop can dismiss it. What the OK button
     * does is up to AdvanceSettingsDialogListener.
     */
    void showErrorDialog(String message) {
        if (!this.isFinishing()) {
            settingsDialog = new AlertDialog.Builder(this)
                    .setIcon(android.R.drawable.ic_dialog_alert).setTitle(getString(R.string.settings_activity_tittle)).setMessage(message)
                    .setPositiveButton(getString(R.string.ok_button), new AdvanceSettingsDialogListener(this)).show();
        }

    }

    /**
     * The argument must be an EditText or the cast throws ClassCastException. It puts the cursor
     * after the last character, sets the keyboard action to Next and shows the keyboard for that
     * field.
     */
    public void onEditTextSelected(View v) {

        EditText editText = (EditText) v;
        Editable txt = editText.getText();
        if(txt != null)
            editText.setSelection(txt.length());
        editText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        Utilities.showKeybord(editText);
    }

    /**
     * Answers the navigation check with validateSettings(true). It returns true after all values
     * are saved, and false while the error dialog is showing, so an invalid form blocks
     * navigation.
     */
    @Override
    protected boolean confirmNavigation()
    {
        return validateSettings(true);
    }

    /**
     * Adds no items. Returning true still lets the options menu be displayed, and here that menu
     * is empty.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return true;
    }

    /**
     * The up button enabled in bindViews arrives as android.R.id.home and takes the same
     * validate-then-finish path as the back key. Every item id returns true, so no selection
     * reaches the superclass handler.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId()) {
            case android.R.id.home:
                if (validateSettings(true))
                    finish();
                break;
        }
        return true;
    }

    /**
     * Only updates the value labels. The stored thresholds change later, when saveSettings reads
     * the bar progress.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (seekBar.getId()) {
            case R.id.sbMaxAcceleration:
                // Progress is hundredths of the threshold, so progress 35 shows "0.35".
                this.maxAccelerationValueText.setText(String.format(Locale.US, "%.2f", (float)progress /100));
                break;
            case R.id.sbMaxDeceleration:
                // Dividing by -100 shows deceleration as a negative number: progress 35 shows
                // "-0.35". Progress 0 divides to negative zero, which "%.2f" prints as "-0.00".
                if(progress == 0) {
                    this.maxDecelerationValueText.setText(String.format(Locale.US, "%.2f", (float) progress /-100));
                } else {
                    this.maxDecelerationValueText.setText(String.format(Locale.US, "%.2f", (double) progress /-100));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Action value 1 is MotionEvent.ACTION_UP, so the field is focused and the keyboard shown
        // only when the finger lifts, not on down or move events.
        if(event.getAction()==1){

            EditText editText = (EditText) v;
            editText.setFocusable(true);
            Editable txt = editText.getText();
            if(txt != null)
                editText.setSelection(txt.length());
            Utilities.showKeybord(editText);
        }
        // Returning true consumes every event, down and up included, so the EditText's own touch
        // handling does not run. That is why the cursor is placed at the end and the keyboard is
        // opened by hand above.
        return true;

    }
    /**
     * Binds the action bar and every control into the fields, and must run before setUpCarSpinner
     * and loadSettings. Only the seek bar listeners are attached here; setUpCarSpinner attaches
     * the spinner listener.
     */
    private void bindViews() {

        ActionBar actionBar = getActionBar();

        if (actionBar != null) {
            actionBar.setTitle(R.string.advanced_settings);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
        }

        // These four sections are made visible whatever visibility the layout gives them.
        RelativeLayout rlAccThresholdContainer = (RelativeLayout) findViewById(R.id.rlAccThresholdContainer);
        LinearLayout llActivityRecognitionContainer = (LinearLayout) findViewById(R.id.llActivityRecognitionContainer);
        LinearLayout llKilometersContainer = (LinearLayout) findViewById(R.id.llKilometersContainer);
        LinearLayout llScoringContainer = (LinearLayout) findViewById(R.id.llScoringContainer);
        
        rlAccThresholdContainer.setVisibility(View.VISIBLE);
        llActivityRecognitionContainer.setVisibility(View.VISIBLE);
        llKilometersContainer.setVisibility(View.VISIBLE);
        llScoringContainer.setVisibility(View.VISIBLE);

        this.maxAccelerationValueText = (TextView) findViewById(R.id.txtMaxAccelerationValue);
        this.maxDecelerationValueText = (TextView) findViewById(R.id.txtMaxDecelerationValue);
        this.minSecEasyAccelerationDeceleration = (EditText) findViewById(R.id.edMinSecEasyAccelerationDeceleration);
        this.maxEasyAcceleration = (EditText) findViewById(R.id.edMaxEasyAcceleration);
        this.maxEasyDeceleration = (EditText) findViewById(R.id.edMaxEasyDeceleration);
        this.minCorneringAcclThreshold = (EditText) findViewById(R.id.edMinCorneringAcclThreshold);
        this.maxEasyCorneringAcclThreshold = (EditText) findViewById(R.id.edMaxEasyCorneringAcclThreshold);
        this.maxHardCorneringAcclThreshold = (EditText) findViewById(R.id.edMaxHardCorneringAcclThreshold);
        this.accelerationCalculationInterval = (EditText) findViewById(R.id.edAccelerationCalculationInterval);
        this.minCorneringOmega = (EditText) findViewById(R.id.edMinCorneringOmega);
        this.minEasyCornerSeconds = (EditText) findViewById(R.id.edMinEasyCornerSeconds);
        this.minHardCornerSeconds = (EditText) findViewById(R.id.edMinHardCornerSeconds);

        this.cityKilometersRange = (EditText) findViewById(R.id.edCityKilometersRange);
        this.betweenCitiesKilometersRange = (EditText) findViewById(R.id.edBetweenCitiesKilometersRange);
        this.highwayKilometersRange = (EditText) findViewById(R.id.edHighwayKilometersRange);
        // loadSettings replaces this text with the stored range during onCreate.
        cityKilometersRange.setText("2");

        this.hardAccelerationScoreInCity = (EditText) findViewById(R.id.edHardAccelerationScoreInCity);
        this.hardBrakeScoreInCity = (EditText) findViewById(R.id.edHardBrakeScoreInCity);
        this.kilometersEndScoreInCity = (EditText) findViewById(R.id.edKilometersEndScoreInCity);
        this.easyAccelerationScoreInCity = (EditText) findViewById(R.id.edEasyAccelerationScoreInCity);
        this.easyBrakeScoreInCity = (EditText) findViewById(R.id.edEasyBrakeScoreInCity);
        this.normalAccelerationScoreInCity = (EditText) findViewById(R.id.edNormalAccelerationScoreInCity);
        this.normalBrakeScoreInCity = (EditText) findViewById(R.id.edNormalBrakeScoreInCity);

        this.hardAccelerationScoreBetweenCities = (EditText) findViewById(R.id.edHardAccelerationScoreBetweenCities);
        this.hardBrakeScoreBetweenCities = (EditText) findViewById(R.id.edHardBrakeScoreBetweenCities);
        this.kilometersEndScoreBetweenCities = (EditText) findViewById(R.id.edKilometersEndScoreBetweenCities);
        this.easyAccelerationScoreBetweenCities = (EditText) findViewById(R.id.edEasyAccelerationScoreBetweenCities);
        this.easyBrakeScoreBetweenCities = (EditText) findViewById(R.id.edEasyBrakeScoreBetweenCities);
        this.normalAccelerationScoreBetweenCities = (EditText) findViewById(R.id.edNormalAccelerationScoreBetweenCities);
        this.normalBrakeScoreBetweenCities = (EditText) findViewById(R.id.edNormalBrakeScoreBetweenCities);

        this.hardAccelerationScoreOnHighway = (EditText) findViewById(R.id.edHardAccelerationScoreOnHighway);
        this.hardBrakeScoreOnHighway = (EditText) findViewById(R.id.edHardBrakeScoreOnHighway);
        this.kilometersEndScoreOnHighway = (EditText) findViewById(R.id.edKilometersEndScoreOnHighway);
        this.easyAccelerationScoreOnHighway = (EditText) findViewById(R.id.edEasyAccelerationScoreOnHighway);
        this.easyBrakeScoreOnHighway = (EditText) findViewById(R.id.edEasyBrakeScoreOnHighway);
        this.normalAccelerationScoreOnHighway = (EditText) findViewById(R.id.edNormalAccelerationScoreOnHighway);
        this.normalBrakeScoreOnHighway = (EditText) findViewById(R.id.edNormalBrakeScoreOnHighway);
        this.useGooglePlayServicesCheckBox = (CheckBox) findViewById(R.id.cbUseGooglePlayServices);

        accelerationSeekBar = (SeekBar) findViewById(R.id.sbMaxAcceleration);
        // Progress is set before the listener is attached, so no callback fires here; loadSettings
        // gives the labels their text.
        accelerationSeekBar.setProgress(0);
        accelerationSeekBar.setOnSeekBarChangeListener(this);

        decelerationSeekBar = (SeekBar) findViewById(R.id.sbMaxDeceleration);
        decelerationSeekBar.setProgress(0);
        decelerationSeekBar.setOnSeekBarChangeListener(this);

        this.constantSpeed = (EditText) findViewById(R.id.edConstantSpeed);
        this.constantNormalSpeed = (EditText) findViewById(R.id.edConstantNormalSpeed);
        this.constantHighSpeed = (EditText) findViewById(R.id.edConstantHighSpeed);
        this.constantSpeedVariance = (EditText) findViewById(R.id.edConstantSpeedVariance);
        this.constantSpeedDuration = (EditText) findViewById(R.id.edConstantSpeedDuration);
        this.minConstantNormalSpeed = (EditText) findViewById(R.id.edMinConstantNormalSpeed);
        this.minConstantHighSpeed = (EditText) findViewById(R.id.edMinConstantHighSpeed);

        this.easyAccelerationForWholeTrip = (EditText) findViewById(R.id.edEasyAccelerationForWholeTrip);
        this.easyBrakingForWholeTrip = (EditText) findViewById(R.id.edEasyBrakingForWholeTrip);
        this.easyCornering = (EditText) findViewById(R.id.edEasyCornering);
        this.hardCornering = (EditText) findViewById(R.id.edHardCornering);

        this.autoStopDriveInterval = (EditText) findViewById(R.id.edAutoStopDriveInterval);
        this.autoPauseDriveInterval = (EditText) findViewById(R.id.edAutoPauseDriveInterval);
        this.autoResetGpsInterval = (EditText) findViewById(R.id.edAutoResetGPSInterval);
        this.gpsAccuracy = (EditText) findViewById(R.id.edGPSAccuracy);
        this.minSpeedToConsider = (EditText) findViewById(R.id.edMinSpeedToConsider);
        this.autoStartDriveSpeedThreshold = (EditText) findViewById(R.id.edAutoStartDriveSpeedThreshold);
        this.autoStopDriveSpeedThreshold = (EditText) findViewById(R.id.edAutoStopDriveSpeedThreshold);
        this.autoStopListeningSpeedTimeInterval = (EditText) findViewById(R.id.edAutoStopListeningSpeedTimeInterval);
        this.maxFavoriteLocationRadiusMts = (EditText) findViewById(R.id.edMaxFavoriteLocationRadiusMts);
    }


    /**
     * Writes every control to AppPreferences in the order listed. If a parse threw midway, the
     * earlier setters would already have run and the later ones would not. That is why
     * validateSettings calls this only after validateFields returns null.
     */
    private void saveSettings() {

        AppPreferences prefs = AppPreferences.getInstance(this);
        // selectedCar is null when the car list was empty, and it is passed on as it is.
        prefs.SetCar(this.selectedCar);

        prefs.SetUseGooglePlayServices(this.useGooglePlayServicesCheckBox.isChecked());
        // Every field must hold text its parser accepts. Empty text, or a decimal point in a Long
        // or Integer field, makes valueOf throw NumberFormatException. validateFields checks
        // every field with the same parsers before this runs.
        prefs.SetLongValue("ACCELERATION_CALCULATION_INTERVAL", Long.valueOf(this.accelerationCalculationInterval.getText().toString()));
        // Progress 35 is stored as 0.35f. The float cast makes the division fractional, where int
        // division would give 0.
        prefs.SetAccelerationThreshold((float) this.accelerationSeekBar.getProgress() / 100);
        // This reverses the mapping in loadSettings: progress 35 is saved as -0.35, and progress 0
        // as -0.0. Only values in two-decimal steps survive a round trip through the bar.
        prefs.SetDecelerationThreshold((float) this.decelerationSeekBar.getProgress() / -100);
        prefs.SetMinSecondsEasyAccelerationDeceleration(Long.valueOf(this.minSecEasyAccelerationDeceleration.getText().toString()));
        prefs.SetMaxEasyAccelerationThreshold(Float.valueOf(this.maxEasyAcceleration.getText().toString()));
        prefs.SetMaxEasyDecelerationThreshold(Float.valueOf(this.maxEasyDeceleration.getText().toString()));
        prefs.SetMinCorneringAccelerationThreshold(Float.valueOf(this.minCorneringAcclThreshold.getText().toString()));
        prefs.SetMaxEasyCorneringAccelerationThreshold(Float.valueOf(this.maxEasyCorneringAcclThreshold.getText().toString()));
        prefs.SetMaxHardCorneringAccelerationThreshold(Float.valueOf(this.maxHardCorneringAcclThreshold.getText().toString()));

        prefs.SetMinCorneringOmega(Float.valueOf(this.minCorneringOmega.getText().toString()));
        prefs.SetMinEasyCorneringSec(Float.valueOf(this.minEasyCornerSeconds.getText().toString()));
        prefs.SetMinHardCorneringSec(Float.valueOf(this.minHardCornerSeconds.getText().toString()));

        prefs.SetCityKilometerRange(Float.valueOf(this.cityKilometersRange.getText().toString()));
        prefs.SetBetweenCitiesKilometerRange(Float.valueOf(this.betweenCitiesKilometersRange.getText().toString()));
        prefs.SetHighwayKilometerRange(Float.valueOf(this.highwayKilometersRange.getText().toString()));

        // These keys are literal strings. For a value to show up again on the next load, each key
        // must be spelled exactly, case included, as the key read by the matching getter used in
        // loadSettings.
        prefs.SetLongValue("HARD_ACCELERATION_SCORE_IN_CITY", Long.valueOf(this.hardAccelerationScoreInCity.getText().toString()));
        prefs.SetLongValue("HARD_BRAKE_SCORE_IN_CITY", Long.valueOf(this.hardBrakeScoreInCity.getText().toString()));
        prefs.SetLongValue("KILOMETER_END_SCORE_IN_CITY", Long.valueOf(this.kilometersEndScoreInCity.getText().toString()));
        prefs.SetLongValue("EASY_ACCELERATION_SCORE_IN_CITY", Long.valueOf(this.easyAccelerationScoreInCity.getText().toString()));
        prefs.SetLongValue("EASY_BRAKE_SCORE_IN_CITY", Long.valueOf(this.easyBrakeScoreInCity.getText().toString()));
        prefs.SetLongValue("NORMAL_ACCELERATION_SCORE_IN_CITY", Long.valueOf(this.normalAccelerationScoreInCity.getText().toString()));
        prefs.SetLongValue("NORMAL_BRAKE_SCORE_IN_CITY", Long.valueOf(this.normalBrakeScoreInCity.getText().toString()));
        prefs.SetLongValue("HARD_ACCELERATION_SCORE_BETWEEN_CITIES", Long.valueOf(this.hardAccelerationScoreBetweenCities.getText().toString()));
        prefs.SetLongValue("HARD_BRAKE_SCORE_BETWEEN_CITIES", Long.valueOf(this.hardBrakeScoreBetweenCities.getText().toString()));
        prefs.SetLongValue("KILOMETER_END_SCORE_BETWEEN_CITIES", Long.valueOf(this.kilometersEndScoreBetweenCities.getText().toString()));
        prefs.SetLongValue("EASY_ACCELERATION_SCORE_BETWEEN_CITIES", Long.valueOf(this.easyAccelerationScoreBetweenCities.getText().toString()));
        prefs.SetLongValue("Easy_Brake_SCORE_BETWEEN_CITIES", Long.valueOf(this.easyBrakeScoreBetweenCities.getText().toString()));
        prefs.SetLongValue("NORMAL_ACCELERATION_SCORE_BETWEEN_CITIES", Long.valueOf(this.normalAccelerationScoreBetweenCities.getText().toString()));
        prefs.SetLongValue("NORMAL_BRAKE_SCORE_BETWEEN_CITIES", Long.valueOf(this.normalBrakeScoreBetweenCities.getText().toString()));
        prefs.SetLongValue("HARD_ACCELERATION_SCORE_ON_HIGHWWAY", Long.valueOf(this.hardAccelerationScoreOnHighway.getText().toString()));
        prefs.SetLongValue("HARD_BRAKE_SCORE_ON_HIGHWWAY", Long.valueOf(this.hardBrakeScoreOnHighway.getText().toString()));
        prefs.SetLongValue("KILOMETER_END_SCORE_ON_HIGHWWAY", Long.valueOf(this.kilometersEndScoreOnHighway.getText().toString()));
        prefs.SetLongValue("Easy_ACCELERATION_SCORE_ON_HIGHWWAY", Long.valueOf(this.easyAccelerationScoreOnHighway.getText().toString()));
        prefs.SetLongValue("Easy_Brake_SCORE_ON_HIGHWWAY", Long.valueOf(this.easyBrakeScoreOnHighway.getText().toString()));
        prefs.SetLongValue("NORMAL_ACCELERATION_SCORE_ON_HIGHWWAY", Long.valueOf(this.normalAccelerationScoreOnHighway.getText().toString()));
        prefs.SetLongValue("NORMAL_BRAKE_SCORE_ON_HIGHWWAY", Long.valueOf(this.normalBrakeScoreOnHighway.getText().toString()));

        prefs.SetLongValue("CONSTANT_SPEED_SCORE", Long.valueOf(this.constantSpeed.getText().toString()));
        prefs.SetLongValue("CONSTANT_NORMAL_SPEED_SCORE", Long.valueOf(this.constantNormalSpeed.getText().toString()));
        prefs.SetLongValue("CONSTANT_HIGH_SPEED_SCORE", Long.valueOf(this.constantHighSpeed.getText().toString()));
        prefs.SetConstantSpeedVariance(Float.valueOf(this.constantSpeedVariance.getText().toString()));
        prefs.SetConstantSpeedDuration(Float.valueOf(this.constantSpeedDuration.getText().toString()));
        prefs.SetLongValue("MIN_CONSTANT_NORMAL_SPEED", Long.valueOf(this.minConstantNormalSpeed.getText().toString()));
        prefs.SetLongValue("MIN_CONSTANT_HIGH_SPEED", Long.valueOf(this.minConstantHighSpeed.getText().toString()));

        prefs.SetEasyAccelerationForWholeTrip(Long.valueOf(this.easyAccelerationForWholeTrip.getText().toString()));
        prefs.SetEasyBrakingForWholeTrip(Long.valueOf(this.easyBrakingForWholeTrip.getText().toString()));
        prefs.SetEasyCornering(Integer.valueOf(this.easyCornering.getText().toString()));
        prefs.SetHardCornering(Integer.valueOf(this.hardCornering.getText().toString()));

        prefs.SetAutoStopDriveInterval(Float.valueOf(this.autoStopDriveInterval.getText().toString()));
        prefs.SetAutoPauseDriveInterval(Float.valueOf(this.autoPauseDriveInterval.getText().toString()));
        prefs.SetAutoResetGPSInterval(Integer.valueOf(this.autoResetGpsInterval.getText().toString()));
        prefs.SetMaxGPSAccuracyMts(Integer.valueOf(this.gpsAccuracy.getText().toString()));
        prefs.SetMinSpeedToConsider(Integer.valueOf(this.minSpeedToConsider.getText().toString()));
        prefs.SetAutoStartDriveSpeed(Integer.valueOf(this.autoStartDriveSpeedThreshold.getText().toString()));
        prefs.SetAutoStopDriveSpeed(Integer.valueOf(this.autoStopDriveSpeedThreshold.getText().toString()));
        prefs.SetAutoStopListeningSpeedTimeInterval(Integer.valueOf(this.autoStopListeningSpeedTimeInterval.getText().toString()));
        prefs.SetMaxFavoriteLocationRadiusMts(Integer.valueOf(this.maxFavoriteLocationRadiusMts.getText().toString()));
    }

    /**
     * Copies every stored value into its control, overwriting any text bindViews put there.
     * Integer settings use "%d" and decimal settings "%.2f", so decimals are shown, and later
     * saved, rounded to two places: a stored 0.125 reappears as "0.13".
     */
    private void loadSettings() {
        AppPreferences prefs = AppPreferences.getInstance(this);

        this.useGooglePlayServicesCheckBox.setChecked(prefs.UseGooglePlayServices());

        float accelerationThreshold = prefs.GetAccelerationThreshold();
        float decelerationThreshold = prefs.GetDecelerationThreshold();

        // Locale.US keeps '.' as the decimal separator, which the valueOf parsers in saveSettings
        // expect. "%d" and "%.2f" match each field's parser, so loaded text parses back unchanged.
        this.accelerationCalculationInterval.setText(String.format(Locale.US, "%d", prefs.GetAccelerationCalculationInterval()));
        this.maxAccelerationValueText.setText(String.format(Locale.US, "%.2f", accelerationThreshold));
        // The cast truncates toward zero, so a stored 0.357 gives progress 35. The listener is
        // already attached, so a real change of progress calls onProgressChanged, which rewrites
        // the "0.36" label just set as "0.35". A value that truncates to 0 leaves the progress
        // unchanged and keeps the formatted label.
        this.accelerationSeekBar.setProgress((int) (accelerationThreshold * 100));
        this.maxDecelerationValueText.setText(String.format(Locale.US, "%.2f", decelerationThreshold));
        // A stored -0.35 becomes progress 35. A positive stored deceleration gives a negative
        // progress, which the bar clamps to its range, and saving then writes that clamped
        // progress divided by -100.
        this.decelerationSeekBar.setProgress((int) (decelerationThreshold * -100));
        this.minSecEasyAccelerationDeceleration.setText(String.format(Locale.US, "%d", prefs.GetMinSecondsEasyAccelerationDeceleration()));
        this.maxEasyAcceleration.setText(String.format(Locale.US, "%.2f", prefs.GetMaxEasyAccelerationThreshold()));
        this.maxEasyDeceleration.setText(String.format(Locale.US, "%.2f", prefs.GetMaxEasyDecelerationThreshold()));
        this.minCorneringAcclThreshold.setText(String.format(Locale.US, "%.2f", prefs.GetMinCorneringAccelerationThreshold()));
        this.maxEasyCorneringAcclThreshold.setText(String.format(Locale.US, "%.2f", prefs.GetMaxEasyCorneringAccelerationThreshold()));
        this.maxHardCorneringAcclThreshold.setText(String.format(Locale.US, "%.2f", prefs.GetMaxHardCorneringAccelerationThreshold()));

        this.minCorneringOmega.setText(String.format(Locale.US, "%.2f", prefs.GetMinCorneringOmega()));
        this.minEasyCornerSeconds.setText(String.format(Locale.US, "%.2f", prefs.GetMinEasyCorneringSeconds()));
        this.minHardCornerSeconds.setText(String.format(Locale.US, "%.2f", prefs.GetMinHardCorneringSeconds()));

        // Replaces the "2" that bindViews placed in this field.
        this.cityKilometersRange.setText(String.format(Locale.US, "%.2f", prefs.GetCityKilometerRange()));
        this.betweenCitiesKilometersRange.setText(String.format(Locale.US, "%.2f", prefs.GetBetweenCitiesKilometerRange()));
        this.highwayKilometersRange.setText(String.format(Locale.US, "%.2f", prefs.GetHighwayKilometerRange()));

        this.hardAccelerationScoreInCity.setText(String.format(Locale.US, "%d", prefs.GetHardAccelerationScoreInCity()));
        this.hardBrakeScoreInCity.setText(String.format(Locale.US, "%d", prefs.GetHardBrakeScoreInCity()));
        this.kilometersEndScoreInCity.setText(String.format(Locale.US, "%d", prefs.GetKilometersEndScoreInCity()));
        this.easyAccelerationScoreInCity.setText(String.format(Locale.US, "%d", prefs.GetEasyAccelerationScoreInCity()));
        this.easyBrakeScoreInCity.setText(String.format(Locale.US, "%d", prefs.GetEasyBrakeScoreInCity()));
        this.normalAccelerationScoreInCity.setText(String.format(Locale.US, "%d", prefs.GetNormalAccelerationScoreInCity()));
        this.normalBrakeScoreInCity.setText(String.format(Locale.US, "%d", prefs.GetNormalBrakeScoreInCity()));

        this.hardAccelerationScoreBetweenCities.setText(String.format(Locale.US, "%d", prefs.GetHardAccelerationScoreBetweenCities()));
        this.hardBrakeScoreBetweenCities.setText(String.format(Locale.US, "%d", prefs.GetHardBrakeScoreBetweenCities()));
        this.kilometersEndScoreBetweenCities.setText(String.format(Locale.US, "%d", prefs.GetKilometersEndScoreBetweenCities()));
        this.easyAccelerationScoreBetweenCities.setText(String.format(Locale.US, "%d", prefs.GetEasyAccelerationScoreBetweenCities()));
        this.easyBrakeScoreBetweenCities.setText(String.format(Locale.US, "%d", prefs.GetEasyBrakeScoreBetweenCities()));
        this.normalAccelerationScoreBetweenCities.setText(String.format(Locale.US, "%d", prefs.GetNormalAccelerationScoreBetweenCities()));
        this.normalBrakeScoreBetweenCities.setText(String.format(Locale.US, "%d", prefs.GetNormalBrakeScoreBetweenCities()));

        this.hardAccelerationScoreOnHighway.setText(String.format(Locale.US, "%d", prefs.GetHardAccelerationScoreOnHighway()));
        this.hardBrakeScoreOnHighway.setText(String.format(Locale.US, "%d", prefs.GetHardBrakeScoreOnHighway()));
        this.kilometersEndScoreOnHighway.setText(String.format(Locale.US, "%d", prefs.GetKilometersEndScoreOnHighway()));
        this.easyAccelerationScoreOnHighway.setText(String.format(Locale.US, "%d", prefs.GetEasyAccelerationScoreOnHighway()));
        this.easyBrakeScoreOnHighway.setText(String.format(Locale.US, "%d", prefs.GetEasyBrakeScoreOnHighway()));
        this.normalAccelerationScoreOnHighway.setText(String.format(Locale.US, "%d", prefs.GetNormalAccelerationScoreOnHighway()));
        this.normalBrakeScoreOnHighway.setText(String.format(Locale.US, "%d", prefs.GetNormalBrakeScoreOnHighway()));

        this.constantSpeed.setText(String.format(Locale.US, "%d", prefs.GetConstantSpeed()));
        this.constantNormalSpeed.setText(String.format(Locale.US, "%d", prefs.GetConstantNormalSpeedScore()));
        this.constantHighSpeed.setText(String.format(Locale.US, "%d", prefs.GetConstantHighSpeedScore()));
        this.constantSpeedVariance.setText(String.format(Locale.US, "%.2f", prefs.GetConstantSpeedVariance()));
        this.constantSpeedDuration.setText(String.format(Locale.US, "%.2f", prefs.GetConstantSpeedDuration()));
        this.minConstantNormalSpeed.setText(String.format(Locale.US, "%d", prefs.GetMinConstantNormalSpeed()));
        this.minConstantHighSpeed.setText(String.format(Locale.US, "%d", prefs.GetMinConstantHighSpeed()));

        this.easyAccelerationForWholeTrip.setText(String.format(Locale.US, "%d", prefs.GetEasyAccelerationForWholeTrip()));
        this.easyBrakingForWholeTrip.setText(String.format(Locale.US, "%d", prefs.GetEasyBrakingForWholeTrip()));
        this.easyCornering.setText(String.format(Locale.US, "%d", prefs.GetEasyCornering()));
        this.hardCornering.setText(String.format(Locale.US, "%d", prefs.GetHardCornering()));
        this.autoStopDriveInterval.setText(String.format(Locale.US, "%.2f", prefs.GetAutoStopDriveInterval()));
        this.autoPauseDriveInterval.setText(String.format(Locale.US, "%.2f", prefs.GetAutoPauseDriveInterval()));
        this.autoResetGpsInterval.setText(String.format(Locale.US, "%d", prefs.GetAutoResetGPSInterval()));
        this.minSpeedToConsider.setText(String.format(Locale.US, "%d", prefs.getMinSpeedToConsider()));
        this.autoStartDriveSpeedThreshold.setText(String.format(Locale.US, "%d", prefs.GetAutoStartDriveSpeedThreshold()));
        this.autoStopDriveSpeedThreshold.setText(String.format(Locale.US, "%d", prefs.GetAutoStopDriveSpeedThreshold()));
        this.autoStopListeningSpeedTimeInterval.setText(String.format(Locale.US, "%d", prefs.GetAutoStopListeningSpeedTimeInterval()));
        this.maxFavoriteLocationRadiusMts.setText(String.format(Locale.US, "%d", prefs.GetMaxFavoriteLocationRadiusMts()));
        this.gpsAccuracy.setText(String.format(Locale.US, "%d", prefs.getMaxGPSAccuracyMts()));

    }

    /**
     * Returns the message for the first empty required field, or for any field its parser rejects,
     * or null, and also stores it in errorMessage.
     */
    private String validateFields() {
        // Cleared first, so an earlier failure does not outlive a form that is now valid.
        errorMessage = null;

        // The two drive intervals are checked for emptiness first so they get their own messages.
        // Any other problem, including empty text in another field, falls through to the general
        // message from allFieldsParse. Only the number format is checked, so negative numbers and
        // thresholds in any order are accepted.
        if (autoStopDriveInterval.getText().toString().length() <= 0) {
            errorMessage = getResources().getString(R.string.message_enter_valid_auto_stop_drive_interval);
        }
        else if (autoPauseDriveInterval.getText().toString().length() <= 0) {
            errorMessage = getResources().getString(R.string.message_enter_valid_auto_pause_drive_interval);
        }
        else if (!allFieldsParse()) {
            // Also reached for an interval whose text is not a number, such as "abc", since the
            // emptiness checks above only test length.
            errorMessage = getResources().getString(R.string.message_enter_valid_number_in_every_field);
        }
        return errorMessage;
    }

    /**
     * Parses each text field with the parser saveSettings uses for it and discards the result. For
     * the same text, true means saveSettings hits no NumberFormatException while parsing. It stops
     * at the first failure and does not report which field failed.
     */
    private boolean allFieldsParse() {
        try {
            // Long.valueOf rejects empty text, surrounding spaces, decimals such as "12.0" and
            // anything outside the long range.
            for (EditText f : new EditText[] {accelerationCalculationInterval, minSecEasyAccelerationDeceleration,
                    hardAccelerationScoreInCity, hardBrakeScoreInCity, kilometersEndScoreInCity, easyAccelerationScoreInCity,
                    easyBrakeScoreInCity, normalAccelerationScoreInCity, normalBrakeScoreInCity,
                    hardAccelerationScoreBetweenCities, hardBrakeScoreBetweenCities, kilometersEndScoreBetweenCities,
                    easyAccelerationScoreBetweenCities, easyBrakeScoreBetweenCities, normalAccelerationScoreBetweenCities,
                    normalBrakeScoreBetweenCities, hardAccelerationScoreOnHighway, hardBrakeScoreOnHighway,
                    kilometersEndScoreOnHighway, easyAccelerationScoreOnHighway, easyBrakeScoreOnHighway,
                    normalAccelerationScoreOnHighway, normalBrakeScoreOnHighway, constantSpeed, constantNormalSpeed,
                    constantHighSpeed, minConstantNormalSpeed, minConstantHighSpeed, easyAccelerationForWholeTrip,
                    easyBrakingForWholeTrip})
                Long.valueOf(f.getText().toString());
            // Float.valueOf is looser. It trims surrounding whitespace and accepts forms such as
            // "1e3", "NaN" and "Infinity", so these pass here and are saved as parsed.
            for (EditText f : new EditText[] {maxEasyAcceleration, maxEasyDeceleration, minCorneringAcclThreshold,
                    maxEasyCorneringAcclThreshold, maxHardCorneringAcclThreshold, minCorneringOmega, minEasyCornerSeconds,
                    minHardCornerSeconds, cityKilometersRange, betweenCitiesKilometersRange, highwayKilometersRange,
                    constantSpeedVariance, constantSpeedDuration, autoStopDriveInterval, autoPauseDriveInterval})
                Float.valueOf(f.getText().toString());
            // Integer.valueOf accepts the same forms as Long, but only up to 2147483647. So
            // "3000000000" fails here, though it would pass the Long group.
            for (EditText f : new EditText[] {easyCornering, hardCornering, autoResetGpsInterval, gpsAccuracy,
                    minSpeedToConsider, autoStartDriveSpeedThreshold, autoStopDriveSpeedThreshold,
                    autoStopListeningSpeedTimeInterval, maxFavoriteLocationRadiusMts})
                Integer.valueOf(f.getText().toString());
        } catch (NumberFormatException e) {
            // Every parser above throws NumberFormatException on empty text, so an empty field in
            // any group ends here.
            return false;
        }
        return true;
    }

    /**
     * Fills the car spinner and picks selectedCar. It is the stored car if there is one, otherwise
     * the first car in the list. It stays null when there are no cars, and saveSettings then saves
     * null.
     */
    private void setUpCarSpinner() {
        // The spinner lists the cars in this array's order, and the selection loop below uses
        // positions in the same array.
        Car[] carArray = CarHelper.getInstance().GetCars(this);

        // Creating adapter for spinner
        CarAdapter adapter = new CarAdapter(this, android.R.layout.simple_spinner_item, carArray);

        // Drop down layout style - list view with radio button
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        carTypeSpinner = (Spinner)findViewById(R.id.spinnerCarType);
        // attaching data adapter to spinner
        carTypeSpinner.setAdapter(adapter);
        // The listener is attached before setSelection, so the chosen position is reported to
        // onItemSelected. Once the spinner reports its selection, selectedCar becomes the car the
        // spinner shows.
        carTypeSpinner.setOnItemSelectedListener(this);

        AppPreferences prefs = AppPreferences.getInstance(this);
        // The stored car is matched to the list by local id below, not by object identity.
        this.selectedCar = prefs.GetSelectedCar();

        if (this.selectedCar == null) {
            // With no stored car the first car is taken. The spinner already shows position 0, so
            // no setSelection call is needed.
            if (carArray.length > 0) {
                this.selectedCar = carArray[0];
            }
        }
        else {
            int localId = this.selectedCar.getLocalId();
            // The loop does not stop at the first match, so if two cars share a local id the later
            // one is selected. If none matches, the spinner stays at position 0 while selectedCar
            // still holds the stored car until the spinner reports a selection.
            for (int i=0; i<carArray.length; i++) {
                if (carArray[i].getLocalId() == localId) {
                    carTypeSpinner.setSelection(i);
                }
            }
        }
    }

    /**
     * The id check limits this handler to the car spinner, and the adapter's items are cast to
     * Car.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if(parent.getId() == carTypeSpinner.getId())
            this.selectedCar = (Car)parent.getItemAtPosition(position);
    }

    /**
     * Leaves selectedCar as it was, so saveSettings keeps the last chosen car.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

}
