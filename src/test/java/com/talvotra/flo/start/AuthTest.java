/*
 * Tests the sign-up, log-in and goal screens by pressing their buttons and reading the requests
 * they queue for AuthenticationService and UserService, rather than letting those services run on
 * their own. Where a test needs a server answer, runService builds the service, replaces its
 * private cloudHandle field with AnsweringBackend or RefusingBackend, and runs the intent. Idling
 * the main looper afterwards delivers the result to the screen as a toast, a stored user or a
 * finish. Passing null keeps the service's own backend, which the offline test relies on. Outcomes
 * are read from AppPreferences, toasts and the activity's result code.
 */
package com.talvotra.flo.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.GsonBuilder;
import com.google.gson.Gson;
import com.talvotra.flo.R;
import com.talvotra.flo.activities.AuthenticateActivity;
import com.talvotra.flo.activities.GoalSignUpActivity;
import com.talvotra.flo.activities.LoginActivity;
import com.talvotra.flo.activities.SignUpActivity;
import com.talvotra.flo.backend.AccountBackend;
import com.talvotra.flo.commonhelpers.AppPreferences;
import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.exceptions.FloAuthenticationException;
import com.talvotra.flo.models.ProfileDetailContainer;
import com.talvotra.flo.models.ServerError;
import com.talvotra.flo.models.User;
import com.talvotra.flo.services.AuthenticationService;
import com.talvotra.flo.services.UserService;
import com.talvotra.flo.testsupport.Services;
import com.talvotra.flo.testsupport.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Sign-up, log-in, Google and Facebook sign-in, and the goal screen. The account backend posts
 * to a fixed host that no setting changes, so the tests follow the request up to AccountBackend and
 * stand an answering backend in there; the offline path runs the real one.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthTest {

    /**
     * The JSON the answering backend hands back from signIn; user id 42 and access token
     * "token-42" are what the log-in test expects to find stored afterwards.
     */
    private static final String SIGN_IN_ANSWER = "{\"User\":{\"Id\":42,\"Email\":\"driver@example.com\","
            + "\"FirstName\":\"Dana\",\"LastName\":\"Driver\",\"UnitOfMeasure\":\"Kilometre\",\"SoundMode\":\"SoundsNever\","
            + "\"NightMode\":\"Auto\",\"AccountPrivilege\":\"Basic\"},\"Token\":{\"access_token\":\"token-42\"}}";

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void signUpRefusesEmptyEmailAndPasswordHintsAWeakOneAndSendsAGoodOne() {
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        type(signUp, R.id.edGivenName, "Dana");
        type(signUp, R.id.edFamilyName, "Driver");
        signUp.findViewById(R.id.btnCreateAccount).performClick();
        // With the names filled in but no e-mail, the click stops at the e-mail check, so this
        // toast shows before any password check runs.
        assertEquals(signUp.getString(R.string.invalid_email_toast_message), ShadowToast.getTextOfLatestToast());

        type(signUp, R.id.edEmail, "driver@example.com");
        signUp.findViewById(R.id.btnCreateAccount).performClick();
        // Once the e-mail passes, the empty password is refused, and neither refused click may
        // have queued an AuthenticationService request.
        assertEquals(signUp.getString(R.string.password_empty_toast_message), ShadowToast.getTextOfLatestToast());
        assertNull(Services.next(AuthenticationService.class));

        // A weak password shows the rules it misses: upper case, digit, special character, length.
        type(signUp, R.id.edPassword, "abc");
        // Typing updates the hint list at once, without a click: "abc" misses four rules, so four
        // rows show.
        ListView hints = (ListView) signUp.findViewById(R.id.lvPasswordHint);
        assertEquals(View.VISIBLE, hints.getVisibility());
        assertEquals(4, hints.getAdapter().getCount());
        type(signUp, R.id.edPassword, "Secret1!");
        // "Secret1!" meets every rule, so the list becomes empty; its visibility is not checked at
        // this point.
        assertEquals(0, hints.getAdapter().getCount());

        signUp.findViewById(R.id.btnCreateAccount).performClick();
        Intent request = Services.next(AuthenticationService.class);
        // A valid sign-up queues one request with method code 3, carrying the user as the
        // parcelable USER_ITEM.
        assertEquals(3, request.getIntExtra("INTENT_METHOD", 0));
        User sent = request.getParcelableExtra("USER_ITEM");
        assertEquals("driver@example.com", sent.getEmail());
        assertEquals("Secret1!", sent.getPassword());
    }

    @Test
    public void signUpSendsTheEmailWithoutTheSpacesAroundIt() {
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        type(signUp, R.id.edGivenName, "Dana");
        type(signUp, R.id.edFamilyName, "Driver");
        // The trailing space is typed on purpose, because the sent e-mail must come out trimmed.
        type(signUp, R.id.edEmail, "driver@example.com ");
        type(signUp, R.id.edPassword, "Secret1!");
        signUp.findViewById(R.id.btnCreateAccount).performClick();
        User sent = Services.next(AuthenticationService.class).getParcelableExtra("USER_ITEM");
        assertEquals("driver@example.com", sent.getEmail());
    }

    @Test
    public void logInReachesTheBackendAndStoresTheUserItAnswers() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.edEmail, "driver@example.com");
        type(login, R.id.edPassword, "Secret1!");
        login.findViewById(R.id.btnLogIn).performClick();
        Intent request = Services.next(AuthenticationService.class);
        // Log-in queues method code 4, unlike sign-up's 3.
        assertEquals(4, request.getIntExtra("INTENT_METHOD", 0));

        AnsweringBackend backend = new AnsweringBackend(app);
        // With cloudHandle replaced, signIn answers at once with SIGN_IN_ANSWER instead of posting
        // to the fixed host.
        runService(AuthenticationService.class, request, backend);
        // Idling the main looper delivers what the service posted there, so the toast, the stored
        // user and the finish can be checked below.
        ShadowLooper.idleMainLooper();

        // The service maps the screen's e-mail and password to the UserName and Password keys of
        // the request values.
        assertEquals("driver@example.com", backend.sent.getAsString("UserName"));
        assertEquals("Secret1!", backend.sent.getAsString("Password"));
        User stored = AppPreferences.getInstance(app).GetCurrentUser();
        assertEquals(42L, stored.getId());
        assertEquals("Dana", stored.getFirstName());
        // The token is stored separately from the user and comes from the Token object of the
        // answer.
        assertEquals("token-42", AppPreferences.getInstance(app).getAccessToken().getAccessToken());
        assertEquals(login.getString(R.string.log_in_successful_message), ShadowToast.getTextOfLatestToast());
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
    }

    @Test
    public void logInWithoutNetworkShowsTryLaterAndStoresNoUser() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.edEmail, "driver@example.com");
        type(login, R.id.edPassword, "Secret1!");
        login.findViewById(R.id.btnLogIn).performClick();
        // Going offline after the click but before the service runs means the request is queued,
        // yet its handling finds no network.
        TestApp.offline();

        // Passing null keeps the real backend, so this run takes the service's own no-network
        // path.
        runService(AuthenticationService.class, Services.next(AuthenticationService.class), null);
        ShadowLooper.idleMainLooper();

        assertEquals(login.getString(R.string.try_later_message), ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        // No user may be stored, and the screen stays open so the user can try again.
        assertNull(AppPreferences.getInstance(app).GetCurrentUser());
    }

    @Test
    public void socialSignInRefusedWithAnErrorCodeTheAppHasNoTextForShowsTryLater() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // the step after a Facebook login: the social profile goes to the server
        Method authenticate = AuthenticateActivity.class.getDeclaredMethod("authenticateUser", User.class);
        authenticate.setAccessible(true);
        authenticate.invoke(login, TestApp.user("driver@example.com", "Dana"));
        Intent request = Services.next(AuthenticationService.class);
        // The social-profile request uses method code 1.
        assertEquals(1, request.getIntExtra("INTENT_METHOD", 0));

        // The refusal carries an error code the app has no text for, so the screen falls back to
        // the generic try-later message.
        runService(AuthenticationService.class, request, new RefusingBackend(app, "error_account_blocked"));
        ShadowLooper.idleMainLooper();

        assertEquals(login.getString(R.string.try_later_message), ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
    }

    @Test
    public void googleSignInAnswersNotAvailableAndFacebookOpensItsLogin() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btnGooglePlusSignIn).performClick();
        ShadowLooper.idleMainLooper();
        // The Google button answers only with this fixed text, which appears once the main looper
        // runs.
        assertEquals("Google sign-in is not available", ShadowToast.getTextOfLatestToast());

        login.findViewById(R.id.btnFacebookSignIn).performClick();
        ShadowActivity.IntentForResult facebook = shadowOf(login).getNextStartedActivityForResult();
        assertEquals("com.facebook.FacebookActivity", facebook.intent.getComponent().getClassName());
        // The Facebook button starts the SDK's login activity for a result, and the test pins both
        // its class name and its request code.
        assertEquals(64206, facebook.requestCode);
    }

    @Test
    public void goalScreenShowsTheDefaultGoalAndSavesItOnBack() {
        // The goal screen reads and saves the current user's profile, so a stored user is needed;
        // a null token is enough for that.
        TestApp.signIn(TestApp.user("driver@example.com", "Dana"), null);
        Intent open = new Intent(app, GoalSignUpActivity.class).putExtra("REQUEST_SCREEN", 4);
        GoalSignUpActivity goal = Robolectric.buildActivity(GoalSignUpActivity.class, open).setup().get();
        // The user has no goal set, so 75, the screen's default, shows in the score fragment.
        assertTrue(TestApp.texts(goal.findViewById(R.id.goalScoreFragment)).contains("75"));

        goal.onBackPressed();
        assertTrue(goal.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(goal).getResultCode());
        // Back marks the profile as changed locally and queues a UserService request whose
        // USER_PROFILE carries goal 75, even though the user changed nothing.
        assertTrue(AppPreferences.getInstance(app).IsUserProfileUpdatedLocally());
        Intent save = Services.next(UserService.class);
        assertEquals(75, ((User) save.getParcelableExtra("USER_PROFILE")).getGoal());
    }

    /**
     * setText fires the field's text watchers just as typing would, which is what refreshes the
     * password hints.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Runs an IntentService's work on the test thread, with the given account backend if not null. */
    private static void runService(Class<? extends IntentService> type, Intent intent, AccountBackend backend) throws Exception {
        // create() has already run onCreate when the field is set below, so any value onCreate
        // gives cloudHandle is replaced by the test's backend.
        IntentService service = Robolectric.buildIntentService(type, intent).create().get();
        if (backend != null) {
            // getDeclaredField on the concrete service class finds only a field declared on that
            // class, not an inherited one.
            Field cloudHandle = type.getDeclaredField("cloudHandle");
            cloudHandle.setAccessible(true);
            cloudHandle.set(service, backend);
        }
        Services.invoke(service, intent);
    }

    /** Stands in for the server behind the fixed host: refuses the social sign-in with a 400 and the given error code. */
    static class RefusingBackend extends AccountBackend {
        /**
         * The code is placed inside the JSON text as is, so it must contain no quote characters.
         */
        private final String code;

        RefusingBackend(Context context, String code) {
            super(context);
            this.code = code;
        }

        @Override
        public void authenticateUser(ContentValues values, TaskCallback<ProfileDetailContainer> callback) {
            // The refusal goes through onException as a FloAuthenticationException wrapping the
            // parsed ServerError with a single entry in its Errors list.
            callback.onException(new FloAuthenticationException(
                    new Gson().fromJson("{\"Errors\":[{\"Code\":\"" + code + "\"}]}", ServerError.class)));
        }
    }

    /** Stands in for the server behind the fixed host: keeps the request and answers with its JSON body. */
    static class AnsweringBackend extends AccountBackend {
        /**
         * Holds the values from the last signIn call, which the log-in test reads; it stays null
         * until signIn runs.
         */
        ContentValues sent;

        AnsweringBackend(Context context) {
            super(context);
        }

        @Override
        public void signIn(ContentValues values, TaskCallback<ProfileDetailContainer> callback) {
            sent = values;
            // The date format takes timestamps with milliseconds and a literal Z; this answer
            // holds no dates, so the format has no effect on it.
            callback.onTaskComplete(new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").create()
                    .fromJson(SIGN_IN_ANSWER, ProfileDetailContainer.class));
        }
    }
}
