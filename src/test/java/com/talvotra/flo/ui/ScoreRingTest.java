package com.talvotra.flo.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.talvotra.flo.R;
import com.talvotra.flo.customwidgets.ScoreWidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The score ring's colour bands, as the score fragments' layouts declare the ring: 80% of the goal
 * or more is green, above 30% yellow, 30% or less red (9 of 30 included); the ring is filled to the score.
 */
@RunWith(RobolectricTestRunner.class)
public class ScoreRingTest {

    @Test
    public void ringColourChangesAtEightyAndThirtyPercent() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View layout = activity.getLayoutInflater().inflate(R.layout.score_widget_large_fragment, null);
        ScoreWidget ring = (ScoreWidget) layout.findViewById(R.id.totalScoreWidget);

        int[][] cases = {{24, R.drawable.score_widget_green}, {23, R.drawable.score_widget_yellow},
                {10, R.drawable.score_widget_yellow}, {9, R.drawable.score_widget_red}};
        for (int[] c : cases) {
            ring.SetScore(c[0], 30);
            assertEquals(c[0] + " of 30", c[1], shadowOf(ring.getProgressDrawable()).getCreatedFromResId());
            assertEquals(c[0], ring.getProgress());
            assertEquals(30, ring.getMax());
        }
    }
}
