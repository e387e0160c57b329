package com.talvotra.flo.trips;

import static org.junit.Assert.assertNotNull;

import com.talvotra.flo.activities.AllTripsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void opens() {
        assertNotNull(Robolectric.buildActivity(AllTripsActivity.class).setup().get());
    }
}
