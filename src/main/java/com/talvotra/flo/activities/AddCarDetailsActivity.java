/*
 * Guides the car through a details form and then a photo form that share one screen, and the
 * visibility of photoStep decides what Next, Back and showNextStep do. Brands are requested on
 * create, and picking a brand requests its vehicles. The model dialog lists the keys of
 * vehiclesByModel, and the vehicle dialog lists the vehicles stored under the chosen model. The
 * details are saved first, and then submitCar saves the car again once a cropped photo exists. An
 * image chooser result (request 1) opens a crop (request 2), and only a successful crop sets
 * photoTaken.
 */
package com.talvotra.flo.activities;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.talvotra.flo.R;
import com.talvotra.flo.adapters.BrandAdapter;
import com.talvotra.flo.adapters.VehicleAdapter;
import com.talvotra.flo.commonhelpers.ImageUtils;
import com.talvotra.flo.commonhelpers.Utilities;
import com.talvotra.flo.models.Brand;
import com.talvotra.flo.models.UserCar;
import com.talvotra.flo.models.Vehicle;
import com.talvotra.flo.trips.UserCarManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * Adds or edits a car in two steps: first brand, model, vehicle, year and name, saved through
 * UserCarManager; then an optional photo. Opened by AuthenticateActivity and ProfileActivity for
 * the car setup after sign-up (REQUEST_ACTIVITY 15, with the choice to put every trip on the car)
 * and by TripOverviewActivity (request 17, CAR_ITEM), which reads the saved car back as CAR_ITEM.
 * A car missing from the lists is reported through MissingCarActivity.
 */
public class AddCarDetailsActivity extends BaseActivity {

    /**
     * Null until the user picks a brand or updateBrandList matches the edited car's brand id, so
     * an edited car cannot leave the first step before the brands have loaded.
     */
    Brand selectedBrand;
    Vehicle selectedVehicle;
    /**
     * Zero means no year is chosen, and goToNextStep rejects any value of 0 or below.
     */
    int selectedYear;
    /**
     * Key into vehiclesByModel; loadModelsForBrand clears it, so the vehicle dialog stays closed
     * until a model of the new brand is picked.
     */
    String selectedModel;
    TextView brandText, modelText, vehicleText, yearText;
    ArrayList<Brand> brands = new ArrayList<>();
    ArrayList<Vehicle> vehicles = new ArrayList<>();
    /**
     * Model name mapped to that model's vehicles; the model dialog shows these keys sorted.
     */
    HashMap<String, ArrayList<Vehicle>> vehiclesByModel = new HashMap<>();
    View brandLoading, modelLoading, vehicleLoading, yearLoading;
    ImageView carImageView;
    /**
     * Set when the chooser starts and cleared on its result, so repeated taps do not open a second
     * chooser.
     */
    boolean isImageChooserOpen;
    UserCar userCar;
    /**
     * From REQUEST_ACTIVITY, defaulting to 17 when absent; 15 shows the all-trips checkbox and
     * skips the all-trips question in showNextStep.
     */
    int requestCode;
    CheckBox updateAllTripsCheckBox;
    UserCarManager carService;

    private TextView nameText;
    private View detailsStep, photoStep;
    /**
     * True only after a crop returns RESULT_OK; while it is false, submitCar asks the user to
     * confirm going on without a photo.
     */
    private boolean photoTaken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_car_details);
        progressBar = (ProgressBar) findViewById(R.id.baseProgressBar);

        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.my_cars_profile_title);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        Intent intent = getIntent();
        // requestCode and userCar must be set before bindViews, which reads both to show the
        // checkbox and fill the fields.
        requestCode = intent.getIntExtra("REQUEST_ACTIVITY", 17);
        userCar = intent.getParcelableExtra("CAR_ITEM");
        if (userCar == null) {
            userCar = new UserCar();
        }
        carService = UserCarManager.getInstance();

        bindViews();
        showDetailsStep();

        // The brand indicator and progress bar stay up until BrandsLoadCallback responds.
        loadingCarDetailsFromServer(brandLoading, true);
        showProgressBar();
        carService.getBrands(this, new BrandsLoadCallback(this));
        eventOpenScreen();
    }

    private void bindViews() {
        detailsStep = findViewById(R.id.llCarDetailsStep);
        photoStep = findViewById(R.id.llCarPhotoStep);
        brandText = (TextView) findViewById(R.id.txtCarBrand);
        modelText = (TextView) findViewById(R.id.txtCarModel);
        vehicleText = (TextView) findViewById(R.id.txtCarVehicle);
        yearText = (TextView) findViewById(R.id.txtCarYear);
        nameText = (TextView) findViewById(R.id.txtCarName);
        brandLoading = findViewById(R.id.pbBrandLoading);
        modelLoading = findViewById(R.id.pbModelLoading);
        vehicleLoading = findViewById(R.id.pbVehicleLoading);
        yearLoading = findViewById(R.id.pbYearLoading);
        carImageView = (ImageView) findViewById(R.id.ivCarPicture);
        updateAllTripsCheckBox = (CheckBox) findViewById(R.id.cbUpdateAllTrips);
        updateAllTripsCheckBox.setVisibility(requestCode == 15 ? View.VISIBLE : View.GONE);

        // These four views share onClick below, while the name, year and buttons have their own
        // listener objects.
        brandText.setOnClickListener(this);
        modelText.setOnClickListener(this);
        vehicleText.setOnClickListener(this);
        nameText.setOnClickListener(new AddCarFieldClickListener(this));
        yearText.setOnClickListener(new AddCarDatePickClickListener(this));
        findViewById(R.id.btnCarNext).setOnClickListener(new AddCarNextClickListener(this));
        findViewById(R.id.btnCarBack).setOnClickListener(new AddCarBackClickListener(this));
        findViewById(R.id.btnCarSubmit).setOnClickListener(new AddCarSubmitClickListener(this));
        findViewById(R.id.btnTakePhoto).setOnClickListener(new AddCarPhotoClickListener(this));
        carImageView.setOnClickListener(new CarImageClickListener(this));
        findViewById(R.id.btnMissingCar).setOnClickListener(this);

        // An edited car shows its current details.
        if (userCar.getBrandName() != null) {
            brandText.setText(userCar.getBrandName());
            vehicleText.setText(userCar.getVehicleName());
        }
        // A year of 0 or less leaves selectedYear at 0, so the user has to pick one.
        if (userCar.getManufacturingYear() > 0) {
            selectedYear = userCar.getManufacturingYear();
            yearText.setText(String.valueOf(selectedYear));
        }
        nameText.setText(userCar.getName());
    }

    /**
     * Shows the view's loading indicator while loading and hides it after; null hides them all.
     */
    void loadingCarDetailsFromServer(View loadingView, boolean loading) {
        // Passing null hides all four indicators at once instead of one.
        if (loadingView == null) {
            for (View view : new View[]{brandLoading, modelLoading, vehicleLoading, yearLoading}) {
                view.setVisibility(View.GONE);
            }
        } else {
            loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Sorts the brands by name and selects the edited car's brand, whose models are then loaded.
     */
    void updateBrandList() {
        Collections.sort(brands, new Comparator<Brand>() {
            @Override
            public int compare(Brand a, Brand b) {
                // String.valueOf turns a null name into "null", so sorting never dereferences
                // null.
                return String.valueOf(a.getName()).compareToIgnoreCase(String.valueOf(b.getName()));
            }
        });
        // Runs only while no brand is selected, so a reload does not override the user's pick. The
        // loop does not stop at a match: with duplicate ids, each match requests vehicles and the
        // last one stays selected.
        if (selectedBrand == null && userCar.getBrandId() > 0) {
            for (Brand brand : brands) {
                if (brand.getId() == userCar.getBrandId()) {
                    selectedBrand = brand;
                    brandText.setText(brand.getName());
                    loadModelsForBrand(brand);
                }
            }
        }
    }

    void loadModelsForBrand(Brand brand) {
        // Clearing the model first means a vehicle of the old brand cannot be offered while the
        // new brand's vehicles load.
        selectedModel = null;
        loadingCarDetailsFromServer(modelLoading, true);
        showProgressBar();
        carService.getVehicles(this, brand, new VehiclesLoadCallback(this));
    }

    /**
     * Selects the edited car's model and vehicle once the brand's vehicles are known.
     */
    void updateModelList() {
        // Only the edited car's vehicle id is matched, and only while the user has not chosen a
        // vehicle, which also sets the model text.
        if (selectedVehicle == null && userCar.getVehicleId() > 0) {
            for (Vehicle vehicle : vehicles) {
                if (vehicle.getId() == userCar.getVehicleId()) {
                    selectedVehicle = vehicle;
                    selectedModel = vehicle.getModelName();
                    modelText.setText(selectedModel);
                    vehicleText.setText(vehicle.getName());
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txtCarBrand:
                // Before the data have loaded, a tap does nothing.
                if (!brands.isEmpty()) {
                    BrandAdapter adapter = new BrandAdapter(this, R.layout.car_detail_row_view, brands);
                    new AlertDialog.Builder(this).setAdapter(adapter, new BrandSelectionListener(this, adapter)).show();
                }
                break;
            case R.id.txtCarModel:
                if (selectedBrand != null && !vehiclesByModel.isEmpty()) {
                    List<String> models = new ArrayList<>(vehiclesByModel.keySet());
                    // Natural String order is case-sensitive, unlike the brand sort, so "Z4" sorts
                    // before "a3".
                    Collections.sort(models);
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.car_detail_row_view, R.id.txtName, models);
                    new AlertDialog.Builder(this).setAdapter(adapter, new ModelSelectionListener(this, adapter)).show();
                }
                break;
            case R.id.txtCarVehicle:
                if (selectedModel != null && vehiclesByModel.get(selectedModel) != null) {
                    VehicleAdapter adapter = new VehicleAdapter(this, R.layout.car_detail_row_view, vehiclesByModel.get(selectedModel));
                    new AlertDialog.Builder(this).setAdapter(adapter, new VehicleSelectionListener(this, adapter)).show();
                }
                break;
            case R.id.btnMissingCar:
                // A car not in the lists is reported to be added later.
                startActivity(new Intent(this, MissingCarActivity.class));
                break;
            // Any other id goes to BaseActivity.onClick.
            default:
                super.onClick(v);
                break;
        }
    }

    /**
     * The manufacturing year, from this year back.
     */
    void showDatePicker() {
        List<Integer> years = new ArrayList<>();
        // For a current year Y the list holds Y − 1950 + 1 years, newest first.
        for (int year = Calendar.getInstance().get(Calendar.YEAR); year >= 1950; year--) {
            years.add(year);
        }
        ArrayAdapter<Integer> adapter = new ArrayAdapter<>(this, R.layout.car_detail_row_view, R.id.txtName, years);
        new AlertDialog.Builder(this).setAdapter(adapter, new YearSelectionListener(this, adapter)).show();
    }

    /**
     * The car's own name.
     */
    void showFieldDialog() {
        final EditText input = new EditText(this);
        input.setText(nameText.getText());
        new AlertDialog.Builder(this)
                .setTitle(R.string.add_car_name_hint)
                .setView(input)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The name is trimmed; empty input leaves an empty name, which
                        // goToNextStep saves as it is.
                        nameText.setText(input.getText().toString().trim());
                    }
                })
                .setNegativeButton(android.R.string.cancel, new NoOpDialogListener2(this))
                .show();
    }

    /**
     * Saves the car's details; CarSaveCallback2 then moves on to the photo.
     */
    void goToNextStep() {
        // Both checks run before anything is copied, so a rejected attempt leaves userCar
        // unchanged.
        if (selectedBrand == null || selectedVehicle == null) {
            Toast.makeText(this, R.string.add_car_details_missing, Toast.LENGTH_SHORT).show();
            return;
        }
        if (selectedYear <= 0) {
            Toast.makeText(this, R.string.enter_valid_manufacturing_year, Toast.LENGTH_SHORT).show();
            return;
        }
        userCar.setBrandId(selectedBrand.getId());
        userCar.setBrandName(selectedBrand.getName());
        userCar.setVehicleId(selectedVehicle.getId());
        userCar.setVehicleName(selectedVehicle.getName());
        userCar.setManufacturingYear(selectedYear);
        userCar.setName(nameText.getText().toString());
        showProgressBar();
        // submitCar uses the same callback class with false for the photo save.
        carService.updateUserCar(userCar, this, new CarSaveCallback2(this, true));
    }

    void goToPreviousStep() {
        // Back from the photo form returns to the details form, and the saved car is kept.
        if (photoStep.getVisibility() == View.VISIBLE) {
            showDetailsStep();
        } else {
            onBackPressed();
        }
    }

    private void showDetailsStep() {
        detailsStep.setVisibility(View.VISIBLE);
        photoStep.setVisibility(View.GONE);
    }

    void openPhotoScreen() {
        detailsStep.setVisibility(View.GONE);
        photoStep.setVisibility(View.VISIBLE);
        settings.loadSourceCarImageWithPlaceholder(
                ImageUtils.getCarImageURL(this, userCar.getServerId(), userCar.getAvailableImageURL()), carImageView);
    }

    /**
     * After the details: the photo. After the photo: done, or for a car added from a trip the
     * question whether all trips take this car.
     */
    void showNextStep() {
        // The photo form is hidden only when this follows the details save.
        if (photoStep.getVisibility() != View.VISIBLE) {
            openPhotoScreen();
        } else if (requestCode == 15) {
            finishWithSuccess();
        } else {
            new AlertDialog.Builder(this)
                    .setMessage(R.string.add_car_update_all_trips_question)
                    .setPositiveButton(R.string.yes_button, new UpdateAllTripsDialogListener(this))
                    .setNegativeButton(R.string.no_button, new FinishOnConfirmListener(this))
                    .show();
        }
    }

    void takePhoto() {
        // The chooser result arrives in onActivityResult as request 1.
        if (!isImageChooserOpen) {
            isImageChooserOpen = true;
            startActivityForResult(Utilities.getImageChooserIntent(getPackageManager()), 1);
        }
    }

    /**
     * Saves the photo with the car; without a photo the user confirms going on without one.
     */
    void submitCar() {
        if (!photoTaken) {
            new AlertDialog.Builder(this)
                    .setMessage(R.string.add_car_no_photo_confirmation)
                    .setPositiveButton(android.R.string.ok, new ConfirmDialogListener(this))
                    .setNegativeButton(android.R.string.cancel, new NoOpDialogListener2(this))
                    .show();
            return;
        }
        // The temporary crop is finalized under the server id before the local path is set and the
        // car is saved again.
        ImageUtils.finalizeTempCarImage(this, userCar.getServerId());
        userCar.setLocalPath(ImageUtils.getCarImageUri(this, userCar.getServerId()));
        showProgressBar();
        carService.updateUserCar(userCar, this, new CarSaveCallback2(this, false));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            // The flag is cleared whatever the result, so a cancelled chooser can be opened again.
            isImageChooserOpen = false;
            if (resultCode == RESULT_OK) {
                // The picked or captured image is cropped into the car's temporary image file.
                List<Pair<String, String>> extras = new ArrayList<>();
                // For a server id "42" the crop is named "42_car_temp.jpg".
                extras.add(new Pair<>("IMAGE_NAME", userCar.getServerId() + "_car_temp.jpg"));
                extras.add(new Pair<>("CACHED_IMAGE_URI", ImageUtils.getTemporaryCarImageUri(this, userCar.getServerId())));
                // The crop's result arrives as request 2.
                startActivityForResult(Utilities.getCropIntent(this, data, extras, 4, 3, 640, 480), 2);
            }
        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            photoTaken = true;
            String imageUri = ImageUtils.getTemporaryCarImageUri(this, userCar.getServerId());
            // Removing the cached entry keeps the loader from showing an older image stored under
            // the same URI.
            settings.removeUriFromCache(imageUri);
            settings.loadSourceCarImageWithPlaceholder(imageUri, carImageView);
        }
    }

    void finishWithSuccess() {
        Intent result = new Intent();
        result.putExtra("CAR_ITEM", userCar);
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up goes through onBackPressed, so up and back return the same result.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A car already saved in the first step is returned; otherwise the screen is cancelled.
     */
    @Override
    public void onBackPressed() {
        // Leaving the photo form after the details save still returns the car with RESULT_OK.
        if (userCar.getServerId() != null) {
            finishWithSuccess();
            return;
        }
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }
}
