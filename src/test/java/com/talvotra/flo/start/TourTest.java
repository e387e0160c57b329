/*
 * Walks a new user's first screens under Robolectric: the splash screen starts the app tour, and
 * the tour is built from that very Intent. The test then checks that the pager's pages, its footer
 * indicators and the string titles agree in count and order. It moves to each page to check its
 * slide type and title. Last, it clicks the two buttons, then feeds log-in results back to the
 * tour to see when it closes.
 */
package com.talvotra.flo.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvotra.flo.R;
import com.talvotra.flo.activities.AppTourActivity;
import com.talvotra.flo.activities.LoginActivity;
import com.talvotra.flo.activities.MainActivity;
import com.talvotra.flo.activities.SignUpActivity;
import com.talvotra.flo.activities.SplashActivity;
import com.talvotra.flo.adapters.AppTourPagerAdapter;
import com.talvotra.flo.fragments.AppTourSlidePageFragment;
import com.talvotra.flo.fragments.GetConnectedSlidePageFragment;
import com.talvotra.flo.testsupport.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/** The app tour that a new user sees, its pages and its sign-up and log-in buttons. */
@RunWith(RobolectricTestRunner.class)
public class TourTest {

    @Test
    public void tourPagesSwipeAndItsButtonsOpenSignUpAndLogIn() {
        // setup() runs the splash screen through its start-up callbacks, so the tour start it asks
        // for is recorded by its shadow.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent tourIntent = shadowOf(splash).getNextStartedActivity();
        AppTourActivity tour = Robolectric.buildActivity(AppTourActivity.class, tourIntent).setup().get();
        // Runs the work posted to the main looper during set-up, so the pager holds its pages
        // before they are read.
        ShadowLooper.idleMainLooper();

        ViewPager pager = (ViewPager) tour.findViewById(R.id.pager);
        AppTourPagerAdapter adapter = (AppTourPagerAdapter) pager.getAdapter();
        LinearLayout indicators = (LinearLayout) tour.findViewById(R.id.swappingFooter);
        // The order here must match the adapter's page order; six titles means six pages and six
        // indicators.
        int[] titles = {R.string.tour_page_welcome_title, R.string.tour_page_record_trips_title,
                R.string.tour_page_feedbacks_title, R.string.tour_page_review_trips_title,
                R.string.tour_page_gps_title, R.string.tour_page_ready_title};
        assertEquals(titles.length, adapter.getCount());
        assertEquals(titles.length, indicators.getChildCount());
        assertIndicatorSelected(indicators, 0);
        // The sign-up pages (first and last) get the slide with the sign-up and sign-in buttons, the
        // tour pages the plain slide, each with its own title.
        for (int i = 0; i < titles.length; i++) {
            pager.setCurrentItem(i, false);
            // Lets posted work from the page change run before the indicators and texts are
            // checked.
            ShadowLooper.idleMainLooper();
            assertIndicatorSelected(indicators, i);
            assertTrue(TestApp.texts(pager).contains(tour.getString(titles[i])));
            Fragment page = adapter.getItem(i);
            // With six titles, pages 0 and 5 are sign-up pages and pages 1 to 4 are plain tour
            // pages.
            boolean signUp = i == 0 || i == titles.length - 1;
            assertTrue(page instanceof AppTourSlidePageFragment);
            assertEquals("page " + i + " is a sign-up page", signUp, page instanceof GetConnectedSlidePageFragment);
            // The two slide layouts keep their title under different ids, so the id is picked by
            // slide type.
            TextView title = (TextView) page.getView().findViewById(signUp ? R.id.txtMessageTitle : R.id.txtTitle);
            assertEquals(tour.getString(titles[i]), title.getText().toString());
        }

        // Page 0 is a sign-up page, so the sign-up and sign-in buttons are shown there.
        pager.setCurrentItem(0);
        ShadowLooper.idleMainLooper();
        tour.findViewById(R.id.btnSignUp).performClick();
        // Reading the started activity consumes it, so the next read sees only the log-in start.
        ShadowActivity.IntentForResult signUp = shadowOf(tour).getNextStartedActivityForResult();
        assertEquals(SignUpActivity.class.getName(), signUp.intent.getComponent().getClassName());
        tour.findViewById(R.id.btnSignIn).performClick();
        ShadowActivity.IntentForResult logIn = shadowOf(tour).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), logIn.intent.getComponent().getClassName());

        // A cancelled log-in leaves the tour open; a successful one opens the home screen and closes the tour.
        shadowOf(tour).receiveResult(logIn.intent, Activity.RESULT_CANCELED, new Intent());
        assertTrue(!tour.isFinishing());
        // Delivers the result as onActivityResult would on a device, using the log-in request's
        // own Intent.
        shadowOf(tour).receiveResult(logIn.intent, Activity.RESULT_OK, new Intent());
        assertEquals(MainActivity.class.getName(), shadowOf(tour).getNextStartedActivity().getComponent().getClassName());
        assertTrue(tour.isFinishing());
    }

    /**
     * Each indicator's background must come from the selected drawable only at the given index and
     * from the default one elsewhere. For example, with index 2 of six, child 2 is selected and
     * children 0, 1, 3, 4 and 5 are default.
     */
    private static void assertIndicatorSelected(LinearLayout indicators, int selected) {
        for (int i = 0; i < indicators.getChildCount(); i++) {
            assertEquals("indicator " + i, i == selected ? R.drawable.selected_round_cell_for_view_pager
                            : R.drawable.default_round_cell_for_view_pager,
                    shadowOf(indicators.getChildAt(i).getBackground()).getCreatedFromResId());
        }
    }
}
