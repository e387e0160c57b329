package com.talvotra.flo.cars;

import static com.talvotra.flo.cars.CarsSupport.answer;
import static com.talvotra.flo.cars.CarsSupport.app;
import static com.talvotra.flo.cars.CarsSupport.car;
import static com.talvotra.flo.cars.CarsSupport.nextService;
import static com.talvotra.flo.cars.CarsSupport.offline;
import static com.talvotra.flo.cars.CarsSupport.openStarted;
import static com.talvotra.flo.cars.CarsSupport.press;
import static com.talvotra.flo.cars.CarsSupport.reply;
import static com.talvotra.flo.cars.CarsSupport.returnTo;
import static com.talvotra.flo.cars.CarsSupport.run;
import static com.talvotra.flo.cars.CarsSupport.signIn;
import static com.talvotra.flo.cars.CarsSupport.storeCars;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talvotra.flo.R;
import com.talvotra.flo.activities.AddCarDetailsActivity;
import com.talvotra.flo.activities.CarSelectionActivity;
import com.talvotra.flo.activities.MissingCarActivity;
import com.talvotra.flo.activities.TripOverviewActivity;
import com.talvotra.flo.models.Brand;
import com.talvotra.flo.models.Location;
import com.talvotra.flo.models.MissingCar;
import com.talvotra.flo.models.Trip;
import com.talvotra.flo.models.UserCar;
import com.talvotra.flo.models.Vehicle;
import com.talvotra.flo.services.UserCarService;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Date;

/**
 * Job 6/9: the car of a trip. The trip overview opens the car selection (cars stored) or the add-car
 * screen (none yet); the add-car screen opens the missing-car report.
 */
@RunWith(RobolectricTestRunner.class)
public class TripCarTest {

    @Before
    public void setUp() {
        signIn();
    }

    @Test
    public void carSelectionSetsTheTripCarThatTheOverviewReads() {
        storeCars(car("c1", "Volvo", "V70", 2012, true), car("c2", "Fiat", "Panda", 2018, false));
        TripOverviewActivity overview = overview("c1");
        overview.findViewById(R.id.llCarDetailsContainer).performClick();
        CarSelectionActivity selection = openStarted(overview, CarSelectionActivity.class);

        ListView cars = (ListView) selection.findViewById(R.id.lvCars);
        assertEquals(2, cars.getAdapter().getCount());
        int fiat = ((UserCar) cars.getAdapter().getItem(0)).getServerId().equals("c2") ? 0 : 1;
        View volvoRow = cars.getAdapter().getView(1 - fiat, null, cars);
        assertTrue("the trip's car is marked", ((ImageView) volvoRow.findViewById(R.id.ivCheckMark)).getDrawable() != null);

        shadowOf(cars).performItemClick(fiat);
        selection.onBackPressed();
        returnTo(overview, selection);
        assertEquals("Fiat " + overview.getString(R.string.my_cars_profile_title) + " Panda",
                ((TextView) overview.findViewById(R.id.tvCarName)).getText().toString());
    }

    @Test
    public void addCarPicksBrandModelVehicleYearAndSavesThroughTheCarService() {
        TripOverviewActivity overview = overview(null);
        shadowOf(app()).clearStartedServices();
        overview.findViewById(R.id.llCarDetailsContainer).performClick();
        AddCarDetailsActivity addCar = openStarted(overview, AddCarDetailsActivity.class);

        answer(nextService(UserCarService.class), 2, reply("AVAILABLE_BRANDS", new Gson().fromJson(
                "[{Id:7,Name:'Volvo'},{Id:3,Name:'Fiat'}]", Brand[].class)));
        pick(addCar, R.id.txtCarBrand, 0);
        Intent vehicles = nextService(UserCarService.class);
        assertEquals("Fiat", ((Brand) vehicles.getParcelableExtra("CAR_BRAND")).getName());
        answer(vehicles, 2, reply("AVAILABLE_VEHICLES", new Gson().fromJson("[{Id:31,Name:'Panda 1.2',ModelName:'Panda',BrandId:3},"
                + "{Id:32,Name:'500 0.9',ModelName:'500',BrandId:3},{Id:33,Name:'Panda 4x4',ModelName:'Panda',BrandId:3}]", Vehicle[].class)));
        pick(addCar, R.id.txtCarModel, 1);
        pick(addCar, R.id.txtCarVehicle, 1);
        pick(addCar, R.id.txtCarYear, 2);
        int year = Calendar.getInstance().get(Calendar.YEAR) - 2;
        assertEquals(String.valueOf(year), ((TextView) addCar.findViewById(R.id.txtCarYear)).getText().toString());

        // Offline the car service answers with the update error and the screen stays on the details.
        offline();
        addCar.findViewById(R.id.btnCarNext).performClick();
        Intent save = nextService(UserCarService.class);
        UserCar car = save.getParcelableExtra("USER_CAR");
        assertEquals(33, car.getVehicleId());
        assertEquals(year, car.getManufacturingYear());
        run(save);
        assertEquals(addCar.getString(R.string.update_car_error), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, addCar.findViewById(R.id.llCarDetailsStep).getVisibility());

        // The server's copy (with its id) is stored by the repository before the answer.
        addCar.findViewById(R.id.btnCarNext).performClick();
        save = nextService(UserCarService.class);
        car = save.getParcelableExtra("USER_CAR");
        car.setServerId("c9");
        storeCars(car);
        Bundle saved = new Bundle();
        saved.putParcelable("USER_CAR", car);
        answer(save, 2, saved);
        assertEquals(View.VISIBLE, addCar.findViewById(R.id.llCarPhotoStep).getVisibility());

        addCar.findViewById(R.id.btnCarSubmit).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        press(DialogInterface.BUTTON_NEGATIVE);
        returnTo(overview, addCar);
        assertEquals("Fiat " + overview.getString(R.string.my_cars_profile_title) + " Panda 4x4",
                ((TextView) overview.findViewById(R.id.tvCarName)).getText().toString());
    }

    @Test
    public void missingCarIsSubmittedThroughTheCarService() {
        TripOverviewActivity overview = overview(null);
        overview.findViewById(R.id.llCarDetailsContainer).performClick();
        AddCarDetailsActivity addCar = openStarted(overview, AddCarDetailsActivity.class);
        addCar.findViewById(R.id.btnMissingCar).performClick();
        MissingCarActivity missing = openStarted(addCar, MissingCarActivity.class);
        shadowOf(app()).clearStartedServices();

        ((EditText) missing.findViewById(R.id.etCarBrand)).setText("Lada");
        ((EditText) missing.findViewById(R.id.etCarModel)).setText("Niva");
        ((EditText) missing.findViewById(R.id.etCarManufacturingYear)).setText("1850");
        shadowOf(missing).clickMenuItem(R.id.done_option);
        assertEquals(missing.getString(R.string.enter_valid_manufacturing_year), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(app()).getNextStartedService());

        ((EditText) missing.findViewById(R.id.etCarManufacturingYear)).setText("1995");
        shadowOf(missing).clickMenuItem(R.id.done_option);
        Intent submit = nextService(UserCarService.class);
        MissingCar car = submit.getParcelableExtra("MISSING_CAR");
        assertEquals("{\"Brand\":\"Lada\",\"Model\":\"Niva\",\"ManufacturingYear\":1995}", new Gson().toJson(car));
        offline();
        run(submit);
        assertEquals(missing.getString(R.string.add_missing_car_error), ShadowToast.getTextOfLatestToast());
        assertTrue("the report can be sent again", !missing.isFinishing());
    }

    private static TripOverviewActivity overview(String carId) {
        Trip trip = new Trip();
        trip.setLocalId(1);
        trip.setServerId(11);
        trip.setStartTime(new Date(System.currentTimeMillis() - 3600000L));
        trip.setEndTime(new Date(System.currentTimeMillis() - 1800000L));
        trip.setStartLocation(new Location(52.0, 4.0));
        trip.setEndLocation(new Location(52.1, 4.0));
        trip.setDistanceTravelled(11f);
        trip.setTripScore(80);
        trip.setCarID(carId);
        Intent intent = new Intent(app(), TripOverviewActivity.class).putExtra("TRIP_ITEM", trip);
        return Robolectric.buildActivity(TripOverviewActivity.class, intent).setup().get();
    }

    /** Clicks the field and picks the dialog's item. */
    private static void pick(Activity screen, int field, int item) {
        screen.findViewById(field).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        shadowOf(dialog).clickOnItem(item);
        CarsSupport.idle();
    }
}
