package com.talvotra.flo.cars;

import static com.talvotra.flo.cars.CarsSupport.answer;
import static com.talvotra.flo.cars.CarsSupport.press;
import static com.talvotra.flo.cars.CarsSupport.reply;
import static com.talvotra.flo.cars.CarsSupport.returnTo;
import static com.talvotra.flo.cars.CarsSupport.signIn;
import static com.talvotra.flo.testsupport.Services.handle;
import static com.talvotra.flo.testsupport.Services.started;
import static com.talvotra.flo.testsupport.TestApp.app;
import static com.talvotra.flo.testsupport.TestApp.car;
import static com.talvotra.flo.testsupport.TestApp.offline;
import static com.talvotra.flo.testsupport.TestApp.openStarted;
import static com.talvotra.flo.testsupport.TestApp.storeCars;
import static com.talvotra.flo.testsupport.TestApp.online;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talvotra.flo.R;
import com.talvotra.flo.activities.AddCarDetailsActivity;
import com.talvotra.flo.activities.MissingCarActivity;
import com.talvotra.flo.activities.TripOverviewActivity;
import com.talvotra.flo.commonhelpers.ImageUtils;
import com.talvotra.flo.models.Brand;
import com.talvotra.flo.models.Location;
import com.talvotra.flo.models.MissingCar;
import com.talvotra.flo.models.Trip;
import com.talvotra.flo.models.UserCar;
import com.talvotra.flo.models.Vehicle;
import com.talvotra.flo.services.UserCarService;
import com.talvotra.flo.testsupport.LocalBackend;
import com.talvotra.flo.testsupport.TestApp;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.Date;

/**
 * The car of a trip. The trip overview opens the add-car screen when no car is stored yet
 * (the car selection, once cars are stored, is in trips.TripScreensTest); the add-car screen opens
 * the missing-car report.
 */
@RunWith(RobolectricTestRunner.class)
public class TripCarTest {

    @Before
    public void setUp() {
        signIn();
    }

    @Test
    public void addCarPicksBrandModelVehicleYearAndSavesThroughTheCarService() throws Exception {
        TripOverviewActivity overview = overview(null);
        shadowOf(app()).clearStartedServices();
        overview.findViewById(R.id.llCarDetailsContainer).performClick();
        AddCarDetailsActivity addCar = openStarted(overview, AddCarDetailsActivity.class);

        answer(started(UserCarService.class), 2, reply("AVAILABLE_BRANDS", new Gson().fromJson(
                "[{Id:7,Name:'Volvo'},{Id:3,Name:'Fiat'}]", Brand[].class)));
        pick(addCar, R.id.txtCarBrand, 0);
        Intent vehicles = started(UserCarService.class);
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
        Intent save = started(UserCarService.class);
        UserCar car = save.getParcelableExtra("USER_CAR");
        assertEquals(33, car.getVehicleId());
        assertEquals(year, car.getManufacturingYear());
        handle(save);
        assertEquals(addCar.getString(R.string.update_car_error), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, addCar.findViewById(R.id.llCarDetailsStep).getVisibility());

        // The server's copy (with its id) is stored by the repository before the answer.
        addCar.findViewById(R.id.btnCarNext).performClick();
        save = started(UserCarService.class);
        car = save.getParcelableExtra("USER_CAR");
        car.setServerId("c9");
        storeCars(car);
        Bundle saved = new Bundle();
        saved.putParcelable("USER_CAR", car);
        answer(save, 2, saved);
        assertEquals(View.VISIBLE, addCar.findViewById(R.id.llCarPhotoStep).getVisibility());

        // Without a photo the screen asks first; cancelled, it stays on the photo.
        addCar.findViewById(R.id.btnCarSubmit).performClick();
        press(DialogInterface.BUTTON_NEGATIVE);
        // The picked photo, cropped into the car's temporary image, is sent with the car.
        shadowOf(app()).checkActivities(false);     // the system's chooser
        addCar.findViewById(R.id.btnTakePhoto).performClick();
        Intent chooser = shadowOf(addCar).getNextStartedActivity();
        Files.write(new File(app().getDir("Flo", 0), "c9_car_temp.jpg").toPath(), new byte[]{1, 2, 3});
        shadowOf(addCar).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        shadowOf(addCar).receiveResult(shadowOf(addCar).getNextStartedActivity(), Activity.RESULT_OK, null);
        online(ConnectivityManager.TYPE_WIFI);
        try (LocalBackend backend = new LocalBackend()) {
            backend.answer("/vehicles/addupdate", 200, "{Id:'c9',Vehicle:{Id:33,Name:'Panda 4x4',BrandId:3,BrandName:'Fiat'}}")
                    .answer("/vehicles/c9/image", 200, "{}");
            addCar.findViewById(R.id.btnCarSubmit).performClick();
            handle(started(UserCarService.class));
            assertFalse("the photo's path stays on the device", backend.request("/vehicles/addupdate").contains("file:"));
            String image = backend.request("POST /api/v1/accounts/userInfo/vehicles/c9/image");
            assertTrue("the photo is uploaded", image != null && image.contains("\u0001\u0002\u0003"));
        }
        returnTo(overview, addCar);
        assertEquals("Fiat " + overview.getString(R.string.my_cars_profile_title) + " Panda 4x4",
                ((TextView) overview.findViewById(R.id.tvCarName)).getText().toString());
        assertTrue("the saved photo shows, not the model's picture",
                ImageUtils.getCarImageURL(app(), "c9", "https://example.com/panda.png").endsWith("c9_car.jpg"));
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
        Intent submit = started(UserCarService.class);
        MissingCar car = submit.getParcelableExtra("MISSING_CAR");
        assertEquals("{\"Brand\":\"Lada\",\"Model\":\"Niva\",\"ManufacturingYear\":1995}", new Gson().toJson(car));
        offline();
        handle(submit);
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
        TestApp.idle();
    }
}
