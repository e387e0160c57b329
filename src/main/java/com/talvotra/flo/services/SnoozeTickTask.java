/*
 * Runs on each Timer tick, counting down snoozeSecondsRemaining on the service.
 */
package com.talvotra.flo.services;

import java.util.TimerTask;

class SnoozeTickTask extends TimerTask {
        final AutoRecordSnoozeService service;

        SnoozeTickTask(AutoRecordSnoozeService service) {
            this.service = service;
        }

        @Override
        public void run() {

            service.snoozeSecondsRemaining--;

            service.updateSnoozeTimer(service.snoozeSecondsRemaining);
            // Starting at 3, ticks report 2, 1, 0 and the third resets auto record; a start at 0
            // goes negative and never matches.
            if (service.snoozeSecondsRemaining == 0) {
                service.resetAutoRecord();
            }
        }
    }
