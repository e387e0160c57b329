/*
 * Schedules two repeating, inexact broadcast alarms through the system AlarmManager: a daily
 * inactivity alarm and a fifteen-minute user-activity sync alarm. Each nested class builds an
 * implicit broadcast Intent carrying only its own action and wraps it in a PendingIntent under a
 * fixed request code. It registers the alarm only when no matching PendingIntent already exists.
 * Both nested classes share the one lazily created AlarmScheduler, whose private helpers make the
 * AlarmManager calls.
 */
package com.talvotra.flo.commonhelpers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class AlarmScheduler {

    /**
     * Created on the first getSingleton call and reused by every nested alarm class after that.
     */
    private static AlarmScheduler instance = null;

    public static final AlarmScheduler getSingleton() {
        if (instance == null)
            instance = new AlarmScheduler();
        return instance;
    }

    private void scheduleRepeating(Context context, PendingIntent pendingIntent, long startTime, long interval) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC counts wall-clock time and does not wake the device, and the inexact variant lets
        // the system shift each firing to batch it with other alarms.
        alarmManager.setInexactRepeating(AlarmManager.RTC, startTime, interval, pendingIntent);
    }


    private void cancel(Context context, PendingIntent pendingIntent) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }

    public static final class InactivityAlarm {
        private AlarmScheduler alarmScheduler = null;

        public static InactivityAlarm getInstance() {
            return new InactivityAlarm();
        }

        public InactivityAlarm() {
            alarmScheduler = AlarmScheduler.getSingleton();
        }

        public boolean isAlarmExist(Context context) {
            // With FLAG_NO_CREATE, getBroadcast returns null instead of creating a PendingIntent,
            // so a non-null result means one with request code 9001 and this action already
            // exists.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 9001, buildIntent(context), PendingIntent.FLAG_NO_CREATE);
            return pendingIntent != null;
        }

        private Intent buildIntent(Context context) {
            return new Intent("com.talvotra.flo.action.INACTIVITY_ALARM");
        }

        public void setInActivityReceiverAlarm(Context context) {
            if (!isAlarmExist(context)) {
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 9001, buildIntent(context), PendingIntent.FLAG_UPDATE_CURRENT);
                // The first firing is one day from now, then it repeats every 24 * 60 * 60 * 1000
                // = 86,400,000 ms; the existence check above keeps repeated calls from pushing the
                // start time back.
                alarmScheduler.scheduleRepeating(context, pendingIntent, System.currentTimeMillis()+(24 * 60 * 60 * 1000L), (24 * 60 * 60 * 1000L));
            }
        }

        public void cancelAlarm(Context context, int alarmId) {
            // The lookup uses the caller's alarmId rather than 9001, so it finds the alarm only
            // when the same request code was used to schedule it.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, alarmId, buildIntent(context), PendingIntent.FLAG_NO_CREATE);
            alarmScheduler.cancel(context, pendingIntent);
        }
    }

    public static final class UserActivitySyncAlarm {
        private AlarmScheduler alarmScheduler = null;

        public static UserActivitySyncAlarm getInstance() {
            return new UserActivitySyncAlarm();
        }

        public UserActivitySyncAlarm() {
            alarmScheduler = AlarmScheduler.getSingleton();
        }

        public boolean isAlarmExist(Context context) {
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 9002, buildIntent(context), PendingIntent.FLAG_NO_CREATE);
            return pendingIntent != null;
        }

        private Intent buildIntent(Context context) {
            return new Intent("com.talvotra.flo.action.USERACTIVITY_SYNC");
        }

        public void setuserActivitySyncReceiverAlarm(Context context) {
            if (!isAlarmExist(context)) {
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 9002, buildIntent(context), PendingIntent.FLAG_UPDATE_CURRENT);
                // 15 * 60 * 1000 = 900,000 ms, which is small enough for int arithmetic before it
                // widens to long.
                alarmScheduler.scheduleRepeating(context, pendingIntent, System.currentTimeMillis()+(15 * 60 * 1000), (15 * 60 * 1000));
            }
        }
    }
}
