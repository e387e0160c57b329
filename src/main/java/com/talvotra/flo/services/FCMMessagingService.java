/*
 * Turns incoming Firebase data messages into a system notification whose text is the payload's
 * "message" entry. Tapping the notification opens MainActivity when a current user is stored, and
 * AppTourActivity otherwise. Payloads that carry only a notification block are logged and produce
 * nothing here.
 */
package com.talvotra.flo.services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

import com.talvotra.flo.R;
import com.talvotra.flo.activities.AppTourActivity;
import com.talvotra.flo.activities.MainActivity;
import com.talvotra.flo.commonhelpers.AppPreferences;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class FCMMessagingService extends FirebaseMessagingService {
    public FCMMessagingService() {
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        //This block is where the Data is received.
        Log.d("FCMMessagingService", "From: " + remoteMessage.getFrom());
        // Only a non-empty data map leads to a notification; the notification block below is
        // merely logged.
        if (remoteMessage.getData().size() > 0) {
            Log.d("FCMMessagingService", "Message data payload: " + remoteMessage.getData());
            String message = (String) remoteMessage.getData().get("message");
            showNotification(message);
        }
        //This block is where Notification body is received
        if (remoteMessage.getNotification() != null) {

            Log.d("FCMMessagingService", "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }

    private void showNotification(String message) {
        Intent intent;
        // A stored current user decides the target screen; without one, AppTourActivity is opened
        // with REQUEST_SCREEN set to 6.
        if (AppPreferences.getInstance(this).GetCurrentUser() != null) {
            intent = new Intent(this, MainActivity.class);


        } else {
            intent = new Intent(this, AppTourActivity.class);
            intent.putExtra("REQUEST_SCREEN", 6);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // With FLAG_ONE_SHOT the pending intent can be sent only once. FLAG_ACTIVITY_CLEAR_TOP
        // clears any activities above an existing instance of the target instead of stacking a new
        // one.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        android.support.v4.app.NotificationCompat.Builder notificationBuilder = new android.support.v4.app.NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.app_icon)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(message)
                .setStyle(new android.support.v4.app.NotificationCompat.BigTextStyle().bigText(message))
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);


        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The notification id is fixed at 0, so each new message replaces the previous
        // notification rather than adding another.
        notificationManager.notify(0, notificationBuilder.build());
    }
}
