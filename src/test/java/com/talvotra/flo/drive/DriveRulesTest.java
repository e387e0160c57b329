package com.talvotra.flo.drive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.talvotra.flo.analysis.DriveEventType;
import com.talvotra.flo.analysis.DrivingEvent;
import com.talvotra.flo.analysis.DrivingEventListener;
import com.talvotra.flo.analysis.EventDetector;
import com.talvotra.flo.analysis.RoadType;
import com.talvotra.flo.analysis.ScoreTable;
import com.talvotra.flo.analysis.SegmentTracker;
import com.talvotra.flo.analysis.TripEventType;
import com.talvotra.flo.analysis.TripProcessor;
import com.talvotra.flo.commonhelpers.AppPreferences;
import com.talvotra.flo.commonhelpers.ScoreCalculator;
import com.talvotra.flo.models.Location;
import com.talvotra.flo.models.TripPoint;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The rules the drive rests on: how TripProcessor grades driving events against the thresholds and scores
 * in the settings and by road type, and ScoreCalculator's segment fraction that the trip score uses.
 */
@RunWith(RobolectricTestRunner.class)
public class DriveRulesTest {

    private Application app;
    private AppPreferences settings;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        settings = AppPreferences.getInstance(app);
    }

    @After
    public void tearDown() {
        settings.SetDecelerationThreshold(-3.1f);
    }

    /** Feeds one point a second heading north at the given speeds (km/h); returns "callback score" per event. */
    private List<String> events(double... kmh) {
        final List<String> reported = new ArrayList<>();
        TripProcessor processor = new TripProcessor(app);
        processor.setAccelEventListener((DrivingEventListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{DrivingEventListener.class}, (proxy, method, args) -> {
                    reported.add(method.getName() + " " + args[2]);
                    return null;
                }));
        double latitude = 52.0;
        long time = 1500000000000L;
        for (int i = 0; i < kmh.length; i++) {
            latitude += kmh[i] / 3.6 / 111320.0;
            processor.OnLocationChange(new TripPoint(i + 1, new Location(latitude, 4.0), kmh[i], time + i * 1000L));
        }
        return reported;
    }

    /** Cruise at the speed for the seconds given, lose the drop in two seconds, then drive on steadily. */
    private static double[] cruiseThenBrake(double cruise, int seconds, double drop) {
        double[] speeds = new double[seconds + 6];
        for (int i = 0; i < seconds; i++) {
            speeds[i] = cruise;
        }
        double end = cruise - drop;
        double[] tail = {cruise - drop / 2, end, end - 3, end - 3, end - 3, end - 3};
        System.arraycopy(tail, 0, speeds, seconds, tail.length);
        return speeds;
    }

    @Test
    public void brakingIsGradedByTheSettingsThresholdsAndScoredByRoadType() {
        // 30 km/h lost in 2 s is -4.2 m/s2: hard braking, -15 in town
        assertEquals(List.of("onHardBraking -15"), events(cruiseThenBrake(46, 12, 30)));
        // 14 km/h in 2 s (-1.9 m/s2 at its hardest) is easy braking, +15
        assertEquals(List.of("onEasyBraking 15"), events(cruiseThenBrake(46, 12, 14)));
        // on a highway (mini-segments averaging over 80 km/h) the same hard braking costs -10, after a
        // constant 110 km/h (a medium constant speed, +5)
        assertEquals(List.of("onConstantNormalSpeed 5", "onHardBraking -10"), events(cruiseThenBrake(110, 40, 30)));
        // the hard-braking threshold comes from the settings
        settings.SetDecelerationThreshold(-5f);
        assertEquals(List.of("onNormalBraking 5"), events(cruiseThenBrake(46, 12, 30)));
    }

    private final List<DrivingEvent> parsed = new ArrayList<>();

    private DrivingEvent parse(EventDetector detector, TripEventType type, double kmh, double accel, long seconds) {
        parsed.clear();
        Location here = new Location(52.0, 4.0);
        detector.ParseEvent(type, "", new Date(0), new Date(seconds * 1000L), here, here, kmh, 0, 0, 0, 0, accel, 0);
        return parsed.get(0);
    }

    @Test
    public void accelerationAllowsForDragAndNonstopDrivingWarnsOncePerLevel() {
        EventDetector detector = new EventDetector(new ScoreTable(), new SegmentTracker(null), parsed::add);
        assertEquals(DriveEventType.easyaccel, parse(detector, TripEventType.Accel, 10, 1.4, 5).level);
        assertEquals("drag at 100 km/h takes it below easy", DriveEventType.notsignificant,
                parse(detector, TripEventType.Accel, 100, 1.4, 5).level);
        DrivingEvent hard = parse(detector, TripEventType.Accel, 30, 2.6, 5);
        assertEquals(DriveEventType.hardaccel, hard.level);
        assertEquals(-15, hard.score);

        assertEquals(DriveEventType.notsignificant, parse(detector, TripEventType.NonstopDriving, 0, 0, 14399).level);
        DrivingEvent level1 = parse(detector, TripEventType.NonstopDriving, 0, 0, 14405);
        assertEquals(DriveEventType.nonstopdrivinglevel1, level1.level);
        assertEquals(-50, level1.score);
        assertEquals(DriveEventType.notsignificant, parse(detector, TripEventType.NonstopDriving, 0, 0, 15000).level);
        // level 2 at 4:30 h, even though level 1 fired a few seconds after 4:00 h
        assertEquals(DriveEventType.nonstopdrivinglevel2, parse(detector, TripEventType.NonstopDriving, 0, 0, 16203).level);
        assertEquals(DriveEventType.notsignificant, parse(detector, TripEventType.NonstopDriving, 0, 0, 16300).level);
        assertEquals(DriveEventType.nonstopdrivinglevel3, parse(detector, TripEventType.NonstopDriving, 0, 0, 18000).level);
        assertEquals(DriveEventType.notsignificant, parse(detector, TripEventType.NonstopDriving, 0, 0, 18001).level);
        assertEquals(DriveEventType.nonstopdrivinglevel3, parse(detector, TripEventType.NonstopDriving, 0, 0, 19800).level);
    }

    @Test
    public void segmentFractionAndItsValidityFollowTheScoreModel() {
        // DriveService passes the road type's ordinal: City is segment 1 of the score model
        int city = RoadType.City.ordinal();
        assertEquals(0.5f, ScoreCalculator.GetSegmentFraction(1f, city), 0.0001f);
        assertEquals(0.2f, ScoreCalculator.GetSegmentFraction(1f, RoadType.BetweenCities.ordinal()), 0.0001f);
        assertEquals(0.1f, ScoreCalculator.GetSegmentFraction(1f, RoadType.Highways.ordinal()), 0.0001f);
        assertEquals(0f, ScoreCalculator.GetSegmentFraction(1f, RoadType.Unknown.ordinal()), 0f);
        // an open segment counts once it is half its range long and has events
        assertTrue(ScoreCalculator.isValidSegmentFraction(1f, 1, city));
        assertFalse(ScoreCalculator.isValidSegmentFraction(0.9f, 1, city));
        assertFalse(ScoreCalculator.isValidSegmentFraction(1f, 0, city));
        // the range itself comes from the server's score model: core.SettingsAndScoreTest
    }
}
