package com.talvotra.flo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.talvotra.flo.R;
import com.talvotra.flo.activities.AppTourActivity;
import com.talvotra.flo.activities.SplashActivity;
import com.talvotra.flo.adapters.AppTourPagerAdapter;
import com.talvotra.flo.fragments.AppTourSlidePageFragment;
import com.talvotra.flo.fragments.GetConnectedSlidePageFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The app tour's pager adapter (job 2), opened from the intent the splash screen builds for a new
 * user: its sign-up pages (first and last) get the slide with the sign-up and sign-in buttons, the
 * tour pages the plain slide, each with its own title.
 */
@RunWith(RobolectricTestRunner.class)
public class AppTourPagerTest {

    @Test
    public void signUpPagesAndTourPagesGetTheirOwnSlides() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(splash).getNextStartedActivity();
        assertEquals(AppTourActivity.class.getName(), intent.getComponent().getClassName());
        AppTourActivity tour = Robolectric.buildActivity(AppTourActivity.class, intent).setup().get();
        ViewPager pager = (ViewPager) tour.findViewById(R.id.pager);
        AppTourPagerAdapter adapter = (AppTourPagerAdapter) pager.getAdapter();

        int[] titles = {R.string.tour_page_welcome_title, R.string.tour_page_record_trips_title,
                R.string.tour_page_feedbacks_title, R.string.tour_page_review_trips_title,
                R.string.tour_page_gps_title, R.string.tour_page_ready_title};
        assertEquals(titles.length, adapter.getCount());
        for (int i = 0; i < titles.length; i++) {
            pager.setCurrentItem(i, false);
            ShadowLooper.idleMainLooper();
            Fragment page = adapter.getItem(i);
            boolean signUp = i == 0 || i == titles.length - 1;
            assertTrue(page instanceof AppTourSlidePageFragment);
            assertEquals("page " + i + " is a sign-up page", signUp, page instanceof GetConnectedSlidePageFragment);
            TextView title = (TextView) page.getView().findViewById(signUp ? R.id.txtMessageTitle : R.id.txtTitle);
            assertEquals(tour.getString(titles[i]), title.getText().toString());
        }
    }
}
