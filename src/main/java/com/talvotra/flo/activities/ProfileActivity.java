/*
 * onCreate picks the user to edit from the USER_ITEM extra, else the stored current user, else a
 * new User, so user is never null. bindViews builds the gender and country lists, and showUser
 * copies the user into the fields. When city or country is blank, requestCurrentLocation starts a
 * lookup that runs through ProfileLocationCallback to onLocationReceived and then to
 * ProfileAddressCallback. saveProfile checks the names, copies the fields back into user, stores
 * it locally, and then either sends it or, offline, flags the local change. Sign-up saves continue
 * through ProfileCarsCallback to onCarReceived; all other saves finish at once with
 * finishWithResult.
 */
package com.talvotra.flo.activities;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import com.talvotra.flo.R;
import com.talvotra.flo.commonhelpers.AppPreferences;
import com.talvotra.flo.commonhelpers.EnumTypes;
import com.talvotra.flo.commonhelpers.NetworkHelper;
import com.talvotra.flo.commonhelpers.Utilities;
import com.talvotra.flo.models.Location;
import com.talvotra.flo.models.User;
import com.talvotra.flo.models.UserCar;
import com.talvotra.flo.trips.BaseLocationHelper;
import com.talvotra.flo.trips.PlayServicesLocationTracker;
import com.talvotra.flo.trips.UserCarManager;
import com.talvotra.flo.trips.UserServiceHelper;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Locale;

/**
 * Profile editor: name, gender, birth date, city and country. Opened with USER_ITEM by
 * AuthenticateActivity after a social sign-up (REQUEST_SCREEN 5) and by UserProfileActivity
 * (request 4); ChallengeOverviewActivity opens it without extras for the current user. A blank
 * city or country is filled from the current location's address. Saving stores the user, sends it
 * to the server and finishes with RESULT_OK; after sign-up it first reads the user's cars and opens
 * the car setup when there is none.
 */
public class ProfileActivity extends BaseActivity {

    /**
     * Position i of countrySpinner holds the code at countryCodes[i]; both arrays are one longer
     * than the ISO list because of the blank entry at 0.
     */
    EditText cityEditText;
    Spinner countrySpinner;
    String[] countryCodes;
    int completedRequestCount = 0;
    UserCar[] userCars;

    private EditText firstNameEditText, lastNameEditText;
    private Spinner genderSpinner;
    private DatePicker birthDatePicker;
    private User user;
    private int requestScreen;
    private PlayServicesLocationTracker locationTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        progressBar = (ProgressBar) findViewById(R.id.baseProgressBar);

        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.drawer_item_profile);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        Intent intent = getIntent();
        requestScreen = intent.getIntExtra("REQUEST_SCREEN", 0);
        user = intent.getParcelableExtra("USER_ITEM");
        if (user == null) {
            user = AppPreferences.getInstance(this).GetCurrentUser();
        }
        if (user == null) {
            user = new User();
        }

        bindViews();
        showUser();
        findViewById(R.id.btnSaveProfile).setOnClickListener(this);

        // Runs after showUser, so position 0 here means the user's country was missing or not in
        // the list.
        if (TextUtils.isEmpty(user.getCity()) || countrySpinner.getSelectedItemPosition() == 0) {
            requestCurrentLocation();
        }
        eventOpenScreen();
    }

    private void bindViews() {
        firstNameEditText = (EditText) findViewById(R.id.edFirstName);
        lastNameEditText = (EditText) findViewById(R.id.edLastName);
        cityEditText = (EditText) findViewById(R.id.edCity);
        genderSpinner = (Spinner) findViewById(R.id.spGender);
        countrySpinner = (Spinner) findViewById(R.id.spCountry);
        birthDatePicker = (DatePicker) findViewById(R.id.dpBirthDate);

        // The blank at 0 means no gender; the gender at position p is saved as valueOf(p - 1), and
        // showUser selects value + 1.
        String[] genders = {"", EnumTypes.Gender.TYPE_MALE.getName(), EnumTypes.Gender.TYPE_FEMALE.getName()};
        ArrayAdapter<String> genderAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, genders);
        genderAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        genderSpinner.setAdapter(genderAdapter);

        // Position 0 is the placeholder code that AppPreferences reads as "no country chosen".
        String[] isoCodes = Locale.getISOCountries();
        // Sorted by country name in the device's language, so the spinner is alphabetical by what
        // it shows; each code stays paired with its own name below.
        Arrays.sort(isoCodes, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                return new Locale("", a).getDisplayCountry().compareTo(new Locale("", b).getDisplayCountry());
            }
        });
        countryCodes = new String[isoCodes.length + 1];
        String[] countryNames = new String[isoCodes.length + 1];
        countryCodes[0] = getString(R.string.user_default_country_code);
        countryNames[0] = "";
        for (int i = 0; i < isoCodes.length; i++) {
            countryCodes[i + 1] = isoCodes[i];
            countryNames[i + 1] = new Locale("", isoCodes[i]).getDisplayCountry();
        }
        ArrayAdapter<String> countryAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, countryNames);
        countryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        countrySpinner.setAdapter(countryAdapter);
    }

    private void showUser() {
        firstNameEditText.setText(user.getFirstName());
        lastNameEditText.setText(user.getLastName());
        cityEditText.setText(user.getCity());
        countrySpinner.setSelection(indexOfCountry(countryCodes, user.getCountry()));
        if (user.getGender() != null) {
            // Plus one skips the blank entry at position 0.
            genderSpinner.setSelection(user.getGender().getValue() + 1);
        }
        // Without a birth date the picker keeps its own default date, which saveProfile still
        // stores.
        if (user.getBirthDate() != null) {
            Calendar birthDate = Calendar.getInstance();
            birthDate.setTime(user.getBirthDate());
            birthDatePicker.updateDate(birthDate.get(Calendar.YEAR), birthDate.get(Calendar.MONTH), birthDate.get(Calendar.DAY_OF_MONTH));
        }
    }

    /**
     * Index of the code in codes, ignoring case; 0 (no country) when it is not there.
     */
    int indexOfCountry(String[] codes, String code) {
        // Example: "de" matches "DE" at its shifted index; null or an unknown code gives 0, which
        // shows the blank country.
        if (code != null) {
            for (int i = 0; i < codes.length; i++) {
                if (code.equalsIgnoreCase(codes[i])) {
                    return i;
                }
            }
        }
        return 0;
    }

    private void requestCurrentLocation() {
        showProgressBar();
        locationTracker = BaseLocationHelper.GetInstance(PlayServicesLocationTracker.class, this);
        locationTracker.getCurrentLocation(new ProfileLocationCallback(this));
    }

    /**
     * Looks up the address of the location; ProfileAddressCallback fills the blank fields.
     */
    void onLocationReceived(Location location) {
        // With no location, the progress bar shown by requestCurrentLocation is hidden here and
        // the fields stay as they are.
        if (location == null) {
            hideProgressBar();
            return;
        }
        locationTracker.GetLocationAddress(this, location, new ProfileAddressCallback(this));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnSaveProfile) {
            saveProfile();
        } else {
            super.onClick(v);
        }
    }

    private void saveProfile() {
        // A blank first or last name, after trimming, stops the save with a toast before anything
        // is stored.
        if (firstNameEditText.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, R.string.invalid_user_fname_toast_message, Toast.LENGTH_SHORT).show();
            return;
        }
        if (lastNameEditText.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, R.string.invalid_user_lname_toast_message, Toast.LENGTH_SHORT).show();
            return;
        }
        user.setFirstName(firstNameEditText.getText().toString().trim());
        user.setLastName(lastNameEditText.getText().toString().trim());
        user.setCity(cityEditText.getText().toString().trim());
        // Position 0 stores the placeholder code from countryCodes[0].
        user.setCountry(countryCodes[countrySpinner.getSelectedItemPosition()]);
        // The blank gender entry leaves the user's gender as it was instead of clearing it.
        if (genderSpinner.getSelectedItemPosition() > 0) {
            user.setGender(EnumTypes.Gender.valueOf(genderSpinner.getSelectedItemPosition() - 1));
        }
        Calendar birthDate = Calendar.getInstance();
        // clear() zeroes the time fields, so the stored date is midnight of the picked day rather
        // than carrying the current time.
        birthDate.clear();
        birthDate.set(birthDatePicker.getYear(), birthDatePicker.getMonth(), birthDatePicker.getDayOfMonth());
        user.setBirthDate(birthDate.getTime());

        AppPreferences preferences = AppPreferences.getInstance(this);
        // Stored locally before the network step, so the edit is kept even when no request is
        // sent.
        preferences.SetCurrentUser(user);
        if (NetworkHelper.IsInternetAvailable(this)) {
            UserServiceHelper.getInstance().updateUserProfile(user, this, new ProfileUserCallback(this));
        } else {
            // Offline, the profile is only flagged as changed locally; nothing is sent from here.
            preferences.setIsUserProfileUpdatedLocally(true);
        }

        if (requestScreen == 5) {
            // getUserCars answers from the local database first and then from the server;
            // ProfileCarsCallback acts on the second answer.
            showProgressBar();
            // Reset before each request, so a count left by an earlier save does not carry over.
            completedRequestCount = 0;
            UserCarManager.getInstance().getUserCars(this, new ProfileCarsCallback(this, true));
        } else {
            finishWithResult();
        }
    }

    /**
     * After sign-up, a user without cars goes on to the car setup.
     */
    void onCarReceived(boolean refreshCars) {
        // The car setup starts only when refreshCars is set and there are no cars; this screen
        // finishes either way, so it does not wait for the setup.
        if (refreshCars && (userCars == null || userCars.length == 0)) {
            Intent intent = new Intent(this, AddCarDetailsActivity.class);
            intent.putExtra("REQUEST_ACTIVITY", 15);
            // The share-trip parameters of this screen's intent are passed on to the car setup.
            Utilities.addIntentParametersForShareTrip(getIntent(), intent);
            startActivity(intent);
        }
        finishWithResult();
    }

    private void finishWithResult() {
        // The edited user goes back to the opener as USER_ITEM with RESULT_OK.
        Intent result = new Intent();
        result.putExtra("USER_ITEM", user);
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up goes through the back handling, so saveProfile and finishWithResult are not
            // called.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
