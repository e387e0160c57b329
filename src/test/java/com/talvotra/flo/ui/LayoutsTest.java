package com.talvotra.flo.ui;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.talvotra.flo.R;
import com.talvotra.flo.activities.AllTripsActivity;
import com.talvotra.flo.activities.BaseActivity;
import com.talvotra.flo.activities.OtherTripsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every layout of the app inflates in a screen of the app: each in a fresh BaseActivity,
 * during its onCreate as a screen's setContentView does, so that its fragment tags are created by the
 * screen's fragment manager; the few that need their own screen are inflated there.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

    /** A screen of the app whose content is the layout named in its intent. */
    public static class Host extends BaseActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout content = new FrameLayout(this);
            setContentView(content);
            getLayoutInflater().inflate(getIntent().getIntExtra("layout", 0), content, true);
        }
    }

    /**
     * Layouts whose fragments need what their own screen gives them first (the weeks of the week
     * summary) are inflated by that screen.
     */
    private static final Map<String, Class<? extends Activity>> OWN_SCREENS = new HashMap<>();

    static {
        OWN_SCREENS.put("activity_all_trips_new", AllTripsActivity.class);
        OWN_SCREENS.put("activity_other_trips", OtherTripsActivity.class);
    }

    @Test
    public void everyLayoutInflates() throws Exception {
        List<String> failures = new ArrayList<>();
        int count = 0;
        for (Field field : R.layout.class.getFields()) {
            Intent intent = new Intent().putExtra("layout", field.getInt(null));
            try {
                if (OWN_SCREENS.containsKey(field.getName())) {
                    Robolectric.buildActivity(OWN_SCREENS.get(field.getName())).create();
                } else {
                    Robolectric.buildActivity(Host.class, intent).create();
                }
                count++;
            } catch (Throwable e) {
                Throwable cause = e;
                while (cause.getCause() != null) {
                    cause = cause.getCause();
                }
                failures.add(field.getName() + ": " + cause);
            }
        }
        assertTrue("layouts that fail to inflate: " + failures, failures.isEmpty());
        assertTrue(count > 100);
    }
}
