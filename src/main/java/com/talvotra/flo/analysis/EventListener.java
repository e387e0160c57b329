package com.talvotra.flo.analysis;

// this interface provides the call back for the client when a score event is occurred
public interface EventListener {

    /**
     * TripProcessor receives this and routes each event by its level.
     */
    void onEventOccured(DrivingEvent e);
}
