/*
 * onCreate starts with an empty pager, fills it at once from the local database through
 * refreshCars, then asks the server for the cars with GarageCarsCallback. refreshCars rebuilds the
 * tab strip together with the pages, so tabViews and the pager's pages share indices, and
 * selectCarTab keeps the tab marks in step with the page shown. The set-primary and delete actions
 * both go through onClick and act on getCurrentCar, the car of the page shown, sending the change
 * to UserCarManager while progress shows.
 */
package com.talvotra.flo.activities;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talvotra.flo.R;
import com.talvotra.flo.adapters.CarPagerAdapter;
import com.talvotra.flo.models.UserCar;
import com.talvotra.flo.trips.UserCarManager;

import java.util.ArrayList;

/**
 * The user's cars, one page each (CarGarageItemFragment) with a tab per car, opened by
 * UserProfileActivity (request 14). A car can be made the primary car (the page's button, whose
 * clicks come to this activity) or deleted. The cars are shown from the local database at once
 * and again after the server's list arrives.
 */
public class GarageActivity extends BaseActivity {

    /**
     * One tab per page, in page order; rebuilt by refreshCars.
     */
    ArrayList<View> tabViews = new ArrayList<>();
    ViewPager viewPager;
    private CarPagerAdapter pagerAdapter;
    private LinearLayout tabsContainer;
    private UserCarManager carService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_garage);
        progressBar = (ProgressBar) findViewById(R.id.baseProgressBar);

        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.my_cars_profile_title);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        carService = UserCarManager.getInstance();
        tabsContainer = (LinearLayout) findViewById(R.id.llGarageTabs);
        viewPager = (ViewPager) findViewById(R.id.vpGarage);
        // Stays empty until refreshCars supplies the database cars just below.
        pagerAdapter = new CarPagerAdapter(getSupportFragmentManager(), new UserCar[0]);
        pagerAdapter.init();
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new GaragePageChangeListener(this));
        findViewById(R.id.btnDeleteCar).setOnClickListener(this);

        // Runs before the server request so the stored cars show without waiting for the network.
        refreshCars();
        showProgressBar();
        carService.getUserCarsFromServer(this, new GarageCarsCallback(this));
        eventOpenScreen();
    }

    /**
     * Shows the cars of the local database, keeping the selected page where it still exists.
     */
    void refreshCars() {
        UserCar[] cars = carService.getUserCarsFromDB(this);
        if (cars == null) {
            cars = new UserCar[0];
        }
        // The page index is read before the data changes so it can be restored afterwards; for
        // example, page 3 with only 2 cars left clamps to page 1, the last.
        int current = viewPager.getCurrentItem();
        pagerAdapter.setUserCars(cars);
        pagerAdapter.notifyDataSetChanged();

        // The old tabs and their listeners are dropped, so a deleted car leaves no tab behind and
        // tab indices stay aligned with pages.
        tabsContainer.removeAllViews();
        tabViews.clear();
        View.OnClickListener tabClickListener = new GarageTabClickListener(this);
        for (UserCar car : cars) {
            TextView tab = (TextView) getLayoutInflater().inflate(R.layout.garage_tab_item, tabsContainer, false);
            tab.setText(car.getCarDisplayName());
            tab.setOnClickListener(tabClickListener);
            tabsContainer.addView(tab);
            tabViews.add(tab);
        }
        // The delete button shows only while there is a car to delete; with no cars there is also
        // no page to select.
        findViewById(R.id.btnDeleteCar).setVisibility(cars.length > 0 ? View.VISIBLE : View.GONE);
        if (cars.length > 0) {
            current = Math.min(current, cars.length - 1);
            viewPager.setCurrentItem(current);
            selectCarTab(current);
        }
    }

    /**
     * Marks the tab of the page shown.
     */
    void selectCarTab(int position) {
        for (int i = 0; i < tabViews.size(); i++) {
            tabViews.get(i).setSelected(i == position);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSetPrimary:
                makePrimary();
                break;
            case R.id.btnDeleteCar:
                confirmDelete();
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    private UserCar getCurrentCar() {
        // Null with no pages, so makePrimary and confirmDelete do nothing in an empty garage.
        if (pagerAdapter.getCount() == 0) {
            return null;
        }
        return pagerAdapter.getObjectForItem(viewPager.getCurrentItem());
    }

    private void makePrimary() {
        UserCar car = getCurrentCar();
        if (car != null) {
            // The flag is set on the page's car object before the request is sent.
            car.setPrimary(true);
            showProgressBar();
            carService.updateUserCar(car, this, new CarSaveCallback(this, true));
        }
    }

    private void confirmDelete() {
        // The car is taken when the dialog opens, and a confirmed delete acts on that car.
        final UserCar car = getCurrentCar();
        if (car == null) {
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle(car.getCarDisplayName())
                .setMessage(R.string.garage_delete_car_confirmation)
                .setPositiveButton(R.string.delete_text, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showProgressBar();
                        carService.deleteUserCar(car, GarageActivity.this, new CarDeleteCallback(GarageActivity.this));
                    }
                })
                .setNegativeButton(android.R.string.cancel, new NoOpDialogClickListener(this))
                .show();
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
        // RESULT_OK whether or not any car changed; Up comes through here too.
        setResult(RESULT_OK);
        finish();
    }
}
