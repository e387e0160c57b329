/*
 * Collects a brand, a model and an optional manufacturing year for a car the user cannot find,
 * checks them, and sends them as a MissingCar through UserCarManager. The done menu item runs
 * validateAndSubmitCar, which reaches submitCar only after the connection, required-field and year
 * checks pass. submitCar shows the progress bar and leaves the reply to MissingCarListener.
 * finishWithSuccess and finishWithCancel close the screen with RESULT_OK or RESULT_CANCELED and an
 * empty intent.
 */
package com.talvotra.flo.activities;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.talvotra.flo.R;
import com.talvotra.flo.commonhelpers.NetworkHelper;
import com.talvotra.flo.models.MissingCar;
import com.talvotra.flo.trips.UserCarManager;

import java.util.Calendar;

public class MissingCarActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Exclusive lower bound for the year: 1900 itself is rejected and 1901 is accepted.
     */
    private int minManufacturingYear = 1900;
    private EditText brandInput;
    private EditText modelInput;
    private EditText yearInput;

    private UserCarManager carService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_missing_car);

        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
        }
        bindViews();
        initCarService();
        eventOpenScreen();
    }

    private void bindViews() {
        brandInput = (EditText) findViewById(R.id.etCarBrand);
        modelInput = (EditText) findViewById(R.id.etCarModel);
        yearInput = (EditText) findViewById(R.id.etCarManufacturingYear);
        ImageView carImage = (ImageView) findViewById(R.id.ivCarPicture);
        settings.loadSourceImageWithNoPlaceholder(R.drawable.car_placeholder, carImage);

    }

    private void initCarService() {
        // initialize car service
        carService = UserCarManager.getInstance();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.add_edit_car_detials, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // After either case, the item still goes on to the base class, whose return value is
        // passed back.
        switch (item.getItemId()) {
            case R.id.done_option:
                validateAndSubmitCar();
                Log.e("Pressed", "Done");
                break;
            case android.R.id.home:
                hideKeyboard();
                // Up navigation ends the screen with a cancelled result.
                finishWithCancel();
                Log.e("Pressed", "HOME");
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    private void validateAndSubmitCar() {
        hideKeyboard();

        String brand = String.valueOf(brandInput.getText());
        String model = String.valueOf(modelInput.getText());

        // The checks run in order: connection, then brand and model, then year. Only the first
        // failure shows a toast.
        if (!NetworkHelper.IsInternetAvailable(this)) {
            Toast.makeText(this, this.getString(R.string.no_internet_connection_available), Toast.LENGTH_SHORT).show();
        } else if (brand == null || brand.isEmpty() || model == null || model.isEmpty()) {
            // for missing car, mandatory information (brand and model) is missing
            Toast.makeText(this, this.getString(R.string.signup_message_to_add_car), Toast.LENGTH_LONG).show();
        } else {
            MissingCar car = new MissingCar();
            car.setBrand(brand);
            car.setModel(model);
            // The year is optional, and a car with an empty year is submitted without one.
            // Otherwise the year must lie between 1901 and the current calendar year, so a future
            // year, 1900, or text such as "abc" all show the invalid-year toast.
            String manufacturingYear = String.valueOf(yearInput.getText());
            if (!manufacturingYear.isEmpty()) {
                int year;
                try {
                    year = Integer.parseInt(manufacturingYear);
                } catch (NumberFormatException e) {
                    // Falls outside the accepted range, so the invalid year message is shown.
                    year = minManufacturingYear;
                }

                if (year > minManufacturingYear && year <= Calendar.getInstance().get(Calendar.YEAR)) {
                    car.setManufacturingYear(Integer.parseInt(String.valueOf(yearInput.getText())));
                    submitCar(car);
                } else {
                    Toast.makeText(this, this.getString(R.string.enter_valid_manufacturing_year), Toast.LENGTH_SHORT).show();
                }
            } else {
                submitCar(car);
            }
        }
    }

    private void submitCar(MissingCar car) {
        showProgressBar();
        MissingCarListener listener = new MissingCarListener(this);
        carService.addMissingCar(car, this, listener);
    }

    public void finishWithCancel() {
        Intent intent = new Intent();
        setResult(Activity.RESULT_CANCELED, intent);
        this.finish();
    }

    public void finishWithSuccess() {
        Intent intent = new Intent();
        setResult(Activity.RESULT_OK, intent);
        this.finish();
    }

    private void hideKeyboard() {
        View view = this.getCurrentFocus();
        // Acts only when some view has focus, since the window token is taken from that view.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
