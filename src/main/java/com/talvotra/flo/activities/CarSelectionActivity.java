package com.talvotra.flo.activities;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;

import com.talvotra.flo.R;
import com.talvotra.flo.adapters.UserCarAdapter;
import com.talvotra.flo.models.UserCar;
import com.talvotra.flo.trips.UserCarManager;

/**
 * Lists the user's cars for a trip, opened by TripOverviewActivity (request 17) with the trip's
 * car as CAR_ITEM. A tap marks a car; leaving returns the marked car as CAR_ITEM, which the opener
 * sets on the trip.
 */
public class CarSelectionActivity extends BaseActivity {

    UserCar[] userCars;
    UserCar selectedCar;
    UserCarAdapter carAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_selection);

        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.my_cars_profile_title);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        userCars = UserCarManager.getInstance().getUserCarsFromDB(this);
        if (userCars == null) {
            userCars = new UserCar[0];
        }
        // The opener's car is matched by server id, so the list's own instance is marked.
        UserCar tripCar = getIntent().getParcelableExtra("CAR_ITEM");
        if (tripCar != null) {
            for (UserCar car : userCars) {
                if (car.getServerId() != null && car.getServerId().equals(tripCar.getServerId())) {
                    selectedCar = car;
                }
            }
        }

        carAdapter = new UserCarAdapter(this, userCars);
        carAdapter.setSelectedCar(selectedCar);
        ListView carsList = (ListView) findViewById(R.id.lvCars);
        carsList.setAdapter(carAdapter);
        carsList.setOnItemClickListener(new CarItemClickListener(this));
        eventOpenScreen();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        Intent result = new Intent();
        if (selectedCar != null) {
            result.putExtra("CAR_ITEM", selectedCar);
        }
        setResult(RESULT_OK, result);
        finish();
    }
}
