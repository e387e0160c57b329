/*
 * Turns a stream of trip points into acceleration, deceleration and constant-speed events and
 * hands them to a shared EventDetector through ParseEvent. Calculate runs the constant-speed check
 * on every point, then a three-state machine on acceleration. While the state is Accel or Decel,
 * points are collected in the inherited recentPoints list. Leaving that state calls
 * emitAccelerationEvent, which summarises the collected run. The constructor stores the dispatcher
 * and then calls Reset, which sets the state to None and clears both the run and the
 * constant-speed start.
 */
package com.talvotra.flo.analysis;

import com.talvotra.flo.commonhelpers.DateUtils;
import com.talvotra.flo.models.TripPoint;

import java.util.ArrayList;
import java.util.Collections;

public class DrivingEventDetector extends EventDetector2 {

    @Override
    public void Reset() {
        segmentStart = null;
        recentPoints.clear();
        state = TripEventType.None;
    }

    private EventDetector eventDispatcher = null;
    private TripPoint segmentStart = null;

    /**
     * Tracks a run whose speed stays within 3.0 of the run's first point and at or above 50. Any
     * point breaking either rule drops the run, and the next point starts a new one. Example: a
     * run starting at 60 is kept by 62, 61 and 63 (63 - 60 = 3.0 is not over 3.0), but 64 drops
     * it.
     */
    private void checkConstantSpeed(TripPoint currentpoint) {
        if (segmentStart == null) {
            segmentStart = currentpoint;
        }

        // contant speed
        if ((Math.abs( (double)(currentpoint._speed - segmentStart._speed)) > 3.0) || (currentpoint._speed < 50)) {
            segmentStart = null;
        } else {
            double interval = DateUtils.getDeltaSeconds(currentpoint._timestamp, segmentStart._timestamp);

            // Once the span from the run's start reaches 30 seconds, one event goes out carrying
            // the start speed. The run then restarts from the following point, so a long steady
            // stretch yields an event about every 30 seconds.
            if (interval >= 30) {
                String debug = String.format("Model: Constant speed (over %f s)", interval);
                eventDispatcher.ParseEvent(TripEventType.ConstantSpeed, debug, segmentStart._timestamp, currentpoint._timestamp, segmentStart._point, currentpoint._point,
                        segmentStart._speed, 0, 0, 0, 0, 0, 0);

                segmentStart = null;
            }
        }
    }

    public DrivingEventDetector(EventDetector dispatcher) {
        eventDispatcher = dispatcher;
        Reset();
    }

    @Override
    public void Calculate(TripPoint currentpoint) {

        checkConstantSpeed(currentpoint);

        // if we have a jump in the data, reset the calculations
        if (currentpoint._distancefromlastpoint > 150) {
            // A gap of more than 150 between consecutive points drops any half-built run without
            // emitting it. The constant-speed run in segmentStart is not touched by this.
            state = TripEventType.None;
            recentPoints.clear();
        }

        // find segments with acceleration and deceleration
        switch (state) {
            // A run starts at 0.35 or more (Accel) or below -0.35 (Decel). It only ends once the
            // value falls back inside a narrower band, so small wobbles around the entry threshold
            // do not split one run into many.
            case None: {
                // initial state

                if (currentpoint._acceleration >= 0.35)
                    state = TripEventType.Accel;
                else if (currentpoint._acceleration < -0.35)
                    state = TripEventType.Decel;
            }
            break;

            case Decel:
                // Decel continues while acceleration stays at or below -0.175. A value in (-0.175,
                // 0] closes the run and returns to None. A positive value closes it and starts an
                // Accel run directly.
                if (currentpoint._acceleration > -0.175 && currentpoint._acceleration <= 0.0)// we are back to norml or accell
                {
                    {
                        // The emit has to come before the state change, because
                        // emitAccelerationEvent picks the event type from the current state.
                        emitAccelerationEvent();
                        state = TripEventType.None;
                        recentPoints.clear();
                    }
                } else if (currentpoint._acceleration > 0.0) {
                    emitAccelerationEvent();
                    state = TripEventType.Accel;
                    recentPoints.clear();
                }
                break;

            case Accel:
                // Trace: 0.4 enters Accel and is stored, then 0.5 and 0.3 are stored. Next, 0.1
                // closes the run with three points and a peak of 0.5, and the state returns to
                // None.
                if (currentpoint._acceleration >= 0.0 && currentpoint._acceleration < 0.175)// we are back to norml or decell
                {
                    {
                        emitAccelerationEvent();
                        state = TripEventType.None;
                        recentPoints.clear();
                    }
                } else if (currentpoint._acceleration < 0.0) {
                    emitAccelerationEvent();
                    state = TripEventType.Decel;
                    recentPoints.clear();
                }
                break;

            default:
                break;
        }

        // The point that opened a run, or switched its direction, becomes the new run's first
        // stored point. A point that returned the state to None is not stored.
        if (state != TripEventType.None) {
            // TODO: need to remove the oldest point if list > 30
            recentPoints.add(currentpoint);
        }
    }

    /**
     * Comparators are created once and reused for every emitted event.
     */
    AccelerationComparator accCmp = new AccelerationComparator();
    SpeedComparator speedCmp = new SpeedComparator();

    /**
     * Fewer than three collected points emit nothing. Decel runs report the lowest (most negative)
     * acceleration and Accel runs the highest, together with the run's speed range and its first
     * point's speed. The callers clear the list right after this returns.
     */
    private void emitAccelerationEvent() {
        // need to have at least x points to send the event
        if (recentPoints.size() > 2) {
            double maxAccel = Collections.max(recentPoints, accCmp)._acceleration;
            double minAccel = Collections.min(recentPoints, accCmp)._acceleration;

            double maxSpeed = Collections.max(recentPoints, speedCmp)._speed;
            double minSpeed = Collections.min(recentPoints, speedCmp)._speed;

            TripPoint initialPoint = recentPoints.get(0);
            TripPoint endPoint = recentPoints.get(recentPoints.size() - 1);
            switch (state) {
                case Decel:
                    eventDispatcher.ParseEvent(TripEventType.Decel, "", initialPoint._timestamp, endPoint._timestamp, initialPoint._point, endPoint._point,
                            initialPoint._speed, minSpeed, maxSpeed, 0, 0, minAccel, 0);
                    break;

                case Accel:
                    eventDispatcher.ParseEvent(TripEventType.Accel, "", initialPoint._timestamp, endPoint._timestamp, initialPoint._point, endPoint._point,
                            initialPoint._speed, minSpeed, maxSpeed, 0, 0, maxAccel, 0);
                    break;

                default:
                    break;
            }
        }
    }
}
