/*
 * Two Robolectric tests drive the profile editor screen from two different entry points. In the
 * first, a signed-in user opens the editor from the user profile menu, edits the name and gender,
 * and saves. The test then checks the redrawn profile and runs the UserService request that the
 * save started with no network. In the second, the authentication screen's private Facebook
 * callback is invoked by reflection with a user that has no last name. The test checks the
 * validation toast, completes the form and answers the car-service request with an empty car list,
 * so the flow ends on the car setup screen.
 */
package com.talvotra.flo.cars;

import static com.talvotra.flo.cars.CarsSupport.answer;
import static com.talvotra.flo.cars.CarsSupport.reply;
import static com.talvotra.flo.cars.CarsSupport.returnTo;
import static com.talvotra.flo.cars.CarsSupport.signIn;
import static com.talvotra.flo.cars.GarageTest.openUserProfile;
import static com.talvotra.flo.testsupport.Services.handle;
import static com.talvotra.flo.testsupport.Services.started;
import static com.talvotra.flo.testsupport.TestApp.app;
import static com.talvotra.flo.testsupport.TestApp.offline;
import static com.talvotra.flo.testsupport.TestApp.openStarted;
import static com.talvotra.flo.testsupport.TestApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.talvotra.flo.R;
import com.talvotra.flo.activities.AddCarDetailsActivity;
import com.talvotra.flo.activities.AuthenticateActivity;
import com.talvotra.flo.activities.ProfileActivity;
import com.talvotra.flo.activities.UserProfileActivity;
import com.talvotra.flo.commonhelpers.AppPreferences;
import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.User;
import com.talvotra.flo.models.UserCar;
import com.talvotra.flo.services.UserCarService;
import com.talvotra.flo.services.UserService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/**
 * The profile editor, from the user profile and after a social sign-up.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @Test
    public void profileEditorSavesTheUserThatTheUserProfileShows() {
        // The asserted names show that the signed-in user's first name is Anna and last name Berg.
        signIn();
        UserProfileActivity userProfile = openUserProfile();
        // clickMenuItem runs the screen's options-menu handler as if the edit item had been
        // tapped.
        shadowOf(userProfile).clickMenuItem(R.id.editProfile_Option);
        // The editor opens with the first name already filled in, which shows that the user
        // profile passed its user to the editor it started.
        ProfileActivity editor = openStarted(userProfile, ProfileActivity.class);
        assertEquals("Anna", ((EditText) editor.findViewById(R.id.edFirstName)).getText().toString());

        ((EditText) editor.findViewById(R.id.edFirstName)).setText("Annie");
        ((Spinner) editor.findViewById(R.id.spGender)).setSelection(2);
        // Services started earlier, while signing in and opening screens, are dropped so that
        // started(UserService.class) below returns the request made by this save.
        shadowOf(app()).clearStartedServices();
        editor.findViewById(R.id.btnSaveProfile).performClick();
        returnTo(userProfile, editor);
        // Only the first name was edited, so the stored last name Berg is kept in the redrawn
        // name.
        assertEquals("Annie Berg", text(userProfile, R.id.txtViewUserName));
        // Spinner position 2 is expected to read back as Female, followed by the stored city and
        // country.
        assertEquals("Female From Utrecht, NL", text(userProfile, R.id.txtViewUserDetails));

        // The server is out of reach: the profile is marked to be sent later.
        Intent update = started(UserService.class);
        // The service request carries the edited user under the USER_PROFILE extra.
        assertEquals("Annie", ((User) update.getParcelableExtra("USER_PROFILE")).getFirstName());
        // Connectivity is switched off before the request is handled, so the service takes its
        // no-network branch.
        offline();
        handle(update);
        assertTrue(AppPreferences.getInstance(app()).IsUserProfileUpdatedLocally());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void socialSignUpGoesThroughTheProfileToTheCarSetup() throws Exception {
        // There is no signIn here, because this flow starts on the authentication screen.
        CarsSupport.start();
        // setup() runs the activity through create, start and resume, so its callbacks are in
        // place before they are used.
        AuthenticateActivity authenticate = Robolectric.buildActivity(AuthenticateActivity.class).setup().get();
        User facebookUser = new User();
        facebookUser.setFirstName("Bo");
        facebookUser.setFbEmail("bo@mail.example");
        // facebookCallback is a private field; setAccessible lets the test read it and feed it a
        // user as if a Facebook login had returned only a first name and an email.
        Field callback = AuthenticateActivity.class.getDeclaredField("facebookCallback");
        callback.setAccessible(true);
        ((TaskCallback<User>) callback.get(authenticate)).onTaskComplete(facebookUser);
        ProfileActivity profile = openStarted(authenticate, ProfileActivity.class);

        // Saving with no last name must show the last-name toast and keep the screen open.
        profile.findViewById(R.id.btnSaveProfile).performClick();
        assertEquals(profile.getString(R.string.invalid_user_lname_toast_message), ShadowToast.getTextOfLatestToast());
        assertFalse("a profile without last name is not saved", profile.isFinishing());

        ((EditText) profile.findViewById(R.id.edLastName)).setText("Lund");
        ((EditText) profile.findViewById(R.id.edCity)).setText("Lund");
        // Cleared so that started(UserCarService.class) below finds the car request that this save
        // starts.
        shadowOf(app()).clearStartedServices();
        profile.findViewById(R.id.btnSaveProfile).performClick();
        assertEquals("Bo", AppPreferences.getInstance(app()).GetCurrentUser().getFirstName());
        // The car service is answered with result code 2 and an empty USER_CARS array, so the user
        // has no cars.
        answer(started(UserCarService.class), 2, reply("USER_CARS", new UserCar[0]));

        AddCarDetailsActivity carSetup = openStarted(profile, AddCarDetailsActivity.class);
        // The profile screen finishes once it hands over to the car setup.
        assertTrue(profile.isFinishing());
        assertEquals("the setup offers to put every trip on the car", View.VISIBLE,
                carSetup.findViewById(R.id.cbUpdateAllTrips).getVisibility());
    }
}
