/*
 * Follows the path from the drawer to the user profile and on to the garage. It runs with a
 * signed-in user and two stored cars, the Volvo marked primary and the Fiat not. No server is
 * reached. The test takes the Intent a screen started and either handles it offline to reach the
 * error path or answers it itself through its result receiver. openUserProfile is the shared way
 * into the profile, and visibleView finds a button on the page the pager shows.
 */
package com.talvotra.flo.cars;

import static com.talvotra.flo.cars.CarsSupport.answer;
import static com.talvotra.flo.cars.CarsSupport.press;
import static com.talvotra.flo.cars.CarsSupport.returnTo;
import static com.talvotra.flo.cars.CarsSupport.signIn;
import static com.talvotra.flo.testsupport.Services.handle;
import static com.talvotra.flo.testsupport.Services.started;
import static com.talvotra.flo.testsupport.TestApp.app;
import static com.talvotra.flo.testsupport.TestApp.car;
import static com.talvotra.flo.testsupport.TestApp.offline;
import static com.talvotra.flo.testsupport.TestApp.openStarted;
import static com.talvotra.flo.testsupport.TestApp.storeCars;
import static com.talvotra.flo.testsupport.TestApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.talvotra.flo.R;
import com.talvotra.flo.activities.GarageActivity;
import com.talvotra.flo.activities.MainActivity;
import com.talvotra.flo.activities.UserProfileActivity;
import com.talvotra.flo.models.UserCar;
import com.talvotra.flo.services.UserCarService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The user profile (from the drawer) and the garage it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class GarageTest {

    @Before
    public void setUp() {
        signIn();
        // The final boolean marks the primary car, so the profile shows the Volvo and the Fiat's
        // page offers to become primary.
        storeCars(car("c1", "Volvo", "V70", 2012, true), car("c2", "Fiat", "Panda", 2018, false));
    }

    /**
     * Drawer item 2 opens the profile, which openStarted then returns as the activity that the
     * main screen started.
     */
    static UserProfileActivity openUserProfile() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView drawer = (ListView) main.findViewById(R.id.lvBaseDrawer);
        shadowOf(drawer).performItemClick(2);
        return openStarted(main, UserProfileActivity.class);
    }

    @Test
    public void userProfileFromTheDrawerShowsTheUserAndThePrimaryCar() {
        UserProfileActivity profile = openUserProfile();
        assertEquals("Anna Berg", text(profile, R.id.txtViewUserName));
        assertEquals("Male From Utrecht, NL", text(profile, R.id.txtViewUserDetails));
        // The profile joins brand and model with the my_cars_profile_title string between them.
        assertEquals("Volvo " + profile.getString(R.string.my_cars_profile_title) + " V70", text(profile, R.id.tvCarBrand));
        assertEquals("2012", text(profile, R.id.tvCarMFD));
    }

    @Test
    public void garageListsTheCarsAndDeletesOrMakesACarPrimary() {
        UserProfileActivity profile = openUserProfile();
        profile.findViewById(R.id.rlMyCars).performClick();
        GarageActivity garage = openStarted(profile, GarageActivity.class);
        ViewPager pager = (ViewPager) garage.findViewById(R.id.vpGarage);
        ViewGroup tabs = (ViewGroup) garage.findViewById(R.id.llGarageTabs);
        // One page per stored car, and the second tab is labelled with the Fiat, the second stored
        // car.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("Fiat Panda", ((TextView) tabs.getChildAt(1)).getText().toString());

        // Clicking the Fiat's tab moves the pager to page 1, so the delete and primary actions
        // below act on the Fiat.
        tabs.getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(true, tabs.getChildAt(1).isSelected());

        // Offline the car service answers the delete with its error; both cars stay.
        offline();
        // Drops the services started while the screens opened, so the next lookup finds the
        // delete.
        shadowOf(app()).clearStartedServices();
        garage.findViewById(R.id.btnDeleteCar).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        Intent delete = started(UserCarService.class);
        // The delete carries the car on the current page, c2.
        assertEquals("c2", ((UserCar) delete.getParcelableExtra("USER_CAR")).getServerId());
        handle(delete);
        assertEquals(garage.getString(R.string.delete_car_error), ShadowToast.getTextOfLatestToast());
        assertEquals(2, pager.getAdapter().getCount());

        // The server's yes to the primary car: the repository stores it, the garage returns and the
        // profile shows the new primary car.
        View primaryButton = visibleView(pager, R.id.btnSetPrimary);
        assertNotNull("the Fiat's page offers to make it primary", primaryButton);
        primaryButton.performClick();
        Intent save = started(UserCarService.class);
        UserCar fiat = save.getParcelableExtra("USER_CAR");
        // The save Intent carries the Fiat already marked primary.
        assertEquals(true, fiat.isPrimary());
        // Stores both cars as they are after the change, the Volvo no longer primary, before
        // answering the save.
        storeCars(car("c1", "Volvo", "V70", 2012, false), fiat);
        Bundle saved = new Bundle();
        saved.putParcelable("USER_CAR", fiat);
        // Answering the save finishes the garage; returnTo hands its result to the profile, which
        // then shows the Fiat.
        answer(save, 2, saved);
        returnTo(profile, garage);
        assertEquals("Fiat " + profile.getString(R.string.my_cars_profile_title) + " Panda", text(profile, R.id.tvCarBrand));
    }

    /**
     * Depth-first search that returns the first view with the id and never enters a view that is
     * not VISIBLE. It returns null when nothing matches, including when the root itself is hidden.
     */
    private static View visibleView(View view, int id) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view.getId() == id) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = visibleView(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
